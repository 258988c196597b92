/*
 * Dialog dismiss listener that finishes the charge center page's activity whenever the dialog
 * closes, for any reason.
 */
package unnamed;

import android.content.DialogInterface;

class CloseOnDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.activity.finish();
    }
    CloseOnDismissListener(ChargeCenterActivity outer) {
        this.outer = outer;
    }
    
    final ChargeCenterActivity outer;
}
