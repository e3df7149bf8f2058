package com.velrator.cdt.synergy.pinmigrate;

/**
 * BundleUtils is used to get 
 * generic resource specific to bundle.
 *
 */
public class BundleUtils {

	/**
     * Bundle Plugin Id
     */
    public static final String PLUGIN_ID = "com.velrator.cdt.synergy.pinmigrate"; //$NON-NLS-1$

}
