/*
 * Finishes the charge center's host activity when the data error alert is dismissed, which ends
 * the flow.
 */
package unnamed;

import android.content.DialogInterface;

class DataErrorDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.activity.finish();
    }
    DataErrorDismissListener(ChargeCenterActivity outer) {
        this.outer = outer;
    }
    final ChargeCenterActivity outer;
}
