package com.velrator.cdt.synergy.projectconnection.connectionhelper;

import com.velrator.cdt.synergy.projectconnection.extensionpoint.IProjectConnectionClient;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ProjectConnectionHelper {

	/**
	 * The unique id of the extension point.
	 */
private static final String EXTENSION_POINT_ID = "com.velrator.cdt.synergy.projectconnection.projectConnectionClient";
	
	
	/**
	 * Obtain the clients of all extensions of the extension point.
	 * 
	 * @return a list of the instantiated clients.
	 */
	private static List<IProjectConnectionClient> getProjectConnectionExtensionPointClients() {
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
		Vector<IProjectConnectionClient> extensionPointClients = new Vector<IProjectConnectionClient>();

		// Instantiate each extension point
		for (int i = 0; i < decls.length; i++) {
			try {
				// The "class" attribute of each declaration names the implementation; if it does
				// not implement IProjectConnectionClient, the cast throws ClassCastException,
				// which is not caught here and stops the whole loop.
				IProjectConnectionClient extensionClient = (IProjectConnectionClient) decls[i].createExecutableExtension("class");
				extensionPointClients.add(extensionClient);
			} catch (CoreException e) {
				// Print the error and skip this client.
				System.out.print(e.getMessage());
			}
		}
		return extensionPointClients;
	}
	

	/**
	 * notify all clients  from the extension points
	 */
	public static void notifyProjectConnectionClients(IProject project) 
	{
		// Clients are created anew from the registry on every notification, so each call builds
		// fresh instances and no state carries over between calls.
		List<IProjectConnectionClient> listExtensionPointPages = getProjectConnectionExtensionPointClients();
		for (IProjectConnectionClient client : listExtensionPointPages)
		{
			// An exception thrown by one client ends the loop, so the clients after it are not
			// notified.
			client.projectContentUpdated(project);
		}
	}


}
