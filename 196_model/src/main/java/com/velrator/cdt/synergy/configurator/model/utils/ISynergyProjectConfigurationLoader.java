package com.velrator.cdt.synergy.configurator.model.utils;

import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.bsp.BspDevice;
import com.velrator.cdt.synergy.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Synergy configuration loader and initialiser interface
 *
 */
public interface ISynergyProjectConfigurationLoader {
   /**
    * @param p_monitor
    *
    * Initialise and load synergy project configuration
    */
   public void init(IProgressMonitor p_monitor);

   /**
    * @return initialisation status
    *
    * Returns whether synergy project was initialised
    */
   public boolean isInitialised();

   /**
    * @return synergy project
    *
    * Returns synergy project loaded by this loader
    */
   public ISynergyProject getSynergyProject();

   /**
    * @return modules model
    *
    * Returns Modules model
    */
   public ModulesModel getComponentsModel();

   /**
    * @return conditions evaluator
    *
    * Returns conditions evaluator
    */
   public ConditionsEvaluator getConditionsEvaluator();

   /**
    * @return Static Module Configurator
    *
    * Returns SwpConfiguration associated with this configuration
    */
   public SwpConfiguration getSwpConfiguration();

   /**
    * @return settings loader
    *
    * Returns settings loader
    */
   public IConfigurationSettingsProvider getConfigurationSettings();

   /**
    * @return components info
    *
    * Returns list of available components
    */
   public List<AvailableSynergyComponent> getAvailableComponents();

   /**
    * @param p_componentId
    * @return
    *
    * Returns component info of specified component
    */
   public AvailableSynergyComponent getAvailableSynergyComponent(String p_componentId);

   /**
    * @return BSP select elements
    *
    * Returns BSP select elements
    */
   public List<String> getBSPSelectElements();

   /**
    * @return selected BSP board
    *
    * Returns selected BSP board
    */
   public BspBoard getSelectedBoard();

   /**
    * @return selected board module model
    *
    * Returns selected board module model
    */
   public IModuleDetails getSelectedBoardComponent();

   /**
    * @return selected BSP device
    *
    * Returns selected BSP device
    */
   public BspDevice getSelectedDevice();

   /**
    * @return pin configuration
    *
    * Returns pin configuration
    */
   @Deprecated
   public PinConfiguration getPinConfiguration();

   /**
    * @return pin configuration loader
    *
    * Returns pin configuration loader
    */
   public IPinConfigLoader getPinConfigLoader();

   /**
    * @return BSP threads list
    * Returns BSP threads list
    */
   public List<SwpThread> getBSPThreads();

   /**
    * @return BSP thread ids
    * Returns BSP thread ids
    */
   public List<String> getBSPThreadIds();

   /**
    * @return HAL thread
    * Returns HAL thread
    */
   public SwpThread getHal();

   /**
    * @return Pack conditions information
    * Returns Pack conditions information
    */
   public Map<String, List<ConditionSet>> getAllPackConditionsMap();

   /**
    * @return Pack conditions information
    * Returns Pack conditions information
    */
   public List<ConditionSet> getAllPackConditions();

   /**
    * @return SSP version of the current project
    * Returns SSP version of the current project
    */
   public SynergyVersion getProjectSSPVersion();
}
