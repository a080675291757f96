/*
 * Formats the time elapsed from a yyyy-MM-dd HH:mm:ss start until now as day, hour and minute
 * text, leaving out each part that is zero.
 */
package com.ralvetra.app.park.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String getDistanceTime(String startTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long diff;
        String time="0分钟";
        try {
            long startMillis = df.parse(startTime).getTime();
            long nowMillis = new Date().getTime();
            diff = nowMillis - startMillis;
            diff=diff/1000;
            // Example: 93,780 elapsed seconds gives day 1, hour 26 - 24 = 2 and min 1563 - 1440 -
            // 120 = 3, so the text is 1天2小时3分钟.
            long day = diff / (24 * 60 * 60);
            long hour = (diff / (60 * 60) - day * 24);
            long min = ((diff / 60) - day * 24 * 60 - hour * 60);
            StringBuffer sb=new StringBuffer();

            if (0!=day) {
                sb.append(day+"天");
            }
            if (0!=hour) {
                sb.append(hour+"小时");

            }
            if (0!=min) {
                sb.append(min+"分钟");
            }
            // When less than a minute has passed, all three parts are zero and the result is an
            // empty string; the preset 0分钟 is returned only when parsing fails.
            time=sb.toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }
       return time;

    }
}
