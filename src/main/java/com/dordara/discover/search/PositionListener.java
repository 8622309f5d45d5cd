/*
 * Callback interface that receives a single integer position.
 */
package com.dordara.discover.search;

public interface PositionListener{
    void onPosition(int position);
}
