/*
 * Adds the BSP part of a generated project. Board, target name and available components are read
 * from the settings to build a BspConfiguration, which then selects the board and device, loads
 * clocks from configData and exports the clock header. A linker script is installed, and CPU type,
 * target device and entry symbol are set on the project. The settings are both input and output:
 * required components and the default linker script name are written back.
 */
package com.velrator.cdt.synergy.configurator.model.bsp;

import com.velrator.cdt.synergy.packs.utils.LinkerScriptUtils;
import com.velrator.cdt.synergy.pagecommon.pages.ISynergyProjectGeneratorContentAssist;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;

/**
 * Project generator content assist that performs the BSP related tasks:
 * board and device selection, clock header export and linker script setup.
 */
public class BspProjectGenAssist implements ISynergyProjectGeneratorContentAssist {

  /*
   * (non-Javadoc)
   *
   * @see
   * com.velrator.cdt.synergy.pagecommon.pages.ISynergyProjectGeneratorContentAssist#addProjectContents(
   * com.velrator.cdt.synergy.project.ISynergyProject,
   * com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings,
   * org.w3c.dom.Document, org.eclipse.core.runtime.IProgressMonitor, boolean)
   */
  public void addProjectContents(ISynergyProject synergyProject,
                                 ConfigurationSettings projGenData,
                                 Document configData,
                                 IProgressMonitor monitor,
                                 boolean fromProjGen) throws Exception {
    // The monitor is used without a null check.
    monitor.subTask("BSP");

    // Unchecked cast: settings values are plain Objects, so the list type is assumed.
    List<AvailableSynergyComponent> availableCompenents = (List<AvailableSynergyComponent>) projGenData
        .getPropertyValue("#AvailableSynergyComponents#");

    String boardName = (String) projGenData.getPropertyValue("#Board#");
    String targetName = (String) projGenData.getPropertyValue("#TargetName#");

    // The configuration is built step by step in this fixed order.
    BspConfiguration bspConfiguration = new BspConfiguration("bsp");
    bspConfiguration.init(availableCompenents);
    bspConfiguration.selectBoard(boardName);
    bspConfiguration.selectDevice(targetName);
    bspConfiguration.loadClocks(configData);
    bspConfiguration.exportClocksHeaderFile(synergyProject);
    // Only the generator path writes the required components back into the settings.
    if (fromProjGen) {
      projGenData.setPropertyValue("#AvailableSynergyComponentSelections#", bspConfiguration.getRequiredComponents());
    }
    IPath scriptPath = LinkerScriptUtils.installLinkerScript(synergyProject,
        new ConfigurationSettingsProviderAdapter(projGenData));
    // A null path leaves the default linker script name and the omitted script unchanged.
    if (null != scriptPath) {
      // Only the file name is stored as the default; the project gets the full path.
      String fileName = scriptPath.lastSegment();
      projGenData.setPropertyValue("#DefaultLinkerScript#", fileName);
      synergyProject.setOmittedLinkerScript(scriptPath);

    }

    // Each value is applied only if present; a non-String value throws ClassCastException.
    Object targetArch = projGenData.getPropertyValue("#TargetARCHITECTURE#");
    if (null != targetArch)
      synergyProject.setCpuType ((String)targetArch);
    Object targetdev = projGenData.getPropertyValue("#TargetName#");
    if (null != targetdev)
      synergyProject.setTargetDeviceName ((String)targetdev);

    // Set whatever board or device was chosen.
    synergyProject.setEntrySymbol ("Reset_Handler");

  }

}
