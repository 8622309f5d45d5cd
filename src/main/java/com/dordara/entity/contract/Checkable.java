/*
 * Contract for objects exposing an int checked value through a getter and setter.
 */
package com.dordara.entity.contract;

public interface Checkable {

    public int getChecked();

    public void setChecked(int checked);
}
