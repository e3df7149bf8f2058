/*
 * String field editor whose warning text is the DSP text-macro message when the value exceeds one
 * character.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

public class DspAssemblerTextMacroFieldEditor extends AbstractVelratorStringFieldEditor {

	public DspAssemblerTextMacroFieldEditor(){
		super();
	}

	@Override
	public String computeWarningMessage(){
		return (this.getStringValue().length() > 1 ? Messages.DspTextMacroWarning : "");
	}

}
