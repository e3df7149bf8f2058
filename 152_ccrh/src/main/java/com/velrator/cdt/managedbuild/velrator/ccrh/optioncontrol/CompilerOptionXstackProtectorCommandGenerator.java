/*
 * Produces the stack-protector switch from an enumerated option plus a companion number held in a
 * string option. The yes choice maps to -Xstack_protector and the all choice to
 * -Xstack_protector_all. Each gets =number when the number option holds non-blank text, and
 * otherwise uses the enum's own command. Any other choice emits nothing.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionXstackProtectorCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		try {
			// The configuration is reached through the file context's option context parent; if
			// any link is null, the exception is caught below and the result is empty.
			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			IBuildObject configuration = context.getOptionContextData().getParent();

			IOption xstackProtectorNumberOpt = VelratorToolUtilities.getOptionById(configuration, 
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector_number");
		
			// yes
			if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector.yes"
					.equalsIgnoreCase(option.getSelectedEnum())) {
				
				// A blank or whitespace-only number falls back to the enum's configured command.
				// Otherwise the trimmed number is appended, e.g. " 10 " gives
				// -Xstack_protector=10.
				if ( xstackProtectorNumberOpt.getStringValue().trim().isEmpty() )
				{
					return option.getEnumCommand(option.getSelectedEnum());
				} else {
					return "-Xstack_protector=" + xstackProtectorNumberOpt.getStringValue().trim();
				}
			
			// all
			} else if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector.all"
					.equalsIgnoreCase(option.getSelectedEnum())) {

				// The same rule applies for all, e.g. a number of "5" gives
				// -Xstack_protector_all=5.
				if ( xstackProtectorNumberOpt.getStringValue().trim().isEmpty() )
				{
					return option.getEnumCommand(option.getSelectedEnum());
				} else {
					return "-Xstack_protector_all=" + xstackProtectorNumberOpt.getStringValue().trim();
				}
			
			// no, others
			} else {
				// An unrecognized selected id also ends here and emits nothing.
				return "";
			}
		
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error during getting value for option -Xstack_protector", e);
		}

		return "";
	}
}
