/*
 * Click handler for the result dialog: it dismisses the dialog, then either closes the page or
 * sends the user back to re-enter the card.
 */
package unnamed;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		outer.dialog.dismiss();
		// The flag is read from the card result currently stored in PaymentState.
		if (!PaymentState.getCardResult().isNeedReInput())
		{
		    outer.activity.finish();
		}
		else
		{
		    outer.reinput();
		}
	}
	
	ConfirmClickListener(InputBankCardInfoPage outer) {
	    this.outer = outer;
	}
	
	final InputBankCardInfoPage outer;
}
