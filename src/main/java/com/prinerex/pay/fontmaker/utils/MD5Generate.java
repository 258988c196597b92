/*
 * Turns a string into a fixed-length hex name through MD5 over its UTF-8 bytes.
 */
package com.prinerex.pay.fontmaker.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，用来由下载地址生成本地文件名。
 */
public class MD5Generate {

	/**
	 * 返回字符串 UTF-8 字节的 MD5，32 位小写十六进制。
	 */
	public static String getMD5Pass(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing in 0x100 forces three hex digits, and substring drops the leading 1, e.g.
				// 0x0a gives "10a" and then "0a", keeping two digits per byte.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
