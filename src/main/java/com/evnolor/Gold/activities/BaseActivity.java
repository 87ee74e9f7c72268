/*
 * Subclasses get runOnUIThread as a wrapper of runOnUiThread, a Runnable that shows a dialog by
 * id, and a progress dialog built for R.id.dialog_loading.
 */
package com.evnolor.Gold.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.evnolor.Gold.R;

/**
 * 界面基类: 在UI线程执行任务, 显示加载对话框
 */
public class BaseActivity extends Activity {

	public void runOnUIThread(Runnable action) {
		runOnUiThread(action);
	}

	/** 返回显示指定对话框的任务, 由 dismissDialog 关闭 */
	public Runnable dialogDisplayer(final int id, final Bundle args) {
		return new Runnable() {
			@Override
			public void run() {
				showDialog(id, args);
			}
		};
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id falls back to the platform default.
		if (id == R.id.dialog_loading) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.common_label_loading));
			return dialog;
		}
		return super.onCreateDialog(id);
	}
}
