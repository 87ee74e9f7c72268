/*
 * Account-opening application screen. onCreate builds the form, asks the server for the list of
 * exchanges and starts the location client to learn the user's city. When the exchange list
 * arrives, one radio button per exchange is added to the group and the first one is selected; the
 * activity itself handles those buttons' clicks and stores the chosen index in radioselec. The
 * submit view validates the name and phone, then sends the chosen exchange, invest amount, name,
 * phone, note and city to DataModel.DM_User.openAccount, and closes the screen on success.
 */
package com.evnolor.Fuwu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;
import com.evnolor.Gold.util.RegexUtils;

/**
 * 开户信息页面 
 */

public class Kaihushenqing extends BaseActivity implements View.OnClickListener{
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	
//定义全局变量
	private int radioselec;
	private TextView title;
	private ImageView fanhui;
	private RadioGroup fater;
	/**
	 * City from the first location fix; it stays null until a fix arrives and is passed to
	 * openAccount either way.
	 */
	private String mCity;
 //设置ontentView,加载界面布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaihushenqing);
		setView();
		setListener();
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式

		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(1000 * 5); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	

	@Override
	protected void onDestroy() {
		// The listener may already have stopped and unregistered the client after its first fix;
		// this stops and unregisters again regardless.
		if (mLocationClient != null) {
			mLocationClient.stop(); // 关闭定位SDK
			mLocationClient.unRegisterLocationListener(myListener); // 注销掉监听
		}
		super.onDestroy();
	}

 //给界面控件设置数据
	private void setView(){
		TextView tv =(TextView)findViewById(R.id.kaifhubt);
		tv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
			
				// An empty exchange list blocks submission with a toast instead of sending an
				// application.
				if(DataModel.DM_User.maccList.size()!=0)
				{
					DataModel.DM_User.openacctypeitem tt= DataModel.DM_User.maccList
							.get(radioselec);
					RadioGroup rg = (RadioGroup) findViewById(R.id.touzhijh);
					EditText nameEditText =(EditText) findViewById(R.id.kaihu_name);
					EditText phoEditText =(EditText) findViewById(R.id.phone_id);
	                 // The invest amount is the label text of the checked button in the touzhijh
	                 // group, passed on as a string.
	                 RadioButton checkedButton =(RadioButton) findViewById(rg.getCheckedRadioButtonId());
	                 String investAmount=checkedButton.getText().toString();
					String phone= phoEditText.getText().toString().trim();
					String name= nameEditText.getText().toString().trim();
					String node=((EditText)findViewById(R.id.kaif_beizhu)).getText().toString().trim();
					// Checks run in order (name present, phone present, phone format), and the
					// first one that fails shows its toast and returns without sending.
					if(TextUtils.isEmpty(name))
					{
						Toast.makeText(Kaihushenqing.this, "请输入姓名", Toast.LENGTH_SHORT).show();
						nameEditText.requestFocus(name.length());
						return ;
					}
					if(TextUtils.isEmpty(phone))
					{
						Toast.makeText(Kaihushenqing.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
						phoEditText.requestFocus(phone.length());
						return ;
					}
					else if (!RegexUtils.isValidMobileNo(phone)){
						Toast.makeText(Kaihushenqing.this, "手机号码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
						return ;
					}
					DataModel.DM_User.openAccount(Kaihushenqing.this, tt.mexchange, investAmount, name, phone, node, mCity, new DataModel.IDM_CallBack<DataModel.GenResb>() {

						@Override
						public void onCallBack(DataModel.GenResb resb) {
							if (resb.mbSuccess) {
								Toast.makeText(Kaihushenqing.this, "开户申请成功",
										Toast.LENGTH_LONG).show();
								Kaihushenqing.this.finish();
							} else {
								// A failure reply without a message falls back to a generic retry
								// text before the toast is shown.
								if (TextUtils.isEmpty(resb.mErrorMsg)) {
									resb.mErrorMsg = "开户申请失败,请重试";
								}
								Toast.makeText(Kaihushenqing.this, resb.mErrorMsg,
										Toast.LENGTH_LONG).show();
							}


						}
					});
				}
				else
				{
					Toast.makeText(Kaihushenqing.this, "没有交易所数据不能开户", Toast.LENGTH_SHORT).show();
				}


	
			}
			
					
					
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("开户申请");
		fanhui = (ImageView) findViewById(R.id.fanhui);
		// The exchange buttons are built asynchronously, so the group has no children until this
		// callback succeeds.
		DataModel.DM_User.getOpenAccountType(this, new DataModel.IDM_CallBack<DataModel.GenResb>() {
			public void onCallBack(DataModel.GenResb resb) {
				if (resb.mbSuccess) {
					fater = (RadioGroup) findViewById(R.id.group);
					View firstButton=null;
					for (int i = 0; i < DataModel.DM_User.maccList.size(); i++) {
						// Each exchange gets its own inflated radio_item, labelled with that
						// exchange's mName and handled by this activity's onClick.
						View view = View.inflate(getApplicationContext(), R.layout.radio_item, null);
						RadioButton radioButton = (RadioButton) view.findViewById(R.id.bianmingtefuBtn1);
						if(firstButton==null)
						{
							firstButton=radioButton;
						}
						radioButton.setTag(i);
						radioButton.setOnClickListener(Kaihushenqing.this);
						radioButton.setText(DataModel.DM_User.maccList.get(i).mName);
						fater.addView(view);
					}
					// Selects the first exchange by calling onClick directly, which sets
					// radioselec to 0 and highlights it. With an empty list firstButton stays null, no
					// child matches, and nothing is highlighted.
					onClick(firstButton);
				} else {

					Toast.makeText(Kaihushenqing.this, resb.mErrorMsg,
							Toast.LENGTH_LONG).show();

				}
			}
		});
	}
 //设置监听事件
	private void setListener(){
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Kaihushenqing.this.finish();
			}
		});
	}

			/**
			 * Matches the clicked view by identity against the group's children, highlighting it
			 * and resetting every other child. For example, with three exchanges, clicking the
			 * second sets radioselec to 1, gives it the selected background and text colour, and
			 * gives the other two the plain background and white text. It needs fater, which is
			 * only assigned in the exchange callback.
			 */
			public void onClick(View view) {
				for (int j = 0; j < fater.getChildCount(); j++) {
					View vv = fater.getChildAt(j);
					if (vv != view) {
						((RadioButton) vv).setBackgroundResource(R.drawable.shangbubeijing);
						((RadioButton) vv).setTextColor(0xFFFFFFFF);

					} else {
						radioselec =j;
						((RadioButton) vv).setBackgroundResource(R.drawable.xuanzhong12345);
						((RadioButton) vv).setTextColor(0xFF98560C);
					}
				}
				}
		
	/**
	 * 实现BDLocationListener接口
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Receive Location

			if (location != null) {
				// Only the first non-null fix is kept: the client is stopped and the listener
				// removed right away, so the five-second scan interval never updates mCity
				// afterwards.
				mCity=location.getCity();
				mLocationClient.stop(); // 关闭定位SDK
				mLocationClient.unRegisterLocationListener(myListener); // 注销掉监听
			}
		}

	}
}
