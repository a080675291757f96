package com.ralvetra.app.park.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /coupon/couponInfoNotify.html: body.list holds the coupon offers.
 */
public class CouponBean extends BaseBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One offer. Serializable because it travels to CouponDetailActivity as the "bean" extra.
         */
        public static class ListBean implements Serializable {

            private String couponName;
            private String modifyEmployeeName;
            private String content;

            public String getCouponName() {
                return couponName;
            }

            public String getModifyEmployeeName() {
                return modifyEmployeeName;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
