/*
 * Shows the signed-in user's available funds and trading ratio, and lets the user reset through
 * DM_User.restUser or save a new ratio to disk. One click listener routes the back, reset and save
 * controls. showUser fills the view on open and after a successful reset, and savebili reads the
 * same ratio field back as a whole percentage. With no current user the screen only shows a login
 * prompt, and reset and save return without doing anything.
 */
package com.evnolor.Fuwu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.R;

public class Shezhi extends com.evnolor.Gold.activities.BaseActivity
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi_layout);
		findView();
		DataModel.DM_User nowuesr = DataModel.DM_User.currentUser(null);
		if (nowuesr != null) {
			showUser(nowuesr);
		}
		else {
			// The screen stays open here; reset and save later do nothing because each checks
			// currentUser again.
			Toast.makeText(Shezhi.this, "请先登录", Toast.LENGTH_LONG).show();
		}
		
	}
	
	// 显示用户的可用资金和比例, 打开时和重置成功后
	private void showUser(DataModel.DM_User nowuesr) {
		TextView tv = (TextView) findViewById(R.id.chushi);
		tv.setText(String.valueOf(nowuesr.mKeYong));
		
		tv = (TextView) findViewById(R.id.bili);
		// The ratio is stored as a fraction and shown as a rounded int percentage, e.g.
		// 0.29 shows "29" (truncating showed "28"), 0.257 shows "26".
		tv.setText(String.format("%d", Math.round(nowuesr.mTrading_bili * 100))); 
	}
	
	private void findView() {
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		
		findViewById(R.id.fanhui).setOnClickListener(mOnClickListener);
		findViewById(R.id.reset_tv).setOnClickListener(mOnClickListener);
		findViewById(R.id.save_btn).setOnClickListener(mOnClickListener);
	}
	
	
	
	private View.OnClickListener  mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			
			case R.id.fanhui:
				Shezhi.this.finish();
				break;
				
			case R.id.reset_tv:
				restUser();
				break;
				
			case R.id.save_btn:
				savebili();
				break;
			}
		}
	}; 
	
	public void restUser() {
		DataModel.DM_User nowuesr = DataModel.DM_User.currentUser(null);
		if (nowuesr == null) return;
		nowuesr.restUser(this, new DataModel.IDM_CallBack<DataModel.GenResb>() {
			
			@Override
			public void onCallBack(DataModel.GenResb resb) {
				if (!resb.mbSuccess) {
					Toast.makeText(Shezhi.this, resb.mErrorMsg , Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(Shezhi.this, "重置成功", Toast.LENGTH_LONG).show();
					// Redraws from the same user object on which restUser was called.
					showUser(nowuesr);
				}
			}
		});
	}
	
	public void savebili() {
		TextView tv = (TextView) findViewById(R.id.bili);
		String str = tv.getText().toString();
		DataModel.DM_User nowuesr = DataModel.DM_User.currentUser(Shezhi.this);
		if (nowuesr == null) return;
		if (TextUtils.isEmpty(str)) {
			Toast.makeText(this, "请输入1-100的整数", Toast.LENGTH_SHORT).show();
			return;
		}
		int input = Integer.valueOf(str);
			// The field holds a whole percentage, so 0 and 101 both get the range toast.
			if (input < 1 || input > 100) {
			Toast.makeText(this, "请输入1-100的整数", Toast.LENGTH_SHORT).show();
		} else { 
			// Dividing by a double keeps the fraction: 29 becomes 0.29, where integer division
			// would give 0.
			nowuesr.mTrading_bili  = input / (double) 100;
			// The activity closes only when the disk write succeeds; on failure it stays open so
			// the user can save again.
			if (nowuesr.saveDataToDisk()) {
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
