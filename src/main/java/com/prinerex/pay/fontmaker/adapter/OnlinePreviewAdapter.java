/*
 * Two-row preview adapter for one online font: row 0 is the font name and row 1 a sample text
 * chosen by language, both drawn in the font's preview typeface. getTypeface loads that face
 * lazily from the preview file and keeps it once loaded. Until a load succeeds getCount reports 0,
 * so notifying the adapter after the file arrives is what makes the rows appear.
 */
package com.prinerex.pay.fontmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.utils.ZHConverter;

import java.io.File;

/**
 * 在线字体的预览：预览包解压出的字体文件（font.getThumbnailLocalPath() 的 .dat）下载好以前
 * 列表为空，之后以该字体显示字体名和示例文字。
 */
public class OnlinePreviewAdapter extends BaseAdapter {
	private Context context;
	private Font font;
	private Typeface typeface;

	public OnlinePreviewAdapter(Context context, Font font) {
		this.context = context;
		this.font = font;
	}

	private Typeface getTypeface() {
		// Each call checks the file again until a load succeeds; a failed load is logged and tried
		// again on the next call.
		if (typeface == null && new File(font.getThumbnailLocalPath()).exists()) {
			try {
				typeface = Typeface.createFromFile(font.getThumbnailLocalPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return typeface;
	}

	@Override
	public int getCount() {
		return getTypeface() == null ? 0 : 2;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return font.getFontName();
		}
		// 示例文字与本地预览相同
		String lau = font.getLauguage();
		// Traditional Chinese ("tw") gets the simplified sample text converted with ZHConverter
		// type 0, simplified to traditional.
		if ("tw".equals(lau)) {
			return ZHConverter.convert(context.getString(R.string.content), 0, context);
		}
		if ("zh".equals(lau) || "ja".equals(lau) || "ko".equals(lau)) {
			return context.getString(R.string.content);
		}
		// Every other language, null included, uses the localpreview string.
		return context.getString(R.string.localpreview);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are plain TextViews built in code, so a recycled view can be cast directly.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextColor(Color.BLACK);
		}
		// The size is set on every bind because a recycled view may come from the other row: 28sp
		// for the name, 20sp for the sample.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == 0 ? 28 : 20);
		tv.setText((String) getItem(position));
		tv.setTypeface(getTypeface());
		return tv;
	}
}
