/*
 * Adapts the generic external-FSP project creation helper to GNU ARM toolchains. It picks a
 * managed-build project type from the toolchain type ID and writes default compiler, linker and
 * flash options into a new project. It records the chosen toolchain instance on each build
 * configuration and copies processor, floating-point and DSP settings from a library
 * configuration. Toolchain IDs that are not GNU ARM either fall through to the base class or leave
 * the project untouched.
 */
package com.velrator.cdt.rz.ddsc.projectwizard.external.generate;

import com.velrator.cdt.ddsc.commonutils.toolchain.DdscToolchainAssist;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.DefaultDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.rz.ddsc.projectwizard.BundleUtils;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ServiceCaller;

public class RzDdscExternalFspProjectCreationHelper extends DefaultDdscExternalFspProjectCreationHelper {
	private static final String PROJ_TYPE_GNURZ_EXE = "com.velrator.cdt.managedbuild.gcc.rz.projectType.update";
	private static final String PROJ_TYPE_GNURZ_AARCH64_EXE = "com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.target.elf";

	/**
	 * Stores the first enabled toolchain instance of the given type whose version string equals
	 * toolchainVersion on every configuration in the list. If no instance matches, nothing is
	 * stored.
	 */
	public void storeToolchain(List<IConfiguration> configs, String toolchainId, String toolchainVersion) {
		if (DdscToolchainAssist.isAnyGnuArmToolchainTypeId(toolchainId)) {
			// callOnce gets the IToolchainManager OSGi service for this one call and releases it
			// afterwards; if the service is absent, the callback does not run.
			ServiceCaller.callOnce(RzDdscExternalFspProjectCreationHelper.class, IToolchainManager.class,
					toolchainManager -> {
						IToolchainType toolchainType = toolchainManager.getTypeById(toolchainId);
						for (IToolchainInstance toolchainInstance : toolchainManager
								.getEnabledInstancesByType(toolchainType.getId())) {

							// The comparison is an exact string match, so "10.3" does not match
							// "10.3.1".
							if (toolchainInstance.getVersion().getVersionString().equals(toolchainVersion)) {
								for (IConfiguration config : configs) {
									ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
								}
								// Stops at the first match, so later enabled instances with the
								// same version are ignored.
								break;
							}
						}
					});
		}

	}

	/**
	 * The option ID arguments are written as regular expressions. A single BuildException skips
	 * every option after the failing one and is only logged.
	 */
	public void setDdscTemplateOptions(IProject project, String toolchainTypeId) {
		if (DdscToolchainAssist.isAnyGnuArmToolchainTypeId(toolchainTypeId)) {
			try {
				// The negative lookahead turns on every warnings option except syntaxonly,
				// pedantic, nowarn, padded and toerrors.
				setToolOption(project, "ilg.gnuarmeclipse.managedbuild.cross.option.warnings.(?!syntaxonly|pedantic|nowarn|padded|toerrors).*",
						"true");
				setToolOption(project, "com.velrator.cdt.managedbuild.gcc.rz.option.optimizationLevel",
						"ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.debug");

				setToolOption(project, "ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std",
						"ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std.c99");
				setToolOption(project,
						"com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.language",
						"com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.language.cpp11");
				// The optional "cpp." group covers both the C and the C++ linker semihosting
				// options.
				setToolOption(project, "com.velrator.cdt.managedbuild.gcc.rz.option.linker.(cpp.)?semihosting",
						"true");
				setToolOption(project, "com.velrator.cdt.managedbuild.gcc.rz.option.flash.choice",
						"ilg.gnuarmeclipse.managedbuild.cross.option.createflash.choice.srec");

				// newlib-nano is enabled only for the exact type ID "gcc-arm-embedded"; every
				// other GNU ARM type has it disabled.
				if ("gcc-arm-embedded".equals(toolchainTypeId)) {
					setToolOption(project,
							"ilg.gnuarmeclipse.managedbuild.cross.option.*.linker.usenewlibnano",
							"true");
				} else {
					setToolOption(project,
							"ilg.gnuarmeclipse.managedbuild.cross.option.*.linker.usenewlibnano",
							"false");
				}
			} catch (BuildException e) {
				// Logged rather than rethrown, so project creation goes on with whatever options
				// were already set.
				BundleUtils.logException("Error setting DDSC template option", e);
			}
		}
	}

	@SuppressWarnings("restriction")
	@Override
	public IProjectType getApplicationProjectType(String toolchainTypeId) {
		// Embedded GNU ARM types map to one RZ project type and AArch64 types to another; any
		// other ID defers to the base class.
		if (DdscToolchainAssist.isGnuArmEmbeddedToolchainTypeId(toolchainTypeId)) {
			return ManagedBuildManager.getProjectType(PROJ_TYPE_GNURZ_EXE);
		} else if (DdscToolchainAssist.isGnuArmAarch64ToolchainTypeId(toolchainTypeId)) {
			return ManagedBuildManager.getProjectType(PROJ_TYPE_GNURZ_AARCH64_EXE);
		} else {
			return super.getApplicationProjectType(toolchainTypeId);
		}
	}

	@SuppressWarnings({ "restriction" })
	@Override
	public void setProcessorAndFloatingPoint(final IDdscToolchainSettings settings,
			final IBuildConfiguration buildConfig, final IDdscToolchainSettings settingsLib,
			final IBuildConfiguration buildConfigLib) throws DdscToolchainSettingsException {
		// Runs first, so the processor, floating-point and DSP values copied below replace any
		// that the base class set.
		super.setProcessorAndFloatingPoint(settings, buildConfig, settingsLib, buildConfigLib);
		// Copying happens only when both settings objects are ARM settings; otherwise only the
		// base behaviour applies.
		if (settings instanceof IArmDdscToolchainSettings && settingsLib instanceof IArmDdscToolchainSettings) {
			IArmDdscToolchainSettings armSettings = (IArmDdscToolchainSettings) settings;
			IArmDdscToolchainSettings armLibSettings = (IArmDdscToolchainSettings) settingsLib;
			// The application configuration takes the library configuration's processor, FPU and
			// DSP choices, so both are built for the same core.
			armSettings.setProcessor(buildConfig, armLibSettings.getProcessor(buildConfigLib));
			armSettings.setFloatingPoint(buildConfig, armLibSettings.getFloatingPoint(buildConfigLib));
			armSettings.setDsp(buildConfig, armLibSettings.getDsp(buildConfigLib));
		}
	}

}
