/*
 * On click, maps the checked period radio button to a period code (day 0, week 1, month 2) and
 * asks the activity to query the charge history for that period.
 */
package unnamed;

import android.view.View;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

public class PeriodSelectListener implements View.OnClickListener {

    final QueryChargeResultActivity activity;

    public PeriodSelectListener(QueryChargeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If no matching button is checked, the code stays 0, so the query falls back to the day
        // period.
        int orderPeriod = 0;

        if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == SdkFacade
            .getResourceId("R.id.radio_button_day")) {
            orderPeriod = 0;
        } else if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == SdkFacade
            .getResourceId("R.id.radio_button_week")) {
            orderPeriod = 1;
        } else if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == SdkFacade
            .getResourceId("R.id.radio_button_month")) {
            orderPeriod = 2;
        }

        QueryChargeResultActivity.queryChargeHistory(activity, orderPeriod);
    }

}
