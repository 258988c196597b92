/*
 * Attached only to the success dialog in showSubmitResult; any dismissal of that dialog closes the
 * host activity.
 */
package unnamed;

import android.content.DialogInterface;

class ResultDismissListener
    implements android.content.DialogInterface.OnDismissListener
{
    final InputCardActivity owner;

    ResultDismissListener(InputCardActivity page)
    {
        super();
        owner = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        owner.activity.finish();
    }
}
