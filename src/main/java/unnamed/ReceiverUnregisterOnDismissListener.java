/*
 * Dialog dismiss listener that unregisters the bank card page's broadcast receiver, if one is
 * registered.
 */
package unnamed;

import android.content.DialogInterface;

class ReceiverUnregisterOnDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (outer.receiver != null)
		{
			outer.activity.unregisterReceiver(outer.receiver);
			// Cleared so that a later dismiss does not unregister the same receiver twice, which
			// Android rejects with an exception.
			outer.receiver = null;
		}
	}
	
	ReceiverUnregisterOnDismissListener(InputBankCardInfoPage outer) {
	    this.outer = outer;
	}
	
	final InputBankCardInfoPage outer;
}
