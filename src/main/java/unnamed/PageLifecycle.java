package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Lifecycle callbacks of a page; they do nothing by default.
 */
public class PageLifecycle {

    public void onCreate(Bundle savedInstanceState) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onRestart() {

    }
}
