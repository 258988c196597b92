/*
 * Gson TypeToken capturing the CardResult type, so handleCardResult can pass getType() to
 * JsonUtil.fromJson.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardResult;

class CardResultToken extends TypeToken<CardResult>
{
    final InputCardActivity owner;

    CardResultToken(InputCardActivity page)
    {
        super();
        owner = page;
    }
}
