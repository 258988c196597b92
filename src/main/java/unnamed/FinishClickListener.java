/*
 * Click listener that closes the activity it was given by calling finish on any click of its view.
 */
package unnamed;

import android.view.View;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

public class FinishClickListener implements View.OnClickListener {

    final QueryChargeResultActivity activity;

    public FinishClickListener(QueryChargeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
