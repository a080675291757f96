/*
 * Serializable body of a car park response, holding the list of parks.
 */
package com.ralvetra.app.park.model.park;

import java.io.Serializable;
import java.util.List;

public class ParkInformationJsonModel implements Serializable{

    public List<ParkInformation> result;
}
