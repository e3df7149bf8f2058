/*
 * Overrides the debugger device name using the project's configuration settings. If the target has
 * more than one CMSIS core and the "Core" setting is a string, the family's IDE settings
 * contributor builds a multi-core debug device name from the base name. In all other cases the
 * base name is kept. A CoreException while loading settings is logged, and the name already held
 * is returned.
 */
package com.velrator.cdt.ddsc.projectgen.targetxmi;

import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IdeSettingsContributorFactory;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

@SuppressWarnings("restriction")
public class DDSCXmiPGDevice extends XmiPGDevice {

	private IProject project;

	public DDSCXmiPGDevice(IProject project, @NonNull Device xmiDevice) {
		super(xmiDevice);
		this.project = project;
	}

	@Override
	public @NonNull String getDebuggerDeviceName() {
		// This base name is the default, and it stays unchanged unless the multi-core case below
		// applies.
		String debuggerName = super.getDebuggerDeviceName();

		IDDSCProject ddscProject = Adapters.adapt(this.project, IDDSCProject.class);
		ConfigurationSettings settings = new ConfigurationSettings();
		try {
			// Settings are reloaded from the project on every call rather than cached.
			settings.load(ddscProject);
			Object targetName = settings.getPropertyValue("#TargetName#");
			Object coreValue = settings.getPropertyValue("Core");

			if (targetName instanceof String targetNameString) {
				SemVersion ddscFSPVersion = SemVersion.getValidatedVersion((String) settings.getPropertyValue("#FSPVersion#"));
				List<ICmsisZoneDeviceCore> cmsisCores = ToolchainSettingsContributorFactory.getInstance()
						.getToolchainSettingsContributor(ddscProject.getDeviceFamilyContext())
						.getDeviceCores(ddscFSPVersion, targetNameString, ddscProject.getDeviceFamilyContext().getFamilyId());
				// With a single core, or no string Core value, the base name is kept.
				if (coreValue instanceof String coreValueString && cmsisCores.size() > 1) {
					debuggerName = IdeSettingsContributorFactory.getInstance().getIdeSettingsContributor(ddscProject.getDeviceFamilyContext())
							.getDeviceFamilyIdeSettings(ddscProject, settings, false).getMultiCoreDebugDeviceName(debuggerName, coreValueString);
				}
			}
		} catch (CoreException e) {
			BundleUtils.logException("Error loading configuration settings", e);
		}

		// Keeps the @NonNull contract; a null from the contributor fails here with an assertion
		// error instead of being returned.
		Assert.isNotNull(debuggerName);
		return debuggerName;
	}

}
