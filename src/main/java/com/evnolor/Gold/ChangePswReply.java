/*
 * Closes the loading dialog if an activity was given, then turns the JSON result of an HTTP
 * request into a DataModel.GenResb and passes it to the callback, if one was given.
 */
package com.evnolor.Gold;

import com.evnolor.Gold.activities.BaseActivity;

import org.json.JSONObject;

class ChangePswReply
    implements Util.IHttpResbJson
{

    public void onEnd(JSONObject json, String err)
    {
        if(activity != null)
            activity.dismissDialog(R.id.dialog_loading);
        // A null json means the request failed; a GenResb built from null is then marked failed
        // with a fixed error message, so the callback receives a result in both branches.
        if(json != null)
        {
            DataModel.GenResb t = new DataModel.GenResb(json);
            if(cb != null)
                cb.onCallBack(t);
        } else
        {
            DataModel.GenResb t = new DataModel.GenResb(null);
            t.mbSuccess = false;
            t.mErrorMsg = "\u7f51\u7edc\u94fe\u63a5\u9519\u8bef";
            if(cb != null)
                cb.onCallBack(t);
        }
    }

    final DataModel.DM_User user;
    private final BaseActivity activity;
    private final DataModel.IDM_CallBack cb;

    ChangePswReply(DataModel.DM_User user, BaseActivity activity, DataModel.IDM_CallBack cb)
    {
        this.user = user;
        this.activity = activity;
        this.cb = cb;
    }
}
