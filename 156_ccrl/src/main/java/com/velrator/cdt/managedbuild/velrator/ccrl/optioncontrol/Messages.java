package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import org.eclipse.osgi.util.NLS;

/** 
 * NLS messages used by the CCRL option control.
 */
public class Messages extends NLS {
    /**
     * Every public static String field below is filled from this bundle by field name, so renaming
     * a field needs the matching key renamed.
     */
    private static final String BUNDLE_NAME = 
        "com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol.messages"; //$NON-NLS-1$

    /**
     * Not meant to be instantiated; all access is static.
     */
    private Messages() {
    }
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    /**
     * Field names must match keys in the messages bundle exactly, including case.
     */
    public static String ccrlProjectGenerationStringName;

    public static String commonCannotSpecifyMaa1WhenSpecifyCpuCoreIsS1;
    
    // Warning the value of textbox must be in decimal format
    public static String commonInvalidWarningDecimalTextBoxValue;		
	// Warning the value of textbox must be in hexadecimal format
    public static String commonInvalidWarningHexadecimalTexboxValue; 	
    
    // Warning for files other than output elf file
    public static String compilerInvalidInterModuleIndividual;
    
    // Warning for duplicate file names
    public static String compilerInvalidInterModuleDuplicateFileName;
    
    // Warning, confirm to set level 3 optimize
    public static String compilerConfirmSetLevel3Optimization;
    
    // Warning for invalid input file
    public static String linkInvalidInputFile;
    
    // Warning for duplicate file names
    public static String linkDuplicateInputFile;
    
    // Warning, confirm to add level 3 file to optimization
    public static String linkAddlibaryLevel3Optimization;
    /**
     * A field without a matching key is left with a placeholder message rather than failing at
     * load.
     */
    public static String linkerIgnoreBinFileWhenBuild;
    
	/**
	 * The capitalisation differs from the other fields, but the bundle key must match it as
	 * written.
	 */
	public static String Summary_Lib_Project;
}
