package unnamed;

import android.content.DialogInterface;

class FinishOnDismissListener2 implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.activity.finish();
    }
    FinishOnDismissListener2(ChargeCenterActivity outer) {
        this.outer = outer;
    }
    final ChargeCenterActivity outer;
}
