/*
 * Gson type token that captures PayResultInfo as a generic Type for the bank card page.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.PayResultInfo;

class PayResultInfoType extends TypeToken<PayResultInfo> {
    PayResultInfoType(InputBankCardInfoPage outer) {
        super();
        this.outer = outer;
    }
    
    final InputBankCardInfoPage outer;
}
