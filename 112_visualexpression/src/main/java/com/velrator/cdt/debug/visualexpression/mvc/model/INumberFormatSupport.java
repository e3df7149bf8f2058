package com.velrator.cdt.debug.visualexpression.mvc.model;

/**
 * Interface representing number format specific data.
 */
public interface INumberFormatSupport  {
	
    /**
     * Returns whether required number format can be set. 
     *
     * @return whether required number format can be set.
     *
     */
	boolean canSetNumberFormat();
	
    /**
     * Returns whether required number format can be retrieved. 
     *
     * @return whether required number format can be retrieved.
     *
     */
    boolean canGetNumberFormat();
    
    /**
     * Stores required number format.
     *
     * @param requiredNumberFormat values to be stored 
     *
     */
    void setRequiredNumberFormat( final eNumberFormat requiredNumberFormat );

    /**
     * Returns required number format.
     *
     * @return required number format.
     */
    eNumberFormat getRequiredNumberFormat();
    

}
