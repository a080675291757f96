/*
 * A Serializable record made only of public fields: three identifiers, a creation time string and
 * an int status.
 */
package com.ralvetra.app.park.model.carnum;

import java.io.Serializable;

public class CarNumModel implements Serializable {

    public String id;
    public String plantLicense;
    public String appUserId;
    public String createTime;
    public int carStatus;
}
