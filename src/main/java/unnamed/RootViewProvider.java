/*
 * Keeps a weak reference to the latest Activity passed to setActivity and returns its window's
 * decor view, or null when none was set or the Activity has been garbage collected.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 充值中心当前界面的根视图，供不持有视图的处理逻辑弹出提示时使用
 */
public class RootViewProvider {

    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    public static void setActivity(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    public static View getRootView() {
        Activity activity = current.get();
        return activity == null ? null : activity.getWindow().getDecorView();
    }
}
