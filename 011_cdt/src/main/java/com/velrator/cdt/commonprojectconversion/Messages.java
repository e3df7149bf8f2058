/*
 * Holds localized strings for the project conversion code as public static fields, which Eclipse
 * NLS fills from a properties bundle when the class is first loaded. The static block runs before
 * any field can be read. NLS matches each field name to a key in the bundle, so renaming a field
 * without renaming its key leaves that field without its intended text.
 */
package com.velrator.cdt.commonprojectconversion;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    /**
     * Base name of the bundle, found on the class path as messages.properties in this package,
     * with locale-suffixed variants looked up by NLS.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.commonprojectconversion.messages"; //$NON-NLS-1$
    static
    {
        // initialize resource bundle
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
    }

    /**
     * The constructor is private so the class is never instantiated, and only its static fields
     * are used.
     */
    private Messages()
    {
    }

    /**
     * The fields stay non-final because NLS assigns them by reflection during initialization.
     */
    public static String ExporterInvalidFilePath;
    public static String InvalidFilePath;
    public static String CA78K0RImportProjectTitle;
    public static String CA78K0RImportProjectDesc;
    public static String CA78K0RDebugHardware;
    public static String CA78K0RBrowseMTPJ;
    public static String CA78K0RTextboxMTPJ;
    public static String CA78K0RLocationInvalid;
    public static String CA78K0RConvertError;
    public static String CA78K0RAskingOverWrite;
    public static String CA78K0RChangingLibrayError;
    public static String CA78K0RConvertSource;
    public static String CA78K0RBackupSource;
    public static String CA78K0RMissingConvertSourceModule;
    public static String CA78K0RIODefineFile;
    public static String CA78K0RProjectStartupFile;
    public static String CA78K0RConvertWarning;
    public static String AddFilesProcRunner_93;
    public static String AddFilesProcRunner_CPUSeries;
    public static String AddFilesProcRunner_CPUSeries2;
    public static String AddFilesProcRunner_CPUType;
    public static String AddFilesProcRunner_CPUType2;
    public static String AddFilesProcRunner_Description;
    public static String AddFilesProcRunner_Description2;
    public static String AddFilesProcRunner_DoNotModify;
    public static String AddFilesProcRunner_File;
    public static String AddFilesProcRunner_File2;
    public static String AddFilesProcRunner_FileGeneratedBy;
    public static String AddFilesProcRunner_FileGeneratedBy2;
    public static String AddFilesProcRunner_HeaderOfsbrkFile;
    public static String AddFilesProcRunner_ProjectName;
    public static String AddFilesProcRunner_ProjectName2;
    public static String AddFilesProcRunner_ProjectName3;
    public static String AddFilesProcRunner_SizeManagedByDisk;
    public static String AddFilesProcRunner_StackAreaSettings;
    public static String MissingVersionMessage;
    public static String MissingVersionMessageDowngraded;
    public static String InvalidPathErrorMessage;
    public static String WarningOutdateRCPC;
    public static String CheckCompatibilityCS;
    public static String SubProjects;
    public static String ProjectName;
    public static String InvalidToolchainMessage;

}
