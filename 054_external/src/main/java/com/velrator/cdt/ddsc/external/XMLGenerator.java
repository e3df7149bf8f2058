package com.velrator.cdt.ddsc.external;

import com.velrator.projgen.model.LockedDevices;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

import projgen.impl.ProjgenPackageImpl;

/**
 * Loads the project generator target model
 */
public class XMLGenerator {

	/**
	 * The extension used by resources
	 */
	private static final String XMI = "xmi"; //$NON-NLS-1$

	/**
	 * The relative path of the .xmi file within the model plug-in
	 */
	private static final String XMI_RELATIVE_PATH = "model/Target.xmi"; //$NON-NLS-1$

	/**
	 * Instance for external usage
	 */
	private static XMLGenerator fInstance = null;

	/**
	 * The loaded PG resource
	 */
	private Resource fResource = null;

	/**
	 * Constructor
	 */
	private XMLGenerator() {
		// The projgen package must be registered before any Target.xmi is loaded so its objects
		// resolve to the projgen model types.
		ProjgenPackageImpl.init(); // Initialise the projgen package
	}

	/**
	 * Returns the shared instance
	 */
	public static synchronized XMLGenerator getDefault() {
		// Lazy singleton; synchronisation on the class keeps a single instance across threads.
		if (fInstance == null) {
			fInstance = new XMLGenerator();
		}
		return fInstance;
	}

	/**
	 * Returns the loaded resource, loading it on first use
	 *
	 * @return the resource, or null if loading failed
	 */
	public synchronized Resource getResource() {
		// The resource loads at most once; after a success every later call returns the same
		// filtered resource.
		try {
			// If loading fails, fResource may stay null or hold an unfiltered resource, and in the
			// null case the next call retries.
			if (fResource == null) {
				fResource = getResourceFromFile();
				// Filtering of locked devices done here
				LockedDevices.filterLockedDevices(fResource, LockedDevices.getCodes());
			}
		} catch (IOException | RuntimeException e) {
			// Loading .xmi failed
			ILog.get().error("Error getting resource", e); //$NON-NLS-1$
		}

		// Null when loading failed before assignment.
		return fResource;
	}

	/**
	 * Load the resource
	 *
	 * @return
	 * @throws IOException
	 */
	public Resource getResourceFromFile() throws IOException {

		// Get the model location
		URL url = FileLocator.resolve(Platform.getBundle("com.velrator.projgen.model").getEntry("/")); //$NON-NLS-1$ //$NON-NLS-2$
		// Portable form uses forward slashes, and the model path is appended directly, so the
		// resolved path is expected to end with a separator.
		String pluginPath = new Path(url.getPath()).toPortableString();

		// Create a resource set
		ResourceSetImpl resourceSet = new ResourceSetImpl();

		// Register XMI factory extension (to handle *.xmi)
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
		// The explicit "xmi" entry duplicates the "*" wildcard so .xmi files are mapped even if
		// the lookup checks the extension first.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());

		// Get the resource URI of the model file
		URI fileURI = URI.createFileURI(pluginPath + XMI_RELATIVE_PATH);

		// Create the resource from the file
		Resource mainResource = resourceSet.getResource(fileURI, true);

		// Loading with demand load set to true throws a RuntimeException when the file is missing
		// or unparsable.
		return mainResource;
	}
}
