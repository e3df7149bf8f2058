/*
 * Contract for an object that loads a project's configuration and exposes its parts: the pack
 * components model and its condition evaluator, the software and board configurations, settings,
 * available components, the selected board and device, pin data, thread lists, pack conditions,
 * and the project's version and family. init takes a progress monitor, and isInitialised lets
 * callers ask whether loading has been done.
 */
package com.velrator.cdt.ddsc.contentgen.internal.config;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.IConfigurationSettingsProviderCore;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IDDSCProjectConfigurationLoader {

	public void init(IProgressMonitor monitor);

	public boolean isInitialised();

	public IDDSCProject getDDSCProject();

	public ModulesModel getComponentsModel();

	public ConditionsEvaluator getConditionsEvaluator();

	public SwpConfiguration getSwpConfiguration();

	public BspConfiguration getBspConfiguration();

	public IConfigurationSettingsProviderCore getConfigurationSettings();

	public List<AvailableDDSCComponent> getAvailableComponents();

	/**
	 * Looks up one available component by its identifier; what comes back for an unknown
	 * identifier is left to the implementation.
	 */
	public AvailableDDSCComponent getAvailableDDSCComponent(String componentId);

	public List<String> getBSPSelectElements();

	public BspBoard getSelectedBoard();

	public IModuleDetails getSelectedBoardComponent();

	public BspDevice getSelectedDevice();

	@Deprecated(since = "1.12.1")
	public PinConfiguration getPinConfiguration();

	public IPinConfigLoader getPinConfigLoader();

	public List<SwpThread> getBSPThreads();

	public List<String> getBSPThreadIds();

	public SwpThread getHal();

	/**
	 * Pack conditions come in two shapes: grouped in a map keyed by string, or as one flat list.
	 */
	public Map<String, List<ConditionSet>> getAllPackConditionsMap();

	public List<ConditionSet> getAllPackConditions();

	public SemVersion getProjectFSPVersion();

	public String getProjectFamily();

	/**
	 * Does nothing by default, so implementations override it only when they have something to
	 * release.
	 */
	default public void dispose() {
	};

}
