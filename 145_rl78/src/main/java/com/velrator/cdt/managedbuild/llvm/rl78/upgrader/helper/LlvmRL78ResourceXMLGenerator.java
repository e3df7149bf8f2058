/*
 * Loads a resource mapping model from an XMI file in the plug-in bundle and returns its root
 * Container. getContainer asks the single instance for its lazily loaded EMF Resource and caches
 * the first root object in a static field. A failed load is logged and gives null, and since
 * nothing is cached then, the next call tries again.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasFactoryImpl;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class LlvmRL78ResourceXMLGenerator {

	/* Resource to be loaded */
	private Resource resource = null;

	private static final String XMI = "xmi";
	private static final String XMI_RELATIVE_PATH = "model/GccRL78toLlvmVelratorResources.xmi";

	private static LlvmRL78ResourceXMLGenerator instance = new LlvmRL78ResourceXMLGenerator();
	private static Container container = null;

	private LlvmRL78ResourceXMLGenerator() {
		try {
			// Runs the generated factory's init before any load; a failure is only logged, so
			// construction still completes.
			gnutorenesasFactoryImpl.init();
		} catch (Exception e) {
			RL78LlvmMBPluginUtils.logException("Error getting EMF resource", e); //$NON-NLS-1$
		}
	}

	public static LlvmRL78ResourceXMLGenerator getDefault() {
		if (instance == null) {
			instance = new LlvmRL78ResourceXMLGenerator();
		}
		return instance;
	}

	private Resource getResource() {
		try {
			// A loaded resource is reused; after a failed load it stays null, so the next call
			// retries.
			if (resource != null) {
				return resource;
			}

			/*
			 * Register the appropriate resource factory to handle all file
			 * extensions.
			 */
			ResourceSetImpl resourceSet = new ResourceSetImpl();
			// Mapping the default extension makes the XMI factory handle files of any extension,
			// not only .xmi.
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
					.put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());

			/*
			 * Register the XMI resource factory for the xmi extension.
			 */
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());

			// Path is relative to the plug-in bundle, so the XMI file must ship inside it at
			// model/GccRL78toLlvmVelratorResources.xmi.
			URI fileURI = URI.createPlatformPluginURI(
					String.format("/%s/%s", "com.velrator.cdt.managedbuild.llvm.rl78", XMI_RELATIVE_PATH), true); //$NON-NLS-1$

			// Passing true loads the file now; a missing or unreadable file throws and is caught
			// below.
			resource = resourceSet.getResource(fileURI, true);
		} catch (Exception e) {
			RL78LlvmMBPluginUtils.logException("Error getting EMF resource", e); //$NON-NLS-1$
			resource = null;
		}
		return resource;
	}

	public static Container getContainer() {
		if (container == null) {
			Resource res = getDefault().getResource();
			if (res != null) {
				// The model's first root object is taken as the Container and returned from then
				// on.
				container = (Container) res.getContents().get(0);
			}
		}
		return container;

	}
}
