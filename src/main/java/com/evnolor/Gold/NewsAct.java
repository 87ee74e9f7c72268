/*
 * Category tabs come from DM_News.getNewsInfo in loadCatalog. Each tab is built by
 * RealTimeAct.addTab with its DM_NewsItem as the tag, and the first tab is selected at once.
 * selectTab stores that tag in mNowItem, which the adapter reads for every row, and then runs the
 * pull-down handler itself, so a tab click and a pull-down load the first page the same way. Both
 * pull handlers fall back to loadCatalog while mNowItem is null. Both end in onNews, which
 * refreshes the rows or shows the error and stops the refresh indicator.
 */
package com.evnolor.Gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnolor.Fuwu.Zixunxiangqing;
import com.evnolor.Gold.DataModel.DM_News;
import com.evnolor.Gold.DataModel.DM_News.DM_NewsItem;
import com.evnolor.Gold.activities.BaseActivity;

/**
 * 资讯: 新闻分类做成一排标签, 选中分类的新闻在下拉刷新列表里, 下拉读第一页, 上拉读下一页.
 */
public class NewsAct extends BaseActivity {
	/**
	 * Null until a catalog load selects a tab. Until then the adapter shows no rows, and both pull
	 * handlers retry the catalog instead of loading news.
	 */
	private DM_NewsItem mNowItem; // 当前分类
	private LinearLayout mTabHead;
	private View mNoDataView;
	private PullToRefreshListView itPullRefreshListView;
	/**
	 * Kept in a field so that selectTab can call onPullDownToRefresh directly, not only through
	 * the widget.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> itListert;
	private MySimpleAdapter mAdapter = new MySimpleAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		mTabHead = (LinearLayout) findViewById(R.id.tab_head);
		mNoDataView = findViewById(R.id.no_data_tv);
		itPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH lets the user pull down for the first page and pull up for the next one.
		itPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		itListert = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mNowItem == null) { // 分类没有读到, 重新读分类
					loadCatalog();
					return;
				}
				mNowItem.getThisCatlogNews(true, new DataModel.IDM_CallBack<DM_NewsItem>() {
					@Override
					public void onCallBack(DM_NewsItem resb) {
						mNoDataView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
						onNews(resb);
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mNowItem == null) {
					loadCatalog();
					return;
				}
				// false asks for the page after the ones already loaded. An empty later page comes
				// back as a failure with a "no more data" message, which onNews shows as a toast.
				mNowItem.getThisCatlogNews(false, new DataModel.IDM_CallBack<DM_NewsItem>() {
					@Override
					public void onCallBack(DM_NewsItem resb) {
						onNews(resb);
					}
				});
			}
		};
		itPullRefreshListView.setOnRefreshListener(itListert);
		itPullRefreshListView.setAdapter(mAdapter);
		itPullRefreshListView.getRefreshableView().setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intt = new Intent(NewsAct.this, Zixunxiangqing.class);
				// Reading through adapterView's adapter keeps position i aligned with any header
				// views the list wraps around mAdapter.
				intt.putExtra("url", ((DM_NewsItem.item) adapterView.getAdapter().getItem(i)).mNewsUrl);
				startActivity(intt);
			}
		});
		loadCatalog();
	}

	// 读取新闻分类, 做成标签并选中第一个
	private void loadCatalog() {
		DM_News.getNewsInfo(this, new DataModel.IDM_CallBack<DM_News>() {
			@Override
			public void onCallBack(DM_News resb) {
				// Ending the refresh here matters when the catalog was reloaded from a pull;
				// otherwise the indicator would keep spinning.
				if (!resb.mbSuccess) {
					Toast.makeText(NewsAct.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
					itPullRefreshListView.onRefreshComplete();
					return;
				}
				View.OnClickListener select = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectTab(v);
					}
				};
				for (int j = 0; j < resb.mAllItmes.size(); j++)
					RealTimeAct.addTab(mTabHead, resb.mAllItmes.get(j).mMainType, resb.mAllItmes.get(j), select);
				// An empty catalog adds no tabs, so mNowItem stays null and the next pull tries
				// the catalog again.
				if (mTabHead.getChildCount() > 0)
					selectTab(mTabHead.getChildAt(0));
			}
		});
	}

	// 标记选中的标签并读取它的第一页
	private void selectTab(View view) {
		RealTimeAct.markTab(mTabHead, view);
		mNowItem = (DM_NewsItem) view.getTag();
		// Notifying before the request makes the list show the new category's rows at once, not
		// the previous category's.
		mAdapter.notifyDataSetChanged();
		itListert.onPullDownToRefresh(itPullRefreshListView);
	}

	// 成功刷新列表, 失败(上拉时没有更多数据也是)提示信息
	private void onNews(DM_NewsItem resb) {
		if (resb.mbSuccess)
			mAdapter.notifyDataSetChanged();
		else
			Toast.makeText(NewsAct.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
		// Runs on both success and failure, so the pull indicator always stops.
		itPullRefreshListView.onRefreshComplete();
	}

	private class MySimpleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mNowItem == null ? 0 : mNowItem.mitemList.size();
		}

		@Override
		public Object getItem(int i) {
			return mNowItem.mitemList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View retView = view;
			if (view == null)
				retView = View.inflate(NewsAct.this, R.layout.news_one_cell, null);
			DM_NewsItem.item it = mNowItem.mitemList.get(i);
			TextView tv = (TextView) retView.findViewById(R.id.newstitle);
			tv.setText(it.mTitle);
			tv = (TextView) retView.findViewById(R.id.newstime);
			tv.setText(it.mTimeStr);
			return retView;
		}
	}
}
