/*
 * Holds localized UI strings in public static fields. NLS fills them from the messages properties
 * bundle when the class first loads.
 */
package com.velrator.cdt.ddsc.pinconfigurator.internationalize;

import org.eclipse.osgi.util.NLS;

/**
 * The message type
 *
 */
@SuppressWarnings({"javadoc", "nls"})
public class Messages extends NLS
{
    // The base name of the properties files, resolved next to this class's package.
    private static final String BUNDLE_NAME
        = "com.velrator.cdt.ddsc.pinconfigurator.internationalize.messages";

    // Each field name must match a key in the bundle so that NLS can assign its value.
    public static String PinPage_Name;
    public static String PinPage_Description;
    public static String PinPage_ShortName;
    public static String PinPage_SumaryDescription;
    public static String None_Option;
    public static String PinRecord_Header;
    public static String Key_Secure;
    public static String Key_Non_Secure;

    // Runs once on first use of the class, before any field is read.
    static
    {
        // initialize resource bundles
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
    }
    
    private Messages()
    {
    }

}
