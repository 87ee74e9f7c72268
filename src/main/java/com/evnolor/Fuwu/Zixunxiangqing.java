/*
 * Shows a web page inside the app under a fixed title. The URL comes from the launching intent's
 * "url" extra and is loaded with JavaScript enabled. The back image finishes the activity.
 */
package com.evnolor.Fuwu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnobex.androidcharts.view.ProgressWebView;

import com.evnolor.Gold.R;

public class Zixunxiangqing extends Activity {
	private ImageView fanhui;
	private TextView title;
	private ProgressWebView webview;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixunxiangqing);
		findView();
		setListeners();
	}
	
	private void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("资讯详情");
		fanhui=(ImageView) findViewById(R.id.fanhui);
		webview=(ProgressWebView) findViewById(R.id.webview);
		// Requires an intent carrying extras; without any, getExtras() returns null and this line
		// throws.
		url=getIntent().getExtras().getString("url");
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.loadUrl(url);
	}
	private void setListeners() {
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
