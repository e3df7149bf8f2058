package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack;

/**
 * General Java constants for the Export User Pack functionality
 *
 */
public class ExportUserPackConstants {

	/**
	 * Keyword that indicates the corresponding IModuleFile object holds a
	 * reference to its original resource file. This original resource
	 * will be an IPath object held within the data hash of a component.
	 */
	public final static String KEY_ORIGINAL_MODULE_FILE_RESOURCE = "ORIGINAL_FILE_SOURCE"; //$NON-NLS-1$

	/**
	 * Keyword that indicates the corresponding Condition object holds a
	 * reference to its original parent pack short name. This original parent pack short name
	 * will be a String object held within the data hash of a condition.
	 */
	public final static String KEY_CONDITION_PARENTPACK_SHORTNAME = "CONDITON_PARENT_PACK"; //$NON-NLS-1$

	/**
	 * Keyword that indicates the corresponding IModuleDetails object has been
	 * created for the exported user pack and represents a new component.
	 * When set to true, the component will be written as a Module Description file
	 * when the user pack is generated.
	 */
	public final static String KEY_NEW_USER_COMPONENT = "NEW_USER_COMPONENT"; //$NON-NLS-1$


	/**
	 * Keyword that indicates the corresponding ModuleDescriptionFile object
	 * within IModuleDetails object holds a reference to the general components
	 * source module description file.
	 */
	public final static String KEY_MODULE_DESCRIPTION_FILE =  "MODULE_DESCRIPTION"; //$NON-NLS-1$

	/**
	 * Optional xml data field text
	 */
	public final static String OPTIONAL_TEXT = "<Optional>"; //$NON-NLS-1$

	/**
	 * Separator used to concatenate the parent pack and current condition id in an unique condition key result.
	 */
	public final static String CONDITION_KEY_SEPARATOR = "|"; //$NON-NLS-1$


	/**
	 * Not instantiable; the class only holds constants.
	 */
	private ExportUserPackConstants() {
	}

}
