/*
 * Dialog dismiss listener that unregisters the charge center page's main info receiver, if one is
 * registered.
 */
package unnamed;

import android.content.DialogInterface;

class UnregisterOnDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (outer.mainInfoReceiver != null) {
            outer.activity.unregisterReceiver(outer.mainInfoReceiver);
            // Nulled so that a repeated dismiss does not unregister the receiver again.
            outer.mainInfoReceiver = null;
        }
    }
    UnregisterOnDismissListener(ChargeCenterActivity outer) {
        this.outer = outer;
    }
    final ChargeCenterActivity outer;
}
