// Stand-in for the Umeng common library (com.umeng.common.Log): its logging switch.
package com.umeng.common;

public class Log {
    public static boolean LOG = false;
}
