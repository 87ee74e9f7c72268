/*
 * Signs a user in with a mobile number and password, then either opens the main screen or binds
 * the number as the push alias before closing itself. The login button validates the input, calls
 * DataModel.DM_User.loginUser and branches on the intent's back-allowed flag, while the register
 * and back controls only navigate. Alias results come to mAliasCallback: on success it stores a
 * preference and installs the notification style, and on code 6002 it posts to mHandler, which
 * retries after 60 s and reports back to the same callback.
 */
package com.evnolor.Fuwu;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.MainAct;
import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;
import com.evnolor.Gold.common.Constant;
import com.evnolor.Gold.util.AppManager;
import com.evnolor.Gold.util.PreferenceUtils;

import java.util.Set;

public class Login extends BaseActivity{
	private TextView denglu;
	private TextView zhuce;
	private ImageView fanhui;
	private TextView title;
	private EditText yonghuming;
	private EditText mima;
	/**
	 * Message code mHandler uses for a delayed alias retry; the alias string travels in
	 * Message.obj.
	 */
	private final static int MSG_SET_ALIAS = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		findView();
		setListener();
	}
	private void findView() {
		yonghuming = (EditText) findViewById(R.id.yonghuming);
		mima = (EditText) findViewById(R.id.mima);
		
		denglu = (TextView) findViewById(R.id.denglu);
		
		zhuce = (TextView) findViewById(R.id.zhuce);
		title = (TextView) findViewById(R.id.title);
		title.setText("登录");
		fanhui = (ImageView) findViewById(R.id.fanhui);
	}
	
	private void setListener() {
		denglu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String username = yonghuming.getText().toString();
				String passWd = mima.getText().toString();
				if (null == username || username.length() == 0 || null == passWd || passWd.length() == 0) {
					Toast.makeText(Login.this, "请输入用户名或密码!", Toast.LENGTH_LONG).show();
					return;
				} else if (username.length() == 11 && username.startsWith("1")) {
					DataModel.DM_User.loginUser(Login.this, username, passWd, new DataModel.IDM_CallBack<DataModel.GenResb>() {
						@Override
						public void onCallBack(DataModel.GenResb resb) {
							if (resb.mbSuccess) {
				                // getIntExtra defaults to 0, so a launch without the extra is
				                // treated as not back-allowed and opens MainAct. Only an intent
				                // carrying BACKABLE_YES skips MainAct and binds the push alias to
				                // the username instead.
				                if (Constant.BACKABLE_YES != getIntent().getIntExtra(Constant.BACKABLE_KEY, 0)) {
					                Intent i =new Intent(Login.this, MainAct.class);
					                startActivity(i);
				                } else {
				                	//设置别名
				        			JPushInterface.setAlias(Login.this,username , mAliasCallback);
				        			
				                }
				                
				                // Runs after both success branches, so the login screen closes
				                // whether MainAct was started or the caller is returned to.
				                AppManager.getAppManager().finishActivity(Login.this);
				    
							} else {
								if (yonghuming.getText().toString().equals("")) { 
									Toast.makeText(Login.this, "请输入您的手机号码!", Toast.LENGTH_LONG).show();	
								} else if (mima.getText().toString().equals("")) { 
									Toast.makeText(Login.this, "请输入您的密码!", Toast.LENGTH_LONG).show();	
								} else { 
									Toast.makeText(Login.this, resb.mErrorMsg, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				} else {
					Toast.makeText(Login.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				}
			}
		});
		zhuce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent (Login.this,Zhuce.class);
				startActivity(intent);
			}
		});
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppManager.getAppManager().finishActivity(Login.this);
			}
		});
	}
	
	
	/**
	 * Receives the result of JPushInterface.setAlias; codes 0 and 6002 are handled, and any other
	 * code is only logged under the "push" tag.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				PreferenceUtils.setValue(Login.this, Constant.PREFERENCE_KEY_ALIAS, Constant.ALIAS_SET_SUCCESS);
				
				
				  BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(Login.this);  
			        //为通知设置默认的状态栏图标  
			        builder.statusBarDrawable = R.drawable.ic_launcher;
			        //点击后自动清除通知  
			        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  
			        //设置通知时默认的声音  
			        builder.notificationDefaults = Notification.DEFAULT_SOUND;  
			        //将builder设置到JPush中  
			        JPushInterface.setPushNotificationBuilder(1, builder);  
		        
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
			    // The failed alias goes into msg.obj so the retry resends the same value; since
			    // the retry reports back here, repeated timeouts keep retrying every 60 s (1000 *
			    // 60 ms).
			    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}

			Log.d("push", logs);
		}

	};

	/**
	 * The no-argument constructor binds it to the looper of the thread that builds this activity,
	 * and a retry can arrive after the activity has been finished.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SET_ALIAS:

				// Resumes push before setting the alias again, and both calls use the application
				// context.
				JPushInterface.resumePush(getApplicationContext());
				
				JPushInterface.setAlias(getApplicationContext(),(String) msg.obj, mAliasCallback);
				
				break;
			}
		}
	};
}
