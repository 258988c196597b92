/*
 * Dialog cancel listener that finishes the charge center page's activity when the user cancels the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        outer.activity.finish();
    }
    ExitOnCancelListener(ChargeCenterActivity outer) {
        this.outer = outer;
    }
    
    final ChargeCenterActivity outer;
}
