/*
 * Emits the command, a space and each list entry, unquoted and unparsed.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

public class DspAssemblerOptionDefineCommandGenerator
		extends AbstractDspAssemblerStringListOptionSplitterCommandGenerator {

	public DspAssemblerOptionDefineCommandGenerator() {
		super(true, false, false);
	}
}
