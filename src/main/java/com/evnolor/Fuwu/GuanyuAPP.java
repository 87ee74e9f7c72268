/*
 * Static about-the-app screen. onCreate loads the layout, then findView sets the title and fills
 * the body from a string resource, and setListener makes the back view finish the activity.
 * findView must run first because setListener uses the fanhui field it assigns.
 */
package com.evnolor.Fuwu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;

/**
 * 关于APP
 */

public class GuanyuAPP extends BaseActivity {
	private ImageView fanhui;
	private TextView guanyuAPP;
	private TextView title;

	/**
	 * onCreate,初始化数据
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyuapp_layout);
		findView();
		setListener();
	}

	private void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("关于APP");
		fanhui  = (ImageView) findViewById(R.id.fanhui);
		guanyuAPP =  (TextView) findViewById(R.id.guanyuAPP);
		guanyuAPP.setText(R.string.content_about_app);

	}
	private void setListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GuanyuAPP.this.finish();
			}
		});
	}
}
