package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.IAddress;

import org.eclipse.core.resources.IMarker;

/**
 * This is a very small class holding the address location of an eventpoint as an {@link IAddress}
 * 
 */
public class AddressLocation implements IAddress
{

    /** The address for the location */
    private long address;
    
    /**
     * Constructor
     * 
     * @param address The address for the location
     */
    public AddressLocation(long address)
    {
        this.address = address;
    }
    
    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IAddress#getValue()
     */
    public long getValue()
    {
        return address;
    }
    
    public void setValue(long address) {
    	this.address = address;
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IAddress#getFile()
     */
    public String getFile()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IAddress#getLabel()
     */
    public String getLabel()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IAddress#getLine()
     */
    public Integer getLine()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IAddress#setLine(int)
     */
    public void setLine(int lineNo)
    {
        
    }

    /**
     * Creates a static instance of an AddressLocation from a marker
     * @param marker The marker that contains an address
     * @return {@link AddressLocation} object holding the marker's address
     */
    public static AddressLocation fromMarker(IMarker marker) {
        String address = marker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1");
        
        // A missing attribute falls back to "-1", which gives address -1. A value that is not
        // decimal, such as a "0x" hex string, makes Long.valueOf throw a NumberFormatException.
        return new AddressLocation(Long.valueOf(address));
    }

    /**
     * @return the address as a hexadecimal string prefixed with "0x"
     */
    public String getString() {
        // The value is formatted unsigned, so -1 becomes "0xffffffffffffffff".
        return "0x"+Long.toHexString(address);
    }
}
