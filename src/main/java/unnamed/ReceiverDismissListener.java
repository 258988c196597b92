/*
 * Runs when the loading dialog shown by registerResultReceiver is dismissed. It unregisters the
 * owner's response receiver and clears the field, so onRestart does not unregister it a second
 * time.
 */
package unnamed;

import android.content.DialogInterface;

class ReceiverDismissListener
    implements android.content.DialogInterface.OnDismissListener
{
    final InputCardActivity owner;

    ReceiverDismissListener(InputCardActivity page)
    {
        super();
        owner = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if(owner.resultReceiver != null)
        {
            owner.activity.unregisterReceiver(owner.resultReceiver);
            owner.resultReceiver = null;
        }
    }
}
