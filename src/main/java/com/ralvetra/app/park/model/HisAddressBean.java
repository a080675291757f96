/*
 * Extends BaseBean with name, lng and lat; lng and lat stay 0.0 when absent.
 */
package com.ralvetra.app.park.model;

public class HisAddressBean extends BaseBean {

    public String name;
    public double lng;
    public double lat;
}
