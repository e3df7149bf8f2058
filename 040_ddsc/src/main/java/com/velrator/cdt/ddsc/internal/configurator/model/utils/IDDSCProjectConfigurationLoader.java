package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Gives access to a DDSC project's loaded configuration models, pack conditions and settings. Most
 * model getters depend on init having succeeded.
 */
public interface IDDSCProjectConfigurationLoader {
	
	/**
	 * Initialise the data for this object
	 */
	void init(IProgressMonitor monitor);
	
	/**
	 * Indicates whether this class has loaded data from a DDSC project
	 * @return true if the data has been loaded, false if not
	 */
	boolean isInitialised();
	
	/**
	 * Returns the DDSC project associated with this object
	 * @return the DDSC project associated with this object
	 */
	IDDSCProject getDDSCProject();
	
	/**
	 * Returns the model of the components in the project
	 * @return the model of the components in the project
	 */
	ModulesModel getComponentsModel();
	
	/**
	 * Returns the conditions evaluator for the project
	 * @return the conditions evaluator for the project
	 */
	ConditionsEvaluator getConditionsEvaluator();
	
	/**
	 * Returns the SWP Configuration model of the project
	 * @return the SWP Configuration model of the project
	 */
	SwpConfiguration getSwpConfiguration();
	
	/**
	 * Returns the BSP Configuration model of the project
	 * @return the BSP Configuration model of the project
	 */
	BspConfiguration getBspConfiguration();
	
	/**
	 * Returns the configurationSettingsProvider for the project
	 * @return the configurationSettingsProvider for the project
	 */
	IConfigurationSettingsProvider getConfigurationSettings();
	
	/**
	 * Returns the list of AvailableDDSCComponent objects from the DDSC Project
	 * @return the list of AvailableDDSCComponent objects from the DDSC Project
	 */
	List<AvailableDDSCComponent> getAvailableComponents();
	
	/**
	 * Gets the available DDSC component for a specified factory key
	 * @param factoryId - the factory get the AvailableDDSCComponent for
	 * @return an AvailableDDSCComponent corresponding to the factoryKey passed in, null if one is not found
	 */
	AvailableDDSCComponent getAvailableDDSCComponent(String factoryId);
	
	/**
	 * Returns the list of BSPSelectElement names that are in the BSP model
	 * @return the list of BSPSelectElement names that are in the BSP model
	 */
	List<String> getBSPSelectElements();
	
	/**
	 * Returns the board that is selected for the BSP
	 * @return the model of the board that is selected for the BSP
	 */
	BspBoard getSelectedBoard();
	
	/**
	 * Gets a board component the board selected in the {@link BspConfiguration}
	 * @return A board component the board selected in the
	 *         {@link BspConfiguration}
	 */
	IModuleDetails getSelectedBoardComponent();
	
	/**
	 * Gets the selected BSP target device in the {@link BspConfiguration},
	 * @return The model of the selected BSP target device in the
	 *         {@link BspConfiguration},
	 */
	BspDevice getSelectedDevice();
	
	/**
	 * Gets a pin configuration object with all the pin definitions obtained from
	 * the {@link IDDSCProject}.
	 * 
	 * @return A new pin configuration object with all the pin definitions obtained
	 *         from the {@link IDDSCProject}.
	 * 
	 * @deprecated (since = "1.12.1") Use
	 *             {@link #getPinConfigLoader()} instead, no longer using
	 *             {@link PinConfiguration}. New functionality to load data from
	 *             {@code ddsc.xml} are placed within the
	 *             {@link IPinConfigLoader} interface.
	 * @see #getPinConfigLoader()
	 */
	@Deprecated(since = "1.12.1")
	PinConfiguration getPinConfiguration();

	/**
	 * Gets a pin configuration loader used to retrieve pin configuration data
	 * but without loading it into a model nor modifying it in memory if no
	 * operation is actually applied to the loader. The pin configuration data is
	 * taken from the configuration document read from the {@link IDDSCProject}. <br>
	 * <br>
	 * The pin configuration data is only be obtained if DDSC has been
	 * initialized. Otherwise, this method returns {@code null}, as the `ddsc.xml`
	 * data should have been read already.
	 * 
	 * @return A new pin configuration loader we can use to temporarily retrieve
	 *         pin configuration data without loaded it into a model nor modifying
	 *         it in memory if no operation is actually applied to the loader to the
	 *         DDSC project. Returns {@code null} if DDSC has not yet been
	 *         initialised.
	 */
	IPinConfigLoader getPinConfigLoader();

	/**
	 * Returns the list of SWP Threads found in the SWPConfiguration object
	 * @return the list of SWP Threads found in the SWPConfiguration object
	 */
	List<SwpThread> getBSPThreads();
	
	/**
	 * Returns the list of SWP thread name as a string list
	 * @return The list of SWP thread name as a string list
	 */
	List<String> getBSPThreadIds();
	
	/**
	 * Returns the SWP Thread representing the Hal component of the project
	 * @return the SWP Thread representing the Hal component of the project
	 */
	SwpThread getHal();

	/**
	 * Returns all pack conditions of this project (parsed from the device packs)
	 * @return The complete packs map
	 */
	Map<String, List<ConditionSet>> getAllPackConditionsMap();
	
	/**
	 * Returns all the pack conditions as a flat list from all packs
	 * @return The complete packs back as a flat list
	 */
	List<ConditionSet> getAllPackConditions();
	
	/**
	 * Returns the FSP version for the Project.
	 * @return The FSP version for the Project in SemVersion Object.
	 */
	SemVersion getProjectFSPVersion();
	
	/**
	 * Returns the project family
	 * 
	 * @return family name e.g. "RA" 
	 */
	String getProjectFamily();
}
