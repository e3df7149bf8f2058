package com.velrator.cdt.ddsc.projectconnection.connectionhelper;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectconnection.extensionpoint.IProjectConnectionClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;

public class ProjectConnectionHelper {

  private static final String EXTENSION_POINT_ID = "com.velrator.cdt.ddsc.projectconnection.projectConnectionClient";

  private static List<IProjectConnectionClient> projectConnectionClients = null;

  /**
   * Gets the project Connection clients from the extension point
   * 
   * @return the clients, loaded once and then cached as an unmodifiable list
   */
  private static List<IProjectConnectionClient> getProjectConnectionExtensionPointClients() {
    // Lazily loaded on first use with no synchronization, so concurrent first calls may each scan
    // the registry; the last assignment wins and both lists hold equivalent clients.
    if (projectConnectionClients == null) {
      IConfigurationElement[] decls =
          Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
      List<IProjectConnectionClient> extensionPointClients = new ArrayList<>();
      for (int i = 0; i < decls.length; i++) {
        try {
          IProjectConnectionClient extensionClient =
              (IProjectConnectionClient) decls[i].createExecutableExtension("class");
          extensionPointClients.add(extensionClient);
        } catch (CoreException e) {
          ILog.of(ProjectConnectionHelper.class).error("Error getting project connection clients",
          		  e);
        }
      }
      // A client whose class fails to instantiate is logged and left out rather than aborting the
      // load. The list is fixed after this point, so extensions added to the registry later are
      // never picked up.
      projectConnectionClients = Collections.unmodifiableList(extensionPointClients);
    }
    return projectConnectionClients;
  }

  /**
   * Call clients added through the extension point to get them to update the status of the
   * connection.
   */
  @Deprecated(since = "1.12", forRemoval = true)
  public static void notifyProjectConnectionClients(IProject project) {
    List<IProjectConnectionClient> listExtensionPointPages =
        getProjectConnectionExtensionPointClients();
    // Clients are notified in registry order. An exception thrown by one client stops the loop, so
    // later clients are not notified.
    for (IProjectConnectionClient client : listExtensionPointPages) {
      client.projectContentUpdated(project);
    }
  }


  /**
   * Calls clients added through the extension point to get them to update the status of the
   * connection.
   */
  @Deprecated(since = "1.12", forRemoval = true)
  public static void notifyProjectConnectionClients(IProject project,
      boolean isGenerateConnectionFilesEnabled) {
    List<IProjectConnectionClient> listExtensionPointPages =
        getProjectConnectionExtensionPointClients();
    for (IProjectConnectionClient client : listExtensionPointPages) {
      client.projectContentUpdated(project, isGenerateConnectionFilesEnabled);
    }
  }
  
  /**
   * Calls clients added through the extension point to get them to update the status of the
   * connection.
   */
  public static void notifyProjectConnectionClients(IDDSCProject ddscProject,
	      boolean isGenerateConnectionFilesEnabled) {
	    List<IProjectConnectionClient> listExtensionPointPages =
	        getProjectConnectionExtensionPointClients();
	    // An empty list, when no extensions are declared, makes this a no-op.
	    for (IProjectConnectionClient client : listExtensionPointPages) {
	      client.projectContentUpdated(ddscProject, isGenerateConnectionFilesEnabled);
	    }
	  }

  }
