/* Stand-in for the maker's projgen model bundle (com.velrator.projgen.model): the loader of support XMI files given by path or by platform plug-in path. */
package com.velrator.projgen.model;

import java.util.HashMap;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

import projgen.ProjgenPackage;

/**
 * Loads project generator target models from support XMI files.
 */
public class WSXMLGenerator {

	/**
	 * Shared instance
	 */
	public static final WSXMLGenerator instance = new WSXMLGenerator();

	private WSXMLGenerator() {
		// Registers the projgen package so the loaded objects are projgen model types
		ProjgenPackage.eINSTANCE.getName();
	}

	/**
	 * Loads the XMI file at the given file system path.
	 *
	 * @param xmiPath the file path
	 * @return the loaded resource, locked devices removed, or null when it cannot be loaded
	 */
	public Resource getResourceFromFileFromXmiPath(String xmiPath) {
		return load(URI.createFileURI(xmiPath));
	}

	/**
	 * Loads the XMI file at the given "pluginId/path" location.
	 *
	 * @param uri the plug-in relative location
	 * @return the loaded resource, locked devices removed, or null when it cannot be loaded
	 */
	public Resource getResourceFromFileFromUri(String uri) {
		return load(URI.createPlatformPluginURI(uri, true));
	}

	private Resource load(URI uri) {
		ResourceSetImpl resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
		Resource resource = resourceSet.createResource(uri);
		try {
			resource.load(new HashMap<>());
		} catch (Exception e) {
			Activator.logException(e);
			return null;
		}
		LockedDevices.filterLockedDevices(resource, LockedDevices.getCodes());
		return resource;
	}
}
