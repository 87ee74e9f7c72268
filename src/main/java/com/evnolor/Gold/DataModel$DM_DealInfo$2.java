package com.evnolor.Gold;

import android.os.Handler;
import android.os.Message;

class DataModel$DM_DealInfo$2 extends Handler
{

    /**
     * Only what 201412 rescans all deals; every message still reaches the base handler.
     */
    public void handleMessage(Message m)
    {
        if(m.what == 201412)
            dealInfo.scanalldeals();
        super.handleMessage(m);
    }

    final DataModel.DM_DealInfo dealInfo;

    DataModel$DM_DealInfo$2(DataModel.DM_DealInfo dm_dealinfo)
    {
        dealInfo = dm_dealinfo;
    }
}
