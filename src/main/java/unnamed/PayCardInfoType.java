/*
 * Gson type token that captures CardInfoMenu as a generic Type for the charge center page.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardInfoMenu;

class PayCardInfoType extends TypeToken<CardInfoMenu> { 
    PayCardInfoType(ChargeCenterActivity outer) {
        super();
        this.outer = outer;
    }
    
    final ChargeCenterActivity outer;
}
