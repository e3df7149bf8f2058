/*
 * Exposes one project's loaded configuration, its settings, FSP version, conditions evaluator,
 * selected modules and user-entry source export, by passing each call to a loader built for that
 * project in the constructor. The manager keeps no state of its own. isInitialised reports the
 * loader's own state, so callers can check it before reading.
 */
package com.velrator.cdt.ddsc.configurator.model.utils;

import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCProjectConfigurationLoader;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.contentgen.export.SwpConfigurationContentExporter;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class DDSCProjectConfigurationManager {
	/**
	 * Set only in the constructor, so every call on this manager reaches the same loader.
	 */
	private DDSCProjectConfigurationLoader configurationLoader;
	
	
	public DDSCProjectConfigurationManager(IDDSCProject ddscProject) {
		super();
		configurationLoader = new DDSCProjectConfigurationLoader(ddscProject);
	}

	public void init(IProgressMonitor monitor) {
		configurationLoader.init(monitor);
	}
	
	public boolean isInitialised() {
		return configurationLoader.isInitialised();
	}

	public String getConfigurationSetting(String key) {
		return configurationLoader.getConfigurationSettings().getSettingString(key);
	}
	
	/**
	 * Throws whatever IOException the content exporter raises while writing the software-package
	 * configuration's user-entry source files into the given project.
	 */
	public void exportSwpUserEntrySourceFilesOnly(IDDSCProject project) throws IOException {
		// The export uses the loader's configuration but writes into the project passed here,
		// which need not be the one given to the constructor.
		SwpConfiguration swpConfig = configurationLoader.getSwpConfiguration();
		new SwpConfigurationContentExporter(swpConfig, project).exportUserEntrySourceFilesOnly();
	}

	public SemVersion getProjectFSPVersion() {
		return configurationLoader.getProjectFSPVersion();
	}

	public ConditionsEvaluator getConditionsEvaluator() {
		return configurationLoader.getConditionsEvaluator();
	}
	
	public List<IModuleDetails> getSelectedComponents() {
		// Reads the loader's components model on each call.
		return configurationLoader.getComponentsModel().getSelectedModules();
	}
}
