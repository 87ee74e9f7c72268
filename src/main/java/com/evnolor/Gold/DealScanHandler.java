/*
 * An Android Handler that calls scanalldeals on the DM_DealInfo it was built with when a message's
 * what field equals 201412.
 */
package com.evnolor.Gold;

import android.os.Handler;
import android.os.Message;

class DealScanHandler extends Handler
{

    public void handleMessage(Message m)
    {
        if(m.what == 201412)
            dealInfo.scanalldeals();
        super.handleMessage(m);
    }

    final DataModel.DM_DealInfo dealInfo;

    DealScanHandler(DataModel.DM_DealInfo dealInfo)
    {
        this.dealInfo = dealInfo;
    }
}
