package com.cylavik.client.tools;

public final class R {
	public static final class layout{
		public static final int main = 0x7f03000c;
	}
	public static final class string{
		public static final int is_downloading = 0x7f060033;
		public static final int app_name = 0x7f060000;
	}
}
