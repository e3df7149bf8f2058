/*
 * Declares the RX-specific toolchain settings: enums for the floating-point, DSP and architecture
 * options, per-build-configuration getters and setters for each, and a setter that takes a raw
 * device attribute map. Every method can throw DdscToolchainSettingsException.
 */
package com.velrator.cdt.rx.ddsc.external.toolchain;

import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.Map;

import org.eclipse.core.resources.IBuildConfiguration;

public interface IRxDdscToolchainSettings extends IDdscToolchainSettings {

	public enum RxFloatingPointOption {
		NONE,
		FPU,
		DFPU,
	}

	public enum RxDspOption {
		NONE,
		DSP,
	}

	/**
	 * Only three architectures exist here; callers fold variants such as rxv3e into RXV3.
	 */
	public enum RxArchitectureOption {
		RXV1,
		RXV2,
		RXV3
	}

	public RxDspOption getDsp(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException;

	public boolean setDsp(IBuildConfiguration buildConfig, RxDspOption dsp) throws DdscToolchainSettingsException;

	public RxFloatingPointOption getFloatingPoint(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException;

	public boolean setFloatingPoint(IBuildConfiguration buildConfig, RxFloatingPointOption floatingPoint) throws DdscToolchainSettingsException;

	public RxArchitectureOption getArchitecture(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException;

	public boolean setArchitecture(IBuildConfiguration buildConfig, RxArchitectureOption architecture) throws DdscToolchainSettingsException;

	/**
	 * Receives the attribute map unchanged; RxDeviceSettingsDelegate calls it after the
	 * architecture and floating-point setters.
	 */
	public void setDeviceAttributes(IBuildConfiguration buildConfig, Map<String, String> deviceAttributes) throws DdscToolchainSettingsException;

}
