// Stand-in for AutoNavi's TrafficFacilityInfo: a type the navigation listener names; the stand-in never reports one.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
