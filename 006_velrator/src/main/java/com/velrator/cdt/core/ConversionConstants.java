/*
 * Holds string constants for a project conversion: decorated report headings and status lines, the
 * full and short forms of the static-library artifact type ID, the executable artifact type ID, a
 * pre-build command, a C library link option string, two file extensions and two command names. It
 * declares constants only, with no behavior.
 */
package com.velrator.cdt.core;

@Deprecated(forRemoval = true)
public interface ConversionConstants {
	
	
	public static final String CONFIGURATION_IS_CREATED = " configuration is created";
	public static final String HEADING_DECORATE = "################################################################################ \n"; //$NON-NLS-1$	
	public static final String BUILD_VARIABLES = "\t BUILD VARIABLES \t"; //$NON-NLS-1$	
	public static final String BUILD_VARIABLES_Message = "may not be available in the converted project.";//$NON-NLS-1$
	public static final String HEADING_DECORATE_END = "-------------------------------------END----------------------------------------"; //$NON-NLS-1$	
	public static final String PRJ_CONVERTED = "Project converted successfully.";//$NON-NLS-1$	
	public static final String PROJECT_SETTINGS_PERSISTED = "All project settings persisted..";//$NON-NLS-1$
	public static final String MANAGED_PRJ_CREATED = "Managed project created..";//$NON-NLS-1$
    /**
     * This is the full build artefact type ID; BUILD_ARTEFACT_TYPE_STATIC_LIB is only its trailing
     * segment, so comparisons must pick the matching form.
     */
    public static final String STATIC_LIB_ARTIFACT_TYPE = "org.eclipse.cdt.build.core.buildArtefactType.staticLib";	
	public static final String EXECUTABLE_ARTIFACT_TYPE = "org.eclipse.cdt.build.core.buildArtefactType.exe";
	public static final String BUILD_ARTEFACT_TYPE_STATIC_LIB = "buildArtefactType.staticLib";	
	public static final String PRE_BUILD_CMD = "-rm -f $(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS)\u0026";
	public static final String PROJECT_CONVERSION = "\t\t\t\t PROJECT CONVERSION";
	public static final String PROJNAME = "Project Name: ";
	public static final String LC_RDIMON_COMMAND = "-lc -lm -lrdimon";
	public static final String CUSTOM_TOOL_MAPPING = "\t\t\t\t\t\t\tCUSTOM TOOL MAPPING";
	public static final String ASM_EXTENSION = "asm";
	public static final String S_EXTENSION = "S";
	public static final String OPTM_COMMAND = "optm";
	public static final String OPTC_COMMAND = "optc";
	}
