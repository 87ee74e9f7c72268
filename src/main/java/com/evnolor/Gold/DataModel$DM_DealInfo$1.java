package com.evnolor.Gold;

import org.json.JSONObject;

/**
 * Ignores both the response and the error; completion changes nothing.
 */
class DataModel$DM_DealInfo$1
    implements Util.IHttpResbJson
{

    public void onEnd(JSONObject json, String err)
    {
    }

    final DataModel.DM_DealInfo dealInfo;

    DataModel$DM_DealInfo$1(DataModel.DM_DealInfo dm_dealinfo)
    {
        dealInfo = dm_dealinfo;
    }
}
