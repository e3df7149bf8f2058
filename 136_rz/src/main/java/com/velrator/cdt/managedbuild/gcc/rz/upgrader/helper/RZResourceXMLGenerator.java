/*
 * Loads the XMI model file model/GNURZtoVelratorResource.xmi from the plug-in bundle with EMF and
 * hands out its first root object as a Container. The class is a singleton created when it loads.
 * getContainer asks that instance to load the file and caches the resulting Container in a static
 * field. If loading fails, both the resource and the container stay null, so a later getContainer
 * call tries again.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class RZResourceXMLGenerator {

	private Resource resource = null;
	@SuppressWarnings("unused")
	private Resource resourceConfiguration = null;
	private static final String XMI = "xmi"; //$NON-NLS-1$
	private static final String XMI_RELATIVE_PATH = "model/GNURZtoVelratorResource.xmi"; //$NON-NLS-1$
	private static final String ARCHIEVE_LOC = "platform:/plugin/com.velrator.cdt.managedbuild.gcc.rz/"; //$NON-NLS-1$
	private static final String JAR = "jar"; //$NON-NLS-1$
	private static RZResourceXMLGenerator instance = new RZResourceXMLGenerator();
	private static Container container = null; 


	/**
	 * Initializes the generated EMF package so the XMI contents can be read as model objects; a
	 * failure here is only logged.
	 */
	private RZResourceXMLGenerator() {
		try {
			gnutorenesasPackageImpl.init();
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting EMF resource", e);
		}
	}

	public static RZResourceXMLGenerator getDefault() {
		if (instance == null) {
			instance = new RZResourceXMLGenerator();
		}
		return instance;
	}

	/**
	 * Resolves the bundle root URL. For a jar URL, the file is addressed through a
	 * platform:/plugin URI; otherwise the resolved directory path plus the relative path gives a
	 * file URI. A resource that is already loaded is returned without reloading. Both "*" and
	 * "xmi" map to the XMI factory, so the file loads as XMI whatever its extension.
	 */
	private Resource getResource() {
		try {
			URL url = Platform.getBundle("com.velrator.cdt.managedbuild.gcc.rz").getEntry("/"); //$NON-NLS-1$ //$NON-NLS-2$
			url = FileLocator.resolve(url);
			URI fileURI;
			if (url.getProtocol().equals(JAR)) {
				url = new URL(ARCHIEVE_LOC + XMI_RELATIVE_PATH);
				fileURI = URI.createURI(url.toString());
				fileURI.resolve(fileURI);
			} else {
				String targetPath = url.getPath();
				final IPath newTargetPath = new Path(targetPath);
				String pluginPath = newTargetPath.toPortableString();
				fileURI = URI.createFileURI(pluginPath + XMI_RELATIVE_PATH);
			}

			if (resource != null) {
				return resource;
			}

			ResourceSetImpl resourceSet = new ResourceSetImpl();
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());
			resource = resourceSet.getResource(fileURI, true);
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting EMF resource", e);
			resource = null;
		}
		return resource;
	}
	
	/**
	 * Casts the first root object of the loaded resource to Container and returns null while
	 * loading keeps failing.
	 */
	public static Container getContainer() {
		if (null == container) {
			Resource res = getDefault().getResource();
			if(res!=null) {
				container = (Container) res.getContents().get(0);
			}
		}
		return container;
	}


}
