/*
 * Holds one snapshot of fault registers read from target memory, turning each four-byte MemoryByte
 * group into a non-negative BigInteger through getValue. The setters read fixed word offsets, and
 * the getters for the three byte-sized fields split the combined CFSR word by shifting and
 * masking. The flags change only when callers set them, and every value starts at zero rather than
 * null.
 */
package com.velrator.cdt.arm.debug.fault.model;

import java.math.BigInteger;

import org.eclipse.debug.core.model.MemoryByte;

public class FaultStatus {
    
    /**
     * Bytes per register word: the read length in getValue and the stride in setRegisters.
     */
    public static final int WORD_32BIT = 4;
    
    private boolean fHasFault;
    private boolean fHasStatusRegisters;
    private BigInteger fHfsrValue;
    private BigInteger fCfsrValue;
    private BigInteger fMmfarValue;
    private BigInteger fBfarValue;
    private BigInteger fSfsrValue;
    private BigInteger fSfarValue;
    private BigInteger fStackPointerValue;
    private BigInteger[] fRegisters;
    private boolean fStale;
    
    /**
     * Low-byte mask that cuts one eight-bit field out of CFSR.
     */
    private static final BigInteger LSB = BigInteger.valueOf(0x00FF);
    
    public FaultStatus() {
        fHfsrValue = BigInteger.ZERO;
        fCfsrValue = BigInteger.ZERO;
        fMmfarValue = BigInteger.ZERO;
        fBfarValue = BigInteger.ZERO;
        fSfsrValue = BigInteger.ZERO;
        fSfarValue = BigInteger.ZERO;
        fStale = false;
        fStackPointerValue = BigInteger.ZERO;
        fRegisters = new BigInteger[0];
        fHasFault = false;
        fHasStatusRegisters = false;
    }
    
    /**
     * Needs at least 20 bytes: CFSR at offset 0, HFSR at 4, MMFAR at 12 and BFAR at 16; the word
     * at offset 8 is not read.
     */
    public void setStatusRegisters(MemoryByte[] bytes) {
        fCfsrValue = getValue(bytes, 0);
        fHfsrValue = getValue(bytes, 4);
        fMmfarValue = getValue(bytes, 12);
        fBfarValue = getValue(bytes, 16);
        fHasStatusRegisters = true;
    }
    
    /**
     * Needs at least 8 bytes, and unlike setStatusRegisters it leaves hasStatusRegisters
     * unchanged.
     */
    public void setSecureFaultRegisters(MemoryByte[] bytes) {
        fSfsrValue = getValue(bytes, 0);
        fSfarValue = getValue(bytes, 4);
    }
    
    public boolean hasFault() {
        return fHasFault;
    }
    
    public boolean hasStatusRegisters() {
        return fHasStatusRegisters;
    }
    
    public void setFault() {
        fHasFault = true;
    }
    
    /**
     * The leading zero byte stops the two's-complement BigInteger constructor from reading a set
     * top bit as negative. Byte order comes only from the first byte's flags, and unknown order
     * counts as little-endian: bytes 01 02 03 04 become {00,04,03,02,01}, giving 0x04030201.
     */
    private BigInteger getValue(MemoryByte[] input, int offset) {
        byte[] result = new byte[WORD_32BIT + 1];
        
        // Make sure the first byte is 0 to make positive BigInteger
        result[0] = 0;
        
        if(input[offset].isEndianessKnown() && input[offset].isBigEndian()) {
            for(int n = 0; n < WORD_32BIT; n++) {
                result[n + 1] = input[n + offset].getValue();
            }
        } else {
            for(int n = 0; n < WORD_32BIT; n++) {
                result[result.length - 1 - n] = input[n + offset].getValue();
            }
        }
        
        return new BigInteger(result);
    }
    
    public BigInteger getCfsrValue() {
        return fCfsrValue;
    }
    
    public BigInteger getHfsrValue() {
        return fHfsrValue;
    }
    
    /**
     * CFSR holds at most 32 bits, so this yields bits 16 to 31; CFSR 0x00020000 gives 2.
     */
    public BigInteger getUfsrValue() {
        return fCfsrValue.shiftRight(16);
    }
    
    public BigInteger getMmfsrValue() {
        return fCfsrValue.and(LSB);
    }
    
    /**
     * Bits 8 to 15: CFSR 0x00008200 gives 0x82 here, while getMmfsrValue gives 0 for the same
     * word.
     */
    public BigInteger getBfsrValue() {
        return fCfsrValue.shiftRight(8).and(LSB);
    }
    
    public BigInteger getSfsrValue() {
        return fSfsrValue;
    }
    
    public BigInteger getFaultAddressRegisterValue(FaultAddressRegister register) {
        switch(register) {
        case MMFAR:
            return fMmfarValue;
        case BFAR:
            return fBfarValue;
        case SFAR:
            return fSfarValue;
        default:
            return null;
        }
    }
    
    public boolean isStale() {
        return fStale;
    }
    
    public void setStale(boolean stale) {
        this.fStale = stale;
    }
    
    public void setStackPointerValue(String value) {
        fStackPointerValue = new BigInteger(value);
    }
    
    public BigInteger getStackPointerValue() {
        return fStackPointerValue;
    }
    
    /**
     * Trailing bytes short of a full word are dropped, so 10 bytes give two values.
     */
    public void setRegisters(MemoryByte[] registers) {
        int regCount = registers.length / WORD_32BIT;
        fRegisters = new BigInteger[regCount];
        
        for(int n = 0; n < regCount; n++) {
            fRegisters[n] = getValue(registers, n * WORD_32BIT);
        }
    }

    public BigInteger[] getRegisters() {
        return fRegisters.clone();
    }
}
