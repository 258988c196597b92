/*
 * Click handler that closes the help screen by finishing the HelpActivity passed to its
 * constructor.
 */
package unnamed;

import android.view.View;

import com.mellario.pay.third.activity.impl.HelpActivity;

public class HelpCloseClickListener implements View.OnClickListener {

    final HelpActivity activity;

    public HelpCloseClickListener(final HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }

}
