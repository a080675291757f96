// Stand-in for AMap's AMapNaviStaticInfo: a type the navigation listener names; the stand-in never reports one.
package com.amap.api.navi.model;

public class AMapNaviStaticInfo {
}
