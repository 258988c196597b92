package unnamed;

import android.content.DialogInterface;

class ReceiverDismissListener2 implements DialogInterface.OnDismissListener {

    final MainMenuActivity page;

    ReceiverDismissListener2(MainMenuActivity page) {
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
