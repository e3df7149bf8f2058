/*
 * Keeps the assembler's asmoptDefine list in step with the -dsp_memory_area selection. When the
 * selection is applied, the __USE_RAM_INIT_TABLE define is added for the yesFAA choice and removed
 * for any other choice. Other events are ignored, every value is reported as non-default and every
 * enum value is accepted as appropriate.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 *
 *  Class for handling value of -dsp_memory_area option
 *
 */
public class LinkerOptionDspMemAreaValueHandler implements IManagedOptionValueHandler{

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		// Only the apply event edits the assembler option; any other event returns at once without
		// touching it.
		if (event != IManagedOptionValueHandler.EVENT_APPLY)
			return false;
		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			IHoldsOptions assemblerTool = VelratorToolUtilities.getToolBySuperClassId(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler");
			IOption asmoptDefineOption = assemblerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.asmoptDefine");
			String[] defaultValues = asmoptDefineOption.getBasicStringListValue();
			ArrayList<String> asmoptDefineOptionValues = new ArrayList<String>(Arrays.asList(defaultValues));
			// Example: defines [A] with yesFAA selected become [A, __USE_RAM_INIT_TABLE] and are
			// written back, and choosing another entry later turns them back into [A].
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.dspMemArea.yesFAA".equals(option.getSelectedEnum())){
				// The contains check keeps the define from being added twice and skips the write
				// when nothing changes.
				if (!asmoptDefineOptionValues.contains("__USE_RAM_INIT_TABLE")){
					asmoptDefineOptionValues.add("__USE_RAM_INIT_TABLE");
					ManagedBuildManager.setOption(currentConfig, assemblerTool, asmoptDefineOption,asmoptDefineOptionValues.toArray(new String[0]));
				}
			}
			else {
				if (asmoptDefineOptionValues.contains("__USE_RAM_INIT_TABLE")){
					// ArrayList.remove drops only the first occurrence of the define.
					asmoptDefineOptionValues.remove("__USE_RAM_INIT_TABLE");
					ManagedBuildManager.setOption(currentConfig, assemblerTool, asmoptDefineOption,asmoptDefineOptionValues.toArray(new String[0]));
				}
			}
		}
		catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error handling value of -dsp_memory_area option",e);
		}
		// Returns false on every path, including after an update or a logged error.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
		return true;
	}

}
