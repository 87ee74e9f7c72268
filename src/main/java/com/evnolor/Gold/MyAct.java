/*
 * Service menu screen that opens a different activity for each of six rows and a phone dialer for
 * the phone container. The profile row and the settings row require a logged-in user and redirect
 * to login otherwise. mUser is read on create and re-read on restart, so a login made elsewhere
 * opens those rows.
 */
package com.evnolor.Gold;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evnolor.Fuwu.FuwuGerenzhongxin;
import com.evnolor.Fuwu.Kaihushenqing;
import com.evnolor.Fuwu.Lianxiwomen;
import com.evnolor.Fuwu.Shezhi;
import com.evnolor.Fuwu.Shishihandan;
import com.evnolor.Fuwu.Xiaoxizhongxin;
import com.evnolor.Gold.DataModel.DM_User;
import com.evnolor.Gold.util.AppManager;
import com.evnolor.Gold.util.GoldUtils;

public class MyAct extends Activity implements View.OnClickListener {
	
	private LinearLayout llayout1, llayout2, llayout3, llayout4, llayout5
	,llayout6;
	private DM_User mUser;

	/**
	 * Re-reads the user when returning from another screen, such as after the login redirect, so
	 * the login checks below see the new state.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();	
		mUser = DM_User.currentUser(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mUser = DM_User.currentUser(this);
		setContentView(R.layout.fuwu_layout);
		findView();
		setListener();
	}

	private void findView() {
		llayout1 = (LinearLayout) findViewById(R.id.llayout1);
		llayout2 = (LinearLayout) findViewById(R.id.llayout2);
		llayout3 = (LinearLayout) findViewById(R.id.llayout3);
		llayout4 = (LinearLayout) findViewById(R.id.llayout4);
		llayout5 = (LinearLayout) findViewById(R.id.llayout5);
		llayout6 = (LinearLayout) findViewById(R.id.llayout6);
	}

	/**
	 * The phone container is handled by this activity's own onClick; each row gets its own
	 * listener.
	 */
	private void setListener() {
		findViewById(R.id.tel_container).setOnClickListener(this);
		llayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null user or a user id of 0 counts as logged out.
				if (mUser == null || mUser.mUserId == 0) {
					// 跳转到登录
					GoldUtils.redirectLogin(true, MyAct.this);
				} else {
					startActivity(new Intent(MyAct.this, FuwuGerenzhongxin.class));
				}
			}
		});
		llayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAct.this, Kaihushenqing.class));
			}
		});
		llayout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAct.this, Xiaoxizhongxin.class));
			}
		});
		llayout4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAct.this, Shishihandan.class));
			}
		});	
		
		
		llayout5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mUser == null || mUser.mUserId == 0) {
					// 跳转到登录
					GoldUtils.redirectLogin(true, MyAct.this);
				} else {
					startActivity(new Intent(MyAct.this, Shezhi.class));
				}
			}
		});
		
		llayout6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAct.this, Lianxiwomen.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tel_container:
				
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000-000-000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
			break;
		}
	}
}
