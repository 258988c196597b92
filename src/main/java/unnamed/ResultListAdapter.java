/*
 * List adapter that renders charge history entries. Each row shows pay type and account, creation
 * time, amount and a status text, with an icon and background chosen from the entry. Rows are
 * inflated once and their views cached in a ResultViewHolder stored as the view's tag, so recycled
 * rows skip the lookups. The list passed in is read in place, and item ids are simply positions.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ResultListAdapter extends BaseAdapter {

	final QueryChargeResultActivity activity;

	ArrayList<PayResultInfo> items;

	public ResultListAdapter(QueryChargeResultActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ResultViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are looked up once.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(SdkFacade.getResourceId("R.layout.main_sm_query_listview_item"), null);

			holder = new ResultViewHolder(activity);
			holder.cardType = (TextView) convertView.findViewById(SdkFacade.getResourceId("R.id.card_type"));
			holder.paidAmount = (TextView) convertView.findViewById(SdkFacade.getResourceId("R.id.paid_amount"));
			holder.payImage = (ImageView) convertView.findViewById(SdkFacade.getResourceId("R.id.pay_img_ret"));
			holder.payDate = (TextView) convertView.findViewById(SdkFacade.getResourceId("R.id.pay_date"));
			holder.payText = (TextView) convertView.findViewById(SdkFacade.getResourceId("R.id.pay_text_ret"));
			convertView.setTag(holder);
		} else {

			// A recycled row still shows its previous entry, which is why every branch below sets
			// the image, amount and text again.
			holder = (ResultViewHolder) convertView.getTag();
		}

		PayResultInfo item = items.get(position);
		final SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.cardType.setText(item.getPayType() + ": " + item.getPaymentAccount());
		holder.payDate.setText(formater.format(item.getCreateTime()));
		if (item.isSuccess()) {
			holder.payImage.setImageResource(SdkFacade.getResourceId("R.drawable.sm_passed"));
			// Successful entries show the real amount and others the requested amount, both
			// divided by 100, e.g. 500 shows as 5.0.
			holder.paidAmount.setText("交易金额：" + item.getRealAmount() / 100f + "元");
			holder.payText.setText(item.getStatus());
		} else {
			// Status code 1 gets the processing icon; every other unsuccessful code gets the
			// failed icon.
			if (item.getStatusCode() == 1) {
				holder.payImage.setImageResource(SdkFacade.getResourceId("R.drawable.sm_processing"));
			} else {
				holder.payImage.setImageResource(SdkFacade.getResourceId("R.drawable.sm_failed"));
			}
			holder.paidAmount.setText("交易金额：" + item.getRequestAmount() / 100f + "元");
			if (item.getRemark() != null && item.getRemark().length() > 0) {
				holder.payText.setText(item.getStatus() + ": " + item.getRemark());
			} else {
				holder.payText.setText(item.getStatus());
			}
		}

		// Rows alternate backgrounds: position 0 takes the even colour, position 1 the odd one,
		// and so on.
		if (position % 2 != 0) {
			convertView.setBackgroundResource(SdkFacade.getResourceId("R.color.query_list_odd_bg"));
		} else {
			convertView.setBackgroundResource(SdkFacade.getResourceId("R.color.query_list_even_bg"));
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
