/*
 * Toolchain selection tab for CCRX projects. On a version change, performToolchainVersionMigration
 * marks the common tool for a full rebuild and fires the open event for option value handlers.
 * When an old version is known, it tests both versions against the v2.0 and v2.4 boundaries. It
 * then calls handleOptionChangeToolchain for the output-code option and the input-character-code
 * option. That method picks one of two helpers, which remove an encoding option from the compiler
 * when its selected enum matches the helper's list.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.properties;

import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui.CCRXMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.ui.properties.AbstractToolchainTab;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

@SuppressWarnings("restriction")
public class CCRXToolchainTab extends AbstractToolchainTab {

    public CCRXToolchainTab() {

        super(new String[] { "Velrator_RXC" });  //$NON-NLS-1$
    }
    
    /**
     * Option IDs walked by the migration loop; each option is read from the source configuration
     * and its selected enum becomes the value tested by the helpers.
     */
    private static final List<String> OUPUT_AND_INPUT_CODE_VALUE_ID = Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode","com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode");
     
    
    /**
     * Big5 and GB2312 enum IDs of the output-code option, checked only when moving from v2.0 (up
     * to but not including v2.4) to below v2.0.
     */
    private static final List<String> OUPUTCODE_VALUE_ID = Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.big5","com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.gb2312");
     
    
    /**
     * Big5 and GB2312 enum IDs of the input-character-code option, checked in the same downgrade
     * case as the output-code list.
     */
    private static final List<String> INPUTCODE_VALUE_ID = Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.big5","com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.gb2312");
     


    @Override
    protected Bundle getSourceBundle() {

        return FrameworkUtil.getBundle(CCRXProjectGenerator.class);
    }
    
    
	@Override
	protected void performToolchainVersionMigration(@NonNull IConfiguration srcConfig,
			@Nullable IToolchainInstance oldVersion, @NonNull IConfiguration destConfig,
			@NonNull IToolchainInstance newVersion) {
		// A null old version skips this early return, so a first assignment still forces the
		// rebuild and the value-handler event but removes no options.
		if(oldVersion != null && newVersion.equals(oldVersion)) {
			// If selected version is the same, ignore.
			return;
		}
		
		// force a full rebuild
		ITool common = VelratorToolUtilities
				.getToolBySuperClassId(destConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
		// The common tool is used without a null check, so it must exist in destConfig; setting
		// its rebuild state requests a full rebuild.
		common.setRebuildState(true);
		// Runs the option value handlers of destConfig with the open event after the toolchain
		// switch.
		ManagedBuildManager.performValueHandlerEvent(destConfig, IManagedOptionValueHandler.EVENT_OPEN);
		if(oldVersion != null) {
			String oldToolChainVersion = oldVersion.getVersion().getVersionString();
	        String newToolChainVersion = newVersion.getVersion().getVersionString();
			// Flags for two downgrade cases: old version at least v2.4.0 with new version in
			// [v2.0, v2.4.0), and old version in [v2.0.0, v2.4) with new version below v2.0.0. For
			// example, v2.4.1 to v2.1.0 sets the first pair and v2.2.0 to v1.9.0 sets the second;
			// an upgrade sets neither pair, so nothing is removed.
			boolean isV204OrLaterOldTC = VelratorToolChainVersion.compareTwoToolchainVersion(oldToolChainVersion, "v2.4.0") >= 0;
	        boolean isLower204NewTC = VelratorToolChainVersion.compareTwoToolchainVersion(newToolChainVersion, "v2.4.0") < 0 
	            && VelratorToolChainVersion.compareTwoToolchainVersion(newToolChainVersion, "v2.0") >= 0;
	        boolean isV200LaterOldTC = VelratorToolChainVersion.compareTwoToolchainVersion(oldToolChainVersion, "v2.0.0") >= 0 
	            && VelratorToolChainVersion.compareTwoToolchainVersion(oldToolChainVersion, "v2.4") < 0 ;
	        boolean isLowerV200NewTC =  VelratorToolChainVersion.compareTwoToolchainVersion(newToolChainVersion, "v2.0.0") < 0;
			for(String optId : OUPUT_AND_INPUT_CODE_VALUE_ID) {
				IOption opt = VelratorToolUtilities.getOptionById(srcConfig, optId);
				handleOptionChangeToolchain(srcConfig, isV200LaterOldTC, isLowerV200NewTC, isV204OrLaterOldTC, isLower204NewTC, opt);	
			}
		}
	}
	
	private void handleOptionChangeToolchain(IConfiguration srcConfig, 
			boolean isV200LaterOldTC, boolean isLowerV200NewTC,
			boolean isV204OrLaterOldTC, boolean isLower204NewTC, IOption opt) {
		// The compiler tool and both encoding options are looked up in srcConfig on every call,
		// whichever option opt is; removals act on these, not on opt itself.
		final ITool compiler = VelratorToolUtilities.getToolBySuperClassId(srcConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
		final IOption outputCode = VelratorToolUtilities.getOptionById(srcConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode");
		final IOption inputCode = VelratorToolUtilities.getOptionById(srcConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode");
		final IOption langC =  VelratorToolUtilities.getOptionById(srcConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC");
		String value;
		try {
			value = opt.getSelectedEnum();
			// The first branch covers a move from v2.0–v2.4 to below v2.0. The second covers a
			// move from v2.4 or later to v2.0–v2.4 and applies only when the C language option
			// selects C89. The old-version ranges keep the two branches exclusive.
			if(isV200LaterOldTC && isLowerV200NewTC) {
				handleForOptVertionLowerV20(compiler, inputCode, outputCode, value);
			}else if(isV204OrLaterOldTC && isLower204NewTC 
					&& "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c89".equals(langC.getSelectedEnum())) {
				handleForOptVertionLaterV20(compiler, inputCode, outputCode, value);
			}
		} catch (BuildException e1) {
			CCRXMBUIPluginUtils.logException("", e1);
		}
	}

	/**
	 * Handles the move from v2.4 or later to v2.0–v2.4. Each check tests whether value, the
	 * selected enum ID, occurs within that option's utf8 ID; if so, it removes that option from
	 * the compiler.
	 */
	private void handleForOptVertionLaterV20(final ITool compiler, final IOption inputCode, final IOption outputCode,
			String value) {
		if("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.utf8".contains(value)) {
			compiler.removeOption(outputCode);
		}
		if("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.utf8".contains(value)) {
			compiler.removeOption(inputCode);
		}
	}

	/**
	 * Handles the move from v2.0–v2.4 to below v2.0. Since opt is either the output-code or the
	 * input-code option, value belongs to at most one list, so one call removes at most one
	 * option. For example, an output code of big5 removes only outputCode.
	 */
	private void handleForOptVertionLowerV20(final ITool compiler, final IOption inputCode, final IOption outputCode,
			String value) {
		if(OUPUTCODE_VALUE_ID.contains(value)) {
			compiler.removeOption(outputCode);
		}
		if(INPUTCODE_VALUE_ID.contains(value)) {
			compiler.removeOption(inputCode);
		}
	}

}
