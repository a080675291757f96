/*
 * Models a notice-detail reply as parsed by Gson: BaseBean's code and msg at the top, a debug
 * string, and an order record nested two levels down under body.result. Callers reach the record
 * with getBody().getResult(), and either step returns null when the reply omits that object.
 * ResultBean keeps every value as a String, including the fields whose names end in Str. Numbers
 * in the JSON therefore arrive as text, so 12.5 becomes "12.5", and any arithmetic needs the
 * caller to parse first.
 */
package com.ralvetra.app.park.model;

public class NoticeDetailBean extends BaseBean {

    /**
     * Bound by Gson to the "body" key; it stays null when that key is absent or holds JSON null.
     */
    private BodyBean body;
    private String debug;

    /**
     * Can return null, so check the result before calling getResult().
     */
    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Stores and returns debug unchanged; nothing here reads it.
     */
    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    /**
     * Only wraps result and adds no fields of its own.
     */
    public static class BodyBean {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * Gson matches each private field by its exact name, so JSON keys must match in case too,
         * such as stopTimestr with a lowercase s.
         */
        public static class ResultBean {

            /**
             * Identifiers and codes are kept as text; none of them is checked or converted here.
             */
            private String id;
            private String carSpaceId;
            private String carOwnerId;
            private String orderType;
            /**
             * Dates and times are raw strings in whatever format the server sends.
             */
            private String txDate;
            private String startTime;
            private String leaveTime;
            private String buyMin;
            /**
             * Money fields stay text, so "0" and "0.00" differ under equals. Compare them as
             * numbers after parsing.
             */
            private String shouldPayMoney;
            private String realPayMoney;
            private String noPayMoney;
            private String refundMoney;
            private String appPayMoney;
            /**
             * parkingVolume and stopCarTimes are strings as well, even when the server sends them
             * as numbers.
             */
            private String parkingVolume;
            private String stopTimestr;
            private String payStatus;
            private String orderStatus;
            private String stopCarTimes;
            private String couponMoney;
            private String orderAttribute;//车位的状态

            private String payStatusStr;//支付状态
            private String orderAttributeStr;//车位状态
            private String orderTypeStr;//临停单、月租
            private String feeChannelStr;//交易渠道
            private String spaceStr;//停车时长
            private String carSpaceCode;//车位编号
            private String feeChannel;//收费渠道
            private String feeDate;//停车日期
            private String parkName;//车场名称

            public String getParkName() {
                return parkName;
            }

            public void setParkName(String parkName) {
                this.parkName = parkName;
            }

            /**
             * Returns rateList, a field declared just below this accessor.
             */
            public String getRateList() {
                return rateList;
            }

            public void setRateList(String rateList) {
                this.rateList = rateList;
            }

            /**
             * rateList, needPayStr and orderStatusStr are declared between methods. Gson binds
             * fields regardless of where they are declared, so moving them changes nothing.
             */
            private String rateList;//费率描述
            private String needPayStr;//应付金额

            public String getNeedPayStr() {
                return needPayStr;
            }

            public void setNeedPayStr(String needPayStr) {
                this.needPayStr = needPayStr;
            }

            public String getFeeDate() {
                return feeDate;
            }

            public void setFeeDate(String feeDate) {
                this.feeDate = feeDate;
            }

            public String getFeeChannel() {
                return feeChannel;
            }

            public void setFeeChannel(String feeChannel) {
                this.feeChannel = feeChannel;
            }

            public String getCarSpaceCode() {
                return carSpaceCode;
            }

            public void setCarSpaceCode(String carSpaceCode) {
                this.carSpaceCode = carSpaceCode;
            }

            public String getOrderAttribute() {
                return orderAttribute;
            }

            public void setOrderAttribute(String orderAttribute) {
                this.orderAttribute = orderAttribute;
            }


            public String getPayStatusStr() {
                return payStatusStr;
            }

            public void setPayStatusStr(String payStatusStr) {
                this.payStatusStr = payStatusStr;
            }

            /**
             * Reads orderStatusStr, which is declared further down after the spaceStr accessors.
             */
            public String getOrderStatusStr() {
                return orderStatusStr;
            }

            public void setOrderStatusStr(String orderStatusStr) {
                this.orderStatusStr = orderStatusStr;
            }

            public String getOrderAttributeStr() {
                return orderAttributeStr;
            }

            public void setOrderAttributeStr(String orderAttributeStr) {
                this.orderAttributeStr = orderAttributeStr;
            }


            public String getOrderTypeStr() {
                return orderTypeStr;
            }

            public void setOrderTypeStr(String orderTypeStr) {
                this.orderTypeStr = orderTypeStr;
            }

            public String getFeeChannelStr() {
                return feeChannelStr;
            }

            public void setFeeChannelStr(String feeChannelStr) {
                this.feeChannelStr = feeChannelStr;
            }

            public String getSpaceStr() {
                return spaceStr;
            }

            public void setSpaceStr(String spaceStr) {
                this.spaceStr = spaceStr;
            }

            /**
             * Declared last among the Str fields, and read and written through the accessors
             * above.
             */
            private String orderStatusStr;

            /**
             * The accessors from here on return or store the field as is, with no checks, so a key
             * missing from the JSON reads back as null.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCarSpaceId() {
                return carSpaceId;
            }

            public void setCarSpaceId(String carSpaceId) {
                this.carSpaceId = carSpaceId;
            }

            public String getCarOwnerId() {
                return carOwnerId;
            }

            public void setCarOwnerId(String carOwnerId) {
                this.carOwnerId = carOwnerId;
            }

            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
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

            public String getBuyMin() {
                return buyMin;
            }

            public void setBuyMin(String buyMin) {
                this.buyMin = buyMin;
            }

            /**
             * shouldPayMoney, realPayMoney, noPayMoney, refundMoney and appPayMoney are five
             * separate values, and nothing here keeps them consistent with one another.
             */
            public String getShouldPayMoney() {
                return shouldPayMoney;
            }

            public void setShouldPayMoney(String shouldPayMoney) {
                this.shouldPayMoney = shouldPayMoney;
            }

            public String getRealPayMoney() {
                return realPayMoney;
            }

            public void setRealPayMoney(String realPayMoney) {
                this.realPayMoney = realPayMoney;
            }

            public String getNoPayMoney() {
                return noPayMoney;
            }

            public void setNoPayMoney(String noPayMoney) {
                this.noPayMoney = noPayMoney;
            }

            public String getRefundMoney() {
                return refundMoney;
            }

            public void setRefundMoney(String refundMoney) {
                this.refundMoney = refundMoney;
            }

            public String getAppPayMoney() {
                return appPayMoney;
            }

            public void setAppPayMoney(String appPayMoney) {
                this.appPayMoney = appPayMoney;
            }

            public String getParkingVolume() {
                return parkingVolume;
            }

            public void setParkingVolume(String parkingVolume) {
                this.parkingVolume = parkingVolume;
            }

            /**
             * The Java name keeps the lowercase s so that it matches the JSON key stopTimestr;
             * renaming it to stopTimeStr would leave the value null.
             */
            public String getStopTimestr() {
                return stopTimestr;
            }

            public void setStopTimestr(String stopTimestr) {
                this.stopTimestr = stopTimestr;
            }

            public String getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(String payStatus) {
                this.payStatus = payStatus;
            }

            public String getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(String orderStatus) {
                this.orderStatus = orderStatus;
            }

            public String getStopCarTimes() {
                return stopCarTimes;
            }

            public void setStopCarTimes(String stopCarTimes) {
                this.stopCarTimes = stopCarTimes;
            }

            /**
             * The last accessor pair. couponMoney is text like the other amounts, and no sign or
             * scale rule is applied to it.
             */
            public String getCouponMoney() {
                return couponMoney;
            }

            public void setCouponMoney(String couponMoney) {
                this.couponMoney = couponMoney;
            }
        }
    }
}
