/*
 * Declares an empty public class with no fields or methods.
 */
package com.dordara.main.pager;

public class PagerPlaceholder {
}
