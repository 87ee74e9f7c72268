/*
 * Shows a K-line screen with a candlestick chart and MA5, MA10 and MA25 lines for K data fetched
 * for a chosen period. Below it sits a linked chart whose RSI, KDJ, BIAS and WR lines are computed
 * here from the same data. onCreate binds views and calls initOHLC, whose asynchronous callback
 * stores the result in itKdata, drops the first s_Pass_60 items, builds the candle chart and then
 * the lower chart. Each indicator is also stored in a map keyed by the item's date string, which
 * the candle tap handler reads to fill the value labels. A 3-second repeating Runnable, while
 * isPoll is true, fetches trading info for mSymobl to refresh the price labels.
 */
package com.evnolor.Gold;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.OHLCEntity;
import cn.garnobex.androidcharts.entity.StickEntity;
import cn.garnobex.androidcharts.view.IClickChart;
import cn.garnobex.androidcharts.view.MACandleStickChart;
import cn.garnobex.androidcharts.view.MAStickChart;

import com.evnolor.Gold.activities.BaseActivity;
import com.evnolor.Gold.model.ExchageTradingInfo;
import com.evnolor.Gold.service.GoldService;
import com.evnolor.Gold.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//k线功能
public class Kxian extends BaseActivity {

    boolean bup, bdown;

    private ImageView fanhui;
    private TextView title;
    private ImageView fenshi1;
    private Dialog mDialog;

    private PopupWindow pop;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioButton rb5;
    private RadioButton rb6;
    /**
     * Symbol from the "symobl" intent extra; read by the polling request, while initOHLC reads
     * RealTimeAct.sele_item.symbol instead.
     */
    private String mSymobl;

    //部分控件
    TextView tv_open, tv_hi, tv_low, tv_close, tv_dealp, tv_dealchange;
    TextView tv_ma5, tv_ma10, tv_ma20;

    //rsi值
    TextView tv_rsi1, tv_rsi2, tv_time;

    MACandleStickChart macandlestickchart;//k线图表明显控件
    MAStickChart mastickchart;//下面交易量rsi kdj wr可以切换显示

    //最原始的数据
    private DataModel.DM_RealTime.Kdata itKdata;
    /**
     * Candle entities rebuilt from itKdata on each load; initMA averages their closes, so MA line
     * indices match candle indices.
     */
    List<OHLCEntity> ohlc;//K线
    DataModel.DM_RealTime.DM_RealTimeDataItem mData;

    //rsi值
    Map<String, Float> m_rsi6;
    /**
     * Like m_rsi6, maps each item's date string to an RSI value, here the 12-item one; filled by
     * initRSI and read by the candle tap handler. A date string seen twice keeps the later value.
     */
    Map<String, Float> m_rsi12;

    //kdj data
    Map<String, KDJ> m_kdjmap;

    //bias dat
    Map<String, Float> m_bias5map;
    /**
     * Date string to BIAS value for the 6-item window, with m_bias12map for 12 and m_bias5map for
     * 5; filled in initMAStickChart and shown when the lower chart is in mode 2.
     */
    Map<String, Float> m_bias6map;
    Map<String, Float> m_bias12map;

    //WR
    Map<String, Float> m_wrmap;
    /**
     * Holds the single WR line handed to mastickchart.setWR.
     */
    List<LineEntity> wrdat;

    //bias dat
    List<LineEntity> biasLines;

    /**
     * K, D and J series from initKDJ, in that order, so kdj.get(0), get(1) and get(2) feed the
     * three lines of the KDJ view.
     */
    List<List<Float>> kdj;
    /**
     * Volume sticks, one per item of itKdata, rebuilt in initVOLWithData; the list must exist
     * before the first load callback clears it.
     */
    List<StickEntity> vol;//交易量
    List<StickEntity> rsi1Sticks, rsi2Sticks;//1是RSI1   2是RSI2

    /**
     * Gates the polling Runnable: while false, run only re-posts itself and no request is made.
     */
    boolean  isPoll = false;
    /**
     * Count of leading K items dropped from each load; a load needs more than this many items,
     * otherwise a no-data toast appears instead of charts. Example: 100 items leave 40.
     */
    int s_Pass_60=60;

    /**
     * Removes the repeating Runnable and any queued poll message so neither fires after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        runH.removeCallbacks(run);
        pollHandler.removeMessages(0);
    }

    /**
     * Starts the 3-second polling loop; run keeps re-posting itself until onDestroy removes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        runH.postDelayed(run, 3000);
    }

    /**
     * Created with the activity, so it posts to the main thread's looper; the loop and pollHandler
     * both run there.
     */
    final Handler runH=new Handler();
    /**
     * Every 3 seconds asks pollHandler for a refresh when isPoll is set, then re-posts itself
     * either way, so the loop keeps ticking while polling is off.
     */
    Runnable run=new Runnable() {
        @Override
        public void run() {
            if(isPoll)
            {
                pollHandler.sendEmptyMessage(0);
            }
            runH.postDelayed(this, 3000);
        }
    };

    /**
     * Handles message 0: if a network is available, requests trading info for mSymobl and passes a
     * successful result to refreshTextView; with no network the tick is skipped.
     */
    Handler pollHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(NetworkUtils.isNetworkAvaiable(Kxian.this))
            {
                GoldService.getExchangeTradingInfoBuSymoble(mSymobl, new DataModel.IDM_CallBack<ExchageTradingInfo>() {
                    @Override
                    public void onCallBack(ExchageTradingInfo resb) {
                        if(resb.mbSuccess) refreshTextView(resb);
                    }
                });
            }
        }
    };

    /**
     * Copies previous close, open, high, low and latest price into the labels, then shows the
     * change against the previous close. dif is pclose minus close and is negated for display, so
     * a rise shows positive in red and a fall or no change shows in green. The second part is the
     * change divided by the latest price, not scaled by 100. Example: pclose 100 and close 102
     * give dif -2 and the text 2.00/0.02 in red.
     */
    private void refreshTextView(ExchageTradingInfo info)
    {
        tv_close.setText(info.pclose);
        tv_open.setText(info.openprice);
        tv_hi.setText(info.highprice);
        tv_low.setText(info.lowprice);
        tv_dealp.setText(info.closeprice);

        // Float.valueOf throws NumberFormatException for a non-numeric price string, after the
        // five labels above are already set.
        float closeprice= Float.valueOf(info.closeprice);
        float dif=Float.valueOf(info.pclose)-closeprice;
        float dif_prec=0;
        // With a zero latest price the ratio stays 0 instead of being divided by zero.
        if(closeprice!=0) dif_prec=dif/closeprice;

        if(dif*-1 > 0)
        {
            tv_dealchange.setTextColor(Color.RED);
            tv_dealp.setTextColor(Color.RED);
        }
        else
        {
            tv_dealchange.setTextColor(Color.GREEN);
            tv_dealp.setTextColor(Color.GREEN);
        }
        tv_dealchange.setText(String.format("%.2f", dif*-1) + String.format("/%.2f", dif_prec*-1));
    }

    /**
     * Order matters: the layout is set before any findViewById, findView runs before setListener
     * attaches to those views, and ohlc and vol are created before initOHLC because its callback
     * clears them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kxian);

        // Loading dialog for the first K data request; the user can cancel it, and initOHLC shows
        // it again on every reload.
        mDialog = ProgressDialog.show(this, "", getString(R.string.common_label_loading), true);
        mDialog.setCancelable(true);

        findView();
        mData = new DataModel.DM_RealTime.DM_RealTimeDataItem();
        Intent intent = getIntent();
        mSymobl = intent.getStringExtra("symobl");
        title.setText(intent.getStringExtra("name"));
        setListener();

        tv_open = (TextView) findViewById(R.id.it_open);
        tv_hi = (TextView) findViewById(R.id.it_hight);
        tv_close = (TextView) findViewById(R.id.it_close);
        tv_low = (TextView) findViewById(R.id.it_low);
        tv_dealp = (TextView) findViewById(R.id.deal_price);
        tv_dealchange = (TextView) findViewById(R.id.deal_change);
        tv_ma5 = (TextView) findViewById(R.id.ma_5);
        tv_ma10 = (TextView) findViewById(R.id.ma_10);
        tv_ma20 = (TextView) findViewById(R.id.ma_20);

        tv_rsi1 = (TextView) findViewById(R.id.rsi_1);
        tv_rsi2 = (TextView) findViewById(R.id.rsi_2);
        tv_time = (TextView) findViewById(R.id.kkk_time);

        //初始化交易量
        vol = new ArrayList<>();
        //初始化K线数据
        ohlc = new ArrayList<>();

        // Starts the first asynchronous load with the default period type 1; charts are built only
        // in its callback.
        initOHLC(nowselctTimetype);
    }

    /**
     * Period type passed to the K data request and to the popup; replaced by the numeric tag of
     * the chosen popup item.
     */
    int nowselctTimetype = 1;

    /**
     * 初始化mastickchart
     */
    private void initMAStickChart() {
        // Builds every indicator from itKdata, so it runs only after a successful load. Each
        // series starts at its own offset into the item list (RSI at 6 or 12, KDJ and WR at 10,
        // BIAS at 5, 6 or 12), so series index i belongs to item i plus that offset.
        mastickchart = (MAStickChart) findViewById(R.id.mastickchart);
        //============================1
        //rsi数据
        List<LineEntity> vlines = new ArrayList<LineEntity>();

        // Maps are recreated on each build so values from a previous period's data do not linger.
        m_rsi6 = new HashMap<>();
        List<Float> rsi6Data = initRSI(6, m_rsi6);
        LineEntity rsi6Line = new LineEntity();
        rsi6Line.setTitle("RSI1");
        rsi6Line.setLineColor(Color.WHITE);
        rsi6Line.setLineData(rsi6Data);
        vlines.add(rsi6Line);

        m_rsi12 = new HashMap<>();
        List<Float> rsi12Data = initRSI(12, m_rsi12);
        LineEntity rsi12Line = new LineEntity();
        rsi12Line.setTitle("RSI2");
        rsi12Line.setLineColor(Color.YELLOW);
        rsi12Line.setLineData(rsi12Data);
        vlines.add(rsi12Line);

        //============================2
        //kdj 数据
        List<LineEntity> kldjlines = new ArrayList<LineEntity>();
        m_kdjmap = new HashMap<>();
        // Recreated like the RSI maps; initKDJ fills it and returns the K, D and J lists.
        kdj = initKDJ(m_kdjmap);

        LineEntity itemK = new LineEntity();
        itemK.setTitle("K");
        itemK.setLineColor(Color.WHITE);
        itemK.setLineData(kdj.get(0));
        kldjlines.add(itemK);

        LineEntity itemD = new LineEntity();
        itemD.setTitle("D");
        itemD.setLineColor(Color.YELLOW);
        itemD.setLineData(kdj.get(1));
        kldjlines.add(itemD);

        LineEntity itemJ = new LineEntity();
        itemJ.setTitle("J");
        itemJ.setLineColor(Color.rgb(253, 0, 253));
        itemJ.setLineData(kdj.get(2));
        kldjlines.add(itemJ);

        //============================3
        //轮廓线---BIAS
        m_bias5map = new HashMap<>();
        biasLines = new ArrayList<LineEntity>();
        LineEntity bias5 = new LineEntity();
        bias5.setTitle("bias5");
        bias5.setLineColor(Color.WHITE);
        // Window size and start index are equal for each BIAS line, which keeps the averaging
        // window inside the list.
        bias5.setLineData(initBIAS(5, 5, m_bias5map));
        biasLines.add(bias5);

        m_bias6map = new HashMap<>();
        LineEntity bias6 = new LineEntity();
        bias6.setTitle("bias6");
        bias6.setLineColor(Color.YELLOW);
        bias6.setLineData(initBIAS(6, 6, m_bias6map));
        biasLines.add(bias6);

        m_bias12map = new HashMap<>();
        LineEntity bias12 = new LineEntity();
        bias12.setTitle("bias12");
        bias12.setLineColor(Color.rgb(253, 0, 253));
        bias12.setLineData(initBIAS(12, 12, m_bias12map));
        biasLines.add(bias12);
        //============================5--需要初始化WR开关
        m_wrmap = new HashMap<>();
        wrdat = new ArrayList<LineEntity>();//便于动态直接更新

        LineEntity wr = new LineEntity();
        wr.setTitle("wr");
        wr.setLineColor(Color.YELLOW);
        wr.setLineData(initWR(m_wrmap));
        wrdat.add(wr);
        //============================初始化配置

        mastickchart.setRealmax(ohlc.size());//设置总length

        mastickchart.setWR(wrdat);//设置wr

        mastickchart.setLineBias(biasLines);//设置bias

        mastickchart.setLineDataKDJ(kldjlines);//kdj

        mastickchart.setLineDataRSI_1(rsi1Sticks);//设置rsi-1
        mastickchart.setLineDataRSI_2(rsi2Sticks);//设置rsi-2

        mastickchart.setNotdispX(true);
        mastickchart.setAxisXColor(Color.LTGRAY);
        mastickchart.setAxisYColor(Color.LTGRAY);
        mastickchart.setLatitudeColor(Color.GRAY);
        mastickchart.setLongitudeColor(Color.GRAY);
        mastickchart.setBorderColor(Color.LTGRAY);
        mastickchart.setLongtitudeFontColor(Color.WHITE);
        mastickchart.setLatitudeFontColor(Color.WHITE);
        mastickchart.setStickFillColor(getResources().getColor(R.drawable.yellow));

        // set axis margin
        mastickchart.setAxisMarginTop(5);
        mastickchart.setAxisMarginRight(1);

        // Visible stick count is capped at 80; shorter data shows all values. Example: 100 items
        // give 88 RSI12 values, so 80 are shown.
        int maxStickNum = rsi12Line.getLineData().size() > 80 ? 80
                : rsi12Line.getLineData().size();
        mastickchart.setMaxStickDataNum(maxStickNum);
        mastickchart.setLatitudeNum(6);
        mastickchart.setLongtitudeNum(3);

        // Fixed value range; RSI, K, D and WR stay within 0 to 100 with the formulas below.
        mastickchart.setMaxValue(105);
        mastickchart.setMinValue(0);

        mastickchart.setDisplayAxisXTitle(true);
        mastickchart.setDisplayAxisYTitle(true);
        mastickchart.setDisplayLatitude(true);
        mastickchart.setDisplayLongitude(false);
        mastickchart.setBackgroudColor(Color.BLACK);
        mastickchart.setLongtitudeFontSize(getResources().getDimension(
                R.dimen.drawchart_textsize));
        mastickchart.setLatitudeFontSize(getResources().getDimension(
                R.dimen.drawchart_textsize));
        mastickchart.setAxisMarginLeft(getResources().getDimension(
                R.dimen.drawchart_marglef));
        mastickchart.setBorderColor(Color.BLACK);
        mastickchart.setRSIdata(vlines);
        mastickchart.setNotNeedYCross();

        // Links this chart to the candle chart and sets a tap callback that only reads the current
        // mode and supplies no display item.
        mastickchart.linkedCandleChart=macandlestickchart;
        mastickchart.iClickResb=new IClickChart() {

            @Override
            public void OnClickChart(int XIndex) {
                mastickchart.getItype();
            }

            @Override
            public DataModel.DM_RealTime.Kdata.KdataItem GetDisplayItem(int Xindex) {
                return null;
            }
        };
        // Redraws with all the data and settings applied above.
        mastickchart.reloadPage();
    }

    /**
     * 成交量蜡烛
     *
     * @param days
     * @return
     */
    private List<Float> initVMA(int days) {
        // Moving average of the volume sticks' getHigh values over days items, using the same
        // scheme as initMA; returns null when days is below 2.
        List<Float> maValues = null;
        if (days < 2) {
            // too few days: no average
        } else {
            maValues = new ArrayList<Float>();
            float sum = 0;

            for (int i = 0; i < vol.size(); i++) {
                float close = (float) vol.get(i).getHigh();
                float avg;

                if (i < days) {
                    sum += close;

                    avg = sum / (i + 1);

                } else {

                    // Sliding window: adds the new value and subtracts the one that left, so sum
                    // holds exactly days values.
                    sum = sum + close - (float) vol.get(i - days).getHigh();

                    avg = sum / days;
                }

                maValues.add(avg);
            }
        }

        return maValues;
    }

    /**
     * 计算RSI值---days为时间段---rsimap是时间-RSI  map为了动态响应
     *
     * @param days
     * @return
     */
    private List<Float> initRSI(int days, Map<String, Float> rsimap) {
        // For each item from index days on, sums close-minus-open moves over the days items ending
        // there, rises into incVal and falls as positive amounts into decVal, then RSI = 100 -
        // 100/(1 + incVal/decVal). Example: days 6, incVal 3 and decVal 1 give rs 3 and RSI 75.
        // With 100 items it yields 94 values for days 6, each also stored under its item's date
        // string.
        List<Float> RSI = new ArrayList<Float>();
        for (int i = days; i < itKdata.mList.size(); i++) {
            float incVal = 0;//----差的值
            float decVal = 0;//++++差的值
            DataModel.DM_RealTime.Kdata.KdataItem one = itKdata.mList.get(i);
            // The window covers items i down to i-days+1, which never goes below index 1 because i
            // starts at days.
            for (int j = i; j > i - days; j--) {
                DataModel.DM_RealTime.Kdata.KdataItem tone = itKdata.mList.get(j);
                float interval = (float) (tone.mclose - tone.mopen);
                if (interval >= 0) incVal += interval;
                else decVal -= interval;
            }
            // Float division: when decVal is 0 and incVal is positive, rs is infinity and the RSI
            // comes out as 100.
            float rs = incVal / decVal;
            final float rsi = 100 - (100 / (1 + rs));

            RSI.add(rsi);
            rsimap.put(one.mdateStr, rsi);
        }
        return RSI;
    }

    /**
     * 计算KDJ
     *
     * @param kdjMap 时间-KDJ保存起来
     * @return
     */
    private List<List<Float>> initKDJ(Map<String, KDJ> kdjMap) {
        // For each item from index 10 on, finds the highest high and lowest low over the 10 items
        // ending there and sets rsv = (close - low)/(high - low)*100. K and D are smoothed with
        // weights 2/3 old and 1/3 new starting from 50, and J = 3D - 2K as written below.
        List<List<Float>> retlist = new ArrayList<List<Float>>();
        // Seeds for the smoothing; the first K and D are pulled from 50 toward the first rsv.
        float prev_k = 50.0f, prev_d = 50.0f;
        float rsv = 0;
        int s = 9 + 1;
        List<Float> itemK = new ArrayList<Float>();
        List<Float> itemD = new ArrayList<Float>();
        List<Float> itemJ = new ArrayList<Float>();

        for (int i = s; i < itKdata.mList.size(); i++) {
            DataModel.DM_RealTime.Kdata.KdataItem one = itKdata.mList.get(i);
            //计算HIGH.LOW
            float h = one.mhigh.floatValue();
            float l = one.mlow.floatValue();
            float c = one.mclose.floatValue();

            for (int j = i; j > i - 10; j--) {
                //----前10
                DataModel.DM_RealTime.Kdata.KdataItem tone = itKdata.mList.get(j);

                if (tone.mhigh > h) h = tone.mhigh.floatValue();
                if (tone.mlow < l) l = tone.mlow.floatValue();
            }
            // A flat window would divide by zero, so rsv keeps its previous value, which is 0
            // before any non-flat window.
            if (h == l) {
                // flat range: keep the previous rsv
            } else {
                rsv = (c - l) / (h - l) * 100;
            }
            // Example: prev_k and prev_d at 50 with rsv 80 give k 60, d 53.33 and j 40.
            float k = 2 * prev_k / 3 + 1 * rsv / 3;
            float d = 2 * prev_d / 3 + 1 * k / 3;
            float j = d + 2 * (d - k);

            prev_k = k;
            prev_d = d;

            itemK.add(k);
            itemD.add(d);
            itemJ.add(j);

            kdjMap.put(one.mdateStr, new KDJ(k, d, j));
        }

        retlist.add(itemK);
        retlist.add(itemD);
        retlist.add(itemJ);
        return retlist;
    }

    /**
     * 计算WR
     * 时间-WR
     * @return
     */
    private List<Float> initWR(Map<String, Float> wrmap) {
        // Williams %R over the same 10-item windows as KDJ: (highest high - close)/(highest high -
        // lowest low)*100, measured down from the high. Example: high 110, low 100 and close 104
        // give 60. Values start at item index 10 and are also stored by date string.
        List<Float> retall = new ArrayList<Float>();
        int s = 9 + 1;
        float val = 0; // a flat window (high == low) keeps the previous value, as KDJ keeps its rsv
        for (int i = s; i < itKdata.mList.size(); i++) {
            DataModel.DM_RealTime.Kdata.KdataItem one = itKdata.mList.get(i);
            //计算HIGH.LOW
            float h = one.mhigh.floatValue();
            float l = one.mlow.floatValue();
            float c = one.mclose.floatValue();

            for (int j = i; j > i - 10; j--) {
                //----前10
                DataModel.DM_RealTime.Kdata.KdataItem tone = itKdata.mList.get(j);

                if (tone.mhigh > h) h = tone.mhigh.floatValue();
                if (tone.mlow < l) l = tone.mlow.floatValue();
            }
            if (h != l)
                val = (h - c) / (h - l) * 100;
            retall.add(val);
            wrmap.put(one.mdateStr, val);
        }
        return retall;
    }

    /**
     * VR指标
     *
     * @return
     */
    private List<Float> initVR() {
        // Volume ratio over 24-item windows for each item from index 60: mchengjiao amounts of
        // rising items go to inc, of falling ones to dec and of unchanged ones to eq, and each
        // value is (eq/2 + inc)/(eq/2 + dec). Example: inc 300, dec 100 and eq 40 give 320/120 =
        // 2.67.
        List<Float> retall = new ArrayList<Float>();
        // Starting at 60 keeps the 24-item window inside the list.
        int s = 60;
        for (int i = s; i < itKdata.mList.size(); i++) {
            float inc = 0;
            float dec = 0;
            float eq = 0;
            for (int j = i; j > i - 24; j--) {
                DataModel.DM_RealTime.Kdata.KdataItem one = itKdata.mList.get(j);
                float o = one.mopen.floatValue();
                float c = one.mclose.floatValue();
                if (c > o) inc += one.mchengjiao.floatValue();
                else if (c < o) dec += one.mchengjiao.floatValue();
                else eq += one.mchengjiao.floatValue();
            }

            float val = (1.0f * eq / 2 + inc) / (1.0f * eq / 2 + dec);
            retall.add(val);
        }
        return retall;
    }

    /**
     * BIAS指标
     *
     * @param type
     * @return
     */
    private List<Float> initBIAS(int type, int es, Map<String, Float> biasmap) {
        // For each item from index es on, averages the closes of the type items ending there and
        // returns how far that item's close sits from the average, in percent. Example: type 5
        // with closes 10 to 14 gives average 12 and BIAS (14-12)/12*100 = 16.67.
        List<Float> retall = new ArrayList<Float>();
        for (int i = es; i < itKdata.mList.size(); i++) {
            float val = 0;
            // The window i down to i-type+1 stays at index 0 or above as long as es is at least
            // type-1.
            for (int j = i; j > i - type; j--) {
                DataModel.DM_RealTime.Kdata.KdataItem one = itKdata.mList.get(j);
                val += one.mclose;
            }
            val /= type;
            final float close_i = itKdata.mList.get(i).mclose.floatValue();
            float bi = (close_i - val) / val * 100;
            retall.add(bi);
            biasmap.put(itKdata.mList.get(i).mdateStr, bi);
        }
        return retall;
    }

    /**
     * Shows the loading dialog and requests K data of period sel for RealTimeAct.sele_item.symbol;
     * all chart building happens in the callback. Runs at startup and each time a period is
     * picked, so both charts and all indicator maps are rebuilt from the new data.
     */
    private void initOHLC(int sel) {
        mDialog.show();
        DataModel.DM_RealTime.Kdata.getKData(this, RealTimeAct.sele_item.symbol, sel, new DataModel.IDM_CallBack<DataModel.DM_RealTime.Kdata>() {
            @Override
            public void onCallBack(DataModel.DM_RealTime.Kdata resb) {
                // Dismissed before the result is checked, so the dialog closes on both success and
                // failure.
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                if (resb.mbSuccess) {
                    itKdata = resb;
                    if(itKdata.mList.size()>s_Pass_60)
                    {
                        // subList returns a view over the fetched list; all later code reads this
                        // trimmed list, so index 0 is the former item 60.
                        itKdata.mList = itKdata.mList.subList(s_Pass_60, itKdata.mList.size());

                        // The candle chart must be built before the lower chart, because
                        // initMAStickChart hands macandlestickchart to mastickchart.linkedCandleChart.
                        initOHLCWithData();
                        initVOLWithData();
                    }
                    else
                        Toast.makeText(Kxian.this, "暂无数据", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Kxian.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /*
     * CallBack初始化
     */
    private void initOHLCWithData() {
        // Rebuilds ohlc from itKdata while tracking the highest high and lowest low, which become
        // the candle chart's price range. min starts at Float.MAX_VALUE so the first low always
        // replaces it.
        float max = 0, min = Float.MAX_VALUE;
        ohlc.clear();
        for (int k = 0; k < itKdata.mList.size(); k++) {
            DataModel.DM_RealTime.Kdata.KdataItem oneitem = itKdata.mList.get(k);
            ohlc.add(new OHLCEntity(oneitem.mopen, oneitem.mhigh, oneitem.mlow, oneitem.mclose, oneitem.mdateInt, oneitem.mdateStr));

            //每个数据判断MAX------MIN
            if(oneitem.mhigh>max) max=oneitem.mhigh.floatValue();
            if(oneitem.mlow<min) min=oneitem.mlow.floatValue();
        }
        initMACandleStickChart(max, min);
    }

    /**
     * Rebuilds one volume stick per item and then builds the lower chart, which is why it runs
     * after initOHLCWithData.
     */
    private void initVOLWithData() {
        vol.clear();
        for (int k = 0; k < itKdata.mList.size(); k++) {
            DataModel.DM_RealTime.Kdata.KdataItem oneitem = itKdata.mList.get(k);
            vol.add(new StickEntity(oneitem.mchengjiao, 0, oneitem.mdateInt, oneitem.mdateStr));
        }
        initMAStickChart();
    }

    /**
     * 初始化 图标
     */
    private void initMACandleStickChart(float max, float min) {

        // The MA lines below are computed from ohlc, so initOHLCWithData must fill it before this
        // runs.
        macandlestickchart = (MACandleStickChart) findViewById(R.id.macandlestickchart);


        List<LineEntity> lines = new ArrayList<LineEntity>();

        LineEntity MA5 = new LineEntity();
        MA5.setTitle("MA5");
        MA5.setLineColor(Color.WHITE);
        MA5.setLineData(initMA(5));
        lines.add(MA5);

        LineEntity MA10 = new LineEntity();
        MA10.setTitle("MA10");
        MA10.setLineColor(Color.RED);
        MA10.setLineData(initMA(10));
        lines.add(MA10);

        LineEntity MA25 = new LineEntity();
        MA25.setTitle("MA25");
        MA25.setLineColor(Color.GREEN);
        MA25.setLineData(initMA(25));
        lines.add(MA25);

        macandlestickchart.setAxisXColor(Color.LTGRAY);
        macandlestickchart.setAxisYColor(Color.LTGRAY);
        macandlestickchart.setLatitudeColor(Color.GRAY);
        macandlestickchart.setLongitudeColor(Color.GRAY);
        macandlestickchart.setBorderColor(Color.LTGRAY);
        macandlestickchart.setLongtitudeFontColor(Color.WHITE);
        macandlestickchart.setLatitudeFontColor(Color.WHITE);

        // set axis margin
        macandlestickchart.setAxisMarginRight(1);

        macandlestickchart.xDisplayStr = true;
        macandlestickchart.xDisplayStrNULL = true;

        macandlestickchart.setNotNeedYCross();
        macandlestickchart.setNeedDisplayInfOnTop();

        // For a tapped candle index above 0 and inside the list, reads the lower chart's current
        // mode and fills the labels from the date-keyed maps, then updates the MA labels and syncs
        // the lower chart via notifyEvent. A missing map entry, as for items before an indicator's
        // start offset, leaves that label unchanged.
        macandlestickchart.iClickResb=new IClickChart() {
            @Override
            public void OnClickChart(int XIndex) {
                // Index 0 is rejected, as in GetDisplayItem below.
                if(XIndex<itKdata.mList.size() && XIndex>0)
                {
                    DataModel.DM_RealTime.Kdata.KdataItem one =itKdata.mList.get(XIndex);
                    // Modes: 0 is RSI, 1 is KDJ, 2 is BIAS and any other value is WR.
                    if(mastickchart.getItype()==0)
                    {
                        Float fv=m_rsi6.get(one.mdateStr);
                        if(fv!=null) tv_rsi1.setText(String.format("RSI6:%.2f", fv));
                        Float fv1=m_rsi12.get(one.mdateStr);
                        if(fv1!=null) tv_rsi2.setText(String.format("RSI12:%.2f", fv1));
                    }
                    else if(mastickchart.getItype()==1)
                    {
                        KDJ onekdj= m_kdjmap.get(one.mdateStr);
                        if(onekdj!=null) {
                            tv_rsi1.setText(String.format("KDJ(9,3,3):%.2f", onekdj.kv));
                            tv_rsi2.setText(String.format("D:%.2f", onekdj.dv));
                            tv_time.setText(String.format("J:%.2f", onekdj.jv));
                        }
                    }
                    else if(mastickchart.getItype()==2)
                    {
                        Float fv=m_bias5map.get(one.mdateStr);
                        if(fv!=null) tv_rsi1.setText(String.format("BIAS5:%.2f", fv));
                        Float fv1=m_bias6map.get(one.mdateStr);
                        if(fv1!=null) tv_rsi2.setText(String.format("BIAS6:%.2f", fv1));
                        Float fv2=m_bias12map.get(one.mdateStr);
                        if(fv2!=null) tv_time.setText(String.format("BIAS12:%.2f", fv2));
                    }
                    else
                    {
                        Float fv=m_wrmap.get(one.mdateStr);
                        if(fv!=null)
                        {
                            // WR has a single value, so the other two labels are cleared.
                            tv_rsi1.setText("");
                            tv_time.setText("");
                            tv_rsi2.setText(String.format("WR:%.2f", fv));
                        }
                    }

                    //跌幅显示
                    if(XIndex>0)
                    {
                        float dif=(float)(one.mclose-itKdata.mList.get(XIndex-1).mclose);
                        if(one.mclose!=0)
                        {
                            final float defp=(float)(dif/one.mclose);
                        }
                    }

                    final List<LineEntity> lines= macandlestickchart.getLineData();
                    for(int k=0;k<lines.size();++k)
                    {
                        LineEntity kk= lines.get(k);
                        if(XIndex<kk.getLineData().size())
                        {
                            final float f=kk.getLineData().get(XIndex);
                            if(k==0) tv_ma5.setText("MA5:" + String.format("%.2f", f));
                            else if(k==1) tv_ma10.setText("MA10:"+String.format("%.2f", f));
                            else tv_ma20.setText("MA25:"+String.format("%.2f", f));
                        }
                    }
                    //同步k线图
                    mastickchart.notifyEvent(macandlestickchart);
                }
            }

            @Override
            public DataModel.DM_RealTime.Kdata.KdataItem GetDisplayItem(int Xindex) {
                // Same bounds as the tap handler: null for index 0 or beyond the list.
                return (Xindex<itKdata.mList.size() && Xindex>0)? itKdata.mList.get(Xindex): null;
            }
        };

        // At most 80 candles are shown at once; shorter data shows all of them.
        int maxCandleNum=0;
        if (ohlc.size() > 80) {
            maxCandleNum = 80;
        } else {
            maxCandleNum = ohlc.size();
        }
        macandlestickchart.setLatitudeNum(5);
        macandlestickchart.setLongtitudeNum(3);

        // 1. set display
        macandlestickchart.setDisplayAxisXTitle(true);
        macandlestickchart.setDisplayAxisYTitle(true);
        macandlestickchart.setDisplayLatitude(true);
        macandlestickchart.setDisplayLongitude(false);

        // 4.set backgroud color

        macandlestickchart.setBackgroudColor(Color.BLACK);
        macandlestickchart.setLongtitudeFontColor(Color.BLACK);
        macandlestickchart.setLongtitudeFontSize(getResources().getDimension(
                R.dimen.drawchart_textsize));
        macandlestickchart.setLatitudeFontSize(getResources().getDimension(
                R.dimen.drawchart_textsize));
        macandlestickchart.setBorderColor(Color.BLACK);
        macandlestickchart.setAxisMarginLeft(getResources().getDimension(
                R.dimen.drawchart_marglef));
        // 5.set data
        macandlestickchart.setLineData(lines);
        macandlestickchart.setOHLCData(ohlc);
        // Price range from the highest high and lowest low found in initOHLCWithData.
        macandlestickchart.setMaxPrice(max);
        macandlestickchart.setMinPrice(min);

        macandlestickchart.setMaxCandleSticksNum(maxCandleNum);

        macandlestickchart.invalidate();

        // Initial MA labels show each line's last value, that of the most recent candle.
        List<LineEntity> lines_k= macandlestickchart.getLineData();
        //初始化MA5 MA10 MA25
        for(int k=0;k<lines_k.size();++k)
        {
            LineEntity kk= lines_k.get(k);
            // Reads the last element, so each line needs at least one value; initMA gives one per
            // ohlc item.
            final float f=kk.getLineData().get(kk.getLineData().size()-1);
            if(k==0) tv_ma5.setText("MA5:" + String.format("%.2f", f));
            else if(k==1) tv_ma10.setText("MA10:"+String.format("%.2f", f));
            else tv_ma20.setText("MA25:"+String.format("%.2f", f));
        }
    }

    /**
     * 计算MA
     *
     * @param days
     * @return
     */
    private List<Float> initMA(int days) {
        // Simple moving average of candle closes. The first days-1 entries average all closes so
        // far, then a sliding window keeps exactly days closes, and the output length equals
        // ohlc.size(). Example: days 5 with closes 1 to 6 gives 1, 1.5, 2, 2.5, 3, then 20/5 = 4.
        // Returns null when days is below 2.
        List<Float> maValues = null;
        if (days < 2) {
            // too few days: no average
        } else {
            maValues = new ArrayList<Float>();
            float sum = 0;

            for (int i = 0; i < ohlc.size(); i++) {
                float close = (float) ohlc.get(i).getClose();
                float avg;

                if (i < days) {
                    sum += close;

                    avg = sum / (i + 1);

                } else {

                    sum = sum + close - (float) ohlc.get(i - days).getClose();

                    avg = sum / days;
                }

                maValues.add(avg);
            }
        }

        return maValues;
    }

    // find view by id
    private void findView() {
        // Binds the header views that setListener attaches to.
        title = (TextView) findViewById(R.id.title);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        fenshi1 = (ImageView) findViewById(R.id.fenshi1);
    }

    // set listener
    private void setListener() {

        // The back control finishes the activity.
        fanhui.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Kxian.this.finish();
            }
        });

        fenshi1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Opens the period popup anchored at fenshi1 with the current type; picking an
                // item parses its tag as the new type and reloads both charts.
                final MorePopWindow morePopWindow = new MorePopWindow(Kxian.this);
                morePopWindow.showPopupWindow(fenshi1, nowselctTimetype,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d("debug", "selct:" + view.getTag());
                                // The tag must be a String holding an integer, otherwise the cast
                                // or Integer.valueOf throws.
                                nowselctTimetype = Integer.valueOf((String) view.getTag());
                                initOHLC(nowselctTimetype);
                            }
                        });
            }

        });

    }

    /**
     * Holds one item's K, D and J values for the date-keyed map that the tap handler reads in mode
     * 1.
     */
    public class KDJ {
        public float kv, dv, jv;

        public KDJ(float k, float d, float j) {
            kv = k;
            dv = d;
            jv = j;
        }
    }

}
