/*
 * List adapter for online fonts. Each row draws the font name in the font's preview typeface when
 * that file is on disk; otherwise it uses the default face and queues a download of the preview.
 * It also shows at most one hot/new tag, a price label and the size in MB. Loaded typefaces are
 * cached per path inside this adapter, and rows change only when the list is notified.
 */
package com.prinerex.pay.fontmaker.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.controller.DownloadThumbnailManager;
import com.prinerex.pay.fontmaker.utils.MemoryStatus;
import com.cylavik.client.tools.utils.NetworkTools;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线字体列表：字体名以该字体的预览字体显示，预览字体不在本地时交给 DownloadThumbnailManager
 * 下载（完成后 loadThumbnailFinish 广播使列表刷新）；另显示热门/新标记、价格和大小。
 */
public class OnlineListAdapter extends BaseAdapter {
	private List<Font> fontList;
	private Context context;
	/**
	 * Preview typefaces loaded so far, keyed by local path; this class never clears it.
	 */
	private Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public OnlineListAdapter(List<Font> fontList, Context context) {
		this.fontList = fontList;
		this.context = context;
	}

	public void setFontList(List<Font> fontList) {
		this.fontList = fontList;
	}

	@Override
	public int getCount() {
		return fontList == null ? 0 : fontList.size();
	}

	@Override
	public Object getItem(int position) {
		return fontList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_online, parent, false);
		}
		Font font = fontList.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.font_name);
		name.setText(font.getFontName());
		name.setTypeface(getTypeface(font));

		ImageView hotNew = (ImageView) convertView.findViewById(R.id.hot_new);
		// Hot takes priority over new, so a font flagged as both shows only the hot tag.
		if (font.isHot()) {
			hotNew.setImageResource(R.drawable.hot);
			hotNew.setVisibility(View.VISIBLE);
		} else if (font.isNew()) {
			hotNew.setImageResource(R.drawable.newtag);
			hotNew.setVisibility(View.VISIBLE);
		} else {
			// The visibility is set on every bind because a recycled row keeps the tag state of
			// the row it last showed.
			hotNew.setVisibility(View.GONE);
		}

		// 与预览页的下载按钮一致：限免、免费、已付费（"pay" 中有记录）、否则显示价格
		TextView pay = (TextView) convertView.findViewById(R.id.pay);
		// A purchase counts when the "pay" preferences hold a key "fontId" followed by the id;
		// only the key's presence is checked, not its value.
		SharedPreferences sp = context.getSharedPreferences("pay", Context.MODE_PRIVATE);
		// The order decides the label: limited-free wins over free, and free wins over purchased,
		// so a bought font that later costs 0 is shown as free.
		if (font.getFontLimit()) {
			pay.setText(R.string.xianmian);
			pay.setTextColor(context.getResources().getColor(R.color.xianmiancolor));
		} else if (font.getFontPrice() == 0) {
			pay.setText(R.string.mianfei);
			pay.setTextColor(context.getResources().getColor(R.color.green));
		} else if (sp.contains("fontId" + font.getFontId())) {
			pay.setText(R.string.hasBuy);
			pay.setTextColor(context.getResources().getColor(R.color.hasbuy));
		} else {
			// replaceAll swaps each "0" character in the price template for the price, e.g. with
			// price 5 a template "0" becomes "5".
			pay.setText(context.getString(R.string.price).replaceAll("0",
					String.valueOf(font.getFontPrice())));
			pay.setTextColor(context.getResources().getColor(R.color.paycolor));
		}

		TextView size = (TextView) convertView.findViewById(R.id.size);
		// Converts bytes to MB with two decimals, e.g. 3145728 bytes shows as 3.00M.
		size.setText(String.format("%.2fM", font.getFontSize() / 1048576.0));
		return convertView;
	}

	private Typeface getTypeface(Font font) {
		// With no local path there is nowhere to load from or download to, so the default face is
		// used.
		String path = font.getThumbnailLocalPath();
		if (path == null) {
			return Typeface.DEFAULT;
		}
		Typeface typeface = typefaces.get(path);
		// Only a cache miss looks at the disk or queues a download, so a cached face is reused
		// even if its file is later removed.
		if (typeface == null) {
			if (new File(path).exists()) {
				try {
					typeface = Typeface.createFromFile(path);
					typefaces.put(path, typeface);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (NetworkTools.isNetworkConnected(context)
					&& MemoryStatus.externalMemoryAvailable()) {
				DownloadThumbnailManager.getInstance(context.getApplicationContext()).addTask(font.getThumbnailUrl(), path);
			}
		}
		// A failed load or a pending download still returns the default face, so setTypeface never
		// receives null.
		return typeface == null ? Typeface.DEFAULT : typeface;
	}
}
