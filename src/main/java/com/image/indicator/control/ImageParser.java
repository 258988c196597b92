/*
 * Holds a list of parsed font maps and an initially empty bitmap array for sliding images.
 */
package com.image.indicator.control;

import android.graphics.Bitmap;

import com.prinerex.pay.fontmaker.bean.Font;

import java.util.HashMap;
import java.util.List;

public class ImageParser {
	// 保存解析出的字体列表
	private List<HashMap<String, Font>> newsList = null;
	// 滚动显示的图片数组
	private Bitmap[] slideImages = new Bitmap[0];
}
