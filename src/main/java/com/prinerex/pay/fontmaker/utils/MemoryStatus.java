/*
 * Reads the external storage state and the free or total space of a filesystem through StatFs.
 */
package com.prinerex.pay.fontmaker.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 手机内部存储与 SD 卡的空间状态。
 */
public class MemoryStatus {

	/** SD 卡是否已挂载 */
	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 内部存储（/data）的可用字节数 */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Casting to long before multiplying keeps the product from overflowing int, e.g.
		// 1,000,000 blocks of 4096 bytes is about 4 GB.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	/** SD 卡的总字节数，未挂载时为 0 */
	public static long getTotalExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			return 0;
		}
		// Reached only when the card is mounted, since the path would not describe a card
		// otherwise.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}
}
