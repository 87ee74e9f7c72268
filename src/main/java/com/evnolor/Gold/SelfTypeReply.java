/*
 * Closes the loading dialog if an activity was given, then records success or failure on user. On
 * success DM_User.selfType.fetchIt reads the reply into user.mselfTypes using the DM_RealTime
 * instance.
 */
package com.evnolor.Gold;

import com.evnolor.Gold.activities.BaseActivity;

import org.json.JSONObject;

class SelfTypeReply
    implements Util.IHttpResbJson
{

    public void onEnd(JSONObject json, String err)
    {
        if(activity != null)
            activity.dismissDialog(R.id.dialog_loading);
        if(json == null)
        {
            user.mbSuccess = false;
            user.mErrorMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
        } else
        {
            user.mbSuccess = true;
            DataModel.DM_User.selfType.fetchIt(rt, user.mselfTypes, json);
        }
        // Unlike the other replies, the callback runs once after both branches, so a network
        // failure reaches it with mbSuccess false and a fixed message.
        callback.onCallBack(user);
    }

    final DataModel.DM_User user;
    private final BaseActivity activity;
    private final DataModel.DM_RealTime rt;
    private final DataModel.IDM_CallBack callback;

    SelfTypeReply(DataModel.DM_User user, BaseActivity activity, DataModel.DM_RealTime rt, DataModel.IDM_CallBack callback)
    {
        this.user = user;
        this.activity = activity;
        this.rt = rt;
        this.callback = callback;
    }
}
