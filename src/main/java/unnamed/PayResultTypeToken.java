/*
 * Gson TypeToken whose getType() gives PayResultInfo, used to parse a pay result JSON into that
 * class; it keeps the service it is given.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.payment.android.model.third.PayResultInfo;

public class PayResultTypeToken extends TypeToken<PayResultInfo> {
    final SkyPayRemoteService service;

    public PayResultTypeToken(SkyPayRemoteService service) {
        this.service = service;
    }
}
