/*
 * Shows the page named by the "url" intent extra in a WebView; BackClick closes the screen.
 */
package com.evnolor.Gold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class NewsDetailActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail);
		WebView webv = (WebView) findViewById(R.id.webView);
		Intent it=  getIntent();
        String url = it.getStringExtra("url");
		webv.loadUrl(url);
	}
	
	/**
	 * 返回按钮点击，关闭页面
	 */
	public void BackClick(View v){
		finish();
	}	    	
}
