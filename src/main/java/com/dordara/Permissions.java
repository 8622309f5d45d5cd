package com.dordara;

public final class Permissions {

    public static final class ReceiveMsg {
        /**
         * Full permission name, prefixed with the application id com.dordara, as a
         * compile-time constant.
         */
        public final static String RECEIVE_MSG = "com.dordara.permission.RECEIVE_MSG";
    }
}
