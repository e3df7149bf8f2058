/*
 * Generates a project's HAL and thread sources from its configuration document. It reads the
 * component list, board and target from the settings, then builds a BSP configuration, a pin
 * configuration and a thread/stack configuration, each loaded from the same document. The thread
 * configuration, wired to the other two, exports sources into the generated folder. Afterwards,
 * stale .c/.h files, writable module config headers that were not exported and two older generated
 * folders are deleted. When no workbench is running, an interrupt configuration is also loaded and
 * configuration problems are printed to standard output.
 */
package com.velrator.cdt.synergy.threads.configurator.model;

import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.pagecommon.pages.ISynergyProjectGeneratorContentAssist;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;

public class SwpProjectGenAssist implements ISynergyProjectGeneratorContentAssist {

    /**
     * Project-relative folder; the Path passed to the exporter and the absolute directory scanned
     * for stale files both come from it, so they name the same place.
     */
    private static final String SYNERGY_GEN_SOURCE_FOLDER = "src/synergy_gen";  //$NON-NLS-1$

    @Override
    public void addProjectContents(ISynergyProject synProj, ConfigurationSettings projGenData, Document configDoc, IProgressMonitor monitor, boolean isProjectGenerator) throws Exception {
        monitor.subTask("HAL and Threads");

        // The cast is checked only against List at runtime; the element type is not verified, so a
        // wrong element type fails later, where an element is used.
        @SuppressWarnings ("unchecked")
        List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>) projGenData.getPropertyValue("#AvailableSynergyComponents#"); //$NON-NLS-1$

        String boardName = (String) projGenData.getPropertyValue("#Board#"); //$NON-NLS-1$
        String targetName = (String) projGenData.getPropertyValue("#TargetName#"); //$NON-NLS-1$

        BspConfiguration bspConfiguration = new BspConfiguration("bsp"); //$NON-NLS-1$
        bspConfiguration.init(components);

        // The board is selected, then the device, and the stored settings are loaded only after
        // both; selectDevice returns the device's components, which are used only in the generator
        // branch below.
        bspConfiguration.selectBoard(boardName);
        List<AvailableSynergyComponent> deviceComponents = bspConfiguration.selectDevice(targetName);
        bspConfiguration.load(configDoc);

        // In generator mode every device component is marked selected, and each fragment's
        // settings and clocks are merged into the BSP configuration. The result is saved back into
        // configDoc before the pin and thread configurations read that document.
        if (isProjectGenerator) {
            // include all of the component requirements
            for (AvailableSynergyComponent component : deviceComponents) {
                if (!component.isSelected()) {
                    component.setSelected(true);
                }

                Document configurationFragment = component.getConfigurationFragment();
                if (configurationFragment != null) {
                    bspConfiguration.load(configurationFragment);
                    bspConfiguration.loadClocks(configurationFragment);
                }
            }

            bspConfiguration.save(configDoc);
        }

        PinConfiguration pinConfiguration = new PinConfiguration();
        pinConfiguration.init();
        pinConfiguration.load(configDoc, null);

        SwpConfiguration swpConfiguration = new SwpConfiguration("swp"); //$NON-NLS-1$
        swpConfiguration.init(components);
        // Both configurations are attached before load and export, so the exported sources are
        // produced with the BSP and pin settings built above.
        swpConfiguration.setBspConfiguration(bspConfiguration);
        swpConfiguration.setPinConfiguration(pinConfiguration);
        swpConfiguration.load(configDoc);

        Path generatedSourcePath = new Path(SYNERGY_GEN_SOURCE_FOLDER);
        File srcGenLocation = synProj.getLocation().append(generatedSourcePath).toFile();

        // Export and cleanup run only when the folder already exists or mkdirs creates it; if
        // creation fails, nothing is exported and nothing is deleted.
        if (srcGenLocation.isDirectory() || srcGenLocation.mkdirs()) {
            List<File> filesExported = swpConfiguration.exportSourceFiles(generatedSourcePath, synProj);

            if (srcGenLocation.isDirectory()) {
                // remove any $.c and $.h files that have not been updated from the source gen directory
                for (String name : srcGenLocation.list()) {
                    if (name.endsWith(".c") || name.endsWith(".h")) {  //$NON-NLS-1$ //$NON-NLS-2$
                        File file = new File(srcGenLocation, name);

                        // List.contains uses File.equals, which compares path names, so a
                        // generated file counts as exported only if the exporter returned it with
                        // this same path form; pin_data.c and message_data.c are always kept.
                        if (!filesExported.contains(file) && !file.getName().equals("pin_data.c") && !file.getName().equals("message_data.c")) {
                            file.delete();
                        }
                    }
                }

                // remove any module_config.h files that have not been updated from the stacks
                for (File file : swpConfiguration.getAllModuleConfigHeaderFiles(synProj)) {
                    // Read-only headers are never deleted; writable ones are removed only when
                    // this export did not produce them.
                    if (file.canWrite()) {
                        if (!filesExported.contains(file)) {
                            file.delete();
                        }
                    }
                }

                // remove any module_config.h files that have not been updated from the BSP configuration
                for (File file : bspConfiguration.getAllModuleConfigHeaderFiles(synProj)) {
                    if (file.canWrite()) {
                        if (!filesExported.contains(file)) {
                            file.delete();
                        }
                    }
                }

                // FileUtils.deleteDirectory removes the folder recursively and throws IOException
                // on failure, which propagates out of addProjectContents.
                File oldSspGenLocation = synProj.getLocation().append("src/ssp_gen").toFile(); //$NON-NLS-1$

                if (oldSspGenLocation.exists()) {
                    FileUtils.deleteDirectory(oldSspGenLocation);
                }

                File oldSspCfgLocation = synProj.getLocation().append("ssp_cfg").toFile(); //$NON-NLS-1$

                if (oldSspCfgLocation.exists()) {
                    FileUtils.deleteDirectory(oldSspCfgLocation);
                }
            }
        }

        // without a running workbench, report configuration problems on the console
        if (!isWorkbenchRunning()) {
            // The interrupt configuration is created only in this headless branch, so problem
            // evaluation here also sees the board's interrupt settings.
            IcuConfiguration icuConfiguration = new IcuConfiguration();
            icuConfiguration.init(components);
            icuConfiguration.selectBoard(boardName);
            icuConfiguration.load(configDoc);
            swpConfiguration.setIcuConfiguration(icuConfiguration);

            // The result is a Set, so identical messages are printed once each.
            Set<String> configErrors = swpConfiguration.evaluateProblems(null);
            for (String errString : configErrors) {
                System.out.println("Configuration Error: " + errString); //$NON-NLS-1$
            }
        }
    }

    /**
     * True only when the org.eclipse.ui bundle is installed and ACTIVE and PlatformUI also reports
     * a running workbench; PlatformUI is consulted only after the bundle check passes.
     */
    private static boolean isWorkbenchRunning() {
        boolean result = false;
        Bundle uiBundle = Platform.getBundle("org.eclipse.ui"); //$NON-NLS-1$
        if (uiBundle != null && uiBundle.ACTIVE == uiBundle.getState()) {
            if (PlatformUI.isWorkbenchRunning()) {
                result = true;
            }
        }
        return result;
    }
}
