/*
 * Builds the views of a banner slideshow. Each bitmap becomes a clickable ImageView wrapped in a
 * weighted LinearLayout, and a row of 10x10 indicator dots is created with the first one marked
 * selected. The caller must size the dot array with setCircleImageLayout before calling
 * getCircleImageLayout. It must also keep pageIndex current through setPageIndex, so that a click
 * looks up the right banner, resolves its font through setFont and opens the online preview.
 */
package com.image.indicator.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.OnlinePreviewActivity;
import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.bean.FontBanner;
import com.prinerex.pay.fontmaker.bean.FontSort;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.StatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理滚动图片上各种视图显示和布局的工具类
 * 
 */
public class SlideImageLayout {
	// 基本的上下文
	private Context context = null;
	// 存储ImageView
	private ArrayList<ImageView> imageList = null;
	// 存储圆点的Layout
	private ImageView[] imageViews = null;
	// 圆点
	private ImageView imageView = null;

	/**
	 * Font resolved by the last setFont call; null when the id was not found online or is already
	 * in the local font list.
	 */
	private Font font = null;
	/**
	 * Index of the banner currently shown; a click uses it to pick the entry in the application's
	 * banner list.
	 */
	private int pageIndex = 0;
	private List<FontBanner> bannerlist = null;

	/**
	 * Set by setFont while searching; true only if the id matched an online font that is not also
	 * local.
	 */
	private boolean found;

	public SlideImageLayout(Context context) {
		this.context = context;
		// imageList collects every ImageView made by getSlideImageLayout for the life of this
		// object.
		imageList = new ArrayList<ImageView>();
	}

	/**
	 * 返回ImageSwitcher里加载的View（从其他地方获得的Bitmap转换为View）
	 * 
	 * @param image
	 * @return
	 */
	public View getSlideImageLayout(Bitmap image) {
		LinearLayout imageLinerLayout = new LinearLayout(context);
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		// The bitmap is set as the view background, so it stretches to the view's size rather than
		// following a scale type.
		Drawable drawable = new BitmapDrawable(image);

		ImageView iv = new ImageView(context);
		iv.setBackgroundDrawable(drawable);

		// Every slide gets the same kind of listener; which banner is opened depends on pageIndex
		// at click time, not on which view was clicked.
		iv.setOnClickListener(new ImageOnClickListener());

		// 将得到的图片，添加到LinearLayout布局
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		// 保存ImageView
		imageList.add(iv);

		return imageLinerLayout;

	}

	/**
	 * 保存显示viewPager的容器
	 * 
	 * @return
	 */
	public View getLinearLayout(View view, int width, int height) {
		// Wraps an existing view with 10px horizontal padding and the given width and height,
		// weighted 1 within its parent.
		LinearLayout linerLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(
				width, height, 1.0f);
		linerLayout.setPadding(10, 0, 10, 0);
		linerLayout.addView(view, linerLayoutParames);
		return linerLayout;
	}

	/**
	 * 生成圆点容器
	 * 
	 * @param len
	 */
	public void setCircleImageLayout(int len) {
		// Must run before getCircleImageLayout; indexes passed there have to be in 0..len-1, or
		// the array store throws.
		imageViews = new ImageView[len];
	}

	/**
	 * 获取圆点图片视图
	 * 
	 * @param i
	 * @return
	 */
	public ImageView getCircleImageLayout(int i) {
		// Each call creates a new dot; this field keeps only the most recent one, while the array
		// keeps them all.
		imageView = new ImageView(context);
		// 设置图片的宽高
		imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		// 设置图片的拉伸方式
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 保存图片视图对象
		imageViews[i] = imageView;

		// 设置默认圆点图片
		if (i == 0) {// 第一个默认选择预览
			imageViews[i].setBackgroundResource(R.drawable.dot_selected);
		} else {
			imageViews[i].setBackgroundResource(R.drawable.dot_none);
		}

		return imageViews[i];
	}

	public Font getfont() {
		return this.font;
	}

	/**
	 * ImageView添加监听事件
	 * 
	 *
	 */
	private class ImageOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			/* 图片点击事件，预览了该广告的字体 */
			/* 根据字体ID获取Font对象 */
			bannerlist = FontApplication.getInstance().getBanner();
			// With no banners, setFont is not called and font keeps what the previous lookup left.
			if(bannerlist!=null&&bannerlist.size()>0){
				// pageIndex must be below the banner count; with 3 banners, only indexes 0 to 2
				// work.
				int fid = bannerlist.get(pageIndex).getFontId();
				Log.i("fff", "ff"+fid);
				setFont(fid);
			}
			
			Intent intent = new Intent();
			Font font = getfont();
			// A null font, whether not found or already downloaded, means no preview is started
			// and no click is counted.
			if(font!=null){
				intent.putExtra("font", font);
				intent.setClass(context, OnlinePreviewActivity.class);
				context.startActivity(intent);
				StatUtils.clickOnlineFont(context, font.getFontName());
			}
			

		}

	}

	public void setPageIndex(int index) {
		this.pageIndex = index;
	}

	/* 设置数据源 */
	public void setFont(int fontid) {
		// Searches every online category for the id, then drops the match if the same id is among
		// the local fonts. The toast appears whenever no usable font remains, but only when the
		// online list exists.
		List<FontSort> onlinefont = FontApplication.getInstance()
				.getOnLineFonts();
		// Reset first so a failed lookup never leaves the font from an earlier call.
		font = null;
		found = false;
		if (onlinefont != null) {
			for (int i = 0; i < onlinefont.size(); i++) {
				List<Font> fonts = onlinefont.get(i).getFontList();
				for (int j = 0; j < fonts.size(); j++) {
					if (fonts.get(j).getFontId() == fontid) {
						font = fonts.get(j);
						found = true;
						Log.i("ffe", fonts.get(j).getFontName());
						// break leaves only the inner loop; later categories are still scanned, so
						// a later category holding the same id replaces the earlier match.
						break;
					}

				}
			}
			// a font already downloaded is looked at in Local
			List<Font> localFonts = FontApplication.getInstance().getLocalFonts();
			// Runs only after a match. If online id 7 is found and id 7 is also local, font
			// becomes null and found false, so the toast below appears.
			for (int i = 0; found && localFonts != null && i < localFonts.size(); i++) {
				if (localFonts.get(i).getFontId() == fontid) {
					font = null;
					found = false;
				}
			}
			if(!found){
				
				Toast.makeText(context, context.getString(R.string.has_download), Toast.LENGTH_LONG).show();
			}
		}

	}

}
