/*
 * A TabActivity base class that gives subclasses the same dialog helpers as BaseActivity, except
 * the alert with a dismiss listener, backed by one BaseFunsImpl. The helper and its exit receiver
 * are set up in onCreate and the receiver is released in onDestroy. Each show method first
 * dismisses current popups.
 */
package com.mellario.pay.third.activity.base;

import android.app.TabActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import unnamed.BaseFunsImpl;

public class BaseTabActivity extends TabActivity {

	/**
	 * Null until onCreate runs; any show or hide call made earlier throws a NullPointerException.
	 */
	private BaseFunsImpl mDialogHelper;

	
	/**
	 * 隐藏对话框
	 */
	public void hideLoading() {
		mDialogHelper.dismissPopups();
	}

	
	/**
	 * 显示对话框
	 * @param title
	 * @param cancelable
	 * @param cancelListener
	 */
	public void showLoading(String title, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
		hideLoading();
		mDialogHelper.showDialog(title, cancelable, cancelListener, dismissListener);
	}

	/**
	 * 弹出提示对话框
	 * @param title
	 * @param content
	 */
	public void showAlert(String title, String content) {
		hideLoading();
		mDialogHelper.showConfirmDialog(title, content);
	}

	/**
	 * 弹出输入提示
	 * @param view
	 * @param iconId
	 * @param title
	 * @param content
	 */
	public void showInputHint(View view, int iconId, String title,
			String content) {
		hideLoading();
		mDialogHelper.showPopup(view, iconId, title, content);
	}

	public void initDialogHelper() {
		mDialogHelper.registerExitReceiver();
	}

	public void releaseDialogHelper() {
		mDialogHelper.unregisterExitReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogHelper = new BaseFunsImpl(this);
		initDialogHelper();
	}

	@Override
	public void onDestroy() {
		// Released before super.onDestroy, matching the registration done in onCreate.
		releaseDialogHelper();
		super.onDestroy();
	}

}
