/*
 * Carries a public list of CarNumModel in body, alongside whatever fields BaseBean provides.
 */
package com.ralvetra.app.park.model.carnum;

import com.ralvetra.app.park.model.BaseBean;

import java.util.ArrayList;

public class CarNumModelBean extends BaseBean {

    public ArrayList<CarNumModel> body;
}
