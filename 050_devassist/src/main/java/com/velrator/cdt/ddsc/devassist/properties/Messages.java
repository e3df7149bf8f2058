package com.velrator.cdt.ddsc.devassist.properties;

import org.eclipse.osgi.util.NLS;

/**
 * Messages used in classes within the properties package.
 * 
 * @see NLS
 */
public class Messages extends NLS {
    /**
     * Resolves to the "messages" properties bundle in this class's own package.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; // $NON-NLS-1$

    public static String DDSCCodeTemplatePropertySection_ErrorParsingCodeTemplate;
    public static String DDSCCodeTemplatePropertySection_VariableValueUnknown;


    static {
        // initialize messages
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    // Prevent instantiation
    private Messages() {}
}
