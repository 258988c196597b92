/*
 * Grid adapter over a list of Font beans in which each cell draws the font name in that font's own
 * local file. getView asks getTypeface, which picks the Chinese or English file by language,
 * checks that the file exists and loads it through a cache kept by this adapter, falling back to
 * the system default face. setFontList only swaps the list, so the caller must notify the adapter
 * afterwards for the grid to redraw.
 */
package com.prinerex.pay.fontmaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.bean.Font;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地字体网格：每格以该字体本身显示字体名。
 */
public class LocalFontAdapter extends BaseAdapter {
	private List<Font> fontList;
	private Context context;
	/**
	 * Typefaces already built from files, keyed by path, so scrolling does not reload the same
	 * file; this class never removes entries.
	 */
	private Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public LocalFontAdapter(List<Font> fontList, Context context) {
		this.fontList = fontList;
		this.context = context;
	}

	public void setFontList(List<Font> fontList) {
		this.fontList = fontList;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid instead of a NullPointerException.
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
		// A recycled cell is reused as is; the layout is inflated only when no cell is passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_local, parent, false);
		}
		Font font = fontList.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tvName);
		name.setText(font.getFontName());
		name.setTypeface(getTypeface(font));
		return convertView;
	}

	/**
	 * 与本地预览相同：中日韩字体用中文字体文件，其余用英文字体文件；文件不在时用系统字体。
	 */
	private Typeface getTypeface(Font font) {
		String lau = font.getLauguage();
		// A null language counts as CJK, e.g. "en" selects the English file while null or "ja"
		// selects the Chinese file.
		boolean cjk = lau == null || lau.equals("zh") || lau.equals("tw") || lau.equals("ko")
				|| lau.equals("ja");
		String path = cjk ? font.getZhLocalPath() : font.getEnLocalPath();
		// The existence check runs before the cache lookup, so a font whose file was deleted falls
		// back to the default face even if its typeface is cached.
		if (path == null || !new File(path).exists()) {
			return Typeface.DEFAULT;
		}
		Typeface typeface = typefaces.get(path);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromFile(path);
				typefaces.put(path, typeface);
			} catch (Exception e) {
				e.printStackTrace();
				return Typeface.DEFAULT;
			}
		}
		return typeface;
	}
}
