/*
 * Shows one instrument, named by the "symobl" and "name" intent extras, in tabs for Fenshi, Kxian
 * and DealAct, and copies those extras into each tab's intent. tabActs caches the hosted activity
 * for each tab index as tabs become current. The lifecycle and tab change methods use it to turn
 * isPoll on only for the chart tab that is showing. radio_button3 adds or removes the instrument
 * from the user's selection list, using its own label as the current state.
 */
package com.evnolor.Gold;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.evnolor.Gold.DataModel.DM_User;
import com.evnolor.Gold.util.GoldUtils;

public class MainTabActivity extends TabActivity {
	private RadioGroup mainTab; 
	private TabHost tabhost;
	private Intent fenshiIntent, kxianIntent, dealIntent;

	private RadioButton radio_button0 ,radio_button1, radio_button2, radio_button3;
	/*是否按过一次Back键*/
	private boolean mFinishCount;
	private String mSymobl, mName;
	/**
	 * Read once at construction and read again in onResume, so a login made on another screen is
	 * seen when this screen returns.
	 */
	DM_User mUser = DM_User.currentUser(MainTabActivity.this);
	/**
	 * One reused toast whose text is replaced, so rapid clicks update a single message instead of
	 * queueing many.
	 */
	private Toast mToast;
	
	/**
	 * Index matches the tab tag number (tabActs[1] holds the activity of "i1"). Slots stay null
	 * until that tab has been current.
	 */
	Activity[] tabActs = new Activity[4];

	/**
	 * Maps radio ids to tab tags. Selecting radio_button3 also caches whatever activity is current
	 * into tabActs[3].
	 */
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.radio_button0:
					tabhost.setCurrentTabByTag("i0");
					break;
				case R.id.radio_button1:
					tabhost.setCurrentTabByTag("i1");					
					break;
				case R.id.radio_button2:
					tabhost.setCurrentTabByTag("i2");					
					break;
				case R.id.radio_button3:
					tabhost.setCurrentTabByTag("i3");
					tabActs[3] = getCurrentActivity();
					break;
			}
		}
	};

	/**
	 * Refreshes the user, then restarts polling for whichever chart tab (i0 or i1) is current.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mUser = DM_User.currentUser(this);
		if (tabhost.getCurrentTabTag().equals("i0")) {
			((Fenshi)tabActs[0]).isPoll = true;
		}
		if (tabhost.getCurrentTabTag().equals("i1")) {			
			((Kxian)tabActs[1]).isPoll = true;
		}
	}
	
	/**
	 * Stops polling for each chart activity already cached; slots never filled are skipped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (tabActs[0] != null) {
			((Fenshi)tabActs[0]).isPoll = false;
		}
		if (tabActs[1] != null) {
			((Kxian)tabActs[1]).isPoll = false;
		}
	}
	
	/**
	 * Each tab intent gets the same name extra. The two charts also get the symbol, and DealAct
	 * gets backFlag 1 instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);
		
		Intent myIntent = getIntent();
		mSymobl = myIntent.getStringExtra("symobl");
		mName = myIntent.getStringExtra("name");
		mToast = Toast.makeText(this, R.string.remove_self_select, Toast.LENGTH_SHORT);
		// 获取TabActivity的TabHost对象
		tabhost = getTabHost();
		// 声明各个Tab标签需要添加的Activity对象
		fenshiIntent = new Intent(this, Fenshi.class);
		fenshiIntent.putExtra("name", mName);
		fenshiIntent.putExtra("symobl", mSymobl);
		tabhost.addTab(tabhost.newTabSpec("i0")
				.setIndicator("分时", getResources().getDrawable(R.drawable.fenshi_bai))
				.setContent(fenshiIntent));

		kxianIntent = new Intent(this, Kxian.class);
		kxianIntent.putExtra("name", mName);
		kxianIntent.putExtra("symobl", mSymobl);
		tabhost.addTab(tabhost.newTabSpec("i1")
				.setIndicator("K线", getResources().getDrawable(R.drawable.kxian_bai))
				.setContent(kxianIntent));
		dealIntent = new Intent(this, DealAct.class);
		dealIntent.putExtra("name", mName);
		dealIntent.putExtra("backFlag", 1);
		tabhost.addTab(tabhost.newTabSpec("i2")
				.setIndicator("交易", getResources().getDrawable(R.drawable.jiaoyi_bai))
				.setContent(dealIntent));
		// The first addTab made i0 current, so this caches the Fenshi activity that onResume and
		// the tab listener cast.
		tabActs[0] = getCurrentActivity();
		mainTab = (RadioGroup) findViewById(R.id.main_tab1);
		mainTab.setOnCheckedChangeListener(listener);
		radio_button0 = (RadioButton) findViewById(R.id.radio_button0); 
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1); 
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2); 
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3); 	
		// A null user or one with id 0 is sent to login. Otherwise a label equal to the add text
		// means add and any other label means remove, and the label flips only when the call
		// succeeds.
		radio_button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUser == null || mUser.mUserId == 0) {
					// 跳转到登录
					GoldUtils.redirectLogin(true, MainTabActivity.this);
				} else {
					if (radio_button3.getText().equals(MainTabActivity.this.getString(R.string.add_self_select))) {
						if (mUser.addToSelf(mSymobl, mName)) {
							radio_button3.setText(R.string.remove_self_select);
							mToast.setText(R.string.msg_success_add_select);
							mToast.show();
						} else {
							mToast.setText(R.string.msg_error_add_select);
							mToast.show();
						}
					} else {
						if (mUser.removeSelf(mSymobl)) {
							radio_button3.setText(R.string.add_self_select);
							mToast.setText(R.string.msg_success_remove_select);
							mToast.show();
						} else {
							mToast.setText(R.string.msg_error_remove_select);
							mToast.show();
						}
					}
				}
			}
		});
		// The starting label is set only for a non-empty symbol: the remove text if the user
		// already has the instrument, the add text otherwise.
		if (!TextUtils.isEmpty(mSymobl)) {
			if (mUser != null && mUser.trandingExist(mSymobl)) {
				radio_button3.setText(R.string.remove_self_select);
			} else {
				radio_button3.setText(R.string.add_self_select);
			}
		}
		
		// Caches the newly current activity in its slot and turns on its polling if it is a chart.
		// It then turns off the chart that is not showing; for example, switching to i2 turns off
		// polling on both Fenshi and a cached Kxian.
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if ("i0".equals(tabId)) { 
					tabActs[0] = MainTabActivity.this.getCurrentActivity();
					((Fenshi)tabActs[0]).isPoll = true;
				} else if ("i1".equals(tabId)) {
					tabActs[1] = MainTabActivity.this.getCurrentActivity();
					((Kxian)tabActs[1]).isPoll = true;
				} else if ("i2".equals(tabId)) {
					tabActs[2] = MainTabActivity.this.getCurrentActivity();
				} else if ("i3".equals(tabId)) {
					tabActs[3] = MainTabActivity.this.getCurrentActivity();
				}
				if (!"i1".equals(tabId)) {
					if (tabActs[1] != null) {
						((Kxian)tabActs[1]).isPoll = false;
					}
				}
				if (!"i0".equals(tabId)) {
					((Fenshi)tabActs[0]).isPoll = false;
				}
			}
		});
	}
}
