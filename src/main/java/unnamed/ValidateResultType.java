/*
 * Gson type token that captures ValidateResult as a generic Type for the bank card page.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.ValidateResult;

class ValidateResultType extends TypeToken<ValidateResult> { 
    ValidateResultType(InputBankCardInfoPage outer) {
        super();
        this.outer = outer;
    }
    
    final InputBankCardInfoPage outer;
}
