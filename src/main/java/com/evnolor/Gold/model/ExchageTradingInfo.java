/*
 * Holds the trading snapshot for one security, built from a server JSON reply. The constructor
 * either fills all twelve string fields and sets the inherited success flag, or leaves the success
 * flag false with the fixed error message. Callers check mbSuccess before reading fields.
 */
package com.evnolor.Gold.model;

import com.evnolor.Gold.DataModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  单支证券的交易信息
 */
public class ExchageTradingInfo extends DataModel.GenResb implements Serializable{
	private static final long serialVersionUID = 704530446258538895L;
	
	public String symbol;             //证券代码
	public String name;               //证券名称
	public String openprice;     //开盘
	public String highprice;      //最高价
	public String lowprice;       //最低价
	public String closeprice;        //当前价
	public String bidvolume;    	//买(卖)单数
	public String pclose;            //昨收价
	public String tvolume;           //总数量
	public String tvalue;             //总金额
	public String date;               //日期
	public String time;              //时间
		
	public ExchageTradingInfo(JSONObject json) {
		// A null reply with no earlier error message is treated as a connection failure.
		if (json == null && mErrorMsg == null) {
			mbSuccess = false;
			mErrorMsg = "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef";
		} else {
			try {
				// Expects the shape {"mData":{"ExchangeTradingInfo":{...}}}. getString throws if
				// any of the twelve keys is missing, so one absent key fails the whole parse.
				JSONObject data = json.getJSONObject("mData").getJSONObject("ExchangeTradingInfo");
				this.symbol = data.getString("symbol");
				this.name = data.getString("name");
				this.openprice = data.getString("openprice");
				this.highprice = data.getString("highprice");
				this.lowprice = data.getString("lowprice");
				this.closeprice = data.getString("closeprice");
				this.bidvolume = data.getString("bidvolume");
				this.pclose = data.getString("pclose");
				this.tvolume = data.getString("tvolume");
				this.tvalue = data.getString("tvalue");
				this.date = data.getString("date");
				this.time = data.getString("time");
				mbSuccess = true;
			}  catch (JSONException e) {
				mbSuccess = false;
				this.mErrorMsg = "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef";
			}
		}
	}
}
