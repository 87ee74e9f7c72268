/*
 * Client-side data layer for a trading app. Each nested class sends a GET request through
 * Util.httpAsyTask, built on the shared base URL GenResb.st_URL. It turns the JSON reply into its
 * own fields through a constructor or fetchFeild, then hands itself to an IDM_CallBack. Every
 * reply carries mSuccess and mErrMessage, which GenResb reads before subclasses parse mData, and
 * paged lists keep a start-id cursor that a first-page flag resets. DM_User caches the logged-in
 * user and a watchlist in SharedPreferences. DM_DealInfo records buys and sells locally against
 * prices polled by a background task, under a numbered per-user key scheme.
 */
package com.evnolor.Gold;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evnolor.Gold.activities.BaseActivity;
import com.evnolor.Gold.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModel {

	// 回调资源方法
	public interface IDM_CallBack<T> {
		/**
		 * Callers in this file report failures through this same method, with mbSuccess false and
		 * usually mErrorMsg set, so one handler covers success and failure.
		 */
		public void onCallBack(T result);
	}

	// 一般请求数据方法
	public static class GenResb {
		// 可以通过设置这个参数来重置基础的URL
		public static String st_URL = "http://203.0.113.10:8080/GoldServer/servlet/";
		// 通过返回的相应json包建立的
		public boolean mbSuccess = false;
		/**
		 * Holds the server's mErrMessage, or a fixed network-failure text when the reply lacks the
		 * expected keys.
		 */
		public String mErrorMsg;

		public GenResb() {
		}

		/**
		 * A null body leaves mbSuccess false and mErrorMsg null, so callers that want a message
		 * set one after construction. If mSuccess reads but mErrMessage is missing, mbSuccess
		 * keeps the server value while mErrorMsg becomes the failure text.
		 */
		public GenResb(JSONObject responseBody) {
			if (responseBody != null) {
				try {
					mbSuccess = responseBody.getBoolean("mSuccess");
					mErrorMsg = responseBody.getString("mErrMessage");
				} catch (JSONException e) {
					e.printStackTrace();
					mErrorMsg = "网络链接失败";
				}
			}
		}

		/**
		 * Same parse as the constructor, but usable on an existing object, and it reports whether
		 * both keys were read. Subclasses call it first and read mData only when mbSuccess is
		 * true. Unlike the constructor, a null object explicitly resets mbSuccess to false.
		 */
		protected boolean fetchFeild(JSONObject obj) {
			boolean ok = false;
			if (obj != null) {
				try {
					mbSuccess = obj.getBoolean("mSuccess");
					mErrorMsg = obj.getString("mErrMessage");
					ok = true;
				} catch (JSONException e) {
					e.printStackTrace();
					mErrorMsg = "网络链接失败";
				}
			} else
				mbSuccess = false;
			return ok;
		}

	}

	public static class Userinfo extends GenResb {

		public Userinfo(JSONObject obj) {
			super(obj);
			// super(null) never sets mErrorMsg, so a null reply always takes this branch. A
			// non-null reply reads mData only to print a stack trace when it is absent, and
			// nothing from it is kept.
			if (obj == null && mErrorMsg == null) {
				mbSuccess = false;
				mErrorMsg = "网络连接错误";
			} else {
				try {
					obj.getJSONObject("mData");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Shows the loading dialog and asks the server to store the given device identifiers for
		 * userId. On reply it dismisses the dialog and passes a Userinfo whose mbSuccess comes
		 * from the server's mSuccess.
		 */
		public static void getUserinfo(final BaseActivity activity, String userdeviceid, int userId,
				String userdeviceid_baidu, final IDM_CallBack<Userinfo> callBack) {

			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String SURL = GenResb.st_URL
					+ "UserController?action=userupdatedeviceid&userdeviceid="
					+ userdeviceid + "&userid=" + userId + "&userdeviceid_baidu=" + userdeviceid_baidu;
			Util.httpAsyTask t = new Util.httpAsyTask(SURL, new Util.IHttpResbJson() {
				public void onEnd(JSONObject jsonObject, String err) {
					if (activity != null)
						activity.dismissDialog(R.id.dialog_loading);
					Userinfo ret = new Userinfo(jsonObject);
					callBack.onCallBack(ret);
				}
			});
			t.execute();

		}

	}

	public static class DM_News extends GenResb {

		/**
		 * Remains null when the reply is not a success, because it is allocated only after the
		 * success check below.
		 */
		public List<DM_NewsItem> mAllItmes;

		public DM_News(JSONObject responseBody) {
			super(responseBody);
			// 如果读取失败
			if (mbSuccess == false)
				return;
			// A JSON error stops the loop, and categories parsed before it remain in the list.
			try {
				if (mAllItmes == null)
					mAllItmes = new ArrayList<DataModel.DM_News.DM_NewsItem>();
				JSONArray arr = responseBody.getJSONObject("mData").getJSONArray("mList");
				for (int j = 0; j < arr.length(); j++)
					mAllItmes.add(new DM_NewsItem(arr.getJSONObject(j)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * One request for the category list. A null reply yields a DM_News with a null list and a
		 * network-failure message.
		 */
		public static void getNewsInfo(final BaseActivity activity, final IDM_CallBack<DM_News> callback) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String sURL = GenResb.st_URL + "NewsController?action=newscategory"; // 新闻分类数据
			Util.httpAsyTask t = new Util.httpAsyTask(sURL, new Util.IHttpResbJson() {
				@Override
				public void onEnd(JSONObject jsonObject, String err) {
					if (activity != null)
						activity.dismissDialog(R.id.dialog_loading);
					if (jsonObject == null) {
						DM_News r = new DM_News(null);
						r.mbSuccess = false;
						r.mErrorMsg = "网络连接失败";
						callback.onCallBack(r);
					} else {
						DM_News r = new DM_News(jsonObject);
						callback.onCallBack(r);
					}
				}
			});
			t.execute();
		}

		/**
		 * One news category, built from a category entry and then filled page by page through
		 * getThisCatlogNews, with mstatid as the server's paging cursor.
		 */
		public static class DM_NewsItem extends GenResb {
			private int mstatid = 0;
			private int mCatlogId;
			public String mMainType;
			public List<item> mitemList;

			public DM_NewsItem() {
				mitemList = new ArrayList<DM_News.DM_NewsItem.item>();
			}

			/**
			 * Uses the no-argument GenResb constructor, so mbSuccess starts false. Only categoryId
			 * and name are read here, and the item list starts empty so later pages can be
			 * appended.
			 */
			public DM_NewsItem(JSONObject obj) {
				try {
					mitemList = new ArrayList<DM_News.DM_NewsItem.item>();
					mCatlogId = obj.getInt("categoryId");
					mMainType = obj.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			/**
			 * Appends the page's items to mitemList and stores mStartId for the next page request.
			 * Returns true even when mbSuccess is false, and false only when a success reply lacks
			 * mData, mList or mStartId.
			 */
			@Override
			protected boolean fetchFeild(JSONObject obj) {
				super.fetchFeild(obj);
				boolean ok = false;
				try {
					if (mbSuccess) { // 如果读取成功
						JSONArray arr = obj.getJSONObject("mData").getJSONArray("mList");
						for (int j = 0; j < arr.length(); j++)
							mitemList.add(new item((JSONObject) arr.get(j)));
						mstatid = obj.getJSONObject("mData").getInt("mStartId");
					}
					ok = true;
				} catch (JSONException e) {

				}
				return ok;
			}

			/**
			 * With bFristPage the cursor goes back to 0 and the list is emptied before the
			 * request, so the reply rebuilds it from the start. Otherwise the request continues
			 * from the mStartId stored by the last fetchFeild. The reply object receives this
			 * item, the callback and the flag.
			 */
			public void getThisCatlogNews(final boolean bFristPage, final IDM_CallBack<DM_NewsItem> callback) {
				if (bFristPage) {
					mstatid = 0;
					mitemList.clear();
				}
				String sURL = GenResb.st_URL + "NewsController?action=newslist&startid=" + mstatid + "&categoryid="
						+ mCatlogId;
				Util.httpAsyTask t = new Util.httpAsyTask(sURL, new NewsListReply(this, callback, bFristPage));
				t.execute();
			}

			public static class item {
				public String mTitle;
				public String mNewsUrl;
				public String mTimeStr;
				public String mContent;

				public item() {
				}

				/**
				 * The first missing key stops the parse, leaving the later fields null. mContent
				 * is not set from the reply here.
				 */
				public item(JSONObject obj) {
					try {
						mTitle = obj.getString("title");
						mNewsUrl = obj.getString("url");
						mTimeStr = obj.getString("public_time");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static class DM_RealTime extends GenResb {

		/**
		 * Allocated before the success check in the JSON constructor, so a failed reply gives an
		 * empty list, while the no-argument constructor leaves it null.
		 */
		public List<DM_RealTimeDataItem> mAllItmes; // 第0项是我的自选

		public DM_RealTime() {
		}

		public DM_RealTime(JSONObject responseBody) {
			super(responseBody);
			mAllItmes = new ArrayList<DM_RealTime.DM_RealTimeDataItem>();
			// 如果读取失败
			if (mbSuccess == false)
				return;
			try {
				JSONArray arr = responseBody.getJSONObject("mData").getJSONArray("mList");
				// A placeholder category with an empty list goes first. getThisCatlogItems
				// recognises it by name, and selfType.fetchIt starts at index 1 to skip it.
				DM_RealTimeDataItem t = new DM_RealTimeDataItem();
				t.mMainName = "我的自选";
				t.mListItems = new ArrayList<DM_RealTime.DM_RealTimeDataItem.item>();
				mAllItmes.add(t);
				for (int j = 0; j < arr.length(); j++)
					mAllItmes.add(new DM_RealTimeDataItem((JSONObject) arr.get(j)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shows the loading dialog. A null reply is reported through the no-argument constructor,
		 * so that result's mAllItmes stays null rather than empty.
		 */
		public static void getRealTimeCatLog(final BaseActivity activity, final IDM_CallBack<DM_RealTime> callback) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String sURL = GenResb.st_URL + "HangQingController?action=getexchangecategorys"; // 实时分类数据
			Util.httpAsyTask t = new Util.httpAsyTask(sURL, new Util.IHttpResbJson() {
				@Override
				public void onEnd(JSONObject jsonObject, String err) {
					if (activity != null)
						activity.dismissDialog(R.id.dialog_loading);
					if (jsonObject == null) {
						DM_RealTime r = new DM_RealTime();
						r.mErrorMsg = "网络连接失败";
						r.mbSuccess = false;
						callback.onCallBack(r);
					} else {
						DM_RealTime r = new DM_RealTime(jsonObject);
						callback.onCallBack(r);
					}
				}
			});
			t.execute();
		}

		public static class DM_RealTimeDataItem extends GenResb {
			public String mMainName;
			public String mExchange;
			public List<item> mListItems;

			public DM_RealTimeDataItem() {
				mListItems = new ArrayList<DM_RealTime.DM_RealTimeDataItem.item>();
			}

			/**
			 * Throws on a missing name or exchange, which ends the DM_RealTime parse loop early
			 * and keeps the categories already added.
			 */
			public DM_RealTimeDataItem(JSONObject obj) throws JSONException {
				mListItems = new ArrayList<DM_RealTime.DM_RealTimeDataItem.item>();
				mMainName = obj.getString("name");
				mExchange = obj.getString("exchange");
			}

			/**
			 * Appends this exchange's quotes. Returns false only when a success reply lacks mData,
			 * mList or an item field, in which case the items already added remain.
			 */
			@Override
			protected boolean fetchFeild(JSONObject obj) {
				super.fetchFeild(obj);
				boolean ok = false;
				try {
					if (mbSuccess) {
						JSONArray arr = obj.getJSONObject("mData").getJSONArray("mList");
						for (int j = 0; j < arr.length(); j++)
							this.mListItems.add(new item((JSONObject) arr.get(j)));
					}
					ok = true;
				} catch (JSONException e) {

				}
				return ok;

			}

			/**
			 * Normal categories request quotes by exchange code. The placeholder category instead
			 * needs a logged-in user, and sends the user's watchlist symbols. currentUser(null)
			 * here depends on an Activity registered by an earlier currentUser call.
			 */
			public void getThisCatlogItems(final IDM_CallBack<DM_RealTimeDataItem> callback) {
				// 获取这个交易所的数据
				String sRUL = GenResb.st_URL + "HangQingController?action=getexchangeinfo&exchange=" + mExchange;
				if (mMainName.compareTo("我的自选") == 0) // 如果是我的自选
				{
					DM_User u = DM_User.currentUser(null);
					if (u == null) {
						mbSuccess = false;
						mErrorMsg = "请先登录";
						callback.onCallBack(this);
						return;
					}
					sRUL = GenResb.st_URL + "HangQingController?action=getcustomexchangeinfo&symbols=";
					boolean bhave = false;
					// Builds a comma-separated list: symbols A and B give "A,B,", which the
					// substring below trims to "A,B".
					for (int j = 0; j < u.mMySelf.size(); j++) {
						sRUL += u.mMySelf.get(j).msymbol + ",";
						bhave = true;
					}
					// An empty watchlist answers at once with success and an empty list, without
					// sending a request.
					if (!bhave) {
						mbSuccess = true;
						mListItems.clear();
						callback.onCallBack(this);
						return;
					}
					sRUL = sRUL.substring(0, sRUL.length() - 1);
				}
				Util.httpAsyTask t = new Util.httpAsyTask(sRUL, new RealTimeItemsReply(this, callback));
				t.execute();
			}

			public static class item {
				public String mItName;
				public float mNewsetPrice;
				public float mhighprice;
				public float mlowprice;
				public float plcose;
				public float mopenprice;
				public String symbol;
				public float mDiffPrecent;
				public float mDiff;

				public item() {
				}

				/**
				 * Parses one quote. mDiff is the change from the previous close, and mDiffPrecent
				 * is that change as a fraction of the previous close: closeprice 105 and pclose
				 * 100 give mDiff 5 and mDiffPrecent 0.05. The zero check skips the division when
				 * the price is unchanged.
				 */
				public item(JSONObject obj) throws JSONException {
					mItName = obj.getString("name");
					mNewsetPrice = (float) obj.getDouble("closeprice");
					plcose = (float) obj.getDouble("pclose");
					mhighprice = (float) obj.getDouble("highprice");
					mlowprice = (float) obj.getDouble("lowprice");
					mopenprice = (float) obj.getDouble("openprice");
					symbol = obj.getString("symbol");
					mDiff = mNewsetPrice - plcose;
					if (mDiff != 0)
						mDiffPrecent = (mDiff / plcose);
					else
						mDiffPrecent = 0;
				}
			}
		}

		/**
		 * Candlestick rows for one symbol, parsed from a text block inside mData rather than from
		 * a JSON array.
		 */
		public static class Kdata extends GenResb {
			public List<KdataItem> mList = new ArrayList<>();

			@Override
			public boolean fetchFeild(JSONObject obj) {
				boolean ok = false;
				super.fetchFeild(obj);
				try {
					if (mbSuccess) {
						// linelist holds one row per line, with comma-separated columns: date,
						// open, high, low, close and a sixth value stored in mchengjiao. Fewer
						// than six columns or a non-numeric value throws, and the exception is
						// caught below, leaving the earlier rows in mList and returning false.
						String w = obj.getJSONObject("mData").getString("linelist");
						String[] lists = w.split("\n");
						for (int j = 0; j < lists.length; j++) {
							String[] v = lists[j].split(",");
							KdataItem oneitme = new Kdata.KdataItem();
							oneitme.mdateStr = v[0];
							// Drops the last three characters of date strings longer than three
							// characters, so a 19-character value becomes 16 characters. Shorter
							// strings are kept as they are.
							if (oneitme.mdateStr != null && oneitme.mdateStr.length() > 3)
								oneitme.mdateStr = oneitme.mdateStr.substring(0, oneitme.mdateStr.length() - 3);
							// mdateInt is only the row's position in linelist, 0 for the first
							// line.
							oneitme.mdateInt = j;
							oneitme.mopen = Double.valueOf(v[1]);
							oneitme.mhigh = Double.valueOf(v[2]);
							oneitme.mlow = Double.valueOf(v[3]);
							oneitme.mclose = Double.valueOf(v[4]);
							oneitme.mchengjiao = Double.valueOf(v[5]);
							mList.add(oneitme);
						}
					}
					ok = true;
				} catch (Exception e) {

				}
				return ok;
			}

			/**
			 * No loading dialog here, and now is sent as klinetype. A false result from fetchFeild
			 * becomes a query-failure message with mbSuccess false, even when the server reported
			 * success.
			 */
			public static void getKData(BaseActivity activity, String sybm, int now, final IDM_CallBack<Kdata> callback) {
				String url = GenResb.st_URL
						+ "HangQingSecondController?action=getklinelist&klinetype=" + now + "&symbol=" + sybm;
				Util.httpAsyTask t = new Util.httpAsyTask(url, new Util.IHttpResbJson() {
					@Override
					public void onEnd(JSONObject jsonObject, String err) {
						Kdata retobj = new Kdata();
						if (jsonObject == null) {
							retobj.mErrorMsg = "网络连接失败";
							retobj.mbSuccess = false;
						} else {
							boolean fet = retobj.fetchFeild(jsonObject);
							if (!fet) {
								retobj.mErrorMsg = "查询失败";
								retobj.mbSuccess = false;
							}
						}
						callback.onCallBack(retobj);
					}

				});
				t.execute();
			}

			public static class KdataItem {
				public int mdateInt;
				public String mdateStr;
				public Double mopen;
				public Double mhigh;
				public Double mlow;
				public Double mclose;
				public Double mchengjiao;

			}

		}

	}

	/**
	 * Profile and call list for one analyst. fetchFeild fills it from mData.fxsinfo plus a paged
	 * mList of HandItem entries.
	 */
	public static class DM_FenXishi extends GenResb {
		public String q_name;
		public String q_jianjie;
		public String q_gongzuo;
		public String q_headImage;
		public String q_time_long;
		public double q_zongshouyi;
		public double q_zhongcishu;
		public double q_rijunshoyi;
		public double q_chenglv;

		public List<DM_HanDan.HandItem> q_handanList = new ArrayList<>();
		private int q_adminid;

		/**
		 * Paging cursor from the last reply's mStartId. getHanList sends it and resets it to 0 for
		 * a first page.
		 */
		protected int mstartid;

		@Override
		protected boolean fetchFeild(JSONObject obj) {
			super.fetchFeild(obj);
			boolean ok = false;
			try {
				if (mbSuccess) // 如果读取成功
				{
					JSONObject w = obj.getJSONObject("mData");
					JSONObject fs_obj = w.getJSONObject("fxsinfo");
					q_name = fs_obj.getString("fxsname");
					q_jianjie = fs_obj.getString("gerenjianjie");
					q_gongzuo = fs_obj.getString("gongzuo");
					q_headImage = fs_obj.getString("photourl");
					// The year count is stored as text with a unit character appended, so 5
					// becomes "5年".
					q_time_long = fs_obj.getInt("fxsns") + "年";
					q_zongshouyi = fs_obj.getDouble("zongshouyi");
					q_zhongcishu = fs_obj.getDouble("zongcishu");
					q_rijunshoyi = fs_obj.getDouble("rijunshouyi");
					q_chenglv = fs_obj.getDouble("chenggonglv");
					// q_adminid is set only here, so getHanList needs a profile already loaded
					// through fetchFeild. Before that, it requests admin id 0.
					q_adminid = fs_obj.getInt("adminid");
					// 取喊单列表
					JSONArray arr = w.getJSONArray("mList");
					for (int j = 0; j < arr.length(); j++) {
						q_handanList.add(new DM_HanDan.HandItem((JSONObject) arr.get(j)));
					}
					mstartid = w.getInt("mStartId");
				}
				ok = true;
			} catch (JSONException e) {
			}
			return ok;
		}

		/**
		 * Always requests the first page (startid 0) for the given admin id. The resulting
		 * q_adminid and mstartid then drive later getHanList calls on that object.
		 */
		public static void getThisFenxishi(final BaseActivity activity, int admin,
				final IDM_CallBack<DM_FenXishi> callBack) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String surl = GenResb.st_URL + "HanDanController?action=fenxishidetail&adminid=" + admin + "&startid=" + 0;
			Util.httpAsyTask t = new Util.httpAsyTask(surl, new Util.IHttpResbJson() {
				@Override
				public void onEnd(JSONObject jsonObject, String err) {
					if (activity != null)
						activity.dismissDialog(R.id.dialog_loading);
					if (jsonObject == null) {
						DM_FenXishi r = new DM_FenXishi();
						r.mbSuccess = false;
						r.mErrorMsg = "网络链接失败";
						callBack.onCallBack(r);
					} else {
						DM_FenXishi r = new DM_FenXishi();
						r.fetchFeild(jsonObject);
						callBack.onCallBack(r);
					}
				}
			});
			t.execute();
		}

		/**
		 * Shows the loading dialog. With bfrist the cursor and list reset; otherwise the next page
		 * starts at the mStartId from the previous parse. The reply object receives this profile,
		 * the activity, the callback and the flag.
		 */
		public void getHanList(final BaseActivity activity, final boolean bfrist,
				final IDM_CallBack<GenResb> callback) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			if (bfrist) {
				mstartid = 0;
				this.q_handanList.clear();
			}
			String surl = GenResb.st_URL + "HanDanController?action=fenxishidetail&adminid=" + q_adminid + "&startid="
					+ mstartid;
			Util.httpAsyTask t = new Util.httpAsyTask(surl, new FenXishiHanListReply(this, activity, callback, bfrist));
			t.execute();
		}
	}

	/**
	 * Paged list of calls from all analysts, with mStatid as the server cursor shared between
	 * fetchFeild and getHand.
	 */
	public static class DM_HanDan extends GenResb {
		protected int mStatid = 0;
		public List<HandItem> mList = new ArrayList<>();

		@Override
		protected boolean fetchFeild(JSONObject obj) {
			super.fetchFeild(obj);
			boolean ok = false;
			try {
				if (mbSuccess) // 如果读取成功
				{
					JSONObject w = obj.getJSONObject("mData");
					JSONArray arr = w.getJSONArray("mList");
					// The cursor is read before the items, so a reply without mStartId adds
					// nothing from this page.
					this.mStatid = w.getInt("mStartId");
					for (int j = 0; j < arr.length(); j++) {
						mList.add(new HandItem((JSONObject) arr.get(j)));
					}
				}
				ok = true;
			} catch (JSONException e) {

			}
			return ok;
		}

		public void getHand(BaseActivity activity, final boolean bfrist, final IDM_CallBack<DM_HanDan> callback) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			if (bfrist)// 如果是从头开始
			{
				mList.clear();
				this.mStatid = 0;
			}
			String sURL = GenResb.st_URL + "HanDanController?action=handanlist&startid=" + mStatid;
			Util.httpAsyTask t = new Util.httpAsyTask(sURL, new HanDanListReply(this, activity, callback, bfrist));
			t.execute();
		}

		public static class HandItem {
			public int madminid;
			public String mleixing;
			public String mactdate;
			public String mjcdatetime;
			public double mjcdian;
			public double mbzjbilv;
			public double mzydian;
			public double mzsdian;
			public double mpcdian;
			public String mpcdatetime;
			public double myingli;
			public String mfenxishi; // 分析师名称
			public String mpcleixing;

			/**
			 * Fields are read in order, and the first missing key stops the parse. Later fields
			 * keep their defaults, and mpcleixing is set to "0".
			 */
			public HandItem(JSONObject obj) {
				try {
					madminid = obj.getInt("adminid");
					mleixing = obj.getString("leixing");
					mactdate = obj.getString("actdate");
					mjcdatetime = obj.getString("jcdatetime");
					mjcdian = obj.getDouble("jcdian");
					mbzjbilv = obj.getDouble("bzjbilv");
					mzydian = obj.getDouble("zydian");
					mzsdian = obj.getDouble("zsdian");
					mpcdian = obj.getDouble("pcdian");
					mpcdatetime = obj.getString("pcdatetime");
					myingli = obj.getDouble("yingli");
					mfenxishi = obj.getString("fxsname"); // 分析师名称
					mpcleixing = obj.getString("pcleixing");
				} catch (JSONException e) {
					e.printStackTrace();
					mpcleixing = "0";
				}
			}
		}
	}

	public static class DM_APPInform extends GenResb {
		public String mapptype;
		public String mappversion;
		public String mappversionnote;
		public String mappname; // app名字
		public String appsourceurl = "http://www.baidu.com"; // 默认地址

		/**
		 * appsourceurl keeps its default unless every appinfo field before it parses. mappname is
		 * not read from the reply.
		 */
		public DM_APPInform(JSONObject obj) {
			super(obj);
			if (mbSuccess)// 如果成功
			{
				try {
					JSONObject appinfo = obj.getJSONObject("mData").getJSONObject("appinfo");
					mapptype = appinfo.getString("apptype");
					mappversion = appinfo.getString("appversion");
					mappversionnote = appinfo.getString("appversionnote");
					this.appsourceurl = appinfo.getString("appsourceurl");
				} catch (JSONException e) {
				}
			}
		}

		/**
		 * Sends apptype 2 and the caller's version string. activity may be null here, and the
		 * dialog is dismissed only after the callback has run.
		 */
		public static void getAPPinfo(final BaseActivity activity, String version,
				final IDM_CallBack<DM_APPInform> callBack) {
			String SURL = GenResb.st_URL + "CommonController?action=appcheckversion&apptype=2&appversion=" + version;
			if (activity != null)
				activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			Util.httpAsyTask t = new Util.httpAsyTask(SURL, new Util.IHttpResbJson() {
				public void onEnd(JSONObject jsonObject, String err) {
					DM_APPInform ret = new DM_APPInform(jsonObject);
					if (jsonObject == null)
						ret.mErrorMsg = "网络连接失败";
					callBack.onCallBack(ret);
					if (activity != null)
						activity.dismissDialog(R.id.dialog_loading);
				}
			});
			t.execute();
		}
	}

	/**
	 * App description texts, fetched for apptype 1 by getAPPinfo; the class also sends user
	 * feedback.
	 */
	public static class DM_APP extends GenResb {
		public String maboutapp;
		public String maboutus;
		public String mappname;
		public String mappversion;
		public String mappversionnote;
		public String mdisclaimer;

		public static void getAPPinfo(final BaseActivity activity, final IDM_CallBack<DM_APP> callBack) {

			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String SURL = GenResb.st_URL + "CommonController?action=appinfo&apptype=1";
			Util.httpAsyTask t = new Util.httpAsyTask(SURL, new Util.IHttpResbJson() {
				public void onEnd(JSONObject jsonObject, String err) {
					if (activity != null)
						activity.dismissDialog(R.id.dialog_loading);
					DM_APP ret = new DM_APP(jsonObject);
					callBack.onCallBack(ret);
				}
			});
			t.execute();

		}

		/**
		 * The message text is URL-encoded, and systemversion is "Android" followed by
		 * AppUtil.getSystemVersion(). cb may be null, and the dialog is dismissed after the
		 * callback.
		 */
		public static void feedback(final BaseActivity activity, int appversion, int userId, String content,
				final IDM_CallBack<GenResb> cb) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String reqStr = GenResb.st_URL + "CommonController?action=appfeedback&userid=" + userId
					+ "&systemversion=Android" + AppUtil.getSystemVersion() + "&appversion="
					+ appversion + "&message=" + Uri.encode(content);
			Util.httpAsyTask t = new Util.httpAsyTask(reqStr, new Util.IHttpResbJson() {
				public void onEnd(JSONObject jsonObject, String err) {
					if (jsonObject != null) {
						GenResb t = new GenResb(jsonObject);
						if (cb != null)
							cb.onCallBack(t);
					} else {
						GenResb t = new GenResb(null);
						t.mbSuccess = false;
						t.mErrorMsg = "网络链接错误";
						if (cb != null)
							cb.onCallBack(t);
					}
					activity.dismissDialog(R.id.dialog_loading);
				}
			});
			t.execute();
		}

		/**
		 * Does not call the JSON GenResb constructor, so mErrorMsg is never taken from the reply,
		 * and the mErrorMsg null check is true at this point. mbSuccess becomes true only when
		 * every appinfo field parses and mSuccess is then read as true.
		 */
		public DM_APP(JSONObject obj) {
			if (obj == null && mErrorMsg == null) {
				mbSuccess = false;
				mErrorMsg = "网络连接错误";
			} else {
				try {
					JSONObject appinfo = obj.getJSONObject("mData").getJSONObject("appinfo");
					maboutapp = appinfo.getString("aboutapp");
					maboutus = appinfo.getString("aboutus");
					mappname = appinfo.getString("appname");
					mappversion = appinfo.getString("appversion");
					mappversionnote = appinfo.getString("appversionnote");
					mdisclaimer = appinfo.getString("disclaimer");
					mbSuccess = obj.getBoolean("mSuccess");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * The logged-in user, kept as a single cached instance by currentUser. It also holds the
	 * user's watchlist and the account figures persisted in two SharedPreferences files.
	 */
	public static class DM_User extends GenResb {
		/**
		 * Context for every SharedPreferences access in this class. currentUser assigns it only
		 * while it is still null, so later contexts are ignored, and methods that read preferences
		 * need an earlier call that passed a non-null Activity.
		 */
		static Activity st_act = null;
		public int mUserId = 0;
		private String mClientId = "";
		public DM_UserMSg mUserMsg = null;
		public String mAddress;

		public String mPhone;
		public double mAllQuanyi;
		public double mKeYong;
		public double mTrading_bili;
		public String mUserName;
		private static DM_User st_user = null;

		/**
		 * Preference file names: st_GJS holds username and userid, and st_GJS_Self holds watchlist
		 * entries whose keys start with the user id.
		 */
		private static String st_GJS = "com.zhongyou.guijingshu";
		private static String st_GJS_Self = "com.zhongyou.guijingshu.self";

		/**
		 * Static, with no initializer. Each DM_UserMSg constructor allocates it anew, and every
		 * DM_User construction runs one, so getOpenAccountType needs some DM_User built first.
		 */
		public static List<openacctypeitem> maccList; // 开户科目,静态保存

		public List<selfType> mselfTypes; // 自选连表
		/**
		 * In-memory watchlist. addToSelf, removeSelf, saveTrading and getMySelfType keep it in
		 * step with the st_GJS_Self file.
		 */
		public List<DM_DealInfo.Trading> mMySelf; // 我的自选,自选单品

		public void switchPos() {
		}

		/**
		 * Linear search by exact symbol match over the in-memory watchlist.
		 */
		public boolean trandingExist(String symbol) {
			for (int j = 0; j < mMySelf.size(); j++) {
				if (mMySelf.get(j).msymbol.compareTo(symbol) == 0)
					return true;
			}
			return false;
		}

		/**
		 * Returns false for a symbol already in mMySelf. Otherwise the per-user counter grows by
		 * one and the symbol and name are written under the new number: counter 3 leads to keys
		 * "<id>_symb_4" and "<id>_name_4". The new entry goes to the end of mMySelf, while
		 * getMySelfType rebuilds the list newest first.
		 */
		public boolean addToSelf(String syb, String name) {

			for (int j = 0; j < mMySelf.size(); j++) { // 重复检测
				if (mMySelf.get(j).msymbol.compareTo(syb) == 0)
					return false;
			}
			SharedPreferences settings = st_act.getSharedPreferences(st_GJS_Self, Activity.MODE_PRIVATE);
			int index = settings.getInt(mUserId + "_symb_index", 0);
			index += 1;
			SharedPreferences.Editor editit = settings.edit();
			editit.putString(mUserId + "_symb_" + index, syb);
			editit.putString(mUserId + "_name_" + index, name);
			editit.putInt(mUserId + "_symb_index", index);
			DM_DealInfo.Trading one = new DM_DealInfo.Trading();
			one.mname = name;
			one.msymbol = syb;
			this.mMySelf.add(one);
			return editit.commit();
		}

		/**
		 * Rewrites the watchlist from trs with numbers 1..n and counter n. clear() empties the
		 * whole st_GJS_Self file first, including entries and deletion marks under other user ids.
		 * An empty list leaves no counter, which reads back as 0. mMySelf then refers to trs
		 * itself.
		 */
		public boolean saveTrading(List<DM_DealInfo.Trading> trs) { // 把自选列表保存到本地
			SharedPreferences settings = st_act.getSharedPreferences(st_GJS_Self, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editit = settings.edit();
			editit.clear();
			if (trs != null && trs.size() > 0) {
				for (int j = 0, size = trs.size(); j < size; j++) {
					DM_DealInfo.Trading trading = trs.get(j);
					int index = j + 1;
					editit.putString(mUserId + "_symb_" + index, trading.msymbol);
					editit.putString(mUserId + "_name_" + index, trading.mname);
					editit.putInt(mUserId + "_symb_index", index);
				}
			}
			mMySelf = trs;
			return editit.commit();
		}

		/**
		 * Sets "<id>_bdel_<j>" to 1 on the newest stored entry with this symbol that is not yet
		 * marked, instead of deleting keys, so the counter and other numbers stay valid. Only the
		 * first in-memory match is removed, and the result is true in every case.
		 */
		public boolean removeSelf(String syb) {
			SharedPreferences settings = st_act.getSharedPreferences(st_GJS_Self, Activity.MODE_PRIVATE);
			int index = settings.getInt(mUserId + "_symb_index", 0);
			String getit;
			for (int j = index; j > 0; j--) { // 找到未删除的记录并标记删除
				getit = settings.getString(mUserId + "_symb_" + j, "");
				if (getit.compareTo(syb) == 0) {
					int bdel = settings.getInt(mUserId + "_bdel_" + j, 0);
					if (bdel != 1) {
						SharedPreferences.Editor editit = settings.edit();
						editit.putInt(mUserId + "_bdel_" + j, 1);
						editit.commit();
						break;
					}
				}
			}

			for (int k = 0; k < mMySelf.size(); k++) {
				if (mMySelf.get(k).msymbol.compareTo(syb) == 0) {
					mMySelf.remove(k);
					break;
				}
			}
			return true;
		}

		/**
		 * Rebuilds mMySelf from storage, walking from the counter down to 1 so the newest entry
		 * comes first. Entries marked deleted by removeSelf are skipped.
		 */
		public List<DM_DealInfo.Trading> getMySelfType() {
			SharedPreferences settings = st_act.getSharedPreferences(st_GJS_Self, Activity.MODE_PRIVATE);
			int index = settings.getInt(mUserId + "_symb_index", 0);
			mMySelf.clear();
			for (int j = index; j > 0; j--) {
				DM_DealInfo.Trading one = new DM_DealInfo.Trading();
				one.msymbol = settings.getString(mUserId + "_symb_" + j, "");
				one.mname = settings.getString(mUserId + "_name_" + j, "");
				int bdel = settings.getInt(mUserId + "_bdel_" + j, 0);
				if (bdel != 1)
					mMySelf.add(one);
			}
			return mMySelf;
		}

		// 大类
		public static class selfType {
			public String nameType;
			public List<DM_DealInfo.Trading> itList;

			/**
			 * For each real category in rt, skipping index 0 (the watchlist placeholder), it looks
			 * up editDic by the category's exchange code and adds a selfType holding that
			 * exchange's symbols. Categories absent from editDic are skipped. A malformed entry
			 * inside an array ends the whole parse, keeping the groups already added.
			 */
			public static void fetchIt(DM_RealTime rt, List<selfType> whereput, JSONObject obj) {
				try {
					JSONObject k = obj.getJSONObject("mData").getJSONObject("editDic");
					for (int j = 1; j < rt.mAllItmes.size(); j++) { // 跳开默认
						DM_RealTime.DM_RealTimeDataItem one = rt.mAllItmes.get(j);
						JSONArray w;
						try {
							w = k.getJSONArray(one.mExchange);
						} catch (JSONException kk) {
							continue;
						}
						if (w == null)
							continue;
						selfType onetyep = new selfType();
						onetyep.nameType = one.mMainName;
						onetyep.itList = new ArrayList<>();
						for (int i = 0; i < w.length(); i++) { // 为每一个小类添加内容
							DM_DealInfo.Trading ontr = new DM_DealInfo.Trading();
							ontr.mname = ((JSONObject) w.get(i)).getString("name_cn");
							ontr.msymbol = ((JSONObject) w.get(i)).getString("symbol");
							onetyep.itList.add(ontr);
						}
						whereput.add(onetyep);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Shows the loading dialog. The reply object receives this user, the activity, the
		 * category list rt and the callback.
		 */
		public void getSelfType(final BaseActivity activity, final DM_RealTime rt,
				final IDM_CallBack<GenResb> callback) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String reqstr = GenResb.st_URL + "HangQingController?action=getcaneditexchangeinfo";

			Util.httpAsyTask t = new Util.httpAsyTask(reqstr, new SelfTypeReply(this, activity, rt, callback));
			t.execute();
		}

		public static class openacctypeitem {
			public String mName;
			public String mexchange;

			public openacctypeitem(JSONObject obj) throws JSONException {
				mName = (String) obj.get("name");
				mexchange = (String) obj.get("exchange");
			}
		}

		/**
		 * Empties the shared static maccList before the request and refills it in the reply.
		 * mbSuccess becomes true only after every entry parses; a parse error leaves it false with
		 * no message and keeps the entries already read. The response's own mSuccess is not read.
		 */
		public static void getOpenAccountType(final BaseActivity activity, final IDM_CallBack<GenResb> callBack) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			maccList.clear(); // 清除之前
			String reqstr = GenResb.st_URL + "AccountApplyController?action=getaccountapplycategory";

			Util.httpAsyTask t = new Util.httpAsyTask(reqstr, new Util.IHttpResbJson() {
				public void onEnd(JSONObject jsonObject, String err) {
					if (activity != null)
						activity.dismissDialog(R.id.dialog_loading);
					GenResb resb = new GenResb();
					if (jsonObject == null) {
						resb.mbSuccess = false;
						resb.mErrorMsg = "网络连接失败";
					} else { // 成功则开始读取其中内容
						try {
							JSONArray w = ((JSONObject) jsonObject.get("mData")).getJSONArray("mList");
							for (int j = 0; j < w.length(); j++) {
								maccList.add(new openacctypeitem((JSONObject) w.get(j)));
							}
							resb.mbSuccess = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					callBack.onCallBack(resb);
				}
			});
			t.execute();
		}

		/**
		 * Real name, note, phone and city are URL-encoded, and city is sent as address only when
		 * it is not empty. The reply is read only for mSuccess and mErrMessage.
		 */
		public static void openAccount(final BaseActivity activity, String exchange, String invest_amount, String realname,
				String usertelphone, String usernote, String city, final IDM_CallBack<GenResb> callback) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String reqstr = GenResb.st_URL + "AccountApplyController?action=getaccountapply";
			// 交易所, 投资金额, 真实姓名, 备注, 电话, 区域
			reqstr += "&exchange=" + exchange + "&invest_amount=" + invest_amount + "&realname=" + Uri.encode(realname);
			reqstr += ("&usernote=" + Uri.encode(usernote));
			reqstr += ("&usertelphone=" + Uri.encode(usertelphone));
			if (!TextUtils.isEmpty(city))
				reqstr += ("&address=" + Uri.encode(city));
			Util.httpAsyTask t = new Util.httpAsyTask(reqstr, new Util.IHttpResbJson() {
				public void onEnd(JSONObject jsonObject, String err) {
					if (activity != null)
						activity.dismissDialog(R.id.dialog_loading);
					GenResb retj = new GenResb(jsonObject);
					if (jsonObject == null) {
						retj.mbSuccess = false;
						retj.mErrorMsg = "网络连接错误";
					}
					callback.onCallBack(retj);
				}
			});
			t.execute();
		}

		/**
		 * Synchronized lazy cache. While st_user is null, each call tries to load the saved user
		 * from disk and caches it only when the stored userid is nonzero, so a null result means
		 * nobody is logged in. The context matters only while st_act is null, so later calls may
		 * pass null.
		 */
		public static synchronized DM_User currentUser(Activity context) {
			if (st_act == null)
				st_act = context;
			if (st_user == null) {
				DM_User t = new DM_User(null);
				t.loadDiskData();
				if (t.isLogined())
					st_user = t; // 从本地加载成功
			}
			return st_user;
		}

		/**
		 * Blanks the saved name and sets userid to 0, so the next currentUser finds no user. The
		 * balances stored under the old id stay in the deals file. st_act must already be set.
		 */
		public static void logout() {
			SharedPreferences settings = st_act.getSharedPreferences(st_GJS, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("username", "");
			editor.putInt("userid", 0);
			editor.commit();
			st_user = null;
		}

		/**
		 * mUserMsg is created while mUserId is still 0, and that constructor also reallocates
		 * maccList, mselfTypes and mMySelf. On a successful login or register reply, the userinfo
		 * fields are copied and written to disk, which needs st_act set beforehand. A null
		 * response gives an empty user, which currentUser then fills from disk.
		 */
		public DM_User(JSONObject response) {
			super(response);
			mUserMsg = new DM_UserMSg(mUserId);
			if (this.mbSuccess) { // 用户登录
				try {
					JSONObject w = response.getJSONObject("mData");
					w = w.getJSONObject("userinfo");
					mUserName = w.getString("userName");
					mUserId = w.getInt("userId");
					mAllQuanyi = w.getDouble("money_quanyi");
					mKeYong = w.getDouble("money_canuse");
					mTrading_bili = w.getDouble("trading_bili");
					saveDataToDisk();
				} catch (JSONException e) {
					e.printStackTrace();
					mbSuccess = false;
					mErrorMsg = "网络链接失败";
				}
			}

		}

		/**
		 * When mUserId is 0, it reports a login-required error through cb and returns true, so the
		 * caller can return at once.
		 */
		protected boolean notLoginReb(IDM_CallBack cb) {
			if (!isLogined()) {
				DataModel.GenResb t = new DataModel.GenResb();
				t.mErrorMsg = "请先登录";
				t.mbSuccess = false;
				cb.onCallBack(t);
				return true;
			}
			return false;
		}

		/**
		 * Shared by login and registration. The reply becomes a DM_User, whose constructor saves a
		 * successful login to disk. st_user is not set here, so currentUser returns the new user
		 * only by loading it from disk while no user is cached.
		 */
		private static void loginregK(final BaseActivity activity, String reqStr, final IDM_CallBack<GenResb> cb) {
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			Util.httpAsyTask t = new Util.httpAsyTask(reqStr, new Util.IHttpResbJson() {
				public void onEnd(JSONObject jsonObject, String err) {
					if (activity != null)
						activity.dismissDialog(R.id.dialog_loading);
					if (jsonObject != null) {
						DM_User t = new DM_User(jsonObject);
						if (cb != null)
							cb.onCallBack(t);
					} else {
						DM_User t = new DM_User(null);
						t.mbSuccess = false;
						t.mErrorMsg = "网络链接错误";
						if (cb != null)
							cb.onCallBack(t);
					}
				}
			});
			t.execute();
		}

		public static void loginUser(BaseActivity activity, String userName, String passWd,
				final IDM_CallBack<GenResb> cb) {
			String reqStr = GenResb.st_URL + "UserController?action=userlogin&username=" + Uri.encode(userName) + "&userpwd="
					+ Uri.encode(passWd);
			loginregK(activity, reqStr, cb);
		}

		public static void regUser(BaseActivity activity, String userName, String passWd, String address,
				final IDM_CallBack<GenResb> cb) {
			String reqStr = GenResb.st_URL + "UserController?action=userregister&username=" + Uri.encode(userName) + "&userpwd="
					+ Uri.encode(passWd);
			if (!TextUtils.isEmpty(address))
				reqStr = reqStr.concat("&address=").concat(Uri.encode(address));
			loginregK(activity, reqStr, cb);
		}

		/**
		 * Sends the stored mUserName with the old and new passwords, all URL-encoded. The reply
		 * object receives this user, the activity and the callback.
		 */
		public void changePsw(BaseActivity activity, String old, String newpsw, final IDM_CallBack<GenResb> cb) {
			if (notLoginReb(cb))
				return;
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String reqStr = GenResb.st_URL + "UserController?action=userpasswordchange&username=" + Uri.encode(mUserName)
					+ "&userpwdold=" + Uri.encode(old) + "&userpwdnew=" + Uri.encode(newpsw);
			Util.httpAsyTask t = new Util.httpAsyTask(reqStr, new ChangePswReply(this, activity, cb));
			t.execute();

		}

		/**
		 * Only checks login and delegates paging to mUserMsg, which holds the cursor and list.
		 */
		public void getUserMsgList(boolean bfrist, final IDM_CallBack<DM_UserMSg> cb) {
			if (notLoginReb(cb))
				return;
			mUserMsg.getMsgList(bfrist, cb);
		}

		/**
		 * Name and id go to st_GJS. mKeYong, mAllQuanyi and mTrading_bili go to the deals file
		 * under "<id>_" keys, narrowed to float. The return value reports only the st_GJS commit.
		 */
		public boolean saveDataToDisk() {
			SharedPreferences settings = st_act.getSharedPreferences(st_GJS, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("username", mUserName);
			editor.putInt("userid", mUserId);
			// 保存资产
			SharedPreferences settings_deal = st_act.getSharedPreferences(DM_DealInfo.it_GSJ_buyin,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor_deal = settings_deal.edit();
			editor_deal.putFloat(mUserId + "_mHaveHow", (float) mKeYong);
			editor_deal.putFloat(mUserId + "_mAllQuanyi", (float) mAllQuanyi);
			editor_deal.putFloat(mUserId + "_mtrading_bili", (float) mTrading_bili);
			editor_deal.commit();
			return editor.commit();
		}

		/**
		 * userid must be read before the deals-file values, because their keys are prefixed with
		 * it. Missing values default to an empty name and zeros.
		 */
		protected void loadDiskData() // 从磁盘读取用户信息
		{
			SharedPreferences settings = st_act.getSharedPreferences(st_GJS, Activity.MODE_PRIVATE);
			mUserName = settings.getString("username", ""); // 默认为空
			mUserId = settings.getInt("userid", 0);
			SharedPreferences settings_deal = st_act.getSharedPreferences(DM_DealInfo.it_GSJ_buyin,
					Activity.MODE_PRIVATE);
			mKeYong = settings_deal.getFloat(mUserId + "_mHaveHow", (float) 0);
			mAllQuanyi = settings_deal.getFloat(mUserId + "_mAllQuanyi", (float) 0);
			mTrading_bili = settings_deal.getFloat(mUserId + "_mtrading_bili", (float) 0);

		}

		/**
		 * A user id of 0 is the logged-out state throughout this file, and logout writes 0 for it.
		 */
		public boolean isLogined() {
			return mUserId != 0;
		}

		/**
		 * A non-static inner class: mUserId in getMsgList is the enclosing DM_User's id, read at
		 * call time, not the mUserid field stored here.
		 */
		public class DM_UserMSg extends GenResb {
			private int mUserid = 0;
			private int mStatid = 0;
			public List<DM_UserMsgItem> mMsgList = new ArrayList<>();

			// 消息列表里的item
			public class DM_UserMsgItem {
				public String mTitle;
				public String mNewsUrl;
				public String mTimeStr;
				public String mContent;

				public DM_UserMsgItem(JSONObject jobj) {
					try {
						mTitle = jobj.getString("title");
						mNewsUrl = jobj.getString("url");
						mTimeStr = jobj.getString("to_time");
						mContent = jobj.getString("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			/**
			 * Appends the page's messages and stores mStartId for the next request. Returns true
			 * unless a success reply lacks mData, mList or mStartId.
			 */
			@Override
			protected boolean fetchFeild(JSONObject obj) {
				super.fetchFeild(obj);
				try {
					if (this.mbSuccess) // 如果读取成功
					{
						JSONArray arr = obj.getJSONObject("mData").getJSONArray("mList");
						for (int j = 0; j < arr.length(); j++) {
							this.mMsgList.add(new DM_UserMsgItem((JSONObject) arr.get(j)));
						}
						mStatid = obj.getJSONObject("mData").getInt("mStartId");
					}
					return true;
				} catch (JSONException e) {
					Log.e("fetch", "e", e);
				}
				return false;
			}

			/**
			 * Besides storing the id, it allocates the enclosing user's watchlist lists and the
			 * static maccList. DM_User depends on this for those lists to be non-null.
			 */
			public DM_UserMSg(int userid) {
				maccList = new ArrayList<>();
				mselfTypes = new ArrayList<DM_User.selfType>();
				mMySelf = new ArrayList<DM_DealInfo.Trading>();
				mUserid = userid;
			}

			/**
			 * Replaces mMsgList with this reply's messages only on success. A parse error marks
			 * the whole result failed.
			 */
			public DM_UserMSg(JSONObject resbjosn) {
				super(resbjosn);
				maccList = new ArrayList<>();
				mselfTypes = new ArrayList<DM_User.selfType>();
				mMySelf = new ArrayList<DM_DealInfo.Trading>();
				if (mbSuccess == false)
					return;
				try {
					JSONArray arr = resbjosn.getJSONObject("mData").getJSONArray("mList");
					mMsgList = new ArrayList<DataModel.DM_User.DM_UserMSg.DM_UserMsgItem>();
					for (int k = 0; k < arr.length(); k++) {
						mMsgList.add(new DM_UserMsgItem(arr.getJSONObject(k)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mbSuccess = false;
					mErrorMsg = "网络链接错误";
				}
			}

			/**
			 * With bfrist the cursor returns to 0 and the list is emptied; otherwise the request
			 * continues from the last stored mStartId. The reply object receives this list, the
			 * callback and the flag.
			 */
			public void getMsgList(final boolean bfrist, final IDM_CallBack<DM_UserMSg> callBack) {
				if (bfrist) {
					this.mStatid = 0;
					mMsgList.clear();
				}
				String reqStr = GenResb.st_URL + "ChatMsgController?action=getchatmsg&userid=" + mUserId + "&startid="
						+ mStatid;
				Util.httpAsyTask t = new Util.httpAsyTask(reqStr, new UserMsgListReply(this, callBack, bfrist));
				t.execute();
			}
		}

		/**
		 * Shows the loading dialog and sends the user id to the server's reload action. The reply
		 * object receives this user, the activity and the callback.
		 */
		public void restUser(final BaseActivity activity, final IDM_CallBack<GenResb> callback) { // 重新开始
			activity.runOnUIThread(activity.dialogDisplayer(R.id.dialog_loading, null));
			String url = GenResb.st_URL + "TradingController?action=reloadtradinglist&userid=" + mUserId;
			Util.httpAsyTask t = new Util.httpAsyTask(url, new RestUserReply(this, activity, callback));
			t.execute();

		}

	}

	/**
	 * Local trade book for the current user. DealTask keeps mAllTrading priced, while buyIn and
	 * sellOut change the user's balances and append numbered records to the deals file. Each new
	 * record is also posted to the server.
	 */
	public static class DM_DealInfo extends GenResb {
		/**
		 * Stops startWork from launching a second polling task until stopWork clears it.
		 */
		private boolean bstarted = false;
		protected DealTask mTask;
		public float mall; // 总权益
		public float mhave;// 可用

		/**
		 * Created in startWork before the task starts, because DealTask sends it a message on
		 * every tenth loop.
		 */
		public Handler mhander;

		private Activity it_act = null;

		public int mMainId;// 主小类别
		public String mMainName;
		public float mNestPrice; // 最新价格
		public float mDenger;
		/**
		 * Replaced and updated by DealTask on its background thread. buyIn, sellOut and
		 * scanalldeals look prices up here by symbol.
		 */
		public List<Trading> mAllTrading; // 品种列表

		// 品种
		public static class Trading {
			public double mnestprice; // 最新价格
			public float mhighprice;
			public float mlowprice;
			public float plcose;
			public float mopenprice;
			public float mDiffPrecent;
			public float mDiff; // 差距价格
			public String msymbol;
			public String mname;

			public Trading() {
			}

			public Trading(String symbol, String name) {
				this.msymbol = symbol;
				this.mname = name;
			}

			/**
			 * Returns null when the server reports failure; otherwise it returns the symbol and
			 * name_cn of each entry, without prices. A parse error returns whatever was added so
			 * far.
			 */
			public static List<Trading> getSymbol(JSONObject obj) {
				List<Trading> retlist = new ArrayList<Trading>();
				try {
					boolean bok = obj.getBoolean("mSuccess");
					if (bok == false) {
						Log.d("debug", obj.getString("mErrMessage"));
						retlist = null;
					} else {
						JSONObject dataobj = obj.getJSONObject("mData");
						JSONArray arr = dataobj.getJSONArray("mList");

						for (int j = 0; j < arr.length(); j++) {
							Trading one = new Trading();
							JSONObject oneobj = (JSONObject) arr.get(j);
							one.msymbol = oneobj.getString("symbol");
							one.mname = oneobj.getString("name_cn");
							retlist.add(one);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return retlist;
			}

			/**
			 * Returns the first entry with an exact symbol match, or null. mnowall must not be
			 * null.
			 */
			public static Trading findThisSmbTrading(String symb, List<Trading> mnowall) {
				for (int j = 0; j < mnowall.size(); j++) {
					if (mnowall.get(j).msymbol.compareTo(symb) == 0) {
						return mnowall.get(j);
					}
				}
				return null;
			}

			/**
			 * Updates only symbols already in mnowall, and skips unknown symbols in the reply.
			 * Here mDiffPrecent divides by the latest price: latest 105 and previous close 100
			 * give mDiff 5 and about 0.0476. With a latest price of 0, the previous percentage is
			 * kept.
			 */
			public static void fetchPrice(List<Trading> mnowall, JSONObject obj) {
				try {
					JSONObject dataobj = obj.getJSONObject("mData");
					JSONArray arr = dataobj.getJSONArray("mList");

					for (int j = 0; j < arr.length(); j++) {
						JSONObject oneobj = (JSONObject) arr.get(j);
						String symbol = oneobj.getString("symbol");
						Trading onetrading = Trading.findThisSmbTrading(symbol, mnowall);
						if (onetrading == null)
							continue;
						onetrading.mnestprice = oneobj.getDouble("closeprice");// 最新的实时价格
						onetrading.mhighprice = (float) oneobj.getDouble("highprice");// 今日最高
						onetrading.mlowprice = (float) oneobj.getDouble("lowprice");// 今日最低
						onetrading.mopenprice = (float) oneobj.getDouble("openprice");// 开盘价
						onetrading.plcose = (float) oneobj.getDouble("pclose");// 昨日收盘
						// 数据
						onetrading.mDiff = (float) (onetrading.mnestprice - onetrading.plcose);
						if (onetrading.mnestprice != 0)
							onetrading.mDiffPrecent = (float) (onetrading.mDiff / onetrading.mnestprice);// 计算震幅
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Polling loop that startWork runs on a pool thread. It continues until stopIt sets bstop,
		 * which is checked once per loop, so stopping can lag by up to one sleep plus a request.
		 */
		public static class DealTask extends AsyncTask<String, Integer, JSONObject> {
			private boolean bstop = false;
			private DM_DealInfo mTag;

			public DealTask(DM_DealInfo tag) {
				mTag = tag;
			}

			public void stopIt() {
				this.bstop = true;
			}

			@Override
			protected JSONObject doInBackground(String... strings) {
				int k = 0;
				while (!bstop) {
					// While no symbols are known, each loop asks for the symbol list instead of
					// prices.
					if (mTag.mAllTrading.size() == 0) { // 没有获取数据
						String ret = Util
								.doGet(GenResb.st_URL + "TradingController?action=getexchangetradinglist");
						if (ret != null) {
							try {
								List<Trading> r = Trading.getSymbol(new JSONObject(ret));
								if (r != null)
									mTag.mAllTrading = r;
								// 取到品种列表后立即开始更新价格, 没取到则等下一轮
								if (mTag.mAllTrading.size() > 0)
									continue;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// 更新价格
						String jsonstr = Util.doGet(
								GenResb.st_URL + "HangQingSecondController?action=gethangqingsecond");
						if (jsonstr != null) {
							try {
								JSONObject pobj = new JSONObject(jsonstr);
								Trading.fetchPrice(mTag.mAllTrading, pobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// 每5秒读取一次, 每10次通知扫描持仓
					try {
						// The continue above skips this sleep and the counter, so the first prices
						// are fetched right after the symbol list arrives.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Counts completed loops. Every tenth loop, about 50 seconds at 5 seconds each
					// plus request time, sends message 201412 to mhander.
					k++;
					if (k % 10 == 0)
						mTag.mhander.sendEmptyMessage(201412);
				}
				return null;
			}
		}

		// 一条成交纪录
		public static class DM_DealedItem {
			public String mName; // 品种名
			public int mType; // 1 买入 2 卖出
			public int mK_p; // 1 看涨, 其他为看跌
			public int mCount; // 数量
			public String mTimeStr; // 成交时间
			/**
			 * The number used in this record's deals-file keys. sellOut uses it to update the
			 * original buy record.
			 */
			private int mIndex; // 下标
			public String mSymbol;
			public double mPrice; // 当时买入时候的价格
			public float mBili; // 当时的保证金比例
			/**
			 * Quantity at purchase. Sell records read back from storage get 0, since sellOut does
			 * not write this key.
			 */
			public int mBuyTimeCount;
		
			public int getIndex() {
				return mIndex;
			}
		}

		public List<DM_DealedItem> mDealedlistdata; // 成交的条目
		public List<DM_DealedItem> mHoldlistdata; // 持仓的条目

		/**
		 * Reloads both lists from storage, newest record first. Records with type 1 are open
		 * holdings and appear in both lists. Returns null on success or a login-required message.
		 * actvity may become st_act, but the records are read through it_act.
		 */
		public String getDealList(Activity actvity) {
			String ret = null;
			DM_User nowuser = DM_User.currentUser(actvity);
			if (nowuser == null || nowuser.mUserId == 0) {
				ret = "请先登录";
				return ret;
			}
			SharedPreferences settings = it_act.getSharedPreferences(it_GSJ_buyin, Activity.MODE_PRIVATE);
			int index = settings.getInt(nowuser.mUserId + "_index", 0);
			mHoldlistdata.clear();
			mDealedlistdata.clear();
			for (int j = index; j > 0; j--) {
				DM_DealedItem one = new DM_DealedItem();
				one.mName = settings.getString(nowuser.mUserId + "_name_" + j, null);
				one.mSymbol = settings.getString(nowuser.mUserId + "_symbe_" + j, null);
				one.mTimeStr = settings.getString(nowuser.mUserId + "_date_" + j, null);
				one.mK_p = settings.getInt(nowuser.mUserId + "_k_p_" + j, 0);
				one.mCount = settings.getInt(nowuser.mUserId + "_count_" + j, 0);
				one.mBuyTimeCount = settings.getInt(nowuser.mUserId + "_buy_count_" + j, 0);
				one.mIndex = j;
				one.mType = settings.getInt(nowuser.mUserId + "_type_" + j, 0);
				one.mPrice = settings.getFloat(nowuser.mUserId + "_price_" + j, 0);
				one.mBili = settings.getFloat(nowuser.mUserId + "_bili_" + j, 0);

				if (one.mType == 1) { // 如果还是持仓状态
					mHoldlistdata.add(one);
				}

				mDealedlistdata.add(one);
			}
			return ret;
		}

		/**
		 * All three lists are allocated here, so the other methods can clear and add to them
		 * without null checks.
		 */
		public DM_DealInfo(Activity it_act) {
			this.it_act = it_act;
			mDealedlistdata = new ArrayList<>();
			mHoldlistdata = new ArrayList<>();
			mAllTrading = new ArrayList<>();
		}

		/**
		 * Only asks the loop to stop. A later startWork creates a new DealTask.
		 */
		public void stopWork() {
			if (mTask != null)
				mTask.stopIt(); // 停止线程
			bstarted = false;

		}

		/**
		 * Deals file shared with DM_User, which stores its balances here under the same "<id>_"
		 * prefixes that buyIn and sellOut update.
		 */
		public static String it_GSJ_buyin = "com.zhongyou.glod.deals_buyin_60";

		/**
		 * Returns a message if the symbol has no price entry or no user is logged in, and null on
		 * success. The margin is count × latest price × trading_bili: count 2, price 100 and bili
		 * 0.1 give a margin of 20, so mKeYong drops by 20 and mAllQuanyi rises by 200 − 20 = 180.
		 */
		public String buyIn(BaseActivity activity, int count, int k_p, String name, String symb) {
			Trading oneTrading = Trading.findThisSmbTrading(symb, this.mAllTrading);
			if (oneTrading == null) {
				return "未知错误";
			}
			DM_User nowuser = DM_User.currentUser(null);
			if (nowuser == null || nowuser.mUserId == 0) {
				return "请先登录";
			}
			double nowprice = oneTrading.mnestprice;
			double bili = nowuser.mTrading_bili;

			// Checked before any change, so a rejected buy leaves the balances untouched.
			if (count * nowprice * bili > nowuser.mKeYong) {
				return "超过所持有目前的金额";
			} else {
				nowuser.mKeYong -= (count * nowprice * bili);
				nowuser.mAllQuanyi += (count * nowprice - count * nowprice * bili);
			}

			// 买入完成 需要保存
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
			Date t = new Date();
			String dateStr = format.format(t);
			SharedPreferences settings = it_act.getSharedPreferences(it_GSJ_buyin, Activity.MODE_PRIVATE);
			// Records share a per-user running counter. This buy takes the next number, and the
			// counter is stored with it in one commit.
			int index = settings.getInt(nowuser.mUserId + "_index", 0);
			++index;
			SharedPreferences.Editor editor = settings.edit();
			// 物品名称
			editor.putString(nowuser.mUserId + "_name_" + index, name);
			editor.putString(nowuser.mUserId + "_symbe_" + index, symb);
			editor.putInt(nowuser.mUserId + "_k_p_" + index, k_p);// 看涨看跌
			editor.putInt(nowuser.mUserId + "_count_" + index, count);
			// 买入时的数量
			editor.putInt(nowuser.mUserId + "_buy_count_" + index, count);
			// 日期
			editor.putString(nowuser.mUserId + "_date_" + index, dateStr);
			// 1 购入 2 卖出
			editor.putInt(nowuser.mUserId + "_type_" + index, 1);
			editor.putFloat(nowuser.mUserId + "_price_" + index, (float) nowprice);
			editor.putFloat(nowuser.mUserId + "_bili_" + index, (float) bili);

			editor.putInt(nowuser.mUserId + "_index", index);
			// 保存总资产
			editor.putFloat(nowuser.mUserId + "_mHaveHow", (float) nowuser.mKeYong);
			editor.putFloat(nowuser.mUserId + "_mAllQuanyi", (float) nowuser.mAllQuanyi);
			mall = (float) nowuser.mAllQuanyi;
			mhave = (float) nowuser.mKeYong;
			// If the commit fails, the user's in-memory balances have already changed, while the
			// lists and the server are left as they were.
			if (!editor.commit())
				return "保存数据失败";
			DM_DealedItem one = new DM_DealedItem();
			one.mName = name;
			one.mSymbol = symb;
			one.mK_p = k_p;
			one.mTimeStr = dateStr;
			one.mType = 1;
			one.mIndex = index;
			one.mCount = count;
			one.mPrice = nowprice;
			one.mBili = (float) bili;
			one.mBuyTimeCount = count;
			// Inserted at the front to match the newest-first order produced by getDealList.
			this.mHoldlistdata.add(0, one);
			this.mDealedlistdata.add(0, one);

			// 交易纪录提交给服务器
			postToServ(nowuser.mUserId, one, bili);
			return null;
		}

		/**
		 * Sends one record as JSON of the form {userId: {money_canuse, money_quanyi, trading_bili,
		 * userTradeinfo: [deal]}}, UTF-8 URL-encoded as the tradingrecods parameter. money_canuse
		 * and money_quanyi come from mhave and mall, so callers update those first, as buyIn and
		 * sellOut do.
		 */
		public void postToServ(int muserid, DM_DealedItem it, double nowbili) {
			JSONObject json = new JSONObject();
			try {
				json.put("money_canuse", mhave);
				json.put("money_quanyi", mall);
				json.put("trading_bili", nowbili);
				JSONObject deal = new JSONObject();
				deal.put("client_recordid", it.mIndex);
				deal.put("trading_buytype", it.mType);
				deal.put("trading_number", it.mCount);
				deal.put("trading_price", it.mPrice);
				deal.put("trading_time", it.mTimeStr);
				deal.put("trading_type", it.mK_p);
				deal.put("symbol", it.mSymbol);
				deal.put("trading_bili", it.mBili);
				JSONArray userTrades = new JSONArray();
				userTrades.put(deal);
				json.put("userTradeinfo", userTrades);
				JSONObject wrapper = new JSONObject();
				wrapper.put(String.valueOf(muserid), json);
				String retstr = GenResb.st_URL + "TradingController?action=addtradinglist" + "&tradingrecods="
						+ URLEncoder.encode(wrapper.toString(), "utf-8");
				Util.httpAsyTask t = new Util.httpAsyTask(retstr, new DealPostReply(this));
				t.execute();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {

			}
		}

		/**
		 * Needs a logged-in user and copies its balances into mall and mhave. It then creates the
		 * handler before the task, because the task reads mhander. It returns null when the task
		 * starts or was already running.
		 */
		public String startWork() {
			String ret = null;
			if (!bstarted) {
				bstarted = true;
				DM_User nowuser = DM_User.currentUser(null);
				if (nowuser == null || nowuser.mUserId == 0) {
					ret = "请先登录";
					bstarted = false;
					return ret;
				}
				mall = (float) nowuser.mAllQuanyi;
				mhave = (float) nowuser.mKeYong;

				mhander = new DealScanHandler(this);

				mTask = new DealTask(this);
				mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // 不占用串行执行器, 别的 AsyncTask 照常运行
			}
			return ret;
		}

		/**
		 * Finds holdings whose loss exceeds their margin and closes each one in full. For a rise
		 * bet at 100 with count 2 and bili 0.1, the margin is 20: at price 95 the loss of 10 stays
		 * open, while at 85 the loss of 30 exceeds 20 and the holding is closed. Prices at or
		 * better than the entry are skipped.
		 */
		public void scanalldeals() // 扫描所有来跟新数据
		{
			// 只更新需要爆仓的持仓数据
			List<DM_DealedItem> tmp = new ArrayList<>();
			for (int j = 0; j < mHoldlistdata.size(); j++) {
				DM_DealedItem one = mHoldlistdata.get(j);
				Trading oneTrading = Trading.findThisSmbTrading(one.mSymbol, this.mAllTrading);
				if (oneTrading == null)
					continue;
				double nowprice = oneTrading.mnestprice;
				int sellcount = one.mCount;
				if (one.mK_p == 1) // 如果是看涨
				{
					double dif = (nowprice - one.mPrice) * sellcount;
					if (dif >= 0)
						continue;
					if (dif + one.mPrice * sellcount * one.mBili < 0) {
						tmp.add(one);
					}
				} else {
					double dif = (one.mPrice - nowprice) * sellcount;
					if (dif >= 0)
						continue;
					if (dif + one.mPrice * sellcount * one.mBili < 0) {
						tmp.add(one);
					}
				}
			}
			// Selling happens after the scan, because sellOut removes fully sold items from
			// mHoldlistdata, which would shift the indexes used in the loop above.
			for (int j = 0; j < tmp.size(); j++) {
				DM_DealedItem one = tmp.get(j);
				sellOut(one.mCount, one);
			}
		}

		/**
		 * Closes sellcount units of sellit at the latest price, with the same margin cap used by
		 * scanalldeals. It returns a message for too many units, no user or no price, and null on
		 * success.
		 */
		public String sellOut(int sellcount, DM_DealedItem sellit) {
			if (sellcount > sellit.mCount)
				return "超过其最大手数";
			DM_User nowuser = DM_User.currentUser(null);
			if (nowuser == null || nowuser.mUserId == 0) {
				return "请先登录";
			}
			Trading oneTrading = Trading.findThisSmbTrading(sellit.mSymbol, this.mAllTrading);
			if (oneTrading == null)
				return "未知错误";
			double nowprice = oneTrading.mnestprice;
			double bili = nowuser.mTrading_bili;

			double dif = 0;
			// For a rise bet bought at 100 with count 2 and bili 0.1: at 95, dif is −10, within
			// the margin of 20, so mAllQuanyi changes by −10 − 200 and mKeYong gains 20 − 10 = 10.
			// At 85, the loss of 30 is capped at the margin, so dif becomes −20, mAllQuanyi drops
			// by 200 and mKeYong gains 0.
			if (sellit.mK_p == 1) { // 如果是看涨
				dif = (nowprice - sellit.mPrice) * sellcount;
				// 没有钱赔了, 全抵了没了
				if (dif < 0) {
					if (dif + sellit.mPrice * sellcount * sellit.mBili < 0) {
						dif = -1 * sellit.mPrice * sellcount * sellit.mBili;
						nowuser.mAllQuanyi -= (sellcount * sellit.mPrice);
					} else
						nowuser.mAllQuanyi += (dif - sellcount * sellit.mPrice);
				} else
					nowuser.mAllQuanyi += (dif - sellcount * sellit.mPrice);
			} else {
				// 看跌
				dif = (sellit.mPrice - nowprice) * sellcount;
				// Mirror of the rise case: dif is positive when the price falls below the entry
				// price, and a loss beyond the margin is capped the same way.
				if (dif < 0) {
					if (dif + sellit.mPrice * sellcount * sellit.mBili < 0) {
						dif = -1 * sellit.mPrice * sellcount * sellit.mBili;
						nowuser.mAllQuanyi -= (sellcount * sellit.mPrice);
					} else
						nowuser.mAllQuanyi += (dif - sellcount * sellit.mPrice);
				} else
					nowuser.mAllQuanyi += (dif - sellcount * sellit.mPrice);
			}
			nowuser.mKeYong += (sellcount * sellit.mPrice * sellit.mBili + dif);
			if (nowuser.mAllQuanyi < nowuser.mKeYong)
				nowuser.mAllQuanyi = nowuser.mKeYong; // 避免总权益小于可用的
			sellit.mCount -= sellcount;
			SharedPreferences settings = it_act.getSharedPreferences(it_GSJ_buyin, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// A fully sold holding leaves the hold list, and its buy record's type becomes 0, so
			// getDealList no longer counts it as held. A partial sale only lowers the stored
			// remaining count.
			if (sellit.mCount == 0) {
				mHoldlistdata.remove(sellit); // 移除持仓
				editor.putInt(nowuser.mUserId + "_type_" + sellit.getIndex(), 0);
			} else {
				// 更新剩余持仓数量
				editor.putInt(nowuser.mUserId + "_count_" + sellit.getIndex(), sellit.mCount);
			}
			editor.putFloat(nowuser.mUserId + "_mHaveHow", (float) nowuser.mKeYong);
			editor.putFloat(nowuser.mUserId + "_mAllQuanyi", (float) nowuser.mAllQuanyi);
			this.mall = (float) nowuser.mAllQuanyi;
			this.mhave = (float) nowuser.mKeYong;

			// 写入卖出记录
			int index = settings.getInt(nowuser.mUserId + "_index", 0);
			// The sell record takes the next counter number and is written in the same commit as
			// the holding update and the balances.
			index += 1;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
			Date t = new Date();
			String dateStr = format.format(t);
			// 物品名称
			editor.putString(nowuser.mUserId + "_name_" + index, sellit.mName);
			editor.putString(nowuser.mUserId + "_symbe_" + index, sellit.mSymbol);
			editor.putInt(nowuser.mUserId + "_k_p_" + index, sellit.mK_p);// 看涨看跌
			editor.putInt(nowuser.mUserId + "_count_" + index, sellcount);
			// 日期
			editor.putString(nowuser.mUserId + "_date_" + index, dateStr);

			// 1 购入 2 卖出
			editor.putInt(nowuser.mUserId + "_type_" + index, 2);
			editor.putFloat(nowuser.mUserId + "_price_" + index, (float) nowprice);
			// The sell record stores the sale price and the user's current trading_bili, not the
			// values from the buy.
			editor.putFloat(nowuser.mUserId + "_bili_" + index, (float) bili);
			editor.putInt(nowuser.mUserId + "_index", index);

			// On commit failure, the balances and sellit.mCount have already changed in memory.
			if (!editor.commit())
				return "未知错误";
			DM_DealedItem one = new DM_DealedItem();
			one.mName = sellit.mName;
			one.mK_p = sellit.mK_p;
			one.mCount = sellcount;
			one.mTimeStr = dateStr;
			one.mType = 2;
			one.mIndex = index;
			one.mPrice = nowprice;
			one.mBili = (float) bili;
			one.mSymbol = sellit.mSymbol;
			// Added only to the dealt list, at the front, since a sell record is never a holding.
			this.mDealedlistdata.add(0, one);

			// 交易返回给服务器
			postToServ(nowuser.mUserId, one, bili);
			return null;
		}

	}
}
