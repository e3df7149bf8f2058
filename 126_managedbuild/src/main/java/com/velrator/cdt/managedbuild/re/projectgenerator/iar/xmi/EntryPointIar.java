/*
 * Supplies the entry-symbol option: its PG name, the API setter name, and the default entry
 * symbol.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi;

import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.EntryPointGcc;

public class EntryPointIar {

	private EntryPointIar() {}
	
	/**
	 * Reused from the GCC entry-point class, so GCC and IAR read the entry point under one PG
	 * name.
	 */
	private static final String PG_NAME = EntryPointGcc.getPGName(); 
	private static final String API_SETTING_NAME = "setEntrySymbol"; //$NON-NLS-1$
	private static final String DEFAULT = "__iar_program_start"; //$NON-NLS-1$
	
	public static String getDefaultValue() {
		return DEFAULT;
	}

	public static String getApiName() {
		return API_SETTING_NAME;
	}
	
	public static String getPGName() {
		return PG_NAME;
	}
}
