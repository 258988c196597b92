/*
 * Adapter for the main menu grid. getView builds each cell as a vertical layout with an icon above
 * a centered name. It reuses recycled cells through a GridViewHolder kept in the view tag. The
 * name comes from the page's gridList and the icon from the page's loadCachedBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 充值中心主页的网格：每项为缓存中的图片与名称
 */
class GridAdapter extends BaseAdapter {

    final MainMenuActivity page;
    /**
     * The item count comes from the constructor, not from gridList, so it must not exceed
     * gridList's size or getItem and getView fail.
     */
    private final int count;

    GridAdapter(MainMenuActivity page, int count) {
        this.page = page;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return page.gridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A new cell is built only when there is no recycled one; the holder in the tag avoids
        // finding its children again.
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(page.activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            holder = new GridViewHolder(page);
            holder.imageView = new ImageView(page.activity);
            holder.textView = new TextView(page.activity);
            holder.textView.setGravity(Gravity.CENTER);
            cell.addView(holder.imageView);
            cell.addView(holder.textView);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        holder.textView.setText(page.gridList.get(position).getName());
        Bitmap icon = page.loadCachedBitmap(position);
        holder.imageView.setImageBitmap(icon);
        // Visibility is set on every bind because a recycled cell may come from an item that had
        // an icon; a null bitmap hides the image.
        holder.imageView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
