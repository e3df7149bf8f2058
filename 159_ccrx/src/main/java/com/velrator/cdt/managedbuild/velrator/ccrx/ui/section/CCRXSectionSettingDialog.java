/*
 * Section settings dialog for the CCRX linker. getDefaultModel derives a default section command
 * from the device's builder attributes or, when an RTOS option exists, from the converted linker
 * script. It adjusts that command for toolchain v1.01.00 and for projects with a .scfg file, then
 * parses it into the section model. setPreValueLinkerScript loads the override-script path and
 * checkbox from two linker options into the dialog controls, and saveValueLinkerScript writes them
 * back through the configuration's resource info.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.section;

import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPgToolAttributes;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXCommandGeneratorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui.CCRXMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.section.LinkerSectionUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.section.AbstractVelratorSectionSettingDialog;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

public class CCRXSectionSettingDialog extends AbstractVelratorSectionSettingDialog {

	public CCRXSectionSettingDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected SectionContainer getDefaultModel() {
		boolean isVersion101 = false;
		boolean isCPPProj = false;
		IProject project = null;
		IOption device = null;
		IOption rtos = null;
		String deviceName = ""; //$NON-NLS-1$
		String rtosName = ""; //$NON-NLS-1$
		String startValue = ""; //$NON-NLS-1$

		// Any exception here is logged and the method carries on with whatever was already set. A
		// failure can therefore leave deviceName and rtosName empty, and the model falls back to
		// the defaults they give.
		try {
			device = VelratorToolUtilities.getOptionById(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceCommand"); //$NON-NLS-1$
			rtos = VelratorToolUtilities.getOptionById(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName"); //$NON-NLS-1$

			if (currentConfig != null) {
				// Only a compare result of exactly 0 against v1.01.00 enables the L-section edits
				// below.
				isVersion101 = VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v1.01.00") == 0; //$NON-NLS-1$
				project = currentConfig.getOwner().getProject();
				isCPPProj = project.hasNature("org.eclipse.cdt.core.ccnature"); //$NON-NLS-1$
			}
			deviceName = device != null ? device.getStringValue() : ""; //$NON-NLS-1$
			rtosName = rtos != null ? rtos.getStringValue() : ""; //$NON-NLS-1$
		} catch (Exception e) {
			CCRXMBUIPluginUtils.logException("", e); //$NON-NLS-1$
		}

		// The start value comes from the device's builder attributes; with no attributes or no
		// start value it stays empty.
		CCRXPgToolAttributes attributes = CCRXUtilities.getBuilderOptionsAttributes(deviceName);
		if (attributes != null && attributes.getStart() != null) {
			startValue = attributes.getStart();
		}

		// The check is on the option's presence, not its value, so an existing RTOS option with an
		// empty name still replaces the attribute value with the converted script.
		if (rtos != null) {
			String script = CCRXCommandGeneratorUtilities.getCCRXLinkerScriptFile(rtosName, deviceName, isCPPProj);
			startValue = LinkerSectionUtilities.convertXmiScriptToCommand(script);
		}
		// Drops L entries; for example, "B,L,C" becomes "B,C" and "L,B" becomes ",B".
		if (isVersion101) {
			startValue = startValue.replaceAll("^L,", ","); //$NON-NLS-1$ //$NON-NLS-2$
			startValue = startValue.replace(",L,", ","); //$NON-NLS-1$ //$NON-NLS-2$
			startValue = startValue.replace(",L/", ","); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (project != null && project.getFile((project.getName() + ".scfg")).exists()) {//$NON-NLS-1$
			startValue = startValue.replace(",PResetPRG,", ","); //$NON-NLS-1$ //$NON-NLS-2$
			startValue = startValue.replace(",PIntPRG,", ","); //$NON-NLS-1$ //$NON-NLS-2$
			startValue = startValue.replace(",p/", ",P*/"); //$NON-NLS-1$ //$NON-NLS-2$
			startValue = startValue.replace(",P/", ",P*/"); //$NON-NLS-1$ //$NON-NLS-2$
			// The FIXEDVECT entry is rewritten only when it appears with exactly this address
			// text.
			startValue = startValue.replace(",FIXEDVECT/0xFFFFFFD0", ",FIXEDVECT/0FFFFFF80");//$NON-NLS-1$ //$NON-NLS-2$
		}
		// Order matters: the RTOS script overrides the attribute start value, and both edit groups
		// above run on whichever value won.
		return LinkerSectionUtilities.getModelFromCommand(startValue);
	}

	@Override
	protected void saveValueLinkerScript(IConfiguration currentConfig) {
		final String disableScript = linkerScriptPath.getText();
		// The checkbox selection is boxed and stored as the value of the checkbox option.
		final Boolean disableCheckBox = ovrrideScriptBtn.getSelection();
		final IHoldsOptions linkerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.linker"); //$NON-NLS-1$
		final IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(currentConfig);
		final IOption disableTextBoxScriptOpt = VelratorToolUtilities.getOptionById(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.disableTextBoxLinkerScript"); //$NON-NLS-1$
		final IOption disableChecktBoxScriptOpt = VelratorToolUtilities.getOptionById(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.disableCheckboxLinkerScript"); //$NON-NLS-1$
		// The resource info, the linker tool and both options are used without null checks, so
		// they must exist; a BuildException is only logged.
		try {
			resource.setOption(linkerTool, disableTextBoxScriptOpt, disableScript);
			resource.setOption(linkerTool, disableChecktBoxScriptOpt, disableCheckBox);
		} catch (BuildException ex) {
			CCRXMBUIPluginUtils.logException("", ex);
		}
	}

	@Override
	protected void setPreValueLinkerScript(IConfiguration currentConfig) {
		final IOption disableScriptOpt = VelratorToolUtilities.getOptionById(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.disableTextBoxLinkerScript"); //$NON-NLS-1$
		final IOption disableCheckBoxScriptOpt = VelratorToolUtilities.getOptionById(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.disableCheckboxLinkerScript"); //$NON-NLS-1$
		try {
			// An empty stored path leaves the text field as the dialog built it.
			if (!disableScriptOpt.getStringValue().isEmpty()) {
				linkerScriptPath.setText(disableScriptOpt.getStringValue());
			}
			// Controls are only switched on here; a false flag leaves them in their initial state.
			if (disableCheckBoxScriptOpt.getBooleanValue()) {
				ovrrideScriptBtn.setSelection(true);
				linkerScriptPath.setEnabled(true);
				browseBtn.setEnabled(true);
			}

		} catch (BuildException e) {
			CCRXMBUIPluginUtils.logException("", e);
		}
	}
}
