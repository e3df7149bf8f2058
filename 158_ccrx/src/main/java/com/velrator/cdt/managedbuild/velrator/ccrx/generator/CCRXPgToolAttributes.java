/*
 * Typed read access to the CCRX tool attributes of a device, each getter reading one named
 * property through the base class's getProperty. Boolean getters pass false as the fallback value,
 * while String getters pass only the expected type. The before and after pairs cover the compiler,
 * assembler, linker, library generator and converter. No getter has side effects, so they can be
 * called in any order.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.build.core.projectgenerator.devicedb.AbstractPgToolAttributes;

public class CCRXPgToolAttributes extends AbstractPgToolAttributes {

	protected CCRXPgToolAttributes() {
	}
	
	//use property function to search the data
	public Boolean getHasDsp() {
		// Passes false as the value to use when the property is not available; the other boolean
		// getters follow the same pattern.
		return getProperty("hasDsp", Boolean.valueOf(false)); //$NON-NLS-1$
	}

	public Boolean getHasFpu() {
		return getProperty("hasFpu", Boolean.valueOf(false)); //$NON-NLS-1$
	}

	public Boolean getHasDpFpu() {
		return getProperty("hasDpFpu", Boolean.valueOf(false)); //$NON-NLS-1$
	}

	public Boolean getHasTfu() {
		return getProperty("hasTfu", Boolean.valueOf(false)); //$NON-NLS-1$
	}

	public String getTfuType() {
		// Unlike the boolean getters, no fallback value is passed, only the type String.
		return getProperty("tfuType", String.class); //$NON-NLS-1$
	}

	public Boolean getHasRegisterBank() {
		return getProperty("hasRegisterBank", Boolean.valueOf(false)); //$NON-NLS-1$
	}

	public String getRom() {
		return getProperty("rom", String.class); //$NON-NLS-1$
	}

	public String getStart() {
		return getProperty("start", String.class); //$NON-NLS-1$
	}

	public String getCpu() {
		return getProperty("cpu", String.class); //$NON-NLS-1$
	}
	
	public String getCompilerBefore() {
		return getProperty("Compiler_before", String.class); //$NON-NLS-1$
	}

	public String getCompilerAfter() {
		return getProperty("Compiler_after", String.class); //$NON-NLS-1$
	}

	public String getAssemblerBefore() {
		return getProperty("Assembler_before", String.class); //$NON-NLS-1$
	}

	public String getAssemblerAfter() {
		return getProperty("Assembler_after", String.class); //$NON-NLS-1$
	}
	
	public String getLinkerBefore() {
		return getProperty("Linker_before", String.class); //$NON-NLS-1$
	}

	public String getLinkerAfter() {
		return getProperty("Linker_after", String.class); //$NON-NLS-1$
	}
	
	public String getLibraryGeneratorBefore() {
		return getProperty("LibraryGenerator_before", String.class); //$NON-NLS-1$
	}

	public String getLibraryGeneratorAfter() {
		return getProperty("LibraryGenerator_after", String.class); //$NON-NLS-1$
	}
	
	public String getConverterBefore() {
		return getProperty("Converter_before", String.class); //$NON-NLS-1$
	}

	public String getConverterAfter() {
		return getProperty("Converter_after", String.class); //$NON-NLS-1$
	}
}
