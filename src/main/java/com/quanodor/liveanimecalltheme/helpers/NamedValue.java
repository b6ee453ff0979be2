/*
 * Holds a label with an int value; only the value can be read back.
 */
package com.quanodor.liveanimecalltheme.helpers;

public class NamedValue {
    private String label;
    private int value;

    public NamedValue(final String label, final int value) {
        this.label = label;
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
