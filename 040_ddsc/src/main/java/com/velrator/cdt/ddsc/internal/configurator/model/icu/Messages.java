/*
 * Fills the public static String fields with localized text from the icu messages bundle when the
 * class is initialized, matching each field to a bundle key by its name.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.icu;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.configurator.model.icu.messages"; //$NON-NLS-1$

    private Messages()
    {}

    public static String IcuProjectGenAssist_Interrupts;

    static
    {
        //@formatter:off
        // initialize resource bundle
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
        //@formatter:on
    }
}
