package cn.garnobex.androidcharts.view;

import com.evnolor.Gold.DataModel;

/**
 * Listener of a chart: the index of the bar picked, and the item whose values are shown for an
 * index (null when there is none).
 */
public interface IClickChart {

    void OnClickChart(int XIndex);

    DataModel.DM_RealTime.Kdata.KdataItem GetDisplayItem(int Xindex);
}
