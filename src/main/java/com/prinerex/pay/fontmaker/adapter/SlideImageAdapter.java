/*
 * Pager adapter over caller-supplied views: instantiateItem adds the view for a position to the
 * container and returns it as the page key, and destroyItem removes it again.
 */
package com.prinerex.pay.fontmaker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 广告栏 ViewPager 的适配器，每页一个图片视图。
 */
public class SlideImageAdapter extends PagerAdapter {
	/**
	 * A view can have only one parent, so each page view must be removed by destroyItem before it
	 * can be added again.
	 */
	private ArrayList<View> imageViews;
	private Context context;

	public SlideImageAdapter(ArrayList<View> imageViews, Context context) {
		this.imageViews = imageViews;
		this.context = context;
	}

	/** 换成新的页面，随后调用 notifyDataSetChanged 刷新 */
	public void setImage(ArrayList<View> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, so an identity check matches what instantiateItem
		// returned.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = imageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 页面可能已被 setImage 换掉，每次刷新都重建
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
