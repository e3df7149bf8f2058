/*
 * Gives RX managed-build toolchain settings a base in which every RX-specific getter and setter,
 * including setDeviceAttributes, throws the exception made by the inherited unsupported helper
 * with this plug-in's identifier. Concrete subclasses override just the options their toolchain
 * supports; any method left alone fails when RxDeviceSettingsDelegate calls it. getLabel is the
 * one method here with real behaviour.
 */
package com.velrator.cdt.rx.ddsc.external.toolchain;

import com.velrator.cdt.ddsc.toolchain.settings.AbstractDdscManagedBuildToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;
import com.velrator.cdt.rx.ddsc.external.BundleUtils;

import java.util.Map;

import org.eclipse.core.resources.IBuildConfiguration;

public abstract class AbstractRxDdscManagedBuildToolchainSettings extends AbstractDdscManagedBuildToolchainSettings implements IRxDdscToolchainSettings {

	@Override
	public RxDspOption getDsp(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	@Override
	public boolean setDsp(IBuildConfiguration buildConfig, RxDspOption dsp) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	@Override
	public RxFloatingPointOption getFloatingPoint(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	@Override
	public RxArchitectureOption getArchitecture(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	@Override
	public boolean setArchitecture(IBuildConfiguration buildConfig, RxArchitectureOption architecture)
			throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	@Override
	public boolean setFloatingPoint(IBuildConfiguration buildConfig, RxFloatingPointOption floatingPoint)
			throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

	/**
	 * Builds a symbol label by prefixing an underscore, so "start" becomes "_start"; subclasses
	 * may override it for other conventions.
	 */
	protected String getLabel(String symbol) {
		return "_" + symbol; //$NON-NLS-1$
	}

	@Override
	public void setDeviceAttributes(IBuildConfiguration buildConfig, Map<String, String> deviceAttributes)
			throws DdscToolchainSettingsException {
		throw unsupported(BundleUtils.PLUGIN_ID);
	}

}
