/*
 * Holds the names of five fault status registers as string constants; the private constructor
 * keeps the class from being instantiated.
 */
package com.velrator.cdt.arm.debug.fault.model;

public class FaultStatusConstants {

    public static final String FAULT_REGISTER_HFSR = "HFSR";
    public static final String FAULT_REGISTER_MMFSR = "MMFSR";
    public static final String FAULT_REGISTER_BFSR = "BFSR";
    public static final String FAULT_REGISTER_UFSR = "UFSR";
    public static final String FAULT_REGISTER_SFSR = "SFSR";
    
    /**
     * Utility class constructor
     */
    private FaultStatusConstants() {
        
    }
}
