package com.dordara.entity.contract;

/**
 * This interface defines a contract that specifies what attributes a labeled object has.
 */
public interface Labeled {
    /**
     * The three type constants are consecutive ints from 0 to 2.
     */
    int TYPE_FIRST = 0;
    int TYPE_SECOND = 1;
    int TYPE_THIRD = 2;
    
    String getName();
    String getDescription();
    int getCode();
}
