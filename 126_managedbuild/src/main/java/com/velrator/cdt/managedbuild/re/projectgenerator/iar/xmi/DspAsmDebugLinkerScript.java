/*
 * Supplies fixed strings for one linker-script option: its PG name, the API setting it maps to,
 * and a default path, each read through a static getter.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi;

public class DspAsmDebugLinkerScript {

	private static final String PG_NAME = "Linker.dspAsmDebugLinkerScriptPath"; //$NON-NLS-1$
	private static final String API_SETTING_NAME = "com.velrator.cdt.managedbuild.velrator.assp.base.dsp.linker.option.linkerscript"; //$NON-NLS-1$
	private static final String DEFAULT_PATH = ""; //$NON-NLS-1$
	
	/**
	 * Private, so callers use only the static getters.
	 */
	private DspAsmDebugLinkerScript() {}
	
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
