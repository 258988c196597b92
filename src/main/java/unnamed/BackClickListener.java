/*
 * Sends clicks on the page's back button to goBack, the same path the hardware back key takes in
 * onKeyDown.
 */
package unnamed;

import android.view.View;

class BackClickListener
    implements android.view.View.OnClickListener
{
    final InputCardActivity owner;

    BackClickListener(InputCardActivity page)
    {
        super();
        owner = page;
    }

    @Override
    public void onClick(View view)
    {
        owner.goBack();
    }
}
