/*
 * Gson TypeToken capturing the HelpInfo type, used by handleHelpResult to parse the help response
 * body.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.HelpInfo;

class HelpInfoToken extends TypeToken<HelpInfo>
{
    final InputCardActivity owner;

    HelpInfoToken(InputCardActivity page)
    {
        super();
        owner = page;
    }
}
