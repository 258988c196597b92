/*
 * Broadcast receiver bound to one QueryChargeResultActivity. On each broadcast it pulls the
 * serialized ResponseInfo stored under the "response_info_type" extra and passes it, together with
 * that activity, to the activity's static handleResponse.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.common.ResponseInfo;

public class ChargeResultReceiver extends BroadcastReceiver {

    final QueryChargeResultActivity activity;

    public ChargeResultReceiver(QueryChargeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ResponseInfo responseInfo = (ResponseInfo) intent.getSerializableExtra("response_info_type");
        QueryChargeResultActivity.handleResponse(activity, responseInfo);
    }

}
