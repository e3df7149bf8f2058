/*
 * Reads the XMI mapping model model/GNURZtoVelrator.xmi from the plug-in bundle through EMF and
 * exposes its first root object as a Container. A singleton instance, built at class load, does
 * the loading. The static getContainer caches the result, so the file is read at most once after a
 * successful load. A failed load is logged and leaves both caches null, so the next call retries.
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

public class RZUpgraderXMLGenerator {

	private Resource resource = null;
	private Resource resourceConfiguration = null;
	private static final String XMI = "xmi"; //$NON-NLS-1$
	private static final String XMI_RELATIVE_PATH = "model/GNURZtoVelrator.xmi"; //$NON-NLS-1$
	private static final String ARCHIEVE_LOC = "platform:/plugin/com.velrator.cdt.managedbuild.gcc.rz/"; //$NON-NLS-1$
	private static final String JAR = "jar"; //$NON-NLS-1$
	private static RZUpgraderXMLGenerator instance = new RZUpgraderXMLGenerator();
	private static Container container = null; 


	/**
	 * Initializes the generated EMF package before any load; an exception is logged and not
	 * rethrown.
	 */
	private RZUpgraderXMLGenerator() {
		try {
			gnutorenesasPackageImpl.init();
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting EMF resource", e);
		}
	}

	public static RZUpgraderXMLGenerator getDefault() {
		if (instance == null) {
			instance = new RZUpgraderXMLGenerator();
		}
		return instance;
	}

	/**
	 * When the resolved bundle URL uses the jar protocol, the model is reached through a
	 * platform:/plugin URI; otherwise a file URI is built from the bundle's directory path. A
	 * cached resource short-circuits the load, and registering the XMI factory for "*" as well as
	 * "xmi" makes any extension load as XMI.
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
	 * The first root object is cast to Container, and the result is null when the resource could
	 * not be loaded.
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
