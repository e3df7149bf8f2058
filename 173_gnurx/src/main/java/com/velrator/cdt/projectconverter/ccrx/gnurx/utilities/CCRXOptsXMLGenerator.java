/*
 * Loads the CCRX option mapping model from the XMI file bundled in this plugin through EMF and
 * exposes its root Container. The constructor of the lazily created singleton registers the model
 * package first. getResource then locates the bundle root, builds a platform plugin URI when the
 * bundle is a jar and a file URI otherwise, and loads and caches the resource. getContainer caches
 * the first root object. If loading fails, both values stay null and later calls try again.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.utilities;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl;
import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.Activator;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Lazily created singleton that loads the CCRX-to-Velrator option mapping model from this plugin's
 * XMI file.
 */
public class CCRXOptsXMLGenerator {

	/**
	 * Cache of the loaded model. Once it is set, getResource returns it without reloading.
	 */
	private Resource resource = null;
	private Resource resourceConfiguration = null;

	private static final String XMI = "xmi"; //$NON-NLS-1$
	private static final String XMI_RELATIVE_PATH = "model/CCRXToVelrator.xmi"; //$NON-NLS-1$
	private static final String ARCHIEVE_LOC = "platform:/plugin/com.velrator.cdt.projectconverter.ccrx.gnurx/"; //$NON-NLS-1$
	private static final String JAR = "jar"; //$NON-NLS-1$
	private static CCRXOptsXMLGenerator instance = null;
	private static Container container = null;

	/**
	 * private constructor
	 */
	private CCRXOptsXMLGenerator() {
		try {
			// Registers the generated model package in the usual EMF way so the XMI loader can
			// resolve the model's types. Errors are logged and construction continues.
			gnutorenesasPackageImpl.init();
		} catch (Exception e) {
			Activator.log("Error", e); //$NON-NLS-1$
		}
	}

	/**
	 * @return CCRXOptsXMLGenerator
	 */
	public static CCRXOptsXMLGenerator getDefault() {
		if (null == instance) {
			instance = new CCRXOptsXMLGenerator();
		}
		return instance;
	}

	/**
	 * using EMF, this will read the XML and returns the .xmi file
	 *
	 * @return resource
	 */
	public Resource getResource() {

		try {
			URL url = Platform.getBundle("com.velrator.cdt.projectconverter.ccrx.gnurx").getEntry("/"); //$NON-NLS-1$ //$NON-NLS-2$
			url = FileLocator.resolve(url);
			URI fileURI;

			// A jar bundle cannot be read as a directory, so the model is addressed through the
			// platform:/plugin URI instead.
			if (url.getProtocol().equals(JAR)) {
				url = new URL(ARCHIEVE_LOC + XMI_RELATIVE_PATH);
				fileURI = URI.createURI(url.toString());
				fileURI.resolve(fileURI);
			} else {
				String targetPath = url.getPath();
				IPath newTargetPath = new Path(targetPath);
				String pluginPath = newTargetPath.toPortableString();
				// The resolved directory path is concatenated directly with
				// model/CCRXToVelrator.xmi, so this relies on that path ending in a separator.
				fileURI = URI.createFileURI(pluginPath + XMI_RELATIVE_PATH);
			}

			if (resource != null) {
				return resource;
			}

			ResourceSet resourceSet = new ResourceSetImpl();
			// Mapping both "*" and "xmi" to the XMI factory lets the file load whatever its
			// extension.
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());

			// Passing true loads the file on demand. Load errors throw and are caught below.
			resource = resourceSet.getResource(fileURI, true);

		} catch (Exception e) {

			Activator.log("Error", e); //$NON-NLS-1$

			// Clearing the cache on failure lets the next call try to load again.
			resource = null;
		}

		return resource;
	}

	public static Container getContainer() {
		if (container == null) {
			Resource res = CCRXOptsXMLGenerator.getDefault().getResource();
			if (res != null) {
				// The first root object of the resource is taken as the model's Container.
				container = (Container) res.getContents().get(0);
			}
		}
		return container;
	}

}
