/*
 * Keeps the five views of one history row, plus the owning activity. ResultListAdapter fills them
 * once when the row is inflated and reuses them when the row is recycled.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

public class ResultViewHolder {

    public TextView cardType;
    public TextView paidAmount;
    public ImageView payImage;
    public TextView payDate;
    public TextView payText;

    final QueryChargeResultActivity activity;

    ResultViewHolder(QueryChargeResultActivity activity) {
        this.activity = activity;
    }
}
