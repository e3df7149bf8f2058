package com.velrator.cdt.ddsc.internal.contentgen.export;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.configurator.model.utils.DDSCConfigurationUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockOption;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ToolchainSettingUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;

/**
 * clock/bsp generator
 */
public class BspProjectGenAssist implements IDDSCProjectGeneratorContentAssist {

	public BspProjectGenAssist() {
		// nothing to do
	}


	@Override
	public void addProjectContents (IDDSCProject ddscProject, ConfigurationSettings projGenData,
			Document configDoc, Document secureDoc, Document coreDoc, ICmsisZoneAssignments azone,
			IProgressMonitor monitor, boolean isProjectGenerator) throws Exception {

		monitor.subTask (Messages.BspProjectGenAssist_BSP);
		BspConfiguration bspConfig = createBspConfig (projGenData);

		if (secureDoc != null) {
			bspConfig.loadClocks (secureDoc);
		}

		bspConfig.loadClocks (configDoc);

		// write out bsp_clock_cfg.h
		exportClocksHeaderFile (ddscProject, bspConfig);

		Object cpuType = projGenData.getPropertyValue ("#TargetARCHITECTURE#"); //$NON-NLS-1$
		if (cpuType != null) {
			ddscProject.setCpuType ((String) cpuType);
		}

		Object targetDeviceCommand = projGenData.getPropertyValue ("#DeviceCommand#"); //$NON-NLS-1$
		if (targetDeviceCommand instanceof String) {
			ddscProject.setTargetDeviceCommand ((String) targetDeviceCommand);
		}

		Object targetCoreName = projGenData.getPropertyValue ("Core"); //$NON-NLS-1$
		Object targetDeviceName = projGenData.getPropertyValue ("#TargetName#"); //$NON-NLS-1$
		if (targetDeviceName != null) {
			ddscProject.setTargetDevice ((String) targetDeviceName, (String) targetCoreName);
		}

		// apply toolchain settings
		if (isProjectGenerator || !ddscProject.isBuildInfoPersistent()) {
			ddscProject.applyToolSettings (ToolchainSettingUtils.getToolSettings (ddscProject, bspConfig));
		}
	}


	@Override
	public List<AvailableDDSCComponent> setInitialPgConfig (IDeviceFamilyContext context, Document configDoc,
				Document smartDoc, Document referencedDoc, ConfigurationSettings settings) {
		return createBspConfig (settings).getRequiredComponents();
	}


	private static BspConfiguration createBspConfig (ConfigurationSettings settings) {
		@SuppressWarnings("unchecked")
		List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) settings.getPropertyValue ("#AvailableDDSCComponents#"); //$NON-NLS-1$
		String boardId = (String) settings.getPropertyValue ("#Board#"); //$NON-NLS-1$
		String deviceName = (String) settings.getPropertyValue ("#TargetName#"); //$NON-NLS-1$
		String core = (String) settings.getPropertyValue ("Core"); //$NON-NLS-1$

		BspConfiguration bspConfig = new BspConfiguration ("bsp"); //$NON-NLS-1$
		bspConfig.init (components);

		// when the required components change in the bsp config, update the wizard settings
		bspConfig.setConfigListener (source -> {
			if (source instanceof List) {
				settings.setPropertyValue ("#AvailableDDSCComponentSelections#", components); //$NON-NLS-1$
			}
		});

		bspConfig.selectBoard (boardId);
		bspConfig.selectDevice (deviceName, core);

		bspConfig.setConfigListener (null);
		return bspConfig;
	}

	private void exportClocksHeaderFile (IDDSCProject project, BspConfiguration bspConfig) throws IOException {
		String genFolderName = new DeviceFamilyConstants (project.getDeviceFamilyContext()).getGeneratedFolderName();
		IPath headerPath = new Path (genFolderName).append ("bsp_clock_cfg.h"); //$NON-NLS-1$
		File headerFile = project.getLocation().append (headerPath).toFile();
		headerFile.getParentFile().mkdirs();

		StringBuilder configBuffer = new StringBuilder();
		configBuffer.append ("/* generated configuration header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		String guardMacro = headerFile.getName().replaceAll ("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$
		configBuffer.append ("#ifndef " + guardMacro + System.lineSeparator()); //$NON-NLS-1$
		configBuffer.append ("#define " + guardMacro + System.lineSeparator()); //$NON-NLS-1$

		configBuffer.append ("#define BSP_CFG_CLOCKS_SECURE "); //$NON-NLS-1$
		configBuffer.append (bspConfig.hasSecureClocks() ? "(1)" : "(0)"); //$NON-NLS-1$ //$NON-NLS-2$
		configBuffer.append (System.lineSeparator());

		configBuffer.append ("#define BSP_CFG_CLOCKS_OVERRIDE "); //$NON-NLS-1$
		configBuffer.append (bspConfig.hasOverrideClocks() ? "(1)" : "(0)"); //$NON-NLS-1$ //$NON-NLS-2$
		configBuffer.append (System.lineSeparator());

		for (ClockNode clockNode : bspConfig.getSelectedBoard().getClocks().getClockNodes()) {
			ClockOption clockOption = clockNode.getSelection();
			if (clockOption.getMacroName() != null) {
				configBuffer.append ("#define " + clockOption.getMacroName()); //$NON-NLS-1$
				String macroValue = clockOption.getMacroValue();
				if (macroValue != null) {
					configBuffer.append (" " + macroValue.replace ("${value}", clockNode.calcClockValue().toString())); //$NON-NLS-1$ //$NON-NLS-2$
				}
				configBuffer.append (" /* " + clockOption.getDisplayText().replace ("${value}", clockNode.calcClockValue().toString()) + " */"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				configBuffer.append (System.lineSeparator());
			}
		}

		configBuffer.append ("#endif /* " + guardMacro + " */" + System.lineSeparator()); //$NON-NLS-1$ //$NON-NLS-2$

		DDSCConfigurationUtils.writeContentToFile (headerFile, project.formatText (configBuffer.toString()));

		project.addIncludePath (headerPath.removeLastSegments (1));
	}
}
