/*
 * Caches the image view and text view of one grid cell, plus the owning page.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class GridViewHolder {
    public ImageView imageView;
    public TextView textView;
    final MainMenuActivity page;

    GridViewHolder(MainMenuActivity page) {
        this.page = page;
    }
}
