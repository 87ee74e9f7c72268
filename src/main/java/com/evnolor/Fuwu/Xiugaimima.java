/*
 * Lets the signed-in user change a password. Tapping a text button reads two text fields, and if
 * either is empty it shows a toast. Otherwise it passes both strings to changePsw on the user from
 * DataModel.DM_User.currentUser, whose callback reports success or resb.mErrorMsg. The back image
 * finishes the activity.
 */
package com.evnolor.Fuwu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;

public class Xiugaimima extends BaseActivity {
	private ImageView fanhui;
	private EditText jiumima,xinmima;
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugaimima_layout);
		findView();
		setlistener();
	}
	private void findView() {
		tv = (TextView) findViewById(R.id.title);
		tv.setText("修改密码");
		fanhui=(ImageView) findViewById(R.id.fanhui);
		TextView ttt = (TextView) findViewById(R.id.xiuggai);
		jiumima = (EditText) findViewById(R.id.jiumima);
		xinmima = (EditText) findViewById(R.id.xinmima);
		ttt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String mimajiu = jiumima.getText().toString();
				String mimaxin = xinmima.getText().toString();
				// Only emptiness is tested here; any other rejection of the values can only come
				// back through resb.mErrorMsg in the callback.
				if(mimajiu==null||mimajiu.length()==0||mimaxin==null||mimaxin.length()==0)
					Toast.makeText(Xiugaimima.this, "信息输入不全，请检查后重新输入！", Toast.LENGTH_LONG).show();
				else{
				DataModel.DM_User nowuer=DataModel.DM_User.currentUser(null);
				// If currentUser yields null, the tap ends here without any message.
				if(nowuer!=null){
					nowuer.changePsw(Xiugaimima.this,mimajiu,mimaxin,new DataModel.IDM_CallBack<DataModel.GenResb>() {
						@Override
						public void onCallBack(DataModel.GenResb resb) {
							// A long toast is shown either way, and the screen stays open after
							// success.
							if(resb.mbSuccess){
								Toast.makeText(Xiugaimima.this, "修改密码成功", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(Xiugaimima.this,resb.mErrorMsg, Toast.LENGTH_LONG).show();
							}	
						}
					});
				}
			}
		}
		});
	}
	private void setlistener() {
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
