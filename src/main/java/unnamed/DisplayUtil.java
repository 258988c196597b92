/*
 * Converts dp to pixels by adding 0.5 before truncating, e.g. 3 dp at density 1.5 gives 4.5 + 0.5
 * = 5 px.
 */
package unnamed;

import android.content.Context;

public class DisplayUtil {

    /** @return dp换算成的像素数 */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
