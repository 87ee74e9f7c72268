/*
 * Runs the app's main four-tab screen and registers a JPush alias, checks for app updates and
 * handles back-to-exit. onCreate registers the user's name as the JPush alias through mHandler,
 * and mAliasCallback retries after timeouts. It then builds tabs i0 to i3, whose radio buttons
 * switch tabs through listener. The RealTimeAct hosted in tab i0 is held in mRealTimeAct, and its
 * isPoll flag is turned on only while that tab is showing and the activity is in the foreground.
 * The version info callback fills a dialog that offers to open a download address, and
 * dispatchKeyEvent exits the app only on a second Back press within three seconds.
 */
package com.evnolor.Gold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evnolor.Gold.DataModel.DM_APPInform;
import com.evnolor.Gold.DataModel.DM_User;
import com.evnolor.Gold.DataModel.IDM_CallBack;
import com.evnolor.Gold.common.Constant;
import com.evnolor.Gold.util.AppManager;
import com.evnolor.Gold.util.PreferenceUtils;

import java.util.Set;

public class MainAct extends TabActivity {
	
	private RadioGroup mainTab; 
	private TabHost tabhost;
	private Intent realTimeIntent, newsIntent, dealIntent, myIntent;
	private RadioButton radio_button0 ,radio_button1, radio_button2, radio_button3;
	/**
	 * Activity hosted in tab i0. onStop, onResume and the tab change listener all write its isPoll
	 * flag, so it must be set in onCreate before any of them run.
	 */
	RealTimeAct mRealTimeAct;
	/*是否按过一次Back键*/
	private boolean mFinishCount;
	/**
	 * Text view inside the inflated version dialog layout; it receives the update note from the
	 * server response.
	 */
	private TextView banbenshuoming;

	/**
	 * Address opened by the dialog's update button; the version callback overwrites it with the
	 * server's address once that is known.
	 */
	private String appsourceurl = "http://www.baidu.com";

	/**
	 * Message code handled by mHandler; the timeout retry in mAliasCallback also posts it, so both
	 * first attempts and retries take one path.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Handler created during construction on the main thread, so alias calls and delayed retries
	 * run on that thread.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS: /* 调用JPush API设置Alias */
				// Push is resumed before setting the alias, and the outcome comes back
				// asynchronously in mAliasCallback.
				JPushInterface.resumePush(getApplicationContext()); 
				JPushInterface.setAlias(getApplicationContext(), (String) msg.obj, mAliasCallback);
				break;
			default:
			}
		}
	};
	/**
	 * On code 0 it records the alias success in preferences and installs a notification builder.
	 * On 6002 it reposts the same alias after 1000 * 60 = 60000 ms, and any other code is only
	 * logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0: 
				logs = "Set tag and alias success";
				PreferenceUtils.setValue(MainAct.this, Constant.PREFERENCE_KEY_ALIAS, Constant.ALIAS_SET_SUCCESS); //记录别名设置成功
				BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(MainAct.this);
				builder.statusBarDrawable = R.drawable.ic_launcher;
				builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  // 设置为自动消失
				builder.notificationDefaults = Notification.DEFAULT_SOUND;  // 设置为铃声
				// The builder is registered under id 1; notifications that ask for builder 1 get
				// the launcher icon, the default sound and auto cancel.
				JPushInterface.setPushNotificationBuilder(1, builder);
				break;	
			case 6002: 
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}
			Log.d("push", logs);
		}
	};

	/**
	 * Maps each bottom radio button id to the tab tag of the same index, for example radio_button2
	 * to "i2".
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
					break;
			}
		}
	};
	/**
	 * Stops RealTimeAct polling whenever this screen is no longer visible, whichever tab is
	 * current.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mRealTimeAct.isPoll = false;
	}
	/**
	 * Polling resumes only if tab i0 is current; on any other tab it stays off until the tab
	 * listener switches back to i0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (tabhost.getCurrentTabTag().equals("i0")) {
			mRealTimeAct.isPoll = true;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.main);		
		DM_User user = DM_User.currentUser(this);
		// An alias is requested only for a stored user with a non-empty name; otherwise no push
		// alias is set.
		if (user != null && !TextUtils.isEmpty(user.mUserName)) {
			this.setAlias(user.mUserName);
		}
		/* 获取TabActivity的TabHost对象 */
		tabhost = getTabHost();
		/* 声明各个Tab标签需要添加的Activity对象 */ 
		realTimeIntent = new Intent(this, RealTimeAct.class);
		// This first addTab makes i0 the current tab, which lets getCurrentActivity below return
		// RealTimeAct.
		tabhost.addTab(tabhost.newTabSpec("i0")
				.setIndicator("行情", getResources().getDrawable(R.drawable.hangqing1))
				.setContent(realTimeIntent));

		newsIntent = new Intent(this, NewsAct.class);
		tabhost.addTab(tabhost.newTabSpec("i1")
				.setIndicator("资讯", getResources().getDrawable(R.drawable.zixun))
				.setContent(newsIntent));

		dealIntent = new Intent(this, DealAct.class);
		tabhost.addTab(tabhost.newTabSpec("i2")
				.setIndicator("交易", getResources().getDrawable(R.drawable.jiaoyi))
				.setContent(dealIntent));

		myIntent = new Intent(this, MyAct.class);
		tabhost.addTab(tabhost.newTabSpec("i3")
				.setIndicator("服务", getResources().getDrawable(R.drawable.fuwu))
				.setContent(myIntent));
		
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(listener);
		
		radio_button0 = (RadioButton) findViewById(R.id.radio_button0); 
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1); 
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2); 
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3); 
		
		// 需要在这里初始化一下
		mRealTimeAct = (RealTimeAct) this.getCurrentActivity();
		// The RealTimeAct cast relies on tab i0 being current at this point, so RealTimeAct must
		// stay as the first tab added.
		mRealTimeAct.isPoll = true;
		
		// Turns polling on for tab i0 and off for every other tag, so data is fetched only while
		// its tab is visible.
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if (!"i0".equals(tabId)) {
					mRealTimeAct.isPoll = false;
				} else {
					mRealTimeAct.isPoll = true;
				}	
			}
		});
		
		// Inflated once with no parent, because it becomes the view of the update dialog built in
		// the callback.
		TableLayout versionForm = (TableLayout) getLayoutInflater().inflate(R.layout.banbenxinxi,null);  
		banbenshuoming=(TextView) versionForm.findViewById(R.id.banbenshuoming);
		
		// 获取本地程序版本
		String version = "0";
		// Reads the installed versionName; if the lookup throws, version stays "0" and the server
		// is asked with that value.
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {}
		// Sends the local version to the server. The result decides between showing an update
		// dialog, a wrong-address toast or the server's error message.
		DM_APPInform.getAPPinfo(null, version, new IDM_CallBack<DM_APPInform>() {

			@Override
			public void onCallBack(DM_APPInform resb) {
				if (resb.mbSuccess) {
					banbenshuoming.setText(resb.mappversionnote);
					// An empty address means no dialog is shown; the user only sees a short toast.
					if (!TextUtils.isEmpty(resb.appsourceurl)) {
						// 给下载地址是否补上协议头
						if (!resb.appsourceurl.contains("http://") && !resb.appsourceurl.contains("https://")) {
							appsourceurl = "http://".concat(resb.appsourceurl);
						} else {
							appsourceurl = resb.appsourceurl;
						}
						new AlertDialog.Builder(MainAct.this).setTitle("版本更新") 
						.setView(versionForm) 
	 					.setPositiveButton("更新", new DialogInterface.OnClickListener() { 
	 				
							@Override  
							public void onClick(DialogInterface dialog, int which) { 
								// ACTION_VIEW hands the address to whichever app on the device
								// handles it, typically a browser.
								startActivity(new Intent(  
										Intent.ACTION_VIEW, Uri  
												.parse(appsourceurl)));
							} 
						})  
						.setNegativeButton("以后再说", new DialogInterface.OnClickListener() { 
				 
							@Override 
							public void onClick(DialogInterface dialog, int which) { 

							} 
						}).create().show();
					} else {
						Toast.makeText(MainAct.this, "下载地址不正确", Toast.LENGTH_SHORT).show();
					}				
				} else {
					Toast.makeText(MainAct.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Removes this activity from the AppManager list it joined in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * Null or empty aliases are dropped here. Others are sent through mHandler so that first calls
	 * and timeout retries share the MSG_SET_ALIAS path.
	 */
	private void setAlias(String alias) { 
		if (!TextUtils.isEmpty(alias)) { 
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias)); 
		}
	}
	/**
	 * Created on the main thread, so AppExit runs there even though the message is sent from a
	 * background thread.
	 */
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			/* 退出程序 */
			AppManager.getAppManager().AppExit(MainAct.this);
		};
	};
	/**
	 * Every Back event is consumed and never passed to super. Only a key-down with repeat count 0
	 * counts as a press, and every other key goes to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				/*如果是按过一次*/
				if (mFinishCount) {
					// A second press within the window sends an empty message to finishHandler,
					// which exits the app.
					new Thread() {
						@Override
						public void run() {
							Message msg = finishHandler.obtainMessage();
							finishHandler.sendMessage(msg);
						};
					}.start();
				} else {
					/*第一次按back*/	
					mFinishCount = true;
					Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_LONG).show();
					/*3秒后重置按键状态*/
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Runs 3000 ms after the first press; after that, Back must be pressed
							// twice again to exit.
							mFinishCount = false;
						}
					}, 3000);
				}
			}
		}else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
}
