// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.permission.annotation.OnMPermissionDenied):
// marks the method MPermission calls when a permission of the request code is refused.
package com.netease.nim.uikit.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionDenied {
    int value();
}
