/*
 * Gson TypeToken subclass whose generic parameter tells Gson to parse JSON into a CardResult.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardResult;

class BankCardResultToken extends TypeToken<CardResult> { 
    BankCardResultToken(InputBankCardInfoPage outer) {
        super();
        this.outer = outer;
    }
    
    final InputBankCardInfoPage outer;
}
