/*
 * Describes one car park as a map position plus address, price text, capacity and occupancy
 * counts.
 */
package com.ralvetra.app.park.model.park;

import com.ralvetra.app.park.model.PositionInformation;

/**
 * 停车场信息
 */

public class ParkInformation extends PositionInformation {

    public String address;
    public int carSpaceSize;
    public String distance;
    public String carParkId;
    public String price;
    public String ruleRemark;
    public int stoppingCarSize;
    public int surplusCarSize;
    public int type;
}
