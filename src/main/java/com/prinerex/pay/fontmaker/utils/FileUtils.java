/*
 * Static helpers for copying, deleting, zipping and unzipping files. Every file write goes through
 * writeStream, which creates missing parent directories, and copy, which moves bytes in 8 KB
 * chunks until the end of the stream. copyFile and both unzip methods catch and print IOException,
 * so their callers get no failure signal, while zipFolder throws it.
 */
package com.prinerex.pay.fontmaker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 文件的复制、删除与压缩、解压。
 */
public class FileUtils {

	/**
	 * 复制文件，目标目录不存在时先创建；overwrite 为 false 时已存在的目标不覆盖。
	 */
	public static void copyFile(String src, String dest, boolean overwrite) {
		File destFile = new File(dest);
		// An existing target with overwrite false returns before the source is opened.
		if (destFile.exists() && !overwrite) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			writeStream(in, destFile);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
	}

	/**
	 * 删除文件或整个目录。
	 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file or an unreadable directory, so those are deleted
		// directly; directories are emptied first because delete removes only empty ones.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 把目录中的内容打成 zip（条目以目录内的相对路径命名，不含目录本身），如 MIUI 主题包 .mtz。
	 */
	public static void zipFolder(String folder, String zipFile) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			// An empty prefix names entries relative to the folder, e.g. folder/a/b.png is stored
			// as a/b.png.
			zipChildren(new File(folder), "", zos);
		} finally {
			// Closing finishes the archive by writing its central directory, so it runs in finally
			// even when zipping fails.
			zos.close();
		}
	}

	private static void zipChildren(File dir, String prefix, ZipOutputStream zos) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = prefix + child.getName();
			if (child.isDirectory()) {
				// Directory entries end in "/" and carry no data, which is how zip marks folders,
				// so empty folders are kept too.
				zos.putNextEntry(new ZipEntry(name + "/"));
				zos.closeEntry();
				zipChildren(child, name + "/", zos);
			} else {
				zos.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(child);
				try {
					copy(in, zos);
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
		}
	}

	/**
	 * 解压下载的字体包：名为 zh.ttf 的条目（可在任意目录下）存为 folder + fileName + "-zh.ttf"，
	 * en.ttf 存为 folder + fileName + "-en.ttf"；两者都没有时，包中第一个 .ttf 同时作中英文字体。
	 * 字体包本身保留（三星机型安装它）。
	 */
	public static void unzipApk(String apkFile, String folder, String fileName) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(apkFile);
			ZipEntry zh = null;
			ZipEntry en = null;
			ZipEntry first = null;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Matching ignores case and directory parts, e.g. fonts/ZH.TTF counts as zh.ttf.
				String name = entry.getName().toLowerCase();
				name = name.substring(name.lastIndexOf('/') + 1);
				if (entry.isDirectory() || !name.endsWith(".ttf")) {
					continue;
				}
				if (name.equals("zh.ttf")) {
					zh = entry;
				} else if (name.equals("en.ttf")) {
					en = entry;
				} else if (first == null) {
					first = entry;
				}
			}
			// The fallback applies only when both named faces are missing; if just one exists,
			// only that one is written and the other file is not created.
			if (zh == null && en == null) {
				zh = first;
				en = first;
			}
			if (zh != null) {
				writeEntry(zip, zh, new File(folder + fileName + "-zh.ttf"));
			}
			if (en != null) {
				writeEntry(zip, en, new File(folder + fileName + "-en.ttf"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The archive is closed on every path, and an error while closing is ignored.
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void writeEntry(ZipFile zip, ZipEntry entry, File dest) throws IOException {
		InputStream in = zip.getInputStream(entry);
		try {
			writeStream(in, dest);
		} finally {
			in.close();
		}
	}

	/**
	 * 解压下载的预览包（.tmp）：其中的字体文件存为 destPath（.dat），供预览时作字体使用。
	 */
	public static void unzipTmpTTf(String zipPath, String destPath) {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			// Only the first file entry is written and the rest of the archive is ignored;
			// destPath is overwritten whole.
			while ((entry = zis.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					// Reads from a ZipInputStream stop at the end of the current entry, so only
					// that entry's bytes reach the file.
					writeStream(zis, new File(destPath));
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(zis);
		}
	}

	private static void writeStream(InputStream in, File dest) throws IOException {
		File parent = dest.getParentFile();
		// The result of mkdirs is not checked; if the directory is still missing, the
		// FileOutputStream below throws.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(dest);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Each read returns up to 8192 bytes; only n bytes are written because the last read is
		// usually partial.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
