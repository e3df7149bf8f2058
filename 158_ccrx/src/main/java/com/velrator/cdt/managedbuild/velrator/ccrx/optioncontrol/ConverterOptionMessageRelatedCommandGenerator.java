package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * This class generates command line for Converter option
 */
public class ConverterOptionMessageRelatedCommandGenerator implements IOptionCommandGenerator {

	/**
	 * Get Linker tool and split its command line to take -change_message, -nomessage and
	 * -message options
	 * 
	 * @param option
	 *            IOption
	 * @param macroSubstitutor
	 *            IVariableSubstitutor
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// The file context supplies the input and output locations that the linker's flag string
		// is built against.
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// Only a tool can lead back to its configuration. Any other build object yields an empty
		// command.
		if (object instanceof ITool){
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
			// The converter does not keep its own message settings. It reuses whatever
			// -change_message, -nomessage and -message flags the linker tool produces.
			ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.base.linker");
			if (linkerTool != null) {
				return getCommandMessageFromLinkerTool(linkerTool, context);
			}
		}
		
		// An empty string adds nothing to the command line when no tool or linker is found.
		return "";
	} 
	
	/**
	 * Take -change_message, -nomessage and -message options from Linker tool
	 * 
	 * @param common
	 *            the Linker tool
	 * @param context
	 *            file context data
	 * @return the collected options, separated by spaces
	 */
	private String getCommandMessageFromLinkerTool(ITool common, IFileContextData context) {
		try {
			// The linker's full flag string is built here and then filtered, so the converter
			// always mirrors the linker's current message options.
			String commands  = common.getToolCommandFlagsString(context.getInputFileLocation(), context.getOutputFileLocation());
			// Splitting on single spaces means a flag whose value holds a space is cut into
			// pieces. Only the pieces starting with a matching prefix are kept.
			List<String> list = new ArrayList<String>(Arrays.asList(commands.split(" ")));
			StringBuilder result = new StringBuilder();
			for (String str : list) {
				// This is a prefix match, so forms with values such as -change_message=... are
				// kept whole. Any other flag that starts with the same text is kept too.
				if (str.startsWith("-change_message") || str.startsWith("-nomessage") || str.startsWith("-message"))
					result.append(str+" ");
			}
			// The trim drops the trailing separator. If nothing matched, the result is empty.
			return result.toString().trim();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return "";
	}
}
