/*
 * Turns the string option's file path into a -Xfar_jump argument, normalizing its quoting first.
 * An empty value or any failure yields no argument.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionXfarjumpCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		
		try
		{
			String xfarjumpfile = "";
			xfarjumpfile = option.getStringValue();
			
			// Only a truly empty string is skipped here; trimming happens after this check.
			if ( xfarjumpfile.isEmpty() ) {
				return "";
			}
			
			// Order matters: quotes are stripped before trimming so spaces inside them are trimmed
			// too, and quoting comes last so the trimmed path is what gets wrapped.
			xfarjumpfile = VelratorToolUtilities.removeDoubleQuotePath(xfarjumpfile);
			xfarjumpfile = xfarjumpfile.trim();
			xfarjumpfile = VelratorToolUtilities.doubleQuotePath(xfarjumpfile);
			
			return "-Xfar_jump=" + xfarjumpfile;
		}
		catch (Exception e)
		{
			CCRHMBPluginUtils.logException("Error during generating command of -Xfar_jump option", e);
		}
		
		return "";
	}
}
