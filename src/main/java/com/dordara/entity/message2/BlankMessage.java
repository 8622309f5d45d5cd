/*
 * Supplies a Labeled placeholder with code 2 whose name and description are both empty strings.
 */
package com.dordara.entity.message2;

import com.dordara.entity.contract.Labeled;

public class BlankMessage implements Labeled{

    @Override
    public int getCode() {
        return 2;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }
}
