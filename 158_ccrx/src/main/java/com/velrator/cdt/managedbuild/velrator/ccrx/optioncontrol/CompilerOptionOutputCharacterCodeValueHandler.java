/*
 * Keeps the compiler's input character code option in step with the output character code option
 * when a setting is applied. On EVENT_APPLY it reads the output code selection from the
 * configuration with the same base id in the project description from CCorePlugin. It compares
 * that selection with the newly selected enum and writes a matching input code through the
 * resource info taken from the build object. Big5 and GB2312 force their own input code, and
 * leaving either for EUC, UTF-8 or SJIS maps the input code through ccrxCommandMap. Every path of
 * handleValue returns false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

/**
 * 
 * Value handler for Output character code option for both project and single build.
 *
 */
public class CompilerOptionOutputCharacterCodeValueHandler implements
		IManagedOptionValueHandler {
	/**
	 * Output codes that force an input code of the same name; also used to detect a switch away
	 * from either of them.
	 */
	private static final List<String> BIG5_GB2312 = Arrays.asList(
		new String[] {
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.big5",   //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.gb2312",  //$NON-NLS-1$
		});
	
	/**
	 * Maps the EUC, UTF-8 and SJIS output code ids to their input code ids; built once when the
	 * class loads and wrapped as unmodifiable.
	 */
	private static Map<String, String> ccrxCommandMap = createCcrxCommandMap() ;
    private static Map<String, String> createCcrxCommandMap(){          
        Map<String, String> result = new HashMap<String, String>();
                 
        result.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.euc","com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.euc");  //$NON-NLS-1$ //$NON-NLS-2$
        result.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.utf8", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.utf8");  //$NON-NLS-1$//$NON-NLS-2$
        result.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.sjis", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.sjis");  //$NON-NLS-1$ //$NON-NLS-2$
                 
        //Returning an unmodifiable map here, so the caller can not alter it.
        return Collections.unmodifiableMap(result);
    }

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument, int event) {
		// Only the apply event is acted on; any other event changes nothing.
		if ( event != IManagedOptionValueHandler.EVENT_APPLY ) {
			return false;
		}

		try {
			String optValue = option.getSelectedEnum();
			// For eachFile
			IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
			IOption inputCode = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode"); //$NON-NLS-1$
			IConfiguration currentConfig =  VelratorToolUtilities.getCurrentConfig(configuration);
			// Returns without changing anything when no configuration is found or the toolchain
			// store reports an empty version for it.
			if(currentConfig == null || ToolchainInfoStore.getToolchainVersion(currentConfig).isEmpty()) {
				return false;
			}
			
			IProject project = currentConfig.getOwner().getProject();
			ICProjectDescription des = CCorePlugin.getDefault().getProjectDescriptionManager().getProjectDescription(project);
			ICConfigurationDescription[] configurations = des.getConfigurations();
			String preValue = "";  //$NON-NLS-1$
			// Takes the first project-description configuration whose base id matches the current
			// one; preValue stays empty when none matches, so the switch-away branch below is
			// skipped.
			for(ICConfigurationDescription icConfigurationDescription : configurations) {
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(icConfigurationDescription);
				if(config.getBaseId().equals(currentConfig.getBaseId())) {
					preValue = getValueOutCodeOption(config);
					break;
				}
			}
			
			// for ouput character code option
			if(BIG5_GB2312.contains(preValue) && !BIG5_GB2312.contains(optValue)) {
				// Example: preValue gb2312 and optValue utf8 set the input code to
				// inputCharCode.utf8 and stop here.
				String inputCodeIdOpt = ccrxCommandMap.get(optValue);
				resource.setOption(holder, inputCode, inputCodeIdOpt);
				return false ;
			}

			// Reached when the earlier value was neither Big5 nor GB2312, or the new value is one
			// of them; e.g. euc to big5 sets inputCharCode.big5.
			if("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.big5".equals(optValue)) {   //$NON-NLS-1$
				resource.setOption(holder, inputCode, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.big5");  //$NON-NLS-1$
				return false ;
			}

			if("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.gb2312".equals(optValue)) {   //$NON-NLS-1$
				resource.setOption(holder, inputCode, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.gb2312");  //$NON-NLS-1$
			}
			// Any other combination, such as utf8 to sjis, leaves the input code unchanged.
			return false ;
		}catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		return true;
	}
	
	/**
	 * Reads the output code option of the given configuration; a BuildException is logged and
	 * gives an empty string, which matches neither the list nor the map keys.
	 */
	private String getValueOutCodeOption(IConfiguration config) {
		IOption outCodeOpt =VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode"); //$NON-NLS-1$
		try {
			return outCodeOpt.getSelectedEnum();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return "";
	}

}
