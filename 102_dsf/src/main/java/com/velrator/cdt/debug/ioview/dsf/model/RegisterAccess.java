/*
 * Maps the three register access rights to the short codes "R", "RW" and "W" and back.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

/**
 * Specifies the rights that a program has on a Register
 *
 */
public enum RegisterAccess
{
    ReadOnly,
    ReadWrite,
    WriteOnly;

    @Override
    public String toString()
    {
        switch(this)
        {
            case ReadOnly:
                return "R"; //$NON-NLS-1$
            case ReadWrite:
                return "RW"; //$NON-NLS-1$
            case WriteOnly:
                return "W"; //$NON-NLS-1$ 
            default:
                return ""; //$NON-NLS-1$    
        }
    }

    /**
     * Matching ignores case, so "rw" yields ReadWrite. Any other code gives null, and a null
     * identifier throws NullPointerException because equalsIgnoreCase is called on it.
     */
    public static RegisterAccess fromString(final String identifier)
    {
        if(identifier.equalsIgnoreCase("R")) //$NON-NLS-1$
        {
            return RegisterAccess.ReadOnly;
        }
        if(identifier.equalsIgnoreCase("RW")) //$NON-NLS-1$
        {
            return RegisterAccess.ReadWrite;
        }
        if(identifier.equalsIgnoreCase("W")) //$NON-NLS-1$
        {
            return RegisterAccess.WriteOnly;
        }

        return null;
    }
}
