package com.velrator.cdt.ddsc.qe.config.provider;

import com.velrator.cdt.qe.project.config.proxy.IModuleConfiguration;
import com.velrator.cdt.qe.project.config.proxy.IProjectConfiguration;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * An immutable implementation of {@link IProjectConfiguration} that obtains
 * configuration using the {@link DdscQeConfigExtractor} API.
 */
public class DdscQeConfig implements IProjectConfiguration {
	private final Map<String, String> fProjectInfo;
	private final Map<String, String> fDeviceInfo;
	private final Map<String, Double> fClockInfo;
	private final Map<String, String> fAssignedPins;
	private final Map<String, String> fComponents;
	private final Map<String, String> fBspInfo;

	// This is needed to get the extension of module configurations
	private DdscQeConfigExtractor extractor;

	/**
	 * Create a new DDSC QE configuration using the provided
	 * {@link DdscQeConfigExtractor}
	 *
	 * @param extractor configuration extractor
	 * @param pm progress monitor
	 */
	public DdscQeConfig(DdscQeConfigExtractor extractor, IProgressMonitor pm) {
		final int projInfoWork = 1;
		final int deviceInfoWork = 1;
		final int clockInfoWork = 2;
		final int pinsWork = 20;
		final int componentsWork = 4;
		final int bspInfoWork = 2;
		// The weights sum to 30; pin extraction takes 20 of them (two thirds of the bar) because
		// it is by far the slowest step.
		final int totalWork = projInfoWork + deviceInfoWork + clockInfoWork + pinsWork + componentsWork + bspInfoWork;

		this.extractor = extractor;
		// Each split below consumes its share in order, so the extraction calls must stay in this
		// sequence for progress to advance smoothly.
		SubMonitor subMon = SubMonitor.convert(pm, totalWork);

		// Every extractor result is captured once here; later reads return these snapshots, so
		// configuration changes need a new instance.
		fProjectInfo = Collections.unmodifiableMap(extractor.getProjectInfo(subMon.split(projInfoWork)));
		fDeviceInfo = Collections.unmodifiableMap(extractor.getDeviceInfo(subMon.split(deviceInfoWork)));
		fClockInfo = Collections.unmodifiableMap(extractor.getClocks(subMon.split(clockInfoWork)));
		fAssignedPins = Collections.unmodifiableMap(extractor.getAssignedPins(subMon.split(pinsWork)));
		fComponents = Collections.unmodifiableMap(extractor.getComponents(subMon.split(componentsWork)));
		fBspInfo = Collections.unmodifiableMap(extractor.getBspInfo(subMon.split(bspInfoWork)));
	}

	@Override
	public Map<String, String> getProjectInfo() {
		return fProjectInfo;
	}

	@Override
	public Map<String, String> getDeviceInfo() {
		return fDeviceInfo;
	}

	@Override
	public Map<String, Double> getClockInfo() {
		return fClockInfo;
	}

	@Override
	public Map<String, String> getAssignedPinInfo() {
		return fAssignedPins;
	}

	@Override
	public Map<String, String> getComponentInfo() {
		return fComponents;
	}

	@Override
	public Map<String, String> getBspInfo() {
		return fBspInfo;
	}

	/**
	 * Get module configuration
	 * 
	 * @param moduleId Identifier of the module
	 * @return Map of property keys and values
	 */
	public Map<String, Map<String, String>> getModuleConfiguration(String moduleId) {
		// Unlike the getters above, this is recomputed from the extractor on every call rather
		// than snapshotted at construction.
		return extractor.getModuleConfiguration(moduleId);
	}

	/**
	 * Get module configuration hierarchies
	 * 
	 * @param moduleId Identifier of the module
	 * @return Hierarchy of module configurations
	 */
	public Map<String, IModuleConfiguration> getModuleConfigurationHierarchies(String moduleId) {
		return extractor.getModuleConfigurationHierarchies(moduleId);
	}
}
