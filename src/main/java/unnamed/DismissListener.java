/*
 * On dialog dismissal, clears the activity's dialog-showing flag. If a result receiver is
 * registered, it unregisters that receiver through the activity's receiver context and nulls the
 * reference.
 */
package unnamed;

import android.content.DialogInterface;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

public class DismissListener implements DialogInterface.OnDismissListener {

	final QueryChargeResultActivity activity;

	public DismissListener(QueryChargeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		QueryChargeResultActivity.setDialogShowing(activity, false);
		if (QueryChargeResultActivity.getResultReceiver(activity) != null) {
			QueryChargeResultActivity.getReceiverContext(activity).unregisterReceiver(QueryChargeResultActivity.getResultReceiver(activity));
			// Nulling the reference stops a later dismissal from unregistering the same receiver
			// twice, which Android rejects with an IllegalArgumentException.
			QueryChargeResultActivity.setResultReceiver(activity, null);
		}
	}

}
