/*
 * Integer ids for the data-binding variables, with _all as zero.
 */
package com.ralvetra.app.park;

/**
 * 数据绑定自定义变量映射关系
 */
public class BR {
    public static final int _all = 0;
    public static final int mAct = 1;
    public static final int mPair = 2;
}
