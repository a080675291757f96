// Stand-in for AMap's AimLessModeStat: a type the navigation listener names; the stand-in never reports one.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
