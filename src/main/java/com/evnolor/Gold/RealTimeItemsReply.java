/*
 * Handles a real-time quote reply: a null reply marks the item failed with a fixed message, and
 * otherwise the item is refilled from the JSON. Each case then passes the item to the callback.
 */
package com.evnolor.Gold;

import org.json.JSONObject;

class RealTimeItemsReply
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
            // Clearing first means that, after fetchFeild, the list holds only what this reply
            // adds.
            item.mListItems.clear();
            item.fetchFeild(json);
            callback.onCallBack(item);
        }
    }

    final DataModel.DM_RealTime.DM_RealTimeDataItem item;
    private final DataModel.IDM_CallBack callback;

    RealTimeItemsReply(DataModel.DM_RealTime.DM_RealTimeDataItem item, DataModel.IDM_CallBack callback)
    {
        super();
        this.item = item;
        this.callback = callback;
    }
}
