/*
 * Server response whose body is a plain list of strings for spare spaces.
 */
package com.ralvetra.app.park.model.park;

import com.ralvetra.app.park.model.BaseBean;

import java.util.List;

/**
 * 空余车位
 */

public class SpareSpaceBean extends BaseBean {


    public List<String> body;

}
