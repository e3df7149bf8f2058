/*
 * Adds RX-specific toolchain settings on top of the default contributor's: debug optimization,
 * device attributes passed along with a device settings delegate looked up as a service filtered
 * to RX, and a preprocessor symbol marking secure or non-secure projects.
 */
package com.velrator.cdt.rx.ddsc.contentgen.toolchainsettings.contributor;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.DefaultToolchainSettingsContributor;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegateProvider;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.util.Map;

import org.eclipse.core.runtime.ServiceCaller;

/**
 * RX specific toolchain settings contributor.
 */
public class RxToolchainSettingsContributor extends DefaultToolchainSettingsContributor {

	@Override
	public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings, Map<String, String> deviceAttributes) {
		// Runs the default settings first, so the RX values set below come after them.
		super.applyToolchainSettings(project, configurationSettings, deviceAttributes);

		IToolchainSettingsDelegate toolchainSettingsDelegate = project.getToolchainSettingsDelegate();
		toolchainSettingsDelegate.setOptimization(IToolchainSettingsDelegate.OptimizationMode.DEBUG);
		toolchainSettingsDelegate.setDeviceAttributes(getDeviceSettingsDelegate(project), deviceAttributes);

		// Secure is checked first; a project that is neither secure nor non-secure gets no symbol.
		if (project.isSecureProject()) {
			toolchainSettingsDelegate.addDefinedSymbol("_RX_PZ_SECURE");
		} else if (project.isNonSecureProject()) {
			toolchainSettingsDelegate.addDefinedSymbol("_RX_PZ_NONSECURE");
		}
	}

	public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
		// A one-element array lets the lambda store its result, since captured locals must be
		// effectively final.
		final IDeviceSettingsDelegate[] delegate = new IDeviceSettingsDelegate[1];
		ServiceCaller.callOnce(getClass(), IDeviceSettingsDelegateProvider.class, "(device=rx)", provider -> {
			delegate[0] = provider.getDeviceSettingsDelegate(project);
		});
		// Null when no matching provider service is available.
		return delegate[0];
	}
}
