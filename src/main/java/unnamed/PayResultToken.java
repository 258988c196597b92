/*
 * Gson TypeToken capturing the PayResultInfo type, used by handlePayResult to parse the payment
 * result body.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.PayResultInfo;

class PayResultToken extends TypeToken<PayResultInfo>
{
    final InputCardActivity owner;

    PayResultToken(InputCardActivity page)
    {
        super();
        owner = page;
    }
}
