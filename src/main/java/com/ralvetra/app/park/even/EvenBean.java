package com.ralvetra.app.park.even;

/**
 * EventBus event told apart by type: 0 (SetUp, MyFragment; closes MyActivity), 10 (an order was
 * created; closes GoPark), 1000 (WeChat payment succeeded; closes Payment and Recharge).
 */
public class EvenBean {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
