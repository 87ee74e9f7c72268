/*
 * Completes a paged news request for a DM_NewsItem, with no dialog handling. A null reply marks
 * the item failed with a fixed message. A later page whose mList is empty is reported as failed in
 * the same way. Any other reply is parsed into the item by fetchFeild. In each case the item goes
 * to the callback once.
 */
package com.evnolor.Gold;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsListReply
    implements Util.IHttpResbJson
{

    public void onEnd(JSONObject json, String err)
    {
        if(json == null)
        {
            item.mbSuccess = false;
            item.mErrorMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
            callback.onCallBack(item);
        } else
        {
            // Later pages report an empty list as "no more data"
            if(!bFristPage)
            {
                // If mData or mList cannot be read, the exception is logged and parsing continues,
                // so a malformed reply is not treated as an empty page.
                try
                {
                    JSONArray arr = json.getJSONObject("mData").getJSONArray("mList");
                    if(arr.length() == 0)
                    {
                        item.mbSuccess = false;
                        item.mErrorMsg = "\u6ca1\u6709\u66f4\u591a\u6570\u636e";
                        callback.onCallBack(item);
                        return;
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
            item.fetchFeild(json);
            callback.onCallBack(item);
        }
    }

    final DataModel.DM_News.DM_NewsItem item;
    private final DataModel.IDM_CallBack callback;
    private final boolean bFristPage;

    NewsListReply(DataModel.DM_News.DM_NewsItem item, DataModel.IDM_CallBack callback, boolean bFristPage)
    {
        super();
        this.item = item;
        this.callback = callback;
        this.bFristPage = bFristPage;
    }
}
