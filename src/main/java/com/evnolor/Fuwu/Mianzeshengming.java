/*
 * Shows the disclaimer screen: a fixed title and the R.string.content_notice text in the shared
 * about-detail layout, with the back icon finishing the activity.
 */
package com.evnolor.Fuwu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnolor.Gold.R;

public class Mianzeshengming extends com.evnolor.Gold.activities.BaseActivity {
	 private TextView mianzeshengming;
	 private TextView title;
	 private ImageView fanhui;
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
	       setContentView(R.layout.common_about_detail);
	       findView();
	       setListener();
	 }
	 private void findView() {
		 title = (TextView) findViewById(R.id.title);
		 title.setText("免责声明");
		 fanhui = (ImageView) findViewById(R.id.fanhui);
		 mianzeshengming = (TextView) this.findViewById(R.id.content_tv);
		// The text comes from a string resource, so the disclaimer wording is changed there, not
		// in this class.
		mianzeshengming.setText(R.string.content_notice);
	 }
	 
	 private void setListener() {
		 	fanhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Mianzeshengming.this.finish();
				}
		 	});
	 }
}
