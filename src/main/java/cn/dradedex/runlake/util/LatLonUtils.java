/*
 * Supplies a fixed route of fifteen longitude and latitude points around a lake, and holds four
 * per-instance flags that resertBoolean clears together. getHeartRoads is static and builds a
 * fresh list on each call, so a caller may change the returned list without affecting later calls.
 */
package cn.dradedex.runlake.util;

import cn.dradedex.runlake.bean.HeartRoadItem;

import java.util.ArrayList;
import java.util.List;

public class LatLonUtils {
    /**
     * 湖边跑步道路的定位点(经度,纬度)
     */
    public static List<HeartRoadItem> getHeartRoads() {
        List<HeartRoadItem> list = new ArrayList<HeartRoadItem>();
        HeartRoadItem item01 = new HeartRoadItem("120.873105", "30.388492");
        HeartRoadItem item02 = new HeartRoadItem("120.872746", "30.385533");
        HeartRoadItem item03 = new HeartRoadItem("120.87289", "30.379987");
        HeartRoadItem item04 = new HeartRoadItem("120.871704", "30.377276");
        HeartRoadItem item05 = new HeartRoadItem("120.868829", "30.374659");
        HeartRoadItem item06 = new HeartRoadItem("120.86441", "30.373506");
        HeartRoadItem item07 = new HeartRoadItem("120.860888", "30.375719");
        HeartRoadItem item08 = new HeartRoadItem("120.860744", "30.378273");
        HeartRoadItem item09 = new HeartRoadItem("120.86193", "30.380517");
        HeartRoadItem item10 = new HeartRoadItem("120.858768", "30.380081");
        HeartRoadItem item11 = new HeartRoadItem("120.854995", "30.381514");
        HeartRoadItem item12 = new HeartRoadItem("120.854744", "30.384629");
        HeartRoadItem item13 = new HeartRoadItem("120.856612", "30.387308");
        HeartRoadItem item14 = new HeartRoadItem("120.86087", "30.389746");
        HeartRoadItem item15 = new HeartRoadItem("120.866655", "30.389497");
        list.add(item01);
        list.add(item02);
        list.add(item03);
        list.add(item04);
        list.add(item05);
        list.add(item06);
        list.add(item07);
        list.add(item08);
        list.add(item09);
        list.add(item10);
        list.add(item11);
        list.add(item12);
        list.add(item13);
        list.add(item14);
        list.add(item15);
        return list;
    }
    //经度相差达到了要求
    private boolean isLngAddEnough=false;
    //经度小于要求
    private boolean isLngSubEnough=false;
    //纬度相差达到了要求
    private boolean isLatAddEnough=false;
    //纬度小于要求
    private boolean isLatSubEnough=false;
    /**
     * Puts all four flags back to false, their starting value.
     */
    public void resertBoolean()
    {
        isLngAddEnough=false;
        isLngSubEnough=false;
        isLatAddEnough=false;
        isLatSubEnough=false;
    }
    private  List<HeartRoadItem> getPointBettwnTwoPoint(HeartRoadItem start,HeartRoadItem end)
    {
        //起始点的经度,纬度
        double startLng=Double.valueOf(start.getLng());
        double startLat=Double.valueOf(start.getLat());
        //终点的经度,纬度
        double endLng=Double.valueOf(end.getLng());
        double endLat=Double.valueOf(end.getLat());

        double tempLng=startLng;

        //判断经度大小
        boolean isStartLngBig=(startLng>=endLng)?true:false;
        if(isStartLngBig)
        {
            // Each pass moves longitude down by 0.00001 degrees and latitude 0.00001 toward
            // endLat; from 120.873105 to 120.872746 that is about 36 passes, since the loop stops
            // once tempLng drops below endLng.
            while (tempLng>=endLng) {

                tempLng-=0.00001;
                if(startLat>endLat)
                {
                    startLat-=0.00001;
                }else
                {
                    startLat+=0.00001;
                }



            }
        }else
        {
            while (tempLng>=endLng) {

                tempLng-=0.00001;
                if(startLat>endLat)
                {
                    startLat-=0.00001;
                }else
                {
                    startLat+=0.00001;
                }



            }
        }

        return null;
    }
}
