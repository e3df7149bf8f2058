/*
 * Holds localized message text in public static String fields that Eclipse NLS fills from a
 * resource bundle, matching each field by its name to a key; FileProcess joins the FileProcess_*
 * strings with file paths to build its error messages.
 */
package com.velrator.toolchain.management.utility;

import org.eclipse.osgi.util.NLS;

/**
 * Plug-in Messages class
 * Loads strings for later use by the plug-in
 */
@Deprecated(forRemoval=true)
public class Messages extends NLS 
{
	private static final String BUNDLE_NAME = "com.velrator.toolchain.management.utility.messages"; //$NON-NLS-1$

	public static String FileProcess_CouldNotCreatDirectory_Msg;
    public static String FileProcess_CanNotFindSource_Msg;
    public static String FileProcess_NoRightToSources_Msg;
    public static String FileProcess_UnableToCopyError_Msg1;
    public static String FileProcess_UnableToCopyError_Msg2;
    
    public static String TMFileProcess_CouldNotCreateDirectory;
    public static String TMFileProcess_CanNotFindSource_Msg;
    public static String TMFileProcess_NoRightToSource_Msg;
    public static String TMFileProcess_UnableToCopyError_Msg1;
    public static String TMFileProcess_UnableToCopyError_Msg2;
    
	/**
	 * Runs once, on first use of the class, so every field is filled before any caller reads it.
	 */
	static
    {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}    

	
    /**
     * Blocks instances; the strings are read only as static fields.
     */
    private Messages()
    {
    }

}
