/*
 * Supplies the compiler include-path option: its PG name, the API method name, and two default
 * directories under the project's generate and src folders.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi;

public class IncludePath {

	private IncludePath() {}
	
	private static final String PG_NAME = "Compiler.include paths"; //$NON-NLS-1$
	private static final String[] DEFAULT = {
		"${workspace_loc:/${ProjName}/generate}", //$NON-NLS-1$ 
		"${workspace_loc:/${ProjName}/src}"}; //$NON-NLS-1$
	private static final String API_SETTING_NAME = "appendIncludePath"; //$NON-NLS-1$
	
	/**
	 * Returns the shared array itself, so writing into it changes the defaults for every later
	 * caller.
	 */
	public static String[] getDefaultValues() {
		return DEFAULT;
	}

	public static String getApiName() {
		return API_SETTING_NAME;
	}
	
	public static String getPGName() {
		return PG_NAME;
	}
}
