/*
 * Personal-center screen showing the current user's name and two balances, with entries for
 * changing the password and logging out. onCreate binds the views, wires the listeners, then fills
 * the three fields. Balances are formatted with the pattern ".##", which keeps at most two
 * decimals, e.g. 3.14159 shows as 3.14. Logging out clears the user, stops push delivery and opens
 * the login screen without finishing this one, so this screen stays beneath it on the back stack.
 */
package com.evnolor.Fuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;

import java.text.DecimalFormat;

/**
 * 个人中心
 */

public class FuwuGerenzhongxin extends BaseActivity{
 //定义全局变量
	private TextView tv;
	private TextView mAccountTextView;
	private TextView mQTextView;
	private TextView mKTextView;
	private ImageView fanhui;
	private LinearLayout xiugaimima;
	private TextView tuichudenglu;
 /**
  * onCreate,初始化数据
  */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenzhongxin_fuwu_layout);
		findViews();
		setListener();
		// The account name and balances are filled here; onResume blanks them when logged out and
		// refills them for whoever is logged in on return.
		DataModel.DM_User nowuser=DataModel.DM_User.currentUser(this);
		mAccountTextView = (TextView) findViewById(R.id.user_name);
		mQTextView = (TextView) findViewById(R.id.quanyi);
		mKTextView = (TextView) findViewById(R.id.kehyong);
		if(nowuser!=null){
             mAccountTextView.setText(nowuser.mUserName);
             // A new formatter is built on each fill; ".##" rounds to two fraction digits.
             DecimalFormat    df   = new DecimalFormat(".##");
             mQTextView.setText(df.format(nowuser.mAllQuanyi));
             mKTextView.setText(df.format(nowuser.mKeYong));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Blanks the fields when no user is logged in on return to this page, else shows that
		// user's. The views are assigned in onCreate, which always runs first.
		if(DataModel.DM_User.currentUser(FuwuGerenzhongxin.this)==null||DataModel.DM_User.currentUser(FuwuGerenzhongxin.this).mUserId==0){
			 mAccountTextView.setText("");
			 mQTextView.setText("");
			 mKTextView.setText("");
		}else{
			 DataModel.DM_User nowuser=DataModel.DM_User.currentUser(this);
			 DecimalFormat    df   = new DecimalFormat(".##");
			 mAccountTextView.setText(nowuser.mUserName);
			 mQTextView.setText(df.format(nowuser.mAllQuanyi));
			 mKTextView.setText(df.format(nowuser.mKeYong));
		}
		
	}

	/**
	 * Must run before setListener, which attaches handlers to the fanhui, xiugaimima and
	 * tuichudenglu fields assigned here.
	 */
	private void findViews(){
		xiugaimima = (LinearLayout) findViewById(R.id.xiugaimima);
		tv =(TextView) findViewById(R.id.title);
		tv.setText("个人中心");
		fanhui = (ImageView) findViewById(R.id.fanhui);
		tuichudenglu = (TextView) findViewById(R.id.tuichudenglu);
	}
 //设置监听事件
	private void setListener(){
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FuwuGerenzhongxin.this.finish();
				
			}
		});
		xiugaimima.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(FuwuGerenzhongxin.this,Xiugaimima.class));
			}
		});
		tuichudenglu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The user is logged out before the login screen starts, so the login screen never
				// sees the old user as current.
				DataModel.DM_User.logout();
				JPushInterface.stopPush(FuwuGerenzhongxin.this);
				startActivity(new Intent(FuwuGerenzhongxin.this,Login.class));
			}
		});
	}
}
