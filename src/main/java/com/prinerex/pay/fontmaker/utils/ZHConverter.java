package com.prinerex.pay.fontmaker.utils;

import android.content.Context;

import com.ibm.icu.text.Transliterator;

/**
 * 简繁体中文转换，由 ICU4J 的 Hans-Hant / Hant-Hans 转换完成。
 */
public class ZHConverter {

	/**
	 * type 为 0 时由简体转为繁体，否则由繁体转为简体。
	 */
	public static String convert(String text, int type, Context context) {
		return Transliterator.getInstance(type == 0 ? "Hans-Hant" : "Hant-Hans").transliterate(text);
	}
}
