/*
 * Holds one register bit's name, index, tooltip and optional fault address register. It also holds
 * a mutable fault address value, which starts as null and is filled in only when the bit is set.
 */
package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.model.FaultAddressRegister;

import java.math.BigInteger;

/**
 * A simple class encapsulating bit number, name, description.
 */
public class BitDescription {
    private int fBitNumber;
    private String fBitName;
    private String fBitToolTip;
    private BigInteger fBitFaultAddressValue;
    private FaultAddressRegister fBitFaultAddressRegister;

    /**
     * Creates a bit description without a fault address register.
     * @param bitName
     * @param bitNumber
     * @param bitToolTip
     */
    public BitDescription(String bitName, int bitNumber, String bitToolTip) {
        this(bitName, bitNumber, bitToolTip, null);
    }
    
    /**
     * bitNumber is the index passed to BigInteger.testBit, so bit 7 checks the value 0x80.
     */
    public BitDescription(String bitName, int bitNumber, String bitToolTip, FaultAddressRegister bitFaultAddressRegister) {
        fBitNumber = bitNumber;
        fBitName = bitName;
        fBitToolTip = bitToolTip;

        // Null means there is no address to show, and the label then omits the hex part. This
        // class never resets the value once it is set.
        fBitFaultAddressValue = null;
        fBitFaultAddressRegister = bitFaultAddressRegister;
    }

    public int getBitNumber() { return fBitNumber; }

    public String getBitName() { return fBitName; }

    public String getBitToolTip() { return fBitToolTip; }

    public FaultAddressRegister getBitFaultAddressRegister() { return fBitFaultAddressRegister; }

    /**
     * The content provider calls this only for a set bit that has a fault address register.
     */
    public void setBitFaultAddressValue(BigInteger value) {
        this.fBitFaultAddressValue = value;
    }

    public BigInteger getBitFaultAddressValue() {
        return fBitFaultAddressValue;
    }

}
