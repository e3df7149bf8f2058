/*
 * Generates the threads/HAL part of a project by building BSP, ICU, event-link, pin and
 * software-component configurations from XML documents and project settings. The BSP configuration
 * is built first and shared with all the others. The software-component configuration loads the
 * smart and referenced documents before the main one, then drives the export of source files into
 * the generated folder. Stale .c/.h files and writable module headers that were not exported are
 * then deleted. The same BSP setup is also used to seed the initial project documents.
 */
package com.velrator.cdt.ddsc.threads.configurator.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.ddsccommon.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspResourceOverride;
import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.contentgen.internal.config.PinConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.contentgen.export.SwpConfigurationContentExporter;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;

public class SwpProjectGenAssist implements IDDSCProjectGeneratorContentAssist
{

	@Override
	public void addProjectContents(IDDSCProject theProject, ConfigurationSettings projGenData, Document configDoc, Document smartDoc, Document referencedDoc,
			ICmsisZoneAssignments azone, IProgressMonitor monitor, boolean checkFileWritability) throws Exception
	{
		// The sub-task label shows in the progress monitor while the rest of this method runs.
		monitor.subTask( Messages.SwpProjectGenAssist_Task_Threads_HAL);
		// The settings entry is cast without a check, so a value of another element type would
		// only fail where the list is used.
		@SuppressWarnings("unchecked")
		List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) projGenData.getPropertyValue("#AvailableDDSCComponents#");

		String rtos_id = (String) projGenData.getPropertyValue("#RTOS#");
		
		//intialize BSP and load from configuration files
		BspConfiguration bspConfig = new BspConfiguration("bsp");
		// ICU, ELC and SWP below all receive this BSP object, so it is loaded before they are
		// built.
		initializeBspConfig(bspConfig, configDoc,smartDoc, projGenData);
		
		IcuConfiguration icuConfig = new IcuConfiguration();
		icuConfig.setBspConfiguration(bspConfig);
		icuConfig.load(configDoc, azone);
		
		ElcConfiguration elcConfig = new ElcConfiguration();
		elcConfig.setBspConfiguration(bspConfig);
		elcConfig.load(configDoc, azone);

		// Lets PinConfiguration read the same project settings through the provider interface.
		IConfigurationSettingsProvider pinprovider = new ConfigurationSettingsProviderAdapter(projGenData);
		PinConfiguration pinConfig = new PinConfiguration(theProject, pinprovider);
		pinConfig.init();
		pinConfig.load(configDoc);
		
		IDeviceFamilyContext deviceContext = theProject.getDeviceFamilyContext();
		
		// Passes the project's secure and non-secure flags and the compiler type's enum name.
		SwpConfiguration swpConfig = new SwpConfiguration("swp", deviceContext,theProject.isSecureProject(),theProject.isNonSecureProject(),theProject.getCompilerType().name());
		swpConfig.setSecureContext(azone);
		swpConfig.setRtos(rtos_id);
		swpConfig.init(components);
		swpConfig.setBspConfiguration(bspConfig);
		swpConfig.setPinConfiguration(pinConfig);
		swpConfig.setIcuConfiguration(icuConfig);
		swpConfig.setEventLinkConfiguration(elcConfig);
		// The optional smart and referenced documents are loaded before configDoc, so configDoc is
		// applied last.
		if(smartDoc!=null) {
			swpConfig.load(smartDoc,null,true);
		}
		if(referencedDoc!=null) {
			swpConfig.load(referencedDoc,null,true);
		}
		//two pass: first pass is to ensure referenced component are loaded first.
		swpConfig.load(configDoc);
		
		//update the properties after loading
		swpConfig.postLoadInitialization();
		
		//update the bsp regions if necessary
		applyResourceOverrides(azone, bspConfig);
		
		// export the source and header files of the updated components.
		DeviceFamilyConstants dfc = new DeviceFamilyConstants(deviceContext);
		IPath projectRelPath = new Path(dfc.getGeneratedFolderName());
		theProject.createSourceFolder(projectRelPath);
		theProject.createSourceFolder(theProject.getUserEntrySourcePath());
		// The absolute on-disk form of the generated folder, used for listing and deleting files.
		File destFolder = theProject.getLocation().append(projectRelPath).toFile();
		// If the folder does not exist as a directory, export and cleanup are skipped entirely.
		if (destFolder.isDirectory()) {

			// Export files belonging to updated ddsc components
			IPath buildPath = (IPath) projGenData.getPropertyValue("buildPath");
			String coreName = (String) projGenData.getPropertyValue("Core");
			// The returned list of written files decides which existing files survive the cleanup
			// below.
			List<File> createdFiles = new SwpConfigurationContentExporter(swpConfig, theProject).exportSourceFiles(projectRelPath, buildPath, coreName, azone);

			// delete files not in createdFiles list
			if (destFolder.isDirectory()) {
				for (String filename : destFolder.list()) {
					// Only .c and .h files are candidates. For example, notes.txt is kept, but an
					// old.c that was not exported is deleted.
					if (!(filename.endsWith(".c") || filename.endsWith(".h")))
						continue;
					File file = new File(destFolder, filename);
					// File.contains relies on File.equals, which compares path strings, so
					// exported files must use the same path form as new File(destFolder,
					// filename).
					if (!createdFiles.contains(file)) {
						file.delete();
					}
				}

				// delete writable module config headers that were not exported
				for (File file : swpConfig.getAllModuleConfigHeaderFiles(theProject)) {
					// Read-only headers are never deleted, even if they were not exported.
					if (file.canWrite()) {
						if (!createdFiles.contains(file)) {
							file.delete();
						}
					}
				}

				for (File file : bspConfig.getAllModuleConfigHeaderFiles(theProject)) {
					if (file.canWrite()) {
						if (!createdFiles.contains(file))
							file.delete();
					}
				}
			}
		}

		// Without a running workbench, configuration problems are printed to standard output.
		if( !isWorkbenchRunning() ) {
			for( String tooltip: swpConfig.evaluateProblems(null).keySet() ) {
				System.out.println("Configuration Error: " + tooltip);
			}
		}
	}

	/**
	 * Builds a BSP configuration, applies the configuration fragment of each selected device
	 * component, and writes the result back into the given documents.
	 */
	@Override
	public List<AvailableDDSCComponent> setInitialPgConfig(IDeviceFamilyContext deviceContext, Document configXmlFile, Document smartConfigXmlFile,
			Document secureXmlFile, ConfigurationSettings projGenData) {
		
		List<AvailableDDSCComponent> bspComponents = null;
		
		BspConfiguration bspConfig = new BspConfiguration("bsp");
		bspComponents = initializeBspConfig(bspConfig, configXmlFile, smartConfigXmlFile, projGenData);
		for(AvailableDDSCComponent component: bspComponents){
			Document config = component.getConfigurationFragment();
			// Components without a configuration fragment add nothing.
			if(config!=null){
				bspConfig.load(config);
				bspConfig.loadClocks(config);
			}
		}
		
		// The third argument is true only when a secure document was supplied.
		bspConfig.save(configXmlFile, smartConfigXmlFile, secureXmlFile!=null);
		
		return bspComponents;
	}
	
	/**
	 * Override attributes "start" and "size" set the start or size of the named memory resource,
	 * and any other attribute is ignored.
	 */
	private void applyResourceOverrides(ICmsisZoneAssignments azone, BspConfiguration bspConfig) {
		for (BspResourceOverride override : bspConfig.getResourceOverrides()) {
			if ("start".equals(override.getAttribute()))
				azone.setMemoryResource(override.getMemory(),null, override.getValue(), null);
			else if ("size".equals(override.getAttribute()))
				azone.setMemoryResource(override.getMemory(),null, null, override.getValue());
		}
	}

	/**
	 * Order matters: init with the components, select the board, select the device, then load the
	 * smart document before configDoc. Clocks are loaded after each document.
	 */
	private static List<AvailableDDSCComponent> initializeBspConfig(BspConfiguration bspConfig, Document configXmlFile, Document smartConfigXmlFile, ConfigurationSettings projGenData) {
		
		@SuppressWarnings("unchecked")
		List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) projGenData.getPropertyValue("#AvailableDDSCComponents#");
		
		String boardName = (String) projGenData.getPropertyValue("#Board#");
		String mcuName = (String) projGenData.getPropertyValue("#TargetName#");
		String corename = (String) projGenData.getPropertyValue("Core");

		bspConfig.init(components);
		bspConfig.selectBoard(boardName);
		// The components returned for the chosen device and core become this method's result.
		List<AvailableDDSCComponent> bspComponents = bspConfig.selectDevice(mcuName, corename);
		
		if(smartConfigXmlFile !=null) {
			bspConfig.load(smartConfigXmlFile, false);
			bspConfig.loadClocks(smartConfigXmlFile);
		}
		
		// The main document is loaded with true, while the smart document above is loaded with
		// false.
		bspConfig.load(configXmlFile, true);
		bspConfig.loadClocks(configXmlFile);
		
		return bspComponents;
	}
	
	/**
	 * True only if the org.eclipse.ui bundle exists, is ACTIVE, and PlatformUI reports a running
	 * workbench.
	 */
	private static boolean isWorkbenchRunning() {
		Bundle bundle = Platform.getBundle("org.eclipse.ui");
		if (bundle != null && Bundle.ACTIVE == bundle.getState() && PlatformUI.isWorkbenchRunning()) {
			return true;
		} else {
			return false;
		}
	}

}
