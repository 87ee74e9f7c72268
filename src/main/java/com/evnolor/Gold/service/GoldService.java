/*
 * Fetches one security's trading snapshot by symbol. It builds a query URL from the shared base
 * URL, runs an asynchronous HTTP task, and passes the parsed result to the caller's callback when
 * the request ends.
 */
package com.evnolor.Gold.service;

import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.Util;
import com.evnolor.Gold.model.ExchageTradingInfo;

import org.json.JSONObject;

public class GoldService {
	
	/**
	 * 获取单支证券的详细信息
	 * @param symobl
	 * @param callBack 
	 */
	public static void getExchangeTradingInfoBuSymoble(
			final String symobl, final DataModel.IDM_CallBack<ExchageTradingInfo> callBack) {
		String SURL = DataModel.GenResb.st_URL
				+ "HangQingSecondController?action=getonehangqingsecond&symbol=" + symobl;
		Util.httpAsyTask t = new Util.httpAsyTask(SURL, new Util.IHttpResbJson() {
			@Override
			public void onEnd(JSONObject jsonObject, String errorMsg) {
				// A result object is built and delivered on every completion, so callers must test
				// its success flag rather than test for null.
				ExchageTradingInfo result = new ExchageTradingInfo(jsonObject);
				callBack.onCallBack(result);
			}
		});
		t.execute();
	}
}
