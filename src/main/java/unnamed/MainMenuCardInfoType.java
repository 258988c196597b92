/*
 * Gson type token that captures CardInfoMenu for parsing the main menu's card info response.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardInfoMenu;

class MainMenuCardInfoType extends TypeToken<CardInfoMenu> { 
    MainMenuCardInfoType(MainMenuActivity outer) {
        super();
        this.outer = outer;
    }
    
    final MainMenuActivity outer;
}
