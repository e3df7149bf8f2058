package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.build.core.projectgenerator.devicedb.AbstractPgToolAttributes;

/**
 * Typed accessors over the generic property map of device tool attributes; each getter reads one
 * property by its exact key.
 */
public class CCRXPgToolAttributes extends AbstractPgToolAttributes {

	protected CCRXPgToolAttributes() {
	}
	
	//use property function to search the data
	public Boolean getHasDsp() {
		// Flag getters fall back to false when the property is missing, so they never return null
		// from the default.
		final Boolean val = getProperty("hasDsp", Boolean.valueOf(false)); //$NON-NLS-1$
		return val;
	}

	public Boolean getHasFpu() {
		final Boolean val = getProperty("hasFpu", Boolean.valueOf(false)); //$NON-NLS-1$
		return val;
	}

	public Boolean getHasDpFpu() {
		final Boolean val = getProperty("hasDpFpu", Boolean.valueOf(false)); //$NON-NLS-1$
		return val;
	}

	public Boolean getHasTfu() {
		final Boolean val = getProperty("hasTfu", Boolean.valueOf(false)); //$NON-NLS-1$
		return val;
	}

	public String getTfuType() {
		// String getters pass a type instead of a default, so a missing property may give null and
		// callers must check.
		final String val = getProperty("tfuType", String.class); //$NON-NLS-1$
		return val;
	}

	public Boolean getHasRegisterBank() {
		final Boolean val = getProperty("hasRegisterBank", Boolean.valueOf(false)); //$NON-NLS-1$
		return val;
	}

	public String getRom() {
		final String val = getProperty("rom", String.class); //$NON-NLS-1$
		return val;
	}

	public String getStart() {
		final String val = getProperty("start", String.class); //$NON-NLS-1$
		return val;
	}

	public String getCpu() {
		final String val = getProperty("cpu", String.class); //$NON-NLS-1$
		return val;
	}
	
	public String getCompilerBefore() {
		// Property keys for the before/after tool settings are case-sensitive and use the
		// capitalized tool name with an underscore.
		final String val = getProperty("Compiler_before", String.class); //$NON-NLS-1$
		return val;
	}

	public String getCompilerAfter() {
		final String val = getProperty("Compiler_after", String.class); //$NON-NLS-1$
		return val;
	}

	public String getAssemblerBefore() {
		final String val = getProperty("Assembler_before", String.class); //$NON-NLS-1$
		return val;
	}

	public String getAssemblerAfter() {
		final String val = getProperty("Assembler_after", String.class); //$NON-NLS-1$
		return val;
	}
	
	public String getLinkerBefore() {
		final String val = getProperty("Linker_before", String.class); //$NON-NLS-1$
		return val;
	}

	public String getLinkerAfter() {
		final String val = getProperty("Linker_after", String.class); //$NON-NLS-1$
		return val;
	}
	
	public String getLibraryGeneratorBefore() {
		final String val = getProperty("LibraryGenerator_before", String.class); //$NON-NLS-1$
		return val;
	}

	public String getLibraryGeneratorAfter() {
		final String val = getProperty("LibraryGenerator_after", String.class); //$NON-NLS-1$
		return val;
	}
	
	public String getConverterBefore() {
		final String val = getProperty("Converter_before", String.class); //$NON-NLS-1$
		return val;
	}

	public String getConverterAfter() {
		final String val = getProperty("Converter_after", String.class); //$NON-NLS-1$
		return val;
	}
}
