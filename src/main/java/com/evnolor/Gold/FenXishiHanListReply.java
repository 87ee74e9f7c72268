/*
 * Completes a paged list request for a DM_FenXishi. It closes the loading dialog if an activity
 * was given, then fills the xishi object from the JSON reply with fetchFeild and passes it to the
 * callback. A network failure and an empty later page are both reported through the same xishi
 * object, with mbSuccess false and a fixed error message. bfrist marks the first page, which is
 * never rejected for being empty.
 */
package com.evnolor.Gold;

import com.evnolor.Gold.activities.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FenXishiHanListReply
    implements Util.IHttpResbJson
{

    public void onEnd(JSONObject json, String err)
    {
        if(activity != null)
            activity.dismissDialog(R.id.dialog_loading);
        if(json == null)
        {
            xishi.mbSuccess = false;
            xishi.mErrorMsg = "\u7f51\u7edc\u94fe\u63a5\u5931\u8d25";
            // callback is used without a null check, unlike activity, so callers must pass a
            // non-null one.
            callback.onCallBack(xishi);
        } else
        {
            // Later pages report an empty list as "no more data"
            if(!bfrist)
            {
                // If mData or mList is missing, the exception is only logged and the reply still
                // goes on to fetchFeild as a normal page.
                try
                {
                    JSONArray arr = json.getJSONObject("mData").getJSONArray("mList");
                    if(arr.length() == 0)
                    {
                        xishi.mbSuccess = false;
                        xishi.mErrorMsg = "\u6ca1\u6709\u66f4\u591a\u6570\u636e";
                        callback.onCallBack(xishi);
                        return;
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
            xishi.fetchFeild(json);
            callback.onCallBack(xishi);
        }
    }

    private final DataModel.IDM_CallBack callback;
    private final BaseActivity activity;
    private final boolean bfrist;
    final DataModel.DM_FenXishi xishi;

    FenXishiHanListReply(DataModel.DM_FenXishi xishi, BaseActivity activity, DataModel.IDM_CallBack callback, boolean bfrist)
    {
        super();
        this.xishi = xishi;
        this.activity = activity;
        this.callback = callback;
        this.bfrist = bfrist;
    }
}
