/*
 * Screen where a logged-in user types feedback and submits it. One click listener serves both the
 * back view and the submit view. Submit first requires a current user with a nonzero id, then
 * non-blank text, and only then sends the app version code, user id and trimmed text to
 * DataModel.DM_APP.feedback. The callback reports the result with a toast and closes the screen on
 * success. A single Toast is reused for every message, so a new message replaces the one on screen
 * instead of queuing behind it.
 */
package com.evnolor.Fuwu;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;
import com.evnolor.Gold.util.AppManager;
import com.evnolor.Gold.util.AppUtil;

public class FeedbackAct extends BaseActivity {
	private EditText mContentEditText;

	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		// Created after initView, but the listeners only read it on clicks, which cannot arrive
		// before onCreate returns.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.label_feedback);

		findViewById(R.id.fanhui).setOnClickListener(mOnClickListener);
		findViewById(R.id.feedback_textview).setOnClickListener(
				mOnClickListener);
		mContentEditText = (EditText) findViewById(R.id.content_edittext);

	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fanhui: {
				finish();
			}
				break;
			case R.id.feedback_textview: {
				// currentUser is read with a null context here, and a user whose mUserId is 0 is
				// treated the same as no user at all.
				if (DataModel.DM_User.currentUser(null) == null
						|| DataModel.DM_User.currentUser(null).mUserId == 0) {

					mToast.setText("请先登录");
					mToast.show();
				} else {
					// Because of trim, whitespace-only input counts as empty, e.g. "   " becomes
					// "" and is rejected.
					if (TextUtils.isEmpty(mContentEditText.getText().toString()
							.trim())) {
						mToast.setText(R.string.msg_error_content_empty);
						mToast.show();

					} else {
						try {
							DataModel.DM_APP
									.feedback(
											FeedbackAct.this,
											AppUtil.getAppVersionCode(FeedbackAct.this),
											DataModel.DM_User
													.currentUser(null).mUserId,
											mContentEditText.getText()
													.toString().trim(),
											new DataModel.IDM_CallBack<DataModel.GenResb>() {
	
												@Override
												public void onCallBack(
														DataModel.GenResb resb) {
													Log.d("FeedbackAct",
															"feedback:"
																	+ resb.mbSuccess);
													if (resb.mbSuccess) {
														mToast.setText(R.string.msg_success_feedback);
														mToast.show();
														// On failure the screen stays open with the text
														// intact, so the user can resubmit.
														AppManager.getAppManager()
																.finishActivity(
																		FeedbackAct.this);
													} else {
														mToast.setText(R.string.msg_error_feedback);
														mToast.show();
													}
												}
											});
						} catch (Exception e) {

						}
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};

}
