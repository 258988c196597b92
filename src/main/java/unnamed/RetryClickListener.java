/*
 * Handles a view click by calling reinput on the InputBankCardInfoPage given at construction.
 */
package unnamed;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
	    outer.reinput();
	}
	RetryClickListener(InputBankCardInfoPage outer) {
	    this.outer = outer;
	}
	
	final InputBankCardInfoPage outer;
}
