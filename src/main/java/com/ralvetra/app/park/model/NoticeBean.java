/*
 * Holds the reply listing the user's notices: body is the list, and each BodyBean carries one
 * notice's id, title, content, creation time and read state, all kept as strings.
 */
package com.ralvetra.app.park.model;

import java.util.List;

/**
 * Reply of /userAccount/userNotify.html: body is the list of the user's notices.
 */
public class NoticeBean extends BaseBean {

    /**
     * Null when the reply has no body; getBody hands back this same list, not a copy.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * One notice. state "0" means unread.
     */
    public static class BodyBean {

        private String id;
        private String title;
        private String content;
        private String createTime;
        private String state;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getState() {
            return state;
        }
    }
}
