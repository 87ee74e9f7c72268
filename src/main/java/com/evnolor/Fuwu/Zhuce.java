/*
 * Registers a new account. onCreate wires the two click handlers and starts a Baidu
 * LocationClient. Its listener stores the city of the first non-null fix in mCity, then stops and
 * detaches the client. The register tap runs a chain of input checks and toasts the first one that
 * fails. Only when all pass does it call DataModel.DM_User.regUser with the username, password and
 * current mCity, opening Login on success. onDestroy stops and detaches the client as well,
 * covering the case where no fix ever arrived.
 */
package com.evnolor.Fuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;

public class Zhuce extends BaseActivity {
	private EditText yonghuming;
	private EditText mima;
	private EditText querenmima;
	private ImageView fanhui;
	private TextView zhuce1;
	private TextView title;
	public LocationClient mLocationClient = null;
	/**
	 * Created during field initialisation, so the same instance is registered in onCreate and
	 * unregistered in the listener or in onDestroy.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	private String mCity;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuce);
		findView();
		setListener();
		//get the city
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
		// Address data is requested so that BDLocation.getCity has a city to return.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();	
	}
	
	 @Override
	protected void onDestroy() {
		 if(mLocationClient!=null){
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(myListener);	
			}
		 super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {
	        @Override
			public void onReceiveLocation(BDLocation location) {
	        	// Only a non-null location ends the search. A null result leaves the client
	        	// polling every 5000 ms until a fix arrives or the activity is destroyed.
	        	if (location != null) {
	        		mCity = location.getCity();
	        		mLocationClient.stop();
	        		mLocationClient.unRegisterLocationListener(myListener);
	        	}
			}
	}

	private void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
		fanhui=(ImageView) findViewById(R.id.fanhui);
		zhuce1=(TextView) findViewById(R.id.zhuce1);
		yonghuming=(EditText) findViewById(R.id.ET1);
		mima=(EditText) findViewById(R.id.ET2);
		querenmima=(EditText) findViewById(R.id.ET3);
	}
		
	private void setListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		zhuce1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String username=yonghuming.getText().toString();
				String passwd=mima.getText().toString();
				String passwdd=querenmima.getText().toString();
				// Checks run top to bottom and stop at the first failure, so each tap shows at
				// most one toast.
				if(username==null||username.length()==0||passwd==null||passwd.length()==0||passwdd==null||passwdd.length()==0){
					Toast.makeText(Zhuce.this,"请先输入用户名或密码", Toast.LENGTH_LONG).show();
				}else if(username.length()!=11||username.startsWith("1")==false){
					Toast.makeText(Zhuce.this,"请输入正确的手机号码", Toast.LENGTH_LONG).show();
				}else if(username.length()<4||username.length()>20){
					Toast.makeText(Zhuce.this,"用户名应为4到20位字符", Toast.LENGTH_LONG).show();			
				}else if(passwd.length()<6||passwd.length()>16){
					Toast.makeText(Zhuce.this,"密码应为6到16位字符", Toast.LENGTH_LONG).show();
				}else if(passwd.compareTo(passwdd)!=0) {
					Toast.makeText(Zhuce.this,"与密码不匹配，请确认后输入！",Toast.LENGTH_LONG).show();
				}else{
									
					// mCity is still null here if no location fix has come in yet.
					DataModel.DM_User.regUser(Zhuce.this, username, passwd,mCity, new DataModel.IDM_CallBack<DataModel.GenResb>() {
						@Override
						public void onCallBack(DataModel.GenResb resb) {
							if (resb.mbSuccess) {
								Toast.makeText(Zhuce.this,"注册成功", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(Zhuce.this, Login.class));
							} else {
								Toast.makeText(Zhuce.this,resb.mErrorMsg, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
		});
		
	}
}
