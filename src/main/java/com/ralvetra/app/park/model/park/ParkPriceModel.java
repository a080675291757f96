/*
 * Serializable price entry: a start time, an end time and a price string.
 */
package com.ralvetra.app.park.model.park;

import java.io.Serializable;

/**
 * 停车费用
 */

public class ParkPriceModel implements Serializable {
    public String startTime;
    public String endTime;
    public String price;


}
