/*
 * Gson TypeToken that captures CollectInfo as the target type and keeps a reference to the remote
 * pay service it was built with.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.payment.android.model.common.CollectInfo;

public class CollectInfoTypeToken extends TypeToken<CollectInfo> {
    final SkyPayRemoteService service;

    public CollectInfoTypeToken(SkyPayRemoteService service) {
        this.service = service;
    }
}
