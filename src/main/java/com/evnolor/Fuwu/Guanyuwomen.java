/*
 * Static about-us screen built on the shared common_about_detail layout. findView sets the title
 * and fills content_tv from a string resource. setListener then makes the back view finish the
 * activity, and it relies on findView having already assigned fanhui.
 */
package com.evnolor.Fuwu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;

/**
 * 关于我们
 */

public class Guanyuwomen extends BaseActivity {
	private ImageView fanhui;
	private TextView guanyuwomen;
	private TextView title;

	/**
	 * onCreate,初始化数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the layout is shared, the title and body are set in code rather than fixed in
		// the layout.
		setContentView(R.layout.common_about_detail);
		findView();
		setListener();
	}

	private void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("关于我们");
		guanyuwomen = (TextView) findViewById(R.id.content_tv);
		guanyuwomen.setText(R.string.content_about_us);
		fanhui = (ImageView) findViewById(R.id.fanhui);
	}

	private void setListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Guanyuwomen.this.finish();
			}
		});
	}
}
