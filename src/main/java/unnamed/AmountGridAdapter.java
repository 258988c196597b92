/*
 * Shows the card's charge amounts in a grid, with each cell labelled with the amount followed by
 * "元". Cells are built from the host page's card info menu. Recycled cells reuse the TextView kept
 * in the view tag instead of looking it up again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class AmountGridAdapter extends BaseAdapter {
    /**
     * Host page; getView reads its activity for inflation and its cardInfoMenu for the amount
     * list.
     */
    final InputCardActivity outer;

    @Override
    public int getCount() {
        // Fixed at construction and never changed by notifyDataSetChanged, so it must not exceed
        // the size of the amount list, or get(position) fails.
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView grid;
        if (convertView == null) {
            convertView = LayoutInflater.from(outer.activity).inflate(SdkFacade.getResourceId("R.layout.sm_input_gridview_item"), null);
            grid = (TextView) convertView.findViewById(SdkFacade.getResourceId("R.id.title"));
            convertView.setTag(grid);
        } else {
            // A recycled view already holds its TextView as the tag, set when it was first
            // inflated.
            grid = (TextView) convertView.getTag();
        }

        // 设置网格显示
        grid.setText(outer.cardInfoMenu.getAmountMapList().get(position).toString() + "元");
        // Reset to the normal drawable on every bind, so a recycled cell never keeps a background
        // from its previous position.
        grid.setBackgroundResource(SdkFacade.getResourceId("R.drawable.sm_input_amount_normal"));

        return convertView;
    }

    private int count = 0;

    public AmountGridAdapter(final InputCardActivity outer, final int count) {
        super();
        this.outer = outer;
        this.count = count;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
