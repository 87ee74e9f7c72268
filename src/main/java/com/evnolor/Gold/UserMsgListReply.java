/*
 * Completes a paged user-message request for a DM_UserMSg, with no dialog handling. A null reply
 * marks sg failed with a fixed message. A page after the first whose mList is empty is reported as
 * failed in the same way. Otherwise fetchFeild parses the reply into sg, and sg goes to callBack
 * exactly once.
 */
package com.evnolor.Gold;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserMsgListReply
    implements Util.IHttpResbJson
{

    public void onEnd(JSONObject json, String err)
    {
        if(json == null)
        {
            sg.mbSuccess = false;
            sg.mErrorMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
            callBack.onCallBack(sg);
        } else
        {
            // Later pages report an empty list as "no more data"
            if(!bfrist)
            {
                // A missing mData or mList only logs the exception; the reply is then parsed by
                // fetchFeild as an ordinary page.
                try
                {
                    JSONArray arr = json.getJSONObject("mData").getJSONArray("mList");
                    if(arr.length() == 0)
                    {
                        sg.mbSuccess = false;
                        sg.mErrorMsg = "\u6ca1\u6709\u66f4\u591a\u6570\u636e";
                        callBack.onCallBack(sg);
                        return;
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
            sg.fetchFeild(json);
            callBack.onCallBack(sg);
        }
    }

    final DataModel.DM_User.DM_UserMSg sg;
    private final DataModel.IDM_CallBack callBack;
    private final boolean bfrist;

    UserMsgListReply(DataModel.DM_User.DM_UserMSg sg, DataModel.IDM_CallBack callBack, boolean bfrist)
    {
        super();
        this.sg = sg;
        this.callBack = callBack;
        this.bfrist = bfrist;
    }
}
