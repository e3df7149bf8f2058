/*
 * Emits the command, a space and a double-quoted, placeholder-resolved value for each list entry.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

public class DspAssemblerOptionIncDirCommandGenerator extends AbstractDspAssemblerStringListOptionSplitterCommandGenerator {

	public DspAssemblerOptionIncDirCommandGenerator() {
		super(true, true, true);
	}
	
}
