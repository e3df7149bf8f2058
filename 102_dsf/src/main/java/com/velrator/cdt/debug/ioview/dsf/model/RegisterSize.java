/*
 * Names the four register word sizes, each pairing a short code with its byte count, and converts
 * either one back to a constant.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

/**
 * Specifies the size of a register in memory.
 */
public enum RegisterSize
{
    Byte("B", 1),  //$NON-NLS-1$
    Word("W", 2),  //$NON-NLS-1$
    LongWord("LW", 4),  //$NON-NLS-1$
    ExtendedLongWord("ELW", 8);  //$NON-NLS-1$
    
    private final String identifier;
    private final int numBytes;
    
    RegisterSize(String identifier, int bytes)
    {
    	this.identifier = identifier;
    	this.numBytes = bytes;
    }
    
    @Override
    public String toString()
    {
        return identifier;
    }

    /**
     * RegisterNode reads memory in units of this count: an 8-byte register of Word size is read as
     * 8 / 2 = 4 units.
     */
    public int toInt()
    {
        return numBytes;
    }
    
    /**
     * Matching is case-sensitive, unlike RegisterAccess.fromString, so "lw" gives null.
     */
    public static RegisterSize fromString(String identifier)
    {
        if("B".equals(identifier)) //$NON-NLS-1$
        {
            return RegisterSize.Byte;
        }
        if("W".equals(identifier)) //$NON-NLS-1$
        {
            return RegisterSize.Word;
        }
        if("LW".equals(identifier)) //$NON-NLS-1$
        {
            return RegisterSize.LongWord;
        }
        if("ELW".equals(identifier)) //$NON-NLS-1$
        {
            return RegisterSize.ExtendedLongWord;
        }
        
        return null;
    }
    
    /**
     * Only 1, 2, 4 and 8 map to a constant; any other count, such as 3, returns null.
     */
    public static RegisterSize fromInt(int size)
    {
        switch(size)
        {
            case 1: return RegisterSize.Byte;
            case 2: return RegisterSize.Word;
            case 4: return RegisterSize.LongWord;
            case 8: return RegisterSize.ExtendedLongWord;
        }
        
        return null;
    }
}
