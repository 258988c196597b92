/*
 * An Activity base class that gives subclasses loading dialogs, alerts and input popups, all
 * through one BaseFunsImpl helper. The helper is created in onCreate, which also registers its
 * exit receiver, and onDestroy unregisters that receiver. Each show method first calls
 * hideLoading, so current popups are dismissed before the next one appears.
 */
package com.mellario.pay.third.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import unnamed.BaseFunsImpl;

/**
 * BaseActivity主要是为各自地Activity提供显示对话框的功能
 * 
 */
public class BaseActivity extends Activity {

	/**
	 * Null until onCreate runs, so calling any show or hide method before then throws a
	 * NullPointerException.
	 */
	private BaseFunsImpl mDialogHelper;

	/**
	 * 取消界面等待
	 */
	public void hideLoading() {
		mDialogHelper.dismissPopups();
	}

	/**
	 * 界面等待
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
	 * 弹出提示框
	 * @param title
	 * @param content
	 */
	public void showAlert(String title, String content) {
		hideLoading();
		mDialogHelper.showConfirmDialog(title, content);
	}
	
	
	/**
	 * 弹出提示框
	 * @param title
	 * @param content
	 */
	public void showAlertWithDismiss(String title, String content,DialogInterface.OnDismissListener dismissListener) {
		hideLoading();
		mDialogHelper.showConfirmDialogWithListener(title, content,dismissListener);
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

	/**
	 * 初始化退出界面
	 */
	public void initDialogHelper() {
		mDialogHelper.registerExitReceiver();
	}

	/**
	 * 释放资源
	 */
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
		// Unregisters before super.onDestroy, pairing the registration made in onCreate.
		releaseDialogHelper();
		super.onDestroy();
	}
}
