/*
 * Immutable description of a peripheral that pairs its name with a base address and optional text.
 * All of it is read back through the IPeripheral getters without validation.
 */
package com.velrator.cdt.debug.svdreader.service.internal;

import com.velrator.cdt.debug.svdreader.service.IPeripheral;

import java.math.BigInteger;

public class Peripheral implements IPeripheral {

    /**
     * BigInteger holds the base address exactly, even for values beyond the long range.
     */
    private BigInteger baseAddress;
    private String peripheralName;
    private String description;

    /**
     * Same as the full constructor, with an empty description.
     */
    public Peripheral(String peripheralName, BigInteger baseAddress) {
        this(peripheralName, baseAddress, "");
    }

    public Peripheral(String peripheralName, BigInteger baseAddress,
            String description) {
        this.peripheralName = peripheralName;
        this.baseAddress = baseAddress;
        this.description = description;
    }

    public BigInteger getBaseAddress() {
        return this.baseAddress;
    }

    @Override
    public String getName() {
        return this.peripheralName;
    }

    public String getDescription() {
        return this.description;
    }
}
