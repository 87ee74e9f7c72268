/*
 * Shows the signed-in user's messages in a pull-to-refresh list, and sends anyone without a
 * current user to Login first. The adapter wraps the user's mUserMsg object and reads its mMsgList
 * live. Pull-down and pull-up both call getMsgList on that same object, and each callback
 * refreshes the adapter and ends the refresh animation. The first load starts when onCreate calls
 * the pull-down handler directly, after the adapter is attached.
 */
package com.evnolor.Fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;

public class Xiaoxizhongxin extends BaseActivity {
	private TextView title;
	private ImageView fanhui;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoxizhongxin_layout);
        findView();
        setListener();
	     
        DataModel.DM_User nowuser = DataModel.DM_User.currentUser(null);
        // With no user, Login is started and this screen finished; the return keeps the rest of
        // onCreate from reading nowuser.
        if (nowuser == null) {
            Intent iii = new Intent(Xiaoxizhongxin.this, Login.class);
            startActivity(iii);
            Xiaoxizhongxin.this.finish();
            return;
        }
        
        final PullToRefreshListView itPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        itPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshBase.OnRefreshListener2<ListView> itListert = new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                	 // The cast expects the list view's adapter to be a HeaderViewListAdapter
                	 // around MySimpleAdapter. The request goes through the adapter's m_datasrc,
                	 // which is the same object the rows are drawn from.
                	 final MySimpleAdapter  myadp = (MySimpleAdapter) ((HeaderViewListAdapter)refreshView.getRefreshableView().getAdapter()).getWrappedAdapter();
                	 // Passing true here and false on pull-up is the only difference between the
                	 // two requests.
                	 myadp.m_datasrc.getMsgList(true, new DataModel.IDM_CallBack<DataModel.DM_User.DM_UserMSg>() {
 						@Override
 						public void onCallBack(DataModel.DM_User.DM_UserMSg resb) {
 							// Visibility follows the adapter count when the callback runs: zero
 							// items shows the empty-data view.
 							if (myadp.getCount() == 0) 
								mNoDataView.setVisibility(View.VISIBLE);
							else 
								mNoDataView.setVisibility(View.GONE);
 							if (resb.mbSuccess) {
 								  myadp.notifyDataSetChanged();
 							} else {
 								Toast.makeText(Xiaoxizhongxin.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
 							}
 							// Runs on both success and failure, so the refresh indicator always
 							// stops.
 							itPullRefreshListView.onRefreshComplete();
 						}
 					});
                }
                 @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                 	final MySimpleAdapter  myadp = (MySimpleAdapter) ((HeaderViewListAdapter)refreshView.getRefreshableView().getAdapter()).getWrappedAdapter();
                 	myadp.m_datasrc.getMsgList(false, new DataModel.IDM_CallBack<DataModel.DM_User.DM_UserMSg>() {
						@Override
						public void onCallBack(DataModel.DM_User.DM_UserMSg resb) {
							// Logs the list size after a pull-up, whether or not the request
							// succeeded.
							Log.d("debug", "get msg count:" + resb.mMsgList.size());
							if (resb.mbSuccess) { 
								  myadp.notifyDataSetChanged();
							} else {
								Toast.makeText(Xiaoxizhongxin.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
							}
							itPullRefreshListView.onRefreshComplete();
						}
					});
                   }
        };
        itPullRefreshListView.setOnRefreshListener(itListert);
        // The adapter goes on the inner ListView and must be set before the next line starts the
        // first load, because the handler reads it back from the list.
        itPullRefreshListView.getRefreshableView().setAdapter(new MySimpleAdapter(nowuser.mUserMsg, this));
        itListert.onPullDownToRefresh(itPullRefreshListView);
        
    }
    private View mNoDataView;
	private void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("消息中心");
		fanhui = (ImageView) findViewById(R.id.fanhui);
		mNoDataView = findViewById(R.id.no_data_tv);
	}
	
	private void setListener() {
		 	fanhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Xiaoxizhongxin.this.finish();
				}
		 	});
	}
	
	 /**
	  * Reads m_datasrc.mMsgList on every call, so no separate copy of the messages has to be kept
	  * in step.
	  */
	 private class MySimpleAdapter extends BaseAdapter {
		    public DataModel.DM_User.DM_UserMSg   m_datasrc;
		    
		    public MySimpleAdapter(DataModel.DM_User.DM_UserMSg datasrc, Activity c) {
		    	m_contenxt = c;
		    	m_datasrc = datasrc;
		    }
		 
		    private Activity m_contenxt = null;

		 	@Override
			public boolean areAllItemsEnabled() {
				return true;
			}
		
			@Override
			public boolean isEnabled(int arg0) {
				return true;
			}
		
			@Override
			public int getCount() {
				return m_datasrc.mMsgList.size();
			}
		
			@Override
			public Object getItem(int i) {
				return m_datasrc.mMsgList.get(i);
			}
		
			@Override
			public long getItemId(int i) {
				return i;
			}
		
			@Override
			public boolean hasStableIds() {
				return false;
			}
		
			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				View retView = view;
				// Reuses a recycled row when given one and inflates msg_one_cell only when none is
				// given.
				if (view == null) {
					retView = View.inflate(m_contenxt, R.layout.msg_one_cell, null);
				}
				
				DataModel.DM_User.DM_UserMSg.DM_UserMsgItem it = m_datasrc.mMsgList.get(i);
				TextView tv = (TextView) retView.findViewById(R.id.xiaoxizhongxin_title);
				tv.setText(it.mTitle);
				tv = (TextView) retView.findViewById(R.id.xiaoxizhongxin_fromuser);
				// The sender line is fixed text; only the title and the time come from the message
				// item.
				tv.setText("来自xxx");
				tv = (TextView) retView.findViewById(R.id.xiaoxizhongxi_date);
				tv.setText(it.mTimeStr);
				return retView;
			}
		
			@Override
			public int getItemViewType(int i) {
				return 1;
			}
		
			@Override
			public int getViewTypeCount() {
				return 1;
			}
		
			@Override
			public boolean isEmpty() {
				// A null source and an empty list both count as empty.
				return null == m_datasrc || m_datasrc.mMsgList.size() == 0;
			}
		}
}
