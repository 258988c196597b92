/*
 * Unregisters the page's infoReceiver when a dialog is dismissed. Clearing the field turns a later
 * dismissal into a no-op, because Android throws when a receiver is unregistered twice.
 */
package unnamed;

import android.content.DialogInterface;

class GridReceiverDismissListener implements DialogInterface.OnDismissListener {

    final MainMenuActivity page;

    GridReceiverDismissListener(MainMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (page.infoReceiver != null) {
            page.activity.unregisterReceiver(page.infoReceiver);
            page.infoReceiver = null;
        }
    }
}
