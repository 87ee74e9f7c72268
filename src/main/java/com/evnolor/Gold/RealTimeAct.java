/*
 * Category tabs come from DM_RealTime.getRealTimeCatLog and are built with addTab, and the first
 * tab is selected. selectTab puts the tab's DM_RealTimeDataItem in mNowItem, which the adapter
 * reads, and then calls loadItems. A Handler runnable re-posts itself every 3000 ms and calls
 * loadItems only while isPoll is true and a category is selected; onDestroy removes it. mLoading
 * allows one pending request at a time, and replies for a category no longer shown are dropped. A
 * row tap stores the quote in the static sele_item and opens MainTabActivity with its symbol and
 * name.
 */
package com.evnolor.Gold;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnolor.Gold.DataModel.DM_RealTime;
import com.evnolor.Gold.DataModel.DM_RealTime.DM_RealTimeDataItem;
import com.evnolor.Gold.DataModel.DM_User;
import com.evnolor.Gold.activities.BaseActivity;

/**
 * 行情: 分类(第0项是我的自选)做成一排标签, 选中分类的行情列表在isPoll时每3秒刷新一次.
 */
public class RealTimeAct extends BaseActivity {
	/**
	 * Starts false and this class never sets it, so polling only runs once it is set from outside
	 * the class.
	 */
	public boolean isPoll;
	public static DM_RealTimeDataItem.item sele_item; // 选中的品种, Fenshi和Kxian读取
	/**
	 * Static, so it outlives this activity; loadItems compares it by identity.
	 */
	private static DM_User st_selfUser; // 已从本地读过自选的用户
	private DM_RealTimeDataItem mNowItem; // 当前分类
	private DM_RealTimeDataItem mLoading; // 请求中的分类, 不重复请求
	private LinearLayout mTabHead;
	private TextView mNoDataView;
	private MySimpleAdapter mAdapter = new MySimpleAdapter();
	private final Handler runH = new Handler();
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			if (isPoll && mNowItem != null)
				loadItems();
			// Re-posted whether or not it loaded anything, so the loop keeps ticking until
			// onDestroy removes it.
			runH.postDelayed(this, 3000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtime);
		mTabHead = (LinearLayout) findViewById(R.id.tab_head);
		mNoDataView = (TextView) findViewById(R.id.no_data_tv);
		ListView lv = (ListView) findViewById(R.id.realtimepage);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				sele_item = mNowItem.mListItems.get(i);
				Intent intent = new Intent(RealTimeAct.this, MainTabActivity.class);
				intent.putExtra("symobl", sele_item.symbol);
				intent.putExtra("name", sele_item.mItName);
				startActivity(intent);
			}
		});
		DM_RealTime.getRealTimeCatLog(this, new DataModel.IDM_CallBack<DM_RealTime>() {
			@Override
			public void onCallBack(final DM_RealTime resb) {
				if (!resb.mbSuccess) {
					Toast.makeText(RealTimeAct.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
					return;
				}
				View.OnClickListener select = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectTab(v);
					}
				};
				for (int j = 0; j < resb.mAllItmes.size(); j++)
					addTab(mTabHead, resb.mAllItmes.get(j).mMainName, resb.mAllItmes.get(j), select);
				if (mTabHead.getChildCount() > 0)
					selectTab(mTabHead.getChildAt(0));
			}
		});
		runH.postDelayed(run, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the self re-posting runnable would keep running and keep a reference to
		// this activity after it is destroyed.
		runH.removeCallbacks(run);
	}

	// 标记选中的标签并读取它的行情
	private void selectTab(View view) {
		markTab(mTabHead, view);
		mNowItem = (DM_RealTimeDataItem) view.getTag();
		mAdapter.notifyDataSetChanged();
		loadItems();
	}

	// 分类标签一排: 加一个标签; 标记选中的标签. 资讯也用
	static void addTab(LinearLayout head, String name, Object tag, View.OnClickListener l) {
		TextView tv = new TextView(head.getContext());
		tv.setText(name);
		tv.setPadding(20, 10, 20, 10);
		tv.setTag(tag);
		tv.setOnClickListener(l);
		head.addView(tv);
	}

	/**
	 * Every child is cast to TextView, so the head must hold only views made by addTab. The
	 * selected tab is matched by identity with the clicked view.
	 */
	static void markTab(LinearLayout head, View view) {
		for (int j = 0; j < head.getChildCount(); j++) {
			TextView vv = (TextView) head.getChildAt(j);
			vv.setBackgroundResource(vv == view ? R.drawable.xuanzhong12345 : R.drawable.shangbubeijing);
			vv.setTextColor(vv == view ? 0xFF98560C : 0xFFFFFFFF);
		}
	}

	private void loadItems() {
		DM_User u = DM_User.currentUser(this);
		// This is an identity check: the saved self-chosen types are read only when a different
		// user object appears, not on every poll.
		if (u != null && u != st_selfUser) { // 我的自选只从本地读一次
			st_selfUser = u;
			u.getMySelfType();
		}
		// Example: a poll tick comes while the previous request for this category is still
		// pending. mLoading equals mNowItem, so the tick is skipped.
		if (mLoading == mNowItem)
			return;
		mLoading = mNowItem;
		mNowItem.getThisCatlogItems(new DataModel.IDM_CallBack<DM_RealTimeDataItem>() {
			@Override
			public void onCallBack(DM_RealTimeDataItem resb) {
				// Example: A is loading and the user picks B, so mLoading becomes B. A's reply
				// leaves mLoading alone and is ignored below, because A is no longer mNowItem.
				if (mLoading == resb)
					mLoading = null;
				if (resb != mNowItem)
					return;
				mNoDataView.setText(resb.mbSuccess ? "暂无数据" : resb.mErrorMsg);
				// The message shows on failure, or when a successful load has no rows.
				mNoDataView.setVisibility(resb.mbSuccess && resb.mListItems.size() > 0 ? View.GONE : View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private class MySimpleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mNowItem == null ? 0 : mNowItem.mListItems.size();
		}

		@Override
		public Object getItem(int i) {
			return mNowItem.mListItems.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View retView = view;
			if (view == null)
				retView = View.inflate(RealTimeAct.this, R.layout.realtime_one_cell, null);
			DM_RealTimeDataItem.item it = mNowItem.mListItems.get(i);
			// mDiff是最新价减昨收; 涨为红, 平和跌为绿
			int color = it.mDiff > 0 ? 0xFFFF0000 : 0xFF00FF00;
			TextView tv = (TextView) retView.findViewById(R.id.tv_title);
			tv.setText(it.mItName);
			tv = (TextView) retView.findViewById(R.id.newsest_price);
			tv.setText(String.valueOf(it.mNewsetPrice));
			tv.setTextColor(color);
			tv = (TextView) retView.findViewById(R.id.it_chang);
			tv.setText(String.format("%.2f", it.mDiff));
			tv.setTextColor(color);
			tv = (TextView) retView.findViewById(R.id.bili);
			// mDiffPrecent is a fraction: 0.0123 becomes "1.23%".
			tv.setText(String.format("%.2f%%", it.mDiffPrecent * 100));
			tv.setTextColor(color);
			return retView;
		}
	}
}
