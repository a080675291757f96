package com.ralvetra.app.park.model;

import java.util.List;

/**
 * Reply of /parkingRecord/shouldPayOrder.html: body is the list of orders to pay.
 */
public class PayOrderBean extends BaseBean {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * One order. Money amounts and times are strings as the server sends them; state "0" is the
     * current order.
     */
    public static class BodyBean {

        private String orderId;
        private String parkName;
        private String afterCouponShouldPayMoney;
        private String strStopTime;
        private String shouldPayMoney;
        private String carSpaceCode;
        private String carNum;
        private String startTime;
        private String leaveTime;
        private String state;
        /**
         * Local selection state of the row, not sent by the server.
         */
        public boolean isCheck;

        public String getOrderId() {
            return orderId;
        }

        public String getParkName() {
            return parkName;
        }

        public String getAfterCouponShouldPayMoney() {
            return afterCouponShouldPayMoney;
        }

        public String getStrStopTime() {
            return strStopTime;
        }

        public String getShouldPayMoney() {
            return shouldPayMoney;
        }

        public String getCarSpaceCode() {
            return carSpaceCode;
        }

        public String getCarNum() {
            return carNum;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getLeaveTime() {
            return leaveTime;
        }

        public String getState() {
            return state;
        }
    }
}
