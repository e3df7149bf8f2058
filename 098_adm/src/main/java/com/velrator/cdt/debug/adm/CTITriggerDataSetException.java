package com.velrator.cdt.debug.adm;

/**
 * Exception for errors with the CTI trigger data set
 * 
 */
public class CTITriggerDataSetException extends Exception {

    /**
     * Fixed serial ID keeps the serialised form stable across builds.
     */
    private static final long serialVersionUID = -8053687827156886341L;

    /**
     *
     * constructor
     *
     * @param message
     */
    public CTITriggerDataSetException(String message) {
        super(message);
    }
}
