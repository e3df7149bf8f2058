package com.velrator.cdt.synergy.packs.io;

import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Public interface for this Activator upon which PACK details such as off-chip components can be
 * found. Apart from initializing the PACK data, the extraction functionality is also defined here.
 */

public interface IPackIOManager {

  /**
   * Perform force pack Jobs initialization.
   * This method will block the calling thread and should be called in background
   * since the job may take long to execute with no guarantees for an immediate return.
   */
  void forcePacksInitialisationJob();
  
  /**
   * Perform force pack initialization with a UI based progress bar
   */
  void forcePacksInitialisationWithProgress();
  
  /**
   * Force Packs re-initialisation
   * 
   * @param monitor
   */
  void forcePacksInitialisation(IProgressMonitor monitor);

  /**
   * Get the list of pack infos for each file read in
   * 
   * @param monitor
   * @return The list of pack info for each PACK file
   */
  Map<String, IPackInfo> getPackInfoList(IProgressMonitor monitor);

  /**
   * Gets the list of all files associated with the selected PACK
   * 
   * @param monitor
   * @return The list of full file names including path for the currently selected PACK group
   */
  Set<String> getPackFilesList(IProgressMonitor monitor);

  /**
   * Gets the list of all files associated with the selected PACK
   * 
   * @param monitor
   * @return The list of shortened file names for the currently selected PACK group (no path)
   */
  Set<String> getPackFilesShortNameList(IProgressMonitor monitor);

  /**
   * This method reports the number of files found in the currently selected PACK folder
   * 
   * @return The number of files found in the PACK group
   */
  int getPackFileCount();

  /**
   * Returns a list of module details.
   * 
   * Such an object contains the key details that can be extracted from the Velrator PDSC files and
   * the infor required to select/deselect/add/remove modules in the configuration phase of a
   * project.
   */
  List<ModuleDetails> getPackComponentsList();

  /**
   * A Map for the condition set by condition ID name. Populated when the PDSC files are read in.
   * Can be modified later if required.
   * 
   * The condition set are used for example to determine the conditions for the components above.
   * 
   * @return The symbolic name ID/condition set Map - reference
   */
  Map<String, List<ConditionSet>> getPackConditionsList();

  /**
   * Interrogates each pack found and reports the SSP Pack file versions
   */
  Map<String, String> getSSPPackFilesVersions();

  /**
   * Trigger the copy of the files required for a module to be added into the project.
   * 
   * @param matchedModules
   * @param conditionEvaluator
   * @param iSynergyProject
   * @param createFolders
   * @param fileSelectionFilter
   * @param monitor
   * @param consoleStream
   */
  Set<String> extractComponentsToProject(List<IModuleDetails> matchedModules,
      ConditionsEvaluator conditionEvaluator, ISynergyProject iSynergyProject,
      boolean createFolders, PackIOManager.IFileSelectionFilter fileSelectionFilter,
      IProgressMonitor monitor, MessageConsoleStream consoleStream);

  /**
   * Get the pack supporting files manager - this handles pack based installation files
   * 
   * @return The pack support files manager
   */
  ISynergyMCUSupportFilesManager getPackSupportFilesManager();

}
