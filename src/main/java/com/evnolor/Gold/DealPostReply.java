/*
 * Keeps the DM_DealInfo it was created for as the handler of an HTTP JSON reply.
 */
package com.evnolor.Gold;

import org.json.JSONObject;

class DealPostReply
    implements Util.IHttpResbJson
{

    public void onEnd(JSONObject json, String err)
    {
    }

    final DataModel.DM_DealInfo dealInfo;

    DealPostReply(DataModel.DM_DealInfo dealInfo)
    {
        this.dealInfo = dealInfo;
    }
}
