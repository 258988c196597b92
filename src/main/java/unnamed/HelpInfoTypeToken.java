/*
 * Gson type token that captures HelpInfo as a generic Type for the bank card page.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.HelpInfo;

class HelpInfoTypeToken extends TypeToken<HelpInfo> { 
    HelpInfoTypeToken(InputBankCardInfoPage outer) {
        super();
        this.outer = outer;
    }
    
    final InputBankCardInfoPage outer;
}
