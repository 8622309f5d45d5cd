/*
 * Mutable holder for one backend answer. A parser sets the five envelope values through the
 * setters, and callers read them back, often through SelectableItem's names. The field names do
 * not match the keys they hold, so the field comments are the guide to which is which.
 */
package com.dordara.entity;

/**
 * The backend's answer envelope {success, message, data, total, stop}, filled by
 * com.dordara.util.ResponseParser. data holds the (decrypted) payload as JSON text.
 */
public class ResponseEntity {

    /** Result code of the "success" key; 1 means success. */
    private int type;

    /** Text of the "message" key. */
    private String label;

    /** Text of the "data" key. */
    private String value;

    /** The "stop" key: true when a list request has no more rows. */
    private boolean selected;

    /** The "total" key: the count of all rows of a list. */
    private int index;

    /**
     * Test this against 1 for success. No other code value is given a meaning here.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
