/*
 * Finishes the activity of the given ChargeCenterActivity whenever the dialog it is attached to is
 * dismissed, whatever the cause.
 */
package unnamed;

import android.content.DialogInterface;

class ServerErrorDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.activity.finish();
    }
    ServerErrorDismissListener(ChargeCenterActivity outer) {
        this.outer = outer;
    }
    final ChargeCenterActivity outer;
}
