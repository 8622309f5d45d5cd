// Stand-in for Umeng share, older package (com.umeng.socialize.controller.RequestType): the kind of share service.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
