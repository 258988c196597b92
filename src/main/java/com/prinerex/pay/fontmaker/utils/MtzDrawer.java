/*
 * Renders font previews as PNG files: a layout is inflated off screen, its text views get the
 * typefaces, it is measured and laid out at a fixed 480 by 854 size, and its drawing is captured
 * into an ARGB bitmap that is compressed into the dump file.
 */
package com.prinerex.pay.fontmaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.pay.fontmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MtzDrawer {
	private static final int mtzWidth = 480;
	private static final int mtzHeight = 854;

	/**
	 * Applies cnface to the three mtztxtcn views, bold on the first, and enface to the two
	 * mtztxten views; the saved image covers the whole 480 by 854 layout.
	 */
	public static void drawFont(final Context ct, final Typeface cnface,
			final Typeface enface, final File dumpFile) throws IOException {
		final LayoutInflater inflate = LayoutInflater.from(ct);
		LinearLayout v = (LinearLayout) inflate.inflate(R.layout.mtz, null);
		TextView tv = (TextView) v.findViewById(R.id.mtztxtcn);
		tv.setTypeface(cnface, Typeface.BOLD);

		tv = (TextView) v.findViewById(R.id.mtztxtcn1);
		tv.setTypeface(cnface);
		tv = (TextView) v.findViewById(R.id.mtztxtcn2);
		tv.setTypeface(cnface);
		tv = (TextView) v.findViewById(R.id.mtztxten);
		tv.setTypeface(enface);
		tv = (TextView) v.findViewById(R.id.mtztxten1);
		tv.setTypeface(enface);

		v.measure(mtzWidth, mtzHeight);
		// Layout gives the views their bounds; without it draw would paint into a zero-sized area.
		v.layout(0, 0, mtzWidth, mtzHeight);

		final FileOutputStream fos = new FileOutputStream(dumpFile);
		final Bitmap bitmap = Bitmap.createBitmap(mtzWidth, mtzHeight,
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
	}

	public static void drawSmallFont(final Context ct, final Typeface face,
			final String name, final File dumpFile) throws IOException {

		final LayoutInflater inflate = LayoutInflater.from(ct);
		LinearLayout v = (LinearLayout) inflate.inflate(R.layout.mtzsmall,null);
		TextView tv = (TextView) v.findViewById(R.id.mtztxtsmall);
		tv.setText(name);
		tv.setTypeface(face);
		v.measure(mtzWidth, mtzHeight);
		v.layout(0, 0, mtzWidth, mtzHeight);
		// Sizes the bitmap to the one text view after layout, so the image holds just the name,
		// not the whole layout area.
		final Bitmap bitmap = Bitmap.createBitmap(tv.getWidth(),
				tv.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		tv.draw(canvas);
		// opened once the picture is drawn, so a failed drawing leaves no stream open
		final FileOutputStream fos = new FileOutputStream(dumpFile);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
	}
}
