/*
 * Turns a device's attribute map into RX toolchain settings for every build configuration of one
 * project. setDeviceAttributes reads the architecture attribute and resolves it once to an
 * architecture option and its default floating-point option. It then hands both, with the full
 * attribute map, to applySettings for each configuration. applySettings writes them only when that
 * configuration's toolchain settings implement the RX interface. The two static maps are the only
 * lookup tables, and the project given to the constructor is the only instance state.
 */
package com.velrator.cdt.rx.ddsc.external.settings;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.workspace.config.DDSCBuildConfiguration;
import com.velrator.cdt.ddsc.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;
import com.velrator.cdt.rx.ddsc.external.toolchain.IRxDdscToolchainSettings;
import com.velrator.cdt.rx.ddsc.external.toolchain.IRxDdscToolchainSettings.RxArchitectureOption;
import com.velrator.cdt.rx.ddsc.external.toolchain.IRxDdscToolchainSettings.RxDspOption;
import com.velrator.cdt.rx.ddsc.external.toolchain.IRxDdscToolchainSettings.RxFloatingPointOption;

import java.util.Map;
import java.util.Optional;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;

public class RxDeviceSettingsDelegate implements IDeviceSettingsDelegate {

	private final IDDSCProject fProject;
	/**
	 * Keys are matched case-insensitively below; "rxv3e" has no enum constant of its own and is
	 * folded into RXV3.
	 */
	private static final Map<String, RxArchitectureOption> ARCHITECTURE_OPTION_VALUES = Map.of(
			"rxv1", RxArchitectureOption.RXV1, //$NON-NLS-1$
			"rxv2", RxArchitectureOption.RXV2, //$NON-NLS-1$
			"rxv3", RxArchitectureOption.RXV3, //$NON-NLS-1$
			"rxv3e", RxArchitectureOption.RXV3 //$NON-NLS-1$
	);
	/**
	 * Gives each architecture a floating-point default, so any resolved architecture also yields a
	 * non-null floating-point option; for example, RXV2 gives FPU.
	 */
	private static final Map<RxArchitectureOption, RxFloatingPointOption> DEFAULT_FLOATING_POINT_OPTION_VALUES = Map.of(
			RxArchitectureOption.RXV1, RxFloatingPointOption.NONE, //
			RxArchitectureOption.RXV2, RxFloatingPointOption.FPU, //
			RxArchitectureOption.RXV3, RxFloatingPointOption.DFPU
	);


	public RxDeviceSettingsDelegate(IDDSCProject project) {
		fProject = project;
	}

	@Override
	public void setDeviceAttributes(Map<String, String> deviceAttributes) {
		String architecture = deviceAttributes.get("#TargetARCHITECTURE#"); //$NON-NLS-1$

		IProject project = fProject.getAdapter(IProject.class);
		if (project == null) {
			ILog.get().error("Project not found in workspace: " + fProject.getName());
			return;
		}
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null) {
			return;
		}
		// Finds the key that equals the attribute ignoring case; a missing (null) attribute
		// matches nothing and leaves both options null. Example: "RXv3E" finds "rxv3e", which
		// gives RXV3 and then DFPU.
		Optional<String> architectureOptional = ARCHITECTURE_OPTION_VALUES.keySet().stream()
				.filter(key -> key.equalsIgnoreCase(architecture))
				.findFirst();
		RxArchitectureOption architectureOption = architectureOptional.map(ARCHITECTURE_OPTION_VALUES::get)
				.orElse(null);
		RxFloatingPointOption floatingPointOption = architectureOptional.map(ARCHITECTURE_OPTION_VALUES::get)
				.map(DEFAULT_FLOATING_POINT_OPTION_VALUES::get)
				.orElse(null);

		// apply to all
		for(IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
			// Each configuration is handled on its own, so a settings error in one is logged
			// inside applySettings and the loop goes on.
			applySettings(project, config, architectureOption, floatingPointOption, deviceAttributes);
		}
	}

	private void applySettings(IProject project, IConfiguration config, RxArchitectureOption architectureOption,
			RxFloatingPointOption floatingPointOption, Map<String, String> deviceAttributes) {
		IDdscToolchainSettings settings = CommonOptionUtils.getDdscToolchainSettings(config);
		// Configurations whose toolchain settings are not RX ones are skipped without any log
		// entry.
		if (!(settings instanceof IRxDdscToolchainSettings)) {
			return;
		}
		IRxDdscToolchainSettings rxSettings = (IRxDdscToolchainSettings) settings;
		IBuildConfiguration buildConfig = new DDSCBuildConfiguration(project, config.getName());
		try {
			if(architectureOption != null) {
				rxSettings.setArchitecture(buildConfig, architectureOption);
			}
			// DSP is reset to NONE only together with a floating-point change; when the
			// architecture was not recognised, both stay as they were.
			if(floatingPointOption != null) {
				rxSettings.setFloatingPoint(buildConfig, floatingPointOption);
				rxSettings.setDsp(buildConfig, RxDspOption.NONE);
			}
			// Runs even when no architecture was resolved; an exception from an earlier setter
			// skips it for this configuration.
			rxSettings.setDeviceAttributes(buildConfig, deviceAttributes);

		} catch (DdscToolchainSettingsException e) {
			ILog.get().error("Error applying RX device attributes", e); //$NON-NLS-1$
		}
	}

}
