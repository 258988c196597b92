// Stand-in for the S4 vendor's font library: its native part, stubs/native/datacenter.c, is built
// into libdatacenter by the build, and LocalFontPreviewActivity loads it before the first call.
package com.cool.font.pack;

public class DataCenter {
	/** The folder of the font that the phone's font settings apply now. */
	public static native String getFileString();
}
