/*
 * Holds localized message strings for this package. NLS fills each public static field from the
 * "messages" properties file of this package by matching field names.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$
    
    public static String EventLinkAllocator_NoAllocation;
    public static String BspConfigurationModuleDescriptionLoader_MulWithFunction;
    public static String BspConfigurationModuleDescriptionLoader_DivWithFunction;    
    public static String BspConfigurationModuleDescriptionLoader_EditableFunction;
    public static String InterlockBundleHelper_LegacyBootloaderData;

    static
    {
        // Runs once, when the class loads, so the fields are filled before any use.
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
    }

    private Messages()
    {}
}
