package unnamed;

import android.content.DialogInterface;

class ExitOnDismissListener2 implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.activity.finish();
    }
    ExitOnDismissListener2(ChargeCenterActivity outer) {
        this.outer = outer;
    }
    final ChargeCenterActivity outer;
}
