/* Stand-in for the maker's projgen model bundle (com.velrator.projgen.model): the loader of the main target model (model/Target.xmi of that bundle). */
package com.velrator.projgen.model;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.osgi.framework.Bundle;

import projgen.ProjgenPackage;

/**
 * Loads the project generator target model.
 */
public class XMLGenerator {

	private static final String XMI_RELATIVE_PATH = "model/Target.xmi"; //$NON-NLS-1$

	private static XMLGenerator fInstance;

	private Resource fResource;

	private XMLGenerator() {
		// Registers the projgen package before the model is loaded
		ProjgenPackage.eINSTANCE.getName();
	}

	/**
	 * @return the shared instance
	 */
	public static synchronized XMLGenerator getDefault() {
		if (fInstance == null) {
			fInstance = new XMLGenerator();
		}
		return fInstance;
	}

	/**
	 * Returns the target model, loading it on first use.
	 *
	 * @return the resource with locked devices removed, or null when the model cannot be loaded
	 */
	public synchronized Resource getResource() {
		if (fResource == null) {
			try {
				Bundle bundle = Platform.getBundle(Activator.PLUGIN_ID);
				if (bundle == null || bundle.getEntry(XMI_RELATIVE_PATH) == null) {
					return null;
				}
				URL url = FileLocator.resolve(bundle.getEntry("/")); //$NON-NLS-1$
				ResourceSetImpl resourceSet = new ResourceSetImpl();
				resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
				Resource resource = resourceSet.getResource(
						URI.createFileURI(new Path(url.getPath()).toPortableString() + XMI_RELATIVE_PATH), true);
				LockedDevices.filterLockedDevices(resource, LockedDevices.getCodes());
				fResource = resource;
			} catch (IOException | RuntimeException e) {
				Activator.logException(e);
			}
		}
		return fResource;
	}
}
