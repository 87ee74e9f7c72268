/*
 * Shows a single quote symbol. onCreate fills the price fields from RealTimeAct.sele_item, takes
 * the symbol and title from the launching Intent's "symobl" and "name" extras, loads K-line data
 * through DataModel.DM_RealTime.Kdata.getKData and draws the closes on an MAChart. Once the
 * activity is resumed, PollRunnable reposts itself on runH every 3 seconds and sends message 0 to
 * h. When the network is available, h asks GoldService for fresh trading info and rewrites the
 * text fields. onDestroy removes the runnable and any pending messages, so polling ends with the
 * screen.
 */
package com.evnolor.Gold;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.StickEntity;
import cn.garnobex.androidcharts.view.MAChart;

import com.evnolor.Gold.activities.BaseActivity;
import com.evnolor.Gold.model.ExchageTradingInfo;
import com.evnolor.Gold.service.GoldService;
import com.evnolor.Gold.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class Fenshi extends BaseActivity
{

    /**
     * The handlers are created in the constructor, so they bind to the constructing thread's
     * Looper, which for an activity the platform creates is the main thread; this lets h's reply
     * update views directly.
     */
    public Fenshi()
    {
        isPoll = true;
        runH = new Handler();
        run = new PollRunnable();
        h = new Handler() {

            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // When offline the tick is skipped silently, and the next PollRunnable run tries
                // again.
                if(NetworkUtils.isNetworkAvaiable(Fenshi.this))
                    GoldService.getExchangeTradingInfoBuSymoble(mSymobl, new DataModel.IDM_CallBack<ExchageTradingInfo>() {

                        public void onCallBack(ExchageTradingInfo resb)
                        {
                            // A failed reply leaves the fields as they were.
                            if(resb.mbSuccess)
                                refreshTextView(resb);
                        }
                    });
            }
        };
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Both must be cleared: the runnable reposts itself without end, and a message still
        // queued for h would start a request whose reply writes to a destroyed activity's views.
        runH.removeCallbacks(run);
        h.removeMessages(0);
    }

    protected void onResume()
    {
        super.onResume();
        // The runnable reschedules itself, so drop any pending one before posting again
        runH.removeCallbacks(run);
        // The first refresh comes 3 seconds after resuming; until then the fields show the values
        // set in onCreate.
        runH.postDelayed(run, 3000L);
    }

    /**
     * Writes the server's string fields as they are and derives the change from pclose and
     * closeprice. For example, pclose "300" and closeprice "303" give fltDelValue -3 and fdelprec
     * -0.0099, so the change reads "3.00/0.01" in red. A rise is shown in red, and a fall or no
     * change in green.
     */
    private void refreshTextView(ExchageTradingInfo info)
    {
        mZuoshouTextView.setText(info.pclose);
        mKaipanTextView.setText(info.openprice);
        mHighTextView.setText(info.highprice);
        mLowTextView.setText(info.lowprice);
        mDealTextView.setText(info.closeprice);
        float closeprice = Float.valueOf(info.closeprice);
        float fltDelValue = Float.valueOf(info.pclose) - closeprice;
        float fdelprec = 0.0F;
        // A zero closeprice leaves the fraction at 0 rather than dividing by zero.
        if(closeprice != 0.0F)
            fdelprec = fltDelValue / closeprice;
        // fltDelValue is the previous close minus the last price, so negating it gives the rise
        // that is shown and tested here.
        if(-1F * fltDelValue > 0.0F)
        {
            mChangeTextView.setTextColor(Color.RED);
            mDealTextView.setTextColor(Color.RED);
        } else
        {
            mChangeTextView.setTextColor(Color.GREEN);
            mDealTextView.setTextColor(Color.GREEN);
        }
        mChangeTextView.setText(String.format("%.2f", -1F * fltDelValue) + "/" + String.format("%.2f", -1F * fdelprec));
    }

    /**
     * The initial values come from the static RealTimeAct.sele_item, so it must be set before this
     * activity starts. The chart appears only after getKData's callback succeeds.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenshi);
        // findView must run before setListener, which attaches the click listener to the fanhui
        // view that findView looks up.
        findView();
        Intent intent = getIntent();
        mSymobl = intent.getStringExtra("symobl");
        mTitleTextView.setText(intent.getStringExtra("name"));
        setListener();
        mDealTextView = (TextView)findViewById(R.id.it_deal_p);
        mDealTextView.setText(String.format("%.2f", RealTimeAct.sele_item.mNewsetPrice));
        mZuoshouTextView = (TextView)findViewById(R.id.zuoshou);
        mZuoshouTextView.setText(String.format("%.2f", RealTimeAct.sele_item.plcose));
        mHighTextView = (TextView)findViewById(R.id.it_hight);
        mHighTextView.setText(String.format("%.2f", RealTimeAct.sele_item.mhighprice));
        mLowTextView = (TextView)findViewById(R.id.it_low);
        mLowTextView.setText(String.format("%.2f", RealTimeAct.sele_item.mlowprice));
        mKaipanTextView = (TextView)findViewById(R.id.it_open);
        mKaipanTextView.setText(String.format("%.2f", RealTimeAct.sele_item.mopenprice));
        mChangeTextView = (TextView)findViewById(R.id.it_chang);
        // mDiff is the last price minus the previous close, as refreshTextView shows it, so the
        // color and sign agree with later refreshes.
        if(RealTimeAct.sele_item.mDiff > 0.0F)
        {
            mChangeTextView.setTextColor(Color.RED);
            mDealTextView.setTextColor(Color.RED);
        } else
        {
            mChangeTextView.setTextColor(Color.GREEN);
            mDealTextView.setTextColor(Color.GREEN);
        }
        mChangeTextView.setText(String.format("%.2f", RealTimeAct.sele_item.mDiff) + "/" + String.format("%.2f", RealTimeAct.sele_item.mDiffPrecent));
        // The symbol and the argument 1 go to getKData. On success the result is stored in itKdata
        // before the chart is built from it; on failure the error message is shown as a long
        // toast.
        DataModel.DM_RealTime.Kdata.getKData(this, RealTimeAct.sele_item.symbol, 1, new DataModel.IDM_CallBack<DataModel.DM_RealTime.Kdata>() {

            public void onCallBack(DataModel.DM_RealTime.Kdata resb)
            {
                if(resb.mbSuccess)
                {
                    itKdata = resb;
                    initMAChartWithData();
                } else
                {
                    Toast.makeText(Fenshi.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds a single line titled MA5 from each item's close and stores each item's high, low and
     * date as a StickEntity in org_data. The Y axis is scaled from the lowest and highest close.
     */
    private void initMAChartWithData()
    {
        machart = (MAChart)findViewById(R.id.machart);
        List minList = new ArrayList();
        LineEntity minLinLineEntity = new LineEntity();
        minLinLineEntity.setTitle("MA5");
        minLinLineEntity.setLineColor(Color.RED);
        List minData = new ArrayList();
        float fltmax = 0.0F;
        // fltmin starts at Float.MAX_VALUE so the first close always lowers it.
        float fltmin = Float.MAX_VALUE;
        minLinLineEntity.org_data = new ArrayList();
        for(int i = 0; i < itKdata.mList.size(); i++)
        {
            DataModel.DM_RealTime.Kdata.KdataItem one = itKdata.mList.get(i);
            Float f = one.mclose.floatValue();
            if(f > fltmax)
                fltmax = f;
            if(f < fltmin)
                fltmin = f;
            minData.add(f);
            minLinLineEntity.org_data.add(new StickEntity(one.mhigh.doubleValue(), one.mlow.doubleValue(), one.mdateInt, one.mdateStr));
        }

        minLinLineEntity.setLineData(minData);
        minList.add(minLinLineEntity);
        List minAxisYTitlelList = new ArrayList();
        // This splits the range into nine steps, and one more step above the highest close makes
        // ten. For example, low 300 and high 309 give an interval of 1.0.
        float minAxisYTitileInterval = (fltmax - fltmin) / 9F;
        String format = "%.1f";
        // For ranges where a step is under 0.1, one decimal would print repeated labels, so two
        // are used; for example, a range of 0.45 gives steps of 0.05.
        if(minAxisYTitileInterval < 0.1F)
            format = "%.2f";
        minAxisYTitlelList.add(String.format(format, fltmin));
        // Labels go at min plus 1 through 9 intervals. In the example: 300, 301, 302 ... 309.
        for(int k = 1; k < 10; k++)
            minAxisYTitlelList.add(String.format(format, k * minAxisYTitileInterval + fltmin));

        // The top label and the chart maximum sit one interval above the highest close, 310 in the
        // example, so each label stands at its evenly spaced gridline.
        fltmax = fltmax + minAxisYTitileInterval;
        minAxisYTitlelList.add(String.format(format, fltmax));
        // The X titles are ten fixed hour labels and a blank last entry, set without regard to the
        // items' dates.
        List minAxisXTitlelList = new ArrayList();
        minAxisXTitlelList.add("9:00");
        minAxisXTitlelList.add("10:00");
        minAxisXTitlelList.add("11:00");
        minAxisXTitlelList.add("13:00");
        minAxisXTitlelList.add("14:00");
        minAxisXTitlelList.add("15:00");
        minAxisXTitlelList.add("16:00");
        minAxisXTitlelList.add("17:00");
        minAxisXTitlelList.add("18:00");
        minAxisXTitlelList.add("19:00");
        minAxisXTitlelList.add(" ");
        machart.bfixCos = true;
        machart.setAxisXColor(Color.LTGRAY);
        machart.setAxisYColor(Color.LTGRAY);
        machart.setBorderColor(Color.BLACK);
        machart.setAxisMarginLeft(getResources().getDimension(R.dimen.drawchart_marglef));
        machart.setAxisYTitles(minAxisYTitlelList);
        machart.setAxisXTitles(minAxisXTitlelList);
        machart.setLongtitudeFontColor(Color.BLACK);
        machart.setLatitudeColor(Color.GRAY);
        machart.setLatitudeFontColor(Color.WHITE);
        machart.setLongitudeColor(Color.GRAY);
        // The max and min match the top and bottom Y labels, so the line spans the labelled range.
        machart.setMaxValue(fltmax);
        machart.setMinValue(fltmin);
        machart.setMaxPointNum(itKdata.mList.size());
        machart.setDisplayAxisXTitle(true);
        machart.setDisplayAxisYTitle(true);
        machart.setDisplayLatitude(true);
        machart.setDisplayLongitude(false);
        machart.setLongtitudeFontSize(getResources().getDimension(R.dimen.drawchart_textsize));
        machart.setLatitudeFontSize(getResources().getDimension(R.dimen.drawchart_textsize));
        machart.setNotNeedYCross();
        machart.setLineData(minList);
        machart.invalidate();
    }

    private void findView()
    {
        mTitleTextView = (TextView)findViewById(R.id.title);
        fanhui = (ImageView)findViewById(R.id.fanhui);
    }

    private void setListener()
    {
        fanhui.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0)
            {
                finish();
            }
        });
    }

    private TextView mChangeTextView;
    private TextView mDealTextView;
    private TextView mHighTextView;
    private TextView mKaipanTextView;
    private TextView mLowTextView;
    private TextView mTitleTextView;
    private TextView mZuoshouTextView;
    private ImageView fanhui;
    private String mSymobl;
    private DataModel.DM_RealTime.Kdata itKdata;
    MAChart machart;
    /**
     * Set true in the constructor. When it is false, PollRunnable still reschedules itself, but h
     * receives no message and no request is sent.
     */
    boolean isPoll;
    final Handler runH;
    Runnable run;
    Handler h;

    // Asks for a quote refresh every 3 seconds while polling is enabled
    private class PollRunnable
        implements Runnable
    {

        public void run()
        {
            if(isPoll)
            {
                h.sendEmptyMessage(0);
            }
            runH.postDelayed(this, 3000L);
        }
    }

}
