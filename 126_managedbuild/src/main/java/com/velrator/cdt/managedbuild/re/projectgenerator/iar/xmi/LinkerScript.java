package com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi;

/**
 * Linker script file used for linking the sections in the execution code to
 * processor space.
 */
public class LinkerScript {

	private LinkerScript() {}
	
	/**
	 * Setting key read from the project generator input; it must match that input exactly.
	 */
	private static final String PG_NAME = "Linker.linker script path"; //$NON-NLS-1$
	private static final String API_SETTING_NAME = "setLinkerScriptPath"; //$NON-NLS-1$
	/**
	 * The quotes are part of the value so the path survives as one argument if TOOLKIT_DIR expands
	 * to a path with spaces.
	 */
	private static final String DEFAULT_PATH = "\"${TOOLKIT_DIR}/config/linker/ARM/MPS2FVP.icf\""; //$NON-NLS-1$
	
	public static String getDefaultValue() {
		return DEFAULT_PATH;
	}

	public static String getApiName() {
		return API_SETTING_NAME;
	}
	
	public static String getPGName() {
		return PG_NAME;
	}
}
