/*
 * Drop-down popup that shows a radio group of options below an anchor view and reports the chosen
 * one. The constructor sets its size and dismissal behavior. showPopupWindow checks the current
 * option, forwards the next choice to the caller as a one-based string tag on conentView, and
 * toggles the popup between shown and dismissed.
 */
package com.evnolor.Gold;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

public class MorePopWindow extends PopupWindow{
	public View conentView;
	
	@SuppressWarnings("deprecation")
	public MorePopWindow(final Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		conentView = inflater.inflate(R.layout.textview, null);
		context.getWindowManager().getDefaultDisplay().getHeight();
		// Screen width in pixels; the popup is half of it minus 70, so a width of 1080 gives 470.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置SelectPicPopupWindow的View
		this.setContentView(conentView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(w / 2 - 70);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		//设置点击窗体外部可关闭
		this.setOutsideTouchable(true);
		this.update();
		// Fully transparent background; a background drawable lets touches outside the popup
		// dismiss it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		//设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AppBaseTheme);

	}
	
	public void showPopupWindow(View parent, int nowselected, final View.OnClickListener callback) {

		RadioGroup rg = (RadioGroup)conentView.findViewById(R.id.seletime);
		// Assumes the ids from rb1 onward are consecutive: nowselected 3 checks rb1 + 2.
		rg.check(nowselected - 1 + R.id.rb1);
		rg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.d("asdfa", "click: " + view.getId());
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Converts the checked id back to a one-based position, for example rb1 + 2
				// becomes "3". The callback reads it from the tag, and then the popup closes.
				conentView.setTag(String.valueOf(checkedId - R.id.rb1 + 1));
				callback.onClick(conentView);
				dismiss();
			}
		});
		
		// A call while the popup is showing closes it. Otherwise it opens below the anchor, offset
		// by half the anchor's layout width minus 20, and 18 down.
		if(!this.isShowing()){
		
			//以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width/2-20, 18);
		}else{
			this.dismiss();
		}
	
	}
}
