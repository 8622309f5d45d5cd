package com.dordara.settings.pay;

/**
 * One settings row: a display title and the activity class that PaySettingsAdapter starts when the
 * row is clicked.
 */
public class PaySettingsItem {
    String title;
    Class target;

    public PaySettingsItem(String title, Class targetClass) {
        this.title = title;
        this.target = targetClass;
    }

    public Class getTarget() {
        return target;
    }

    public void setTarget(Class target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
