/*
 * Implementors expose only a type code for choosing the card's view.
 */
package com.dordara.entity.card;

/**
 * A card of the recommend list; getType() is the card's type code (0 to 7).
 */
public interface RecommendItem {

    int getType();
}
