/*
 * Adds alias getters and one setter over the envelope fields but no state of its own, so a parser
 * can fill it like any ResponseEntity.
 */
package com.dordara.entity;

/**
 * The response envelope under the names most callers use: code/status = type (success),
 * data = value, message = label.
 */
public class SelectableItem extends ResponseEntity {

    public int getCode() {
        return getType();
    }

    public int getStatus() {
        return getType();
    }

    public String getData() {
        return getValue();
    }

    public void setData(String data) {
        setValue(data);
    }

    public String getMessage() {
        return getLabel();
    }

    /**
     * Treats both null and an empty string as no payload.
     */
    public boolean isDataEmpty() {
        String data = getValue();
        return data == null || data.length() == 0;
    }
}
