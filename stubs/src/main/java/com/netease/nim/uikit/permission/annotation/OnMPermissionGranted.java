// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.permission.annotation.OnMPermissionGranted):
// marks the method MPermission calls when every permission of the request code is granted.
package com.netease.nim.uikit.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionGranted {
    int value();
}
