/*
 * Holds the translated strings for the legacy project conversion UI. The static initializer has
 * NLS fill each public static String field from the properties bundle named by BUNDLE_NAME,
 * matching keys to field names. Renaming a field therefore needs the same rename of its key in
 * that bundle. The private constructor prevents instances.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import org.eclipse.osgi.util.NLS;

public class LegacyProjectConverterMessages extends NLS {
    /**
     * Base name of the properties bundle; NLS resolves locale-specific variants of it by the usual
     * suffix lookup.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy.legacyprojectconvertermessages"; //$NON-NLS-1$

    public static String LegacyProjectConversionRunner_Error_ReadOnlyData;
    public static String LegacyProjectConversionRunner_Error_ConverterNotApplicable;
    public static String LegacyProjectConversionRunner_Error_Generic;
    public static String LegacyProjectConversionRunner_Error_NoConverter;
    public static String LegacyProjectConversionRunner_Error_ReadDataFailed;
    public static String LegacyProjectConversionRunner_Error_Unknown;
    public static String LegacyProjectConversionRunner_Monitor_Task;
    public static String LegacyProjectConversionRunner_Status_Generic;

    public static String LegacyProjectConversionWizard_Error_Generic;
    public static String LegacyProjectConversionWizard_Title;

    public static String LegacyProjectMarker_Message;
    public static String LegacyProjectMarkerQuickFix_Title;

    public static String ProjectSelectionWizardPage_Description;
    public static String ProjectSelectionWizardPage_Error_FailedLoad;
    public static String ProjectSelectionWizardPage_Error_NoProjects;

    /**
     * Texts for the popup that the workspace monitor opens after it marks projects needing
     * conversion.
     */
    public static String LegacyProjectConvertPopupDialog_BodyText;
    public static String LegacyProjectConvertPopupDialog_IgnoreLink;
    public static String LegacyProjectConvertPopupDialog_Title;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, LegacyProjectConverterMessages.class);
    }

    private LegacyProjectConverterMessages() {
    }

}
