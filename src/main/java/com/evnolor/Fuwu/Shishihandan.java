/*
 * Lists trading calls from DataModel.DM_HanDan in a pull-to-refresh list. Pull-down and pull-up
 * both fetch through getHand, and tapping a row opens the analyst screen for that row's adminid.
 * The adapter reads handobj.mList directly, so each fetch callback only calls notifyDataSetChanged
 * and ends the refresh animation. onCreate must attach the adapter before it calls
 * onPullDownToRefresh for the first load, because both refresh handlers cast the list's adapter
 * back to MySimpleAdapter.
 */
package com.evnolor.Fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class Shishihandan extends com.evnolor.Gold.activities.BaseActivity {
	private TextView title;
	private ImageView fanhui;
	/**
	 * Shared data source: the adapter holds this same object, so whatever getHand leaves in its
	 * mList is what the list shows.
	 */
	private DataModel.DM_HanDan handobj;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
	       setContentView(R.layout.shishihandan_layout);
	       findView();
	       setListener();
	       handobj = new DataModel.DM_HanDan();
	       
	       final PullToRefreshListView itPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
           itPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
           PullToRefreshBase.OnRefreshListener2<ListView> itListert = new PullToRefreshBase.OnRefreshListener2<ListView>() {
                   @Override
                   public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                	   // The list reports a HeaderViewListAdapter around the adapter passed to
                	   // setAdapter, so getWrappedAdapter is needed to reach MySimpleAdapter; the
                	   // cast fails for any other adapter.
                	   final MySimpleAdapter  myadp = (MySimpleAdapter) ((HeaderViewListAdapter)refreshView.getRefreshableView().getAdapter()).getWrappedAdapter();
                	   // Passing true here and false on pull-up is the only difference between the
                	   // two handlers' requests.
                	   handobj.getHand(Shishihandan.this, true, new DataModel.IDM_CallBack<DataModel.DM_HanDan>() {
						@Override
						public void onCallBack(DataModel.DM_HanDan resb) {
							// The empty-data view follows the adapter's count when the callback
							// runs: it shows at zero items and hides otherwise.
							if (myadp.getCount() == 0) 
								mNoDataView.setVisibility(View.VISIBLE);
							else 
								mNoDataView.setVisibility(View.GONE);
							
							if (resb.mbSuccess) {
								  myadp.notifyDataSetChanged();
							} else {
								Toast.makeText(Shishihandan.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
							}
							// Called on both success and failure, so the refresh indicator always
							// stops.
							itPullRefreshListView.onRefreshComplete();
						}
					});
                   }
                    @Override
                   public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    	final MySimpleAdapter  myadp = (MySimpleAdapter) ((HeaderViewListAdapter)refreshView.getRefreshableView().getAdapter()).getWrappedAdapter();
                    	handobj.getHand(Shishihandan.this, false, new DataModel.IDM_CallBack<DataModel.DM_HanDan>() {
 						@Override
 						public void onCallBack(DataModel.DM_HanDan resb) {
 							Log.d("debug", "get handan count:" + resb.mList.size());
 							if (resb.mbSuccess) {
 								  myadp.notifyDataSetChanged();
 							} else {
 								Toast.makeText(Shishihandan.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
 							}
 							itPullRefreshListView.onRefreshComplete();
 						}
 					});
                   }
           };
           itPullRefreshListView.getRefreshableView().setOnItemClickListener(new ListView.OnItemClickListener() {
   			@Override
   			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
   				Log.d("debug", "click index:" + i);
   				Intent intt = new Intent(Shishihandan.this, fenxishi.class);
   				// The listener receives the wrapping adapter, whose getItem maps the list position
   				// past any header rows to the data item; that item's madminid goes to fenxishi as
   				// the "adminid" extra.
   				intt.putExtra("adminid", ((DataModel.DM_HanDan.HandItem)adapterView.getAdapter().getItem(i)).madminid);
   				startActivity(intt);
   			}
   		});
           itPullRefreshListView.setOnRefreshListener(itListert);
           itPullRefreshListView.setAdapter(new MySimpleAdapter(handobj, Shishihandan.this));
           // This direct call does the first load the same way a pull-down does.
           itListert.onPullDownToRefresh(itPullRefreshListView);
	       
	}
	
	private View  mNoDataView;
	
	private void findView() {
		 title = (TextView) findViewById(R.id.title);
		 title.setText("喊单中心");
		 fanhui = (ImageView) findViewById(R.id.fanhui);
		 mNoDataView = findViewById(R.id.no_data_tv);
	}
	
	private void setListener() {
		 	fanhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
		 	});
	}
	
	
	/**
	 * Keeps no copy of the data: count, items and rows all read m_datasrc.mList at call time.
	 */
	private class MySimpleAdapter extends BaseAdapter {
	    public DataModel.DM_HanDan   m_datasrc;
	    
	    public MySimpleAdapter(DataModel.DM_HanDan datasrc, Activity c) {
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
			return m_datasrc.mList.size();
		}
	
		@Override
		public Object getItem(int i) {
			return m_datasrc.mList.get(i);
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
			// Reuses the recycled row when one is given and inflates handan_one_cell only when
			// there is none.
			if (view == null) {
				retView = View.inflate(m_contenxt, R.layout.handan_one_cell, null);
			}
			
			DataModel.DM_HanDan.HandItem it = m_datasrc.mList.get(i);
			
			TextView tv = (TextView) retView.findViewById(R.id.kongdan);			
			tv.setText(it.mleixing);
			
			tv = (TextView) retView.findViewById(R.id.createtime);
			tv.setText(it.mactdate);
			
			tv = (TextView) retView.findViewById(R.id.create_point);
			// The int cast truncates the points: 1234.7 shows as "1234建仓".
			tv.setText(String.format("%d", (int)it.mjcdian) + "建仓");
			
			tv = (TextView) retView.findViewById(R.id.zhiying);
			tv.setText(String.format("%d", (int)it.mzydian) + "止盈");
			
			
			tv = (TextView) retView.findViewById(R.id.zhishun);
			tv.setText(String.format("%d", (int)it.mzsdian) + "止损");
			
			
			
			tv = (TextView) retView.findViewById(R.id.pingc_point);
			// A close type of exactly "0" is labelled as a manual close, and any other value as
			// automatic.
			tv.setText(String.format("%d", (int)it.mpcdian) + (it.mpcleixing.compareTo("0") == 0 ? "手动平仓" : "自动平仓"));
			
			tv = (TextView) retView.findViewById(R.id.pctime);
			tv.setText(it.mpcdatetime);
			
			tv = (TextView) retView.findViewById(R.id.fenxishi);
			tv.setText("分析师:" + it.mfenxishi);
			
			tv = (TextView) retView.findViewById(R.id.yinglilv);
			tv.setText("盈利" + it.myingli);
			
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
			return null == m_datasrc || m_datasrc.mList.size() == 0;
		}
	}
}
