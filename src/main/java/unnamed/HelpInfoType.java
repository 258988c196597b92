/*
 * Gson type token that captures HelpInfo for parsing the main menu's help response.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.HelpInfo;

class HelpInfoType extends TypeToken<HelpInfo> { 
    HelpInfoType(MainMenuActivity outer) {
        super();
        this.outer = outer;
    }
    
    final MainMenuActivity outer;
}
