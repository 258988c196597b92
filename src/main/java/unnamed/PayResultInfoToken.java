/*
 * Subclassing TypeToken captures PayResultInfo as the target type for Gson; the instance also
 * keeps a reference to the owning service.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.third.service.CheckResultBackgroundService;
import com.mellario.payment.android.model.third.PayResultInfo;

public class PayResultInfoToken extends TypeToken<PayResultInfo> {
    final CheckResultBackgroundService service;

    public PayResultInfoToken(CheckResultBackgroundService service) {
        this.service = service;
    }
}
