/*
 * Gson type token that captures CardResult as a generic Type, for parsing response JSON into it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardResult;

class CardResultTypeToken extends TypeToken<CardResult> { 
    CardResultTypeToken(InputBankCardInfoPage outer) {
        super();
        this.outer = outer;
    }

    final InputBankCardInfoPage outer;
}
