package com.dordara.entity.contract;

/**
 * This interface defines a contract for objects that carry a mode.
 */
public interface ModeHolder {
    /**
     * The four mode constants are consecutive ints from 0 to 3.
     */
    int MODE_ONE = 0;
    int MODE_TWO = 1;
    int MODE_THREE = 2;
    int MODE_FOUR = 3;

    void setMode(int mode);
    int getMode();
    int getDefaultMode();
}
