package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardResult;

class CardResultTypeTokenAlt extends TypeToken<CardResult> { 
    CardResultTypeTokenAlt(InputBankCardInfoPage outer) {
        super();
        this.outer = outer;
    }
    
    final InputBankCardInfoPage outer;
}
