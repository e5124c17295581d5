/*
 * Noble data as public fields: the list of all levels under viphonor.honor, the user's own honor,
 * and two strings, keep and next. Every value, levels and recharge amounts included, is a String,
 * so callers parse whatever they compare.
 */
package com.galmeto.base.bean;

import java.util.List;

/** The noble levels, the user's current one and what keeping it or reaching the next takes. */
public class ViphonorModel {

    public ViphonorBean viphonor;
    /** The user's current noble honor; null without one. */
    public CurrentHonor honor;
    public String keep;
    public String next;

    public static class ViphonorBean {
        public List<HonorBean> honor;

        /** One noble level: its name, badge and the monthly recharge it takes. */
        public static class HonorBean {
            public String img;
            public String honor;
            public String level;
            public String base_recharge;
        }
    }

    public static class CurrentHonor {
        public String vip_level;
        public String honor;
        /** Seconds since the epoch. */
        public String expire_time;
    }
}
