/*
 * Shows one analyst's profile and a list of that analyst's trade records. onCreate reads the
 * "adminid" extra (0 if absent) and asks DataModel.DM_FenXishi.getThisFenxishi for the record. On
 * success it keeps the record in itData, loads the head image on a background task and calls
 * updatePage. updatePage builds the pull-to-refresh list once, with an adapter reading
 * q_handanList from that same itData object. Because of this, each getHanList callback only needs
 * notifyDataSetChanged to show new rows. Two profile text views toggle between three lines and
 * full length when tapped.
 */
package com.evnolor.Fuwu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class fenxishi extends BaseActivity implements View.OnClickListener {
	private ImageView fanhui;
	private DataModel.DM_FenXishi  itData;
	private TextView title;
	private View mNoDataView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenxishi);
		title = (TextView) findViewById(R.id.title);
		title.setText("分析师");
		fanhui=(ImageView) findViewById(R.id.fanhui);
		mNoDataView = findViewById(R.id.no_data_tv);
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		int adminid=getIntent().getIntExtra("adminid",0);
		DataModel.DM_FenXishi.getThisFenxishi(this,adminid, new DataModel.IDM_CallBack<DataModel.DM_FenXishi>() {
			@Override
			public void onCallBack(DataModel.DM_FenXishi resb) {
				// A failed lookup only shows a toast: itData stays null and updatePage is not
				// reached, so no list is set up.
				if (resb.mbSuccess) {
					itData=resb;
					setHeadimg(itData.q_headImage);
					updatePage();
				} else {
					Toast.makeText(fenxishi.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Null until the first successful updatePage; that method's null check makes list setup happen
	 * only once.
	 */
	private MySimpleAdapter itadapter;
	/**
	 * Blocking download, called from Task.doInBackground so the network I/O stays off the UI
	 * thread. Any exception, such as a malformed URL or a connect timeout, is printed and yields
	 * null.
	 */
	public static Bitmap getHttpBitmap(String url) {   
        URL myFileURL;   
        Bitmap bitmap=null;   
        try{   
           myFileURL = new URL(url);   
           //获得连接   
           HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection(); 
           conn.setConnectTimeout(6000);//设置超时时间为6000毫秒   
           conn.setDoInput(true);   
           conn.setUseCaches(false);//不缓存本地文件  
           conn.connect();   
           InputStream is=conn.getInputStream();   
           // decodeStream also returns null when the bytes are not a decodable image.
           bitmap=BitmapFactory.decodeStream(is);   
           is.close();   
         }catch (Exception e){   
           e.printStackTrace();   
         }      
         return bitmap;   
        }  
	
	public void setHeadimg(String urlimg) {
		class Task extends AsyncTask<String, Integer, Bitmap> {
			private String url;
			public Task(String urls) {
				url = urls;
			}
			@Override
			protected Bitmap doInBackground(String... params) {
				return getHttpBitmap(url);
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// Runs on the UI thread; a null result clears the head image view.
				ImageView imageView=(ImageView) findViewById(R.id.headimg);
				imageView.setImageBitmap(result);
			}
		}
		Task tsk=new Task(urlimg);
		tsk.execute();
		
	}
	
	
	
	public void updatePage() {
		if (itadapter == null) {
			itadapter = new MySimpleAdapter(itData,this);
			PullToRefreshListView itPullRefreshListView=((PullToRefreshListView)findViewById(R.id.pull_refresh_list));
			// BOTH enables pull-down and pull-up; pull-down calls getHanList with true, pull-up
			// with false.
			itPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			PullToRefreshBase.OnRefreshListener2<ListView> itListert=new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					itData.getHanList(fenxishi.this, true, new DataModel.IDM_CallBack<DataModel.GenResb>() {
						@Override
						public void onCallBack(DataModel.GenResb resb) {
							// getCount reads q_handanList at call time, so the empty view follows
							// whatever the list holds when the callback runs. Only the pull-down
							// path updates it.
							if(itadapter.getCount()==0)
								mNoDataView.setVisibility(View.VISIBLE);
							else
								mNoDataView.setVisibility(View.GONE);
							if(resb.mbSuccess){
								itadapter.notifyDataSetChanged();
							}else{
								Toast.makeText(fenxishi.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
							}
							// Called on success and on failure alike, so the refresh indicator
							// always stops.
							refreshView.onRefreshComplete();
						}
					});
					
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					itData.getHanList(fenxishi.this, false, new DataModel.IDM_CallBack<DataModel.GenResb>() {
						@Override
						public void onCallBack(DataModel.GenResb resb) {
							if(resb.mbSuccess){
								itadapter.notifyDataSetChanged();
							}else{
								Toast.makeText(fenxishi.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
							}
							refreshView.onRefreshComplete();
						}
					});
				}
			};
			itPullRefreshListView.setOnRefreshListener(itListert);
			itPullRefreshListView.setAdapter(itadapter);				
			// Invoked directly so the first page loads as soon as the list is set up, without
			// waiting for the user to pull.
			itListert.onPullDownToRefresh(itPullRefreshListView);
		}
		
		// The header fields below are refreshed on every updatePage call, not only the first.
		TextView tv=(TextView)findViewById(R.id.fenxishi_name);
		tv.setText(itData.q_name);
		
		TextView tv1=(TextView)findViewById(R.id.time_long);
		tv1.setText(itData.q_time_long);
		
		TextView tv2=(TextView)findViewById(R.id.zongshouyi);
		// Each numeric figure is shown with two decimals; for example, 3.14159 becomes "3.14".
		tv2.setText(String.format("%.2f", Double.valueOf(itData.q_zongshouyi)));
		
		TextView tv3=(TextView)findViewById(R.id.chengglv);
		tv3.setText(String.format("%.2f",Double.valueOf(itData.q_chenglv)));
		
		TextView tv4=(TextView)findViewById(R.id.handan_ri_shouyi);
		tv4.setText(String.format("%.2f",Double.valueOf(itData.q_rijunshoyi)));
		
		TextView tv5=(TextView)findViewById(R.id.handan_ci);
		tv5.setText(String.format("%.2f",Double.valueOf(itData.q_zhongcishu)));
		
		TextView tv6=(TextView)findViewById(R.id.geren);
		tv6.setText(itData.q_jianjie);
		// Both description views share this activity's onClick, which expands or collapses them.
		tv6.setOnClickListener(this);
		
		TextView tv7=(TextView)findViewById(R.id.work);
		tv7.setText(itData.q_gongzuo);
		tv7.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		 TextView tv=(TextView)view;
		 if(tv.getId()==R.id.geren){
			 if(bexted){
				 tv.setMaxLines(3);
				 bexted=false;
			 }else{
				 tv.setMaxLines(Integer.MAX_VALUE);
				 bexted=true;
			 }
		 }else if(tv.getId()==R.id.work){
			 if(beee){
				 tv.setMaxLines(3);
				 beee=false;
			 }else{
				 tv.setMaxLines(Integer.MAX_VALUE);
				 beee=true;
			 }
		 }
	}
	/**
	 * bexted tracks geren and beee tracks work; true means that view currently shows all lines.
	 */
	private boolean bexted=false;
	private boolean beee=false;
	/**
	 * Holds the DM_FenXishi object itself rather than a copy of its list, so rows that getHanList
	 * changes appear after notifyDataSetChanged.
	 */
	private class MySimpleAdapter extends BaseAdapter 
	{
		
		public DataModel.DM_FenXishi m_datasrc;
		private Activity m_contenxt;
		public MySimpleAdapter(DataModel.DM_FenXishi  datasrc,Activity c){
			m_datasrc=datasrc;
			m_contenxt=c;
		}
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int i) {
			return true;
		}

		@Override
		public int getCount() {
			return m_datasrc.q_handanList.size();
		}

		@Override
		public Object getItem(int i) {
			return m_datasrc.q_handanList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the id, and hasStableIds is false, so ids shift as rows are
			// added or removed.
			return i;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int i, View view, ViewGroup arg2) {
			View retView = view;
			// Inflates a row only when no recycled view is offered; otherwise the recycled row's
			// text views are overwritten below.
			if (view == null) {
				retView = View.inflate(m_contenxt,
						R.layout.fenxishi_one_cell, null);
			}
			DataModel.DM_HanDan.HandItem it=m_datasrc.q_handanList.get(i);
			TextView tv=(TextView)retView.findViewById(R.id.kongdan);
			tv.setText(it.mleixing);
			
			TextView tv1=(TextView)retView.findViewById(R.id.createtime);
			tv1.setText(it.mactdate);
			
			TextView tv2=(TextView)retView.findViewById(R.id.create_point);
			// Prices are cast to int, which truncates the decimals: 1234.9 is shown as "1234"
			// followed by its suffix.
			tv2.setText(String.format("%d",(int)it.mjcdian)+"建仓");
			
			TextView tv3=(TextView)retView.findViewById(R.id.zhiying);
			tv3.setText(String.format("%d",(int)it.mzydian)+"止盈");
			
			TextView tv4=(TextView)retView.findViewById(R.id.zhishun);
			tv4.setText(String.format("%d",(int)it.mzsdian)+"止损");
			
			TextView tv5=(TextView)retView.findViewById(R.id.pingc_point);
			// An mpcleixing equal to "0" selects the first label; any other value selects the
			// second.
			tv5.setText(String.format("%d", (int)it.mpcdian)+(it.mpcleixing.compareTo("0")==0?"手动平仓":"自动平仓"));
			
			TextView tv6=(TextView)retView.findViewById(R.id.pctime);
			tv6.setText(it.mpcdatetime);
			
			TextView tv7=(TextView)retView.findViewById(R.id.yinglilv);
			tv7.setText("盈利"+it.myingli);
			return retView;
		}

		@Override
		public int getItemViewType(int arg0) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return m_datasrc==null||m_datasrc.q_handanList.size()==0;
		}

	}

}
