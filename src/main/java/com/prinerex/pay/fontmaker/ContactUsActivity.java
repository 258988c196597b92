/*
 * Shows the contact screen and appends the installed app's version name to a version label.
 */
package com.prinerex.pay.fontmaker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 联系我们：联系方式（邮箱可点击）和当前版本号。
 */
public class ContactUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		TextView version = (TextView) findViewById(R.id.version);
		// Any failure here, such as a missing package entry, is only logged, and the label keeps
		// the text set by the layout.
		try {
			version.setText(getString(R.string.versionId)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
