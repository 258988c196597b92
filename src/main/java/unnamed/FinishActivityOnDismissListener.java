/*
 * Dialog dismiss listener that finishes the bank card page's activity as soon as its dialog is
 * dismissed.
 */
package unnamed;

import android.content.DialogInterface;

class FinishActivityOnDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        outer.activity.finish();
    }
    

    FinishActivityOnDismissListener(InputBankCardInfoPage outer) {
        this.outer = outer;
    }
    
    final InputBankCardInfoPage outer;
}
