/*
 * Reports ad impressions and clicks to Umeng analytics through MobclickAgent, grouped into one
 * nested class per ad surface. Each nested class fixes one event id and sends the caller's param
 * as the event value, prefixed with the action and the surface. Calls share no state.
 */
package com.nordetix.ad.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtils {

    public static class CNative {

        /**
         * Both imp and click log under this id; for example imp(ctx, "home") sends value
         * "imp_native_home" and click(ctx, "home") sends "c_native_home".
         */
        private static final String EVENT_NAME = "C_Native";

        /**
         * Uses the three-argument MobclickAgent.onEvent, so the prefixed param is recorded as the
         * event's value, not as its id.
         */
        private static void onEvent(Context context, String param) {
            MobclickAgent.onEvent(context, EVENT_NAME, param);
        }


        public static void imp(Context context,String param){
            onEvent(context,"imp_native_"+param);
        }

        public static void click(Context context,String param){
            onEvent(context,"c_native_"+param);
        }

    }


    public static class CExit {

        private static final String EVENT_NAME = "C_Exit";

            private static void onEvent(Context context, String param) {
                MobclickAgent.onEvent(context, EVENT_NAME, param);
            }
        public static void imp(Context context,String param){
            onEvent(context,"imp_exit_"+param);
        }

        public static void click(Context context,String param){
            onEvent(context,"c_exit_"+param);
        }

    }

    public static class CShare {

        /**
         * Unlike "C_Native" and "C_Exit", this id is spelled in upper case, and the string is sent
         * exactly as written.
         */
        private static final String EVENT_NAME = "C_SHARE";

        private static void onEvent(Context context, String param) {
            MobclickAgent.onEvent(context, EVENT_NAME, param);
        }


        public static void imp(Context context,String param){
            onEvent(context,"imp_share_"+param);
        }

        public static void click(Context context,String param){
            onEvent(context,"c_share_"+param);
        }

    }

}
