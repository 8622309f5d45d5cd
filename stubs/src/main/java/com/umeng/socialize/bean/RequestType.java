// Stand-in for Umeng share (com.umeng.socialize.bean.RequestType): the kind of share service.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
