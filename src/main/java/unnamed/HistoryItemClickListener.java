/*
 * Click handler for the charge history list. It picks the day, week or month result list that
 * matches the checked period radio button and takes the clicked item. From it, it composes a
 * multi-line text with pay type, account, status, amount, failure remark and creation time, and
 * shows this in a message dialog with an icon chosen from the outcome. When no list matches or the
 * chosen list is empty, a warning dialog with the empty-history text is shown instead.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final QueryChargeResultActivity activity;

	public HistoryItemClickListener(QueryChargeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<PayResultInfo> results = null;
		if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == SdkFacade.getResourceId("R.id.radio_button_day")) {
			results = QueryChargeResultActivity.getDayResults(activity);
		} else if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == SdkFacade
			.getResourceId("R.id.radio_button_week")) {
			results = QueryChargeResultActivity.getWeekResults(activity);
		} else if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == SdkFacade
			.getResourceId("R.id.radio_button_month")) {
			results = QueryChargeResultActivity.getMonthResults(activity);
		}

		if (results != null && results.size() > 0) {
			// position indexes the list picked above, so it has to match the list the list view
			// currently shows.
			PayResultInfo payInfo = results.get(position);
			if (payInfo == null) {
				return;
			}
			int icon;
			String msg = payInfo.getPayType();
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			if (payInfo.getPaymentAccount() != null && payInfo.getPaymentAccount().length() > 0) {
				// The account is appended after a full-width colon only when it is non-empty.
				msg += "\uff1a" + payInfo.getPaymentAccount();
			}
			if (payInfo.getStatus() != null) {
				msg += "\n" + "充值结果：" + payInfo.getStatus();
			}

			if (payInfo.isSuccess()) {
				// Amounts are in hundredths: a success shows the real amount, anything else the
				// requested amount, e.g. 1999 prints as 19.99.
				msg += "\n" + "交易金额：" + payInfo.getRealAmount() / 100f + "元";
			} else {
				msg += "\n" + "交易金额：" + payInfo.getRequestAmount() / 100f + "元";
			}

			// 错误原因
			if (payInfo.getRemark() != null && payInfo.getRemark().length() > 0) {
				msg += "\n" + "失败原因：" + payInfo.getRemark();
			}

			if (payInfo.getCreateTime() != null) {
				msg += "\n" + "充值时间：" + formater.format(payInfo.getCreateTime());
			}

			// Icon choice: success is checked first, then status code 1 gets the warning icon, and
			// anything else gets the failure icon.
			if (payInfo.isSuccess()) {
				icon = SdkFacade.getResourceId("R.drawable.sm_succes");
			} else if (payInfo.getStatusCode() == 1) {
				icon = SdkFacade.getResourceId("R.drawable.sm_warning");
			} else {
				icon = SdkFacade.getResourceId("R.drawable.sm_fail");
			}

			activity.showMessageDialog(QueryChargeResultActivity.getDialogContext(activity), icon, SdkFacade.getResourceString("R.string.QUERY_POPUP_TITLE"), msg);
		} else {
			activity.showMessageDialog(QueryChargeResultActivity.getDialogContext(activity), SdkFacade.getResourceId("R.drawable.sm_warning"), SdkFacade
				.getResourceString("R.string.ERROR_DIALOG_TITLE"), SdkFacade.getResourceString("R.string.QUERY_HISTORY_NULL"));
		}
	}

}
