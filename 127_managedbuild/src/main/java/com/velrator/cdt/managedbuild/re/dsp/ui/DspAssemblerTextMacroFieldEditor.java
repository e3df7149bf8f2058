/*
 * Flags text longer than one character, whitespace included, with a warning; otherwise returns an
 * empty string.
 */
package com.velrator.cdt.managedbuild.re.dsp.ui;

public class DspAssemblerTextMacroFieldEditor extends AbstractVelratorStringFieldEditor
{
	
	@Override
	public String computeWarningMessage() {
		return getStringValue().length() > 1 ? Messages.dspAssemblerTextMacroWarning : "";
	}	
}
