/*
 * Rejects nine of the ISynergyToolchainSettings setters, from setMapFile through setDevice, by
 * throwing a SynergyToolchainSettingsException that wraps an ERROR Status under the plug-in id
 * "com.velrator.cdt.synergy.toolchain". All other interface methods are inherited unchanged from
 * AbstractSynergyManagedBuildToolchainSettings. Each override throws at once, so the build
 * configuration is left untouched.
 */
package com.velrator.cdt.synergy.toolchain.internal.settings;

import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;
import com.velrator.cdt.synergy.toolchain.settings.AbstractSynergyManagedBuildToolchainSettings;
import com.velrator.cdt.synergy.toolchain.settings.SynergyToolchainSettingsException;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A stub class to throw exceptions for required ISynergyToolchainSettings interface methods.
 * Useful for defining place holder settings extensions for unimplemented toolchain subtypes.
 */
public class UnimplementedToolchainSettings extends AbstractSynergyManagedBuildToolchainSettings {

	/**
	 * Shared message for every thrown Status, so editing it changes the text seen from all nine
	 * stubs.
	 */
	private static final String NOT_IMPLEMENTED = "Not implemented";

	// Stub methods	
	@Override
	public boolean setMapFile(IBuildConfiguration buildConfig, String filename) throws SynergyToolchainSettingsException {
		// The throw comes before any use of buildConfig, so the boolean result is never returned;
		// callers must catch the exception rather than test for false.
		throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", NOT_IMPLEMENTED));
	}

	@Override
	public boolean setLogFile(IBuildConfiguration buildConfig, String filename) throws SynergyToolchainSettingsException {
		throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", NOT_IMPLEMENTED));
	}

	/**
	 * The option argument is not examined, so any value, null included, gets the same exception.
	 */
	@Override
	public boolean setOptimization(IBuildConfiguration buildConfig, ISynergyToolchainSettings.OptimizationOption optimization)
			throws SynergyToolchainSettingsException {
		throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", NOT_IMPLEMENTED));
	}

	@Override
	public boolean setEntrySymbol(IBuildConfiguration buildConfig, String entry)
			throws SynergyToolchainSettingsException {
		throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", NOT_IMPLEMENTED));
	}

	@Override
	public boolean setProcessor(IBuildConfiguration buildConfig, ISynergyToolchainSettings.ProcessorOption processor)
			throws SynergyToolchainSettingsException {
		throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", NOT_IMPLEMENTED));
	}

	@Override
	public boolean setFloatingPoint(IBuildConfiguration buildConfig, ISynergyToolchainSettings.FloatingPointOption floatingPoint)
			throws SynergyToolchainSettingsException {
		throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", NOT_IMPLEMENTED));
	}

	/**
	 * The overwriteNonDefault flag does not matter here; both true and false end in the same
	 * exception.
	 */
	@Override
	public boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath path, boolean overwriteNonDefault)
			throws SynergyToolchainSettingsException {
		throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", NOT_IMPLEMENTED));
	}

	@Override
	public boolean setLanguageByFileSuffix(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException {
		throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", NOT_IMPLEMENTED));
	}

	/**
	 * Only setDevice is rejected here; setDeviceLong is not overridden and comes from the
	 * superclass.
	 */
	@Override
	public boolean setDevice(IBuildConfiguration buildConfig, String device) throws SynergyToolchainSettingsException {
		throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", NOT_IMPLEMENTED));
	}

	
}
