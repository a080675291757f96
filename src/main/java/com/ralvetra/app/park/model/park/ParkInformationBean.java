/*
 * Server response for car park searches; its body holds the result list.
 */
package com.ralvetra.app.park.model.park;

import com.ralvetra.app.park.model.BaseBean;

public class ParkInformationBean extends BaseBean {

    public ParkInformationJsonModel body;

}
