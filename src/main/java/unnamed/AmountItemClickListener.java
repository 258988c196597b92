/*
 * Handles a tap on the amount grid. It stores the tapped amount in the owner's selectedAmount,
 * then restyles every visible cell so only the tapped one looks selected.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class AmountItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final InputCardActivity owner;

    AmountItemClickListener(InputCardActivity page)
    {
        super();
        owner = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Integer amount = owner.cardInfoMenu.getAmountMapList().get(position);
        owner.selectedAmount = amount.intValue();
        int j = 0;
        do
        {
            // only the cells on screen have views; child j shows position first + j
            if(j >= parent.getChildCount())
                return;
            // Each cell's tag holds the TextView that gets restyled.
            TextView amountText = (TextView)parent.getChildAt(j).getTag();
            // Child index j maps to adapter position getFirstVisiblePosition() + j. For example,
            // with position 3 first on screen and a tap on position 5, only child 2 gets the
            // selected background and text color.
            if(position == parent.getFirstVisiblePosition() + j)
            {
                amountText.setBackgroundResource(SdkFacade.getResourceId("R.drawable.sm_input_amount_selected"));
                amountText.setTextColor(Color.parseColor("#af6300"));
            } else
            {
                amountText.setBackgroundResource(SdkFacade.getResourceId("R.drawable.sm_input_amount_normal"));
                amountText.setTextColor(Color.parseColor("#2895e1"));
            }
            j++;
        } while(true);
    }
}
