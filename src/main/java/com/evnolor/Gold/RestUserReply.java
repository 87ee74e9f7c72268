package com.evnolor.Gold;

import android.content.SharedPreferences;

import com.evnolor.Gold.activities.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

class RestUserReply
    implements Util.IHttpResbJson
{

    /**
     * The callback is called once: on network failure, on a full parse, or when a field is missing.
     */
    public void onEnd(JSONObject json, String err)
    {
        if(activity != null)
            activity.dismissDialog(R.id.dialog_loading);
        if(json == null)
        {
            user.mbSuccess = false;
            user.mErrorMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
            callback.onCallBack(user);
        } else
        {
            try
            {
                // Success is set before the fields are read.
                user.mbSuccess = true;
                JSONObject w = json.getJSONObject("mData").getJSONObject("userinfo");
                user.mKeYong = w.getDouble("money_canuse");
                user.mAllQuanyi = w.getDouble("money_quanyi");
                user.mTrading_bili = w.getDouble("trading_bili");
                // Clear the locally stored deals before saving the new account state
                SharedPreferences settings_deal = DataModel.DM_User.st_act.getSharedPreferences(DataModel.DM_DealInfo.it_GSJ_buyin, 0);
                SharedPreferences.Editor eee = settings_deal.edit();
                eee.clear();
                // commit writes the cleared deal preferences synchronously before the user data is
                // saved.
                eee.commit();
                // Saving happens only after all three amounts have been read.
                user.saveDataToDisk();
                callback.onCallBack(user);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                // A reply without all three amounts fails: the saved amounts are read back and the
                // caller is told.
                user.loadDiskData();
                user.mbSuccess = false;
                user.mErrorMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
                callback.onCallBack(user);
            }
        }
    }

    final DataModel.DM_User user;
    private final BaseActivity activity;
    private final DataModel.IDM_CallBack callback;

    RestUserReply(DataModel.DM_User user, BaseActivity activity, DataModel.IDM_CallBack callback)
    {
        this.user = user;
        this.activity = activity;
        this.callback = callback;
    }
}
