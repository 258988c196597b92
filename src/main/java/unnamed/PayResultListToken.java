/*
 * Subclassing TypeToken keeps the full ArrayList<PayResultInfo> type, so Gson can build a list of
 * PayResultInfo elements from a JSON array instead of generic maps.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.util.ArrayList;

public class PayResultListToken extends TypeToken<ArrayList<PayResultInfo>> {
    final QueryChargeResultActivity activity;

    public PayResultListToken(QueryChargeResultActivity activity) {
        this.activity = activity;
    }
}
