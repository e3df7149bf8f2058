/*
 * Generates or removes the messaging C source and framework headers during project content
 * generation. It builds a thread configuration from the layout document to learn whether messaging
 * is enabled. If it is, a messaging configuration is loaded from the same document and exports
 * message_data.c and the two sf_message headers. If it is not, each of those three files is
 * deleted if it is writable. Both configurations receive the available components list through
 * init before load reads the document.
 */
package com.velrator.cdt.synergy.messaging.contentgen;

import com.velrator.cdt.synergy.configurator.model.messaging.MessagingConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.pagecommon.pages.ISynergyProjectGeneratorContentAssist;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;

public class MessagingContentGenAssist implements ISynergyProjectGeneratorContentAssist {

  private static final String SYNERGY_GEN_FOLDER = "synergy_gen";
  private static final String SYNERGY_GEN_SOURCE_FOLDER = "src/" + SYNERGY_GEN_FOLDER;
  
	@Override
	public void addProjectContents(ISynergyProject synergyProject, ConfigurationSettings configurationSettings, Document layoutDoc, IProgressMonitor monitor, boolean forceAddContent) throws Exception {
		monitor.subTask("Messaging");
		
		File srcFile = synergyProject.getLocation().append(SYNERGY_GEN_SOURCE_FOLDER).append("message_data.c").toFile();
		File portHeaderFile = synergyProject.getLocation().append("synergy_cfg/ssp_cfg/framework/").append("sf_message_port.h").toFile();
		File payloadsHeaderFile = synergyProject.getLocation().append("synergy_cfg/ssp_cfg/framework/").append("sf_message_payloads.h").toFile();
		// Unchecked cast: the settings property is expected to hold the list of available
		// components, and the same list is handed to both configurations.
		List<AvailableSynergyComponent> availableSynergyComponents = (List<AvailableSynergyComponent>) configurationSettings.getPropertyValue("#AvailableSynergyComponents#");
		
		SwpConfiguration swpConfig = new SwpConfiguration("swp");
		swpConfig.init(availableSynergyComponents);
		swpConfig.load(layoutDoc);
		
		if (swpConfig.isMessagingEnabled()) {
		  MessagingConfiguration messagingConfig = new MessagingConfiguration("msg");
		  messagingConfig.init(availableSynergyComponents);
		  messagingConfig.load(layoutDoc);
		  
		  // The thread configuration is passed in as well, so the export can draw on the thread
		  // side of the layout and not only on the messaging side.
		  messagingConfig.exportSourceFiles(swpConfig, srcFile, portHeaderFile, payloadsHeaderFile, synergyProject);
		} else {
		  // If Messaging is not enabled, remove the message_data.c file and related files.
		  if (srcFile.canWrite()) {
		    // canWrite is false for a file that does not exist, so absent files are skipped; the
		    // boolean result of delete is ignored, and a failed delete leaves the file in place.
		    srcFile.delete();
		  }
      if (portHeaderFile.canWrite()) {
        portHeaderFile.delete();
      }
		  if (payloadsHeaderFile.canWrite()) {
        payloadsHeaderFile.delete();
      }
		}
	}
}
