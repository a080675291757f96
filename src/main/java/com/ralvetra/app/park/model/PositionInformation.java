/*
 * A Serializable point with a numeric id, a name, and latitude and longitude stored as doubles.
 */
package com.ralvetra.app.park.model;

import java.io.Serializable;

public class PositionInformation implements Serializable {
    public long id;
    public String name;
    public double lat;
    public double lng;
}
