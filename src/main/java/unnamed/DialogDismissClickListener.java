/*
 * Dismisses the result dialog. When the stored card result does not ask for re-input, it also
 * closes the host activity; otherwise the user stays on the page to retype.
 */
package unnamed;

import android.view.View;

class DialogDismissClickListener
    implements android.view.View.OnClickListener
{
    final InputCardActivity owner;

    DialogDismissClickListener(InputCardActivity page)
    {
        super();
        owner = page;
    }

    @Override
    public void onClick(View view)
    {
        owner.resultDialog.dismiss();
        if(!PaymentState.getCardResult().isNeedReInput())
            owner.activity.finish();
    }
}
