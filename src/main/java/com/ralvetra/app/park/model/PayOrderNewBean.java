/*
 * Plain data holder for two lists of order records plus a debug string, layered on the fields of
 * BaseBean. The outer bean owns one BodyBean, which in turn owns a currentOrder list and a
 * noPayOrder list. The two element types carry the same fields and differ only by type. Every
 * accessor just reads or assigns a field, so nothing is validated, copied or defaulted: unset
 * references stay null, and callers see the very lists and beans stored here. Amounts, times and
 * status codes are all kept as strings, which leaves any parsing or arithmetic to the code that
 * reads them.
 */
package com.ralvetra.app.park.model;

import java.util.List;

/**
 * Adds a body and a debug field to whatever BaseBean declares, and no constructor is written, so
 * both start as null.
 */
public class PayOrderNewBean extends BaseBean{

    /**
     * Null until setBody is called; getBody hands back this same object, so edits made through it
     * change this bean.
     */
    private BodyBean body;
    /**
     * Free-form text with no reader in this class; it is stored and returned unchanged.
     */
    private String debug;

    public BodyBean getBody() {
        return body;
    }

    /**
     * Stores the reference as given, null included, and replaces any earlier body without changing
     * that object.
     */
    public void setBody(BodyBean body) {
        this.body = body;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    /**
     * Declared static, so a BodyBean can be created without an outer PayOrderNewBean instance.
     */
    public static class BodyBean {
        /**
         * Both lists are null until their setters run, so code that iterates them has to check for
         * null as well as for an empty list.
         */
        private List<CurrentOrderBean> currentOrder;
        private List<NoPayOrderBean> noPayOrder;

        /**
         * Returns the stored list itself, so adding, removing or reordering items through it
         * changes this body directly.
         */
        public List<CurrentOrderBean> getCurrentOrder() {
            return currentOrder;
        }

        /**
         * Keeps the caller's list rather than a copy, so later changes the caller makes to that
         * list show up here.
         */
        public void setCurrentOrder(List<CurrentOrderBean> currentOrder) {
            this.currentOrder = currentOrder;
        }

        public List<NoPayOrderBean> getNoPayOrder() {
            return noPayOrder;
        }

        public void setNoPayOrder(List<NoPayOrderBean> noPayOrder) {
            this.noPayOrder = noPayOrder;
        }

        /**
         * One record in currentOrder. Every field except isCheck is a String, so amounts and times
         * are never parsed or checked on the way in.
         */
        public static class CurrentOrderBean {

            private String id;
            private String orderId;
            private String tradeSerialNo;
            private String carParkId;
            private String carSpaceId;
            private String carSpaceCode;
            private String carNum;
            /**
             * txDate, strStopTime, startTime and leaveTime are independent strings. None is
             * computed from another, so setting the start or leave time leaves strStopTime as it
             * was.
             */
            private String txDate;
            private String strStopTime;
            private String startTime;
            private String leaveTime;
            /**
             * shouldPayMoney, noPayMoney, afterCouponShouldPayMoney and prePayMoney are separate
             * strings, and none is derived from the others here. A caller that adds them up must
             * parse each one and handle null or non-numeric text itself.
             */
            private String shouldPayMoney;
            private String noPayMoney;
            /**
             * repayStatus and state are free strings with no set of values defined here, so the
             * accepted codes are decided by the code that reads them.
             */
            private String repayStatus;
            private String feeChannel;
            private String employeeId;
            private String createTime;
            private String updateTime;
            private String newTradeserialno;
            private String haveToPay;
            private String withoutPaying;
            private String remark;
            private String afterCouponShouldPayMoney;
            /**
             * The only public field and the only one that is not a String. It has no accessor,
             * starts false, and can only be reached directly.
             */
            public boolean isCheck;
            private String carOwnerId;
            private String state;
            private String orderType;

            /**
             * Declared apart from the other fields, but it is read and written through getParkName
             * and setParkName like the rest.
             */
            private String parkName;

            /**
             * Held as a string like the other amounts, and setPrePayMoney accepts any text, null
             * included.
             */
            private String prePayMoney;


            /**
             * Each accessor here is a plain read or assign; none trims, converts or rejects a
             * value, so both an empty string and null pass through.
             */
            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public String getPrePayMoney() {
                return prePayMoney;
            }

            public void setPrePayMoney(String prePayMoney) {
                this.prePayMoney = prePayMoney;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            /**
             * tradeSerialNo and newTradeserialno are distinct fields with their own accessors, and
             * setting one leaves the other unchanged.
             */
            public String getTradeSerialNo() {
                return tradeSerialNo;
            }

            public void setTradeSerialNo(String tradeSerialNo) {
                this.tradeSerialNo = tradeSerialNo;
            }

            public String getCarParkId() {
                return carParkId;
            }

            public void setCarParkId(String carParkId) {
                this.carParkId = carParkId;
            }

            public String getCarSpaceId() {
                return carSpaceId;
            }

            public void setCarSpaceId(String carSpaceId) {
                this.carSpaceId = carSpaceId;
            }

            public String getCarSpaceCode() {
                return carSpaceCode;
            }

            public void setCarSpaceCode(String carSpaceCode) {
                this.carSpaceCode = carSpaceCode;
            }

            public String getCarNum() {
                return carNum;
            }

            public void setCarNum(String carNum) {
                this.carNum = carNum;
            }

            public String getParkName() {
                return parkName;
            }

            public void setParkName(String parkName) {
                this.parkName = parkName;
            }

            public String getTxDate() {
                return txDate;
            }

            public void setTxDate(String txDate) {
                this.txDate = txDate;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getLeaveTime() {
                return leaveTime;
            }

            public void setLeaveTime(String leaveTime) {
                this.leaveTime = leaveTime;
            }

            public String getShouldPayMoney() {
                return shouldPayMoney;
            }

            public void setShouldPayMoney(String shouldPayMoney) {
                this.shouldPayMoney = shouldPayMoney;
            }

            public String getNoPayMoney() {
                return noPayMoney;
            }

            public void setNoPayMoney(String noPayMoney) {
                this.noPayMoney = noPayMoney;
            }

            public String getRepayStatus() {
                return repayStatus;
            }

            public void setRepayStatus(String repayStatus) {
                this.repayStatus = repayStatus;
            }

            public String getFeeChannel() {
                return feeChannel;
            }

            public void setFeeChannel(String feeChannel) {
                this.feeChannel = feeChannel;
            }

            public String getEmployeeId() {
                return employeeId;
            }

            public void setEmployeeId(String employeeId) {
                this.employeeId = employeeId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * The accessor name follows the field's spelling exactly, which differs in letter case
             * from getTradeSerialNo.
             */
            public String getNewTradeserialno() {
                return newTradeserialno;
            }

            public void setNewTradeserialno(String newTradeserialno) {
                this.newTradeserialno = newTradeserialno;
            }

            public String getHaveToPay() {
                return haveToPay;
            }

            public void setHaveToPay(String haveToPay) {
                this.haveToPay = haveToPay;
            }

            public String getWithoutPaying() {
                return withoutPaying;
            }

            public void setWithoutPaying(String withoutPaying) {
                this.withoutPaying = withoutPaying;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getStrStopTime() {
                return strStopTime;
            }

            public void setStrStopTime(String strStopTime) {
                this.strStopTime = strStopTime;
            }

            /**
             * Not tied to shouldPayMoney: setting either one leaves the other as it was.
             */
            public String getAfterCouponShouldPayMoney() {
                return afterCouponShouldPayMoney;
            }

            public void setAfterCouponShouldPayMoney(String afterCouponShouldPayMoney) {
                this.afterCouponShouldPayMoney = afterCouponShouldPayMoney;
            }

            public String getCarOwnerId() {
                return carOwnerId;
            }

            public void setCarOwnerId(String carOwnerId) {
                this.carOwnerId = carOwnerId;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }
        }

        /**
         * Declares the same fields and accessors as CurrentOrderBean but shares no supertype with
         * it. An item from one list therefore cannot be handled as the other type, and a field
         * added to one class does not appear in the other.
         */
        public static class NoPayOrderBean {

            /**
             * The field set matches CurrentOrderBean one for one, including prePayMoney,
             * orderType, parkName and isCheck.
             */
            private String id;
            private String orderId;
            private String tradeSerialNo;
            private String carParkId;
            private String carSpaceId;
            private String carSpaceCode;
            private String carNum;
            private String txDate;
            private String strStopTime;
            private String startTime;
            private String leaveTime;
            private String shouldPayMoney;
            private String noPayMoney;
            private String repayStatus;
            private String feeChannel;
            private String employeeId;
            private String createTime;
            private String updateTime;
            private String newTradeserialno;
            private String haveToPay;
            private String withoutPaying;
            private String remark;
            private String afterCouponShouldPayMoney;
            private String carOwnerId;
            private String state;
            private String prePayMoney;
            private String orderType;


            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public String getPrePayMoney() {
                return prePayMoney;
            }

            public void setPrePayMoney(String prePayMoney) {
                this.prePayMoney = prePayMoney;
            }

            /**
             * Java allows fields to be declared after methods, and with no initializers here their
             * position has no effect on construction.
             */
            private String parkName;
            /**
             * Public with no accessor and false by default, the same as isCheck in
             * CurrentOrderBean.
             */
            public boolean isCheck;


            /**
             * From here on the accessors mirror those of CurrentOrderBean: each one returns or
             * replaces a single field with no checks.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getTradeSerialNo() {
                return tradeSerialNo;
            }

            public void setTradeSerialNo(String tradeSerialNo) {
                this.tradeSerialNo = tradeSerialNo;
            }

            public String getCarParkId() {
                return carParkId;
            }

            public void setCarParkId(String carParkId) {
                this.carParkId = carParkId;
            }

            public String getCarSpaceId() {
                return carSpaceId;
            }

            public void setCarSpaceId(String carSpaceId) {
                this.carSpaceId = carSpaceId;
            }

            public String getCarSpaceCode() {
                return carSpaceCode;
            }

            public void setCarSpaceCode(String carSpaceCode) {
                this.carSpaceCode = carSpaceCode;
            }

            public String getCarNum() {
                return carNum;
            }

            public void setCarNum(String carNum) {
                this.carNum = carNum;
            }

            public String getParkName() {
                return parkName;
            }

            public void setParkName(String parkName) {
                this.parkName = parkName;
            }

            public String getTxDate() {
                return txDate;
            }

            public void setTxDate(String txDate) {
                this.txDate = txDate;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getLeaveTime() {
                return leaveTime;
            }

            public void setLeaveTime(String leaveTime) {
                this.leaveTime = leaveTime;
            }

            /**
             * Amounts stay strings here too, so any total over the noPayOrder list must parse each
             * entry and decide what to do with null or blank values.
             */
            public String getShouldPayMoney() {
                return shouldPayMoney;
            }

            public void setShouldPayMoney(String shouldPayMoney) {
                this.shouldPayMoney = shouldPayMoney;
            }

            public String getNoPayMoney() {
                return noPayMoney;
            }

            public void setNoPayMoney(String noPayMoney) {
                this.noPayMoney = noPayMoney;
            }

            public String getRepayStatus() {
                return repayStatus;
            }

            public void setRepayStatus(String repayStatus) {
                this.repayStatus = repayStatus;
            }

            public String getFeeChannel() {
                return feeChannel;
            }

            public void setFeeChannel(String feeChannel) {
                this.feeChannel = feeChannel;
            }

            public String getEmployeeId() {
                return employeeId;
            }

            public void setEmployeeId(String employeeId) {
                this.employeeId = employeeId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getNewTradeserialno() {
                return newTradeserialno;
            }

            public void setNewTradeserialno(String newTradeserialno) {
                this.newTradeserialno = newTradeserialno;
            }

            public String getHaveToPay() {
                return haveToPay;
            }

            public void setHaveToPay(String haveToPay) {
                this.haveToPay = haveToPay;
            }

            public String getWithoutPaying() {
                return withoutPaying;
            }

            public void setWithoutPaying(String withoutPaying) {
                this.withoutPaying = withoutPaying;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getStrStopTime() {
                return strStopTime;
            }

            public void setStrStopTime(String strStopTime) {
                this.strStopTime = strStopTime;
            }

            public String getAfterCouponShouldPayMoney() {
                return afterCouponShouldPayMoney;
            }

            public void setAfterCouponShouldPayMoney(String afterCouponShouldPayMoney) {
                this.afterCouponShouldPayMoney = afterCouponShouldPayMoney;
            }

            public String getCarOwnerId() {
                return carOwnerId;
            }

            public void setCarOwnerId(String carOwnerId) {
                this.carOwnerId = carOwnerId;
            }

            /**
             * No set of values for state is defined in this class, so callers decide which text
             * counts as which status.
             */
            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }
        }
    }
}
