/*
 * Implementors expose just one value, the section's type code.
 */
package com.dordara.entity.feed;

/**
 * An item of the discover sections; getItemType() is its type code (1 to 6).
 */
public interface SectionItem {

    int getItemType();
}
