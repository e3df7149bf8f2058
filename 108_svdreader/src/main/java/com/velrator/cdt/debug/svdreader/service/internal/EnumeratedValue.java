/*
 * Immutable pair holding a numeric enumeration value and its description, as IEnumeratedValue
 * returns them.
 */
package com.velrator.cdt.debug.svdreader.service.internal;

import com.velrator.cdt.debug.svdreader.service.IEnumeratedValue;

/**
 * One value of a bit field's enumeration with its description.
 */
public class EnumeratedValue implements IEnumeratedValue {

    /**
     * The value is an int, so it only holds numbers that fit in 32 bits.
     */
    private int value;
    private String description;

    public EnumeratedValue(int value, String description) {
        this.value = value;
        this.description = description;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
