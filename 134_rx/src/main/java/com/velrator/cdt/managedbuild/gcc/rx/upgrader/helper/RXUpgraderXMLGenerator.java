/*
 * Loads the option mapping model from the RX plugin bundle through EMF and hands out its root
 * Container, as the resource generator does but from a different file. The single instance
 * supplies the Resource and getContainer caches its first root object statically, so the file is
 * read once per successful load. A jar-packed bundle is read through a platform:/plugin URI and an
 * unpacked one through a file URI; failures are logged and give null, so the next call retries.
 */
package com.velrator.cdt.managedbuild.gcc.rx.upgrader.helper;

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

/**
 * Loads the GNU RX to Velrator option mapping model once and caches its root Container, mirroring
 * the resource generator but reading a different model file.
 */
public class RXUpgraderXMLGenerator {
	
	private Resource resource = null;
	
	private Resource resourceConfiguration = null;
	
	private static final String XMI = "xmi"; //$NON-NLS-1$
	
	private static final String XMI_RELATIVE_PATH = "model/GNURXtoVelrator.xmi"; //$NON-NLS-1$
	
	private static final String ARCHIEVE_LOC = "platform:/plugin/com.velrator.cdt.managedbuild.gcc.rx/"; //$NON-NLS-1$
	
	private static final String JAR = "jar"; //$NON-NLS-1$
	
	private static RXUpgraderXMLGenerator instance = new RXUpgraderXMLGenerator();
	
	private static Container container = null;
	
	private RXUpgraderXMLGenerator() {
		try {
			// Initialises the generated EMF package of the model before any XMI of it is read;
			// failure is logged and construction still succeeds.
			gnutorenesasPackageImpl.init();
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting EMF resource", e); //$NON-NLS-1$
		} 
	}
	
	public static RXUpgraderXMLGenerator getDefault() {
		if (instance == null) {
			instance = new RXUpgraderXMLGenerator();
		}
		return instance;
	}
	
	private Resource getResource() {
		try {
			URL url = Platform.getBundle("com.velrator.cdt.managedbuild.gcc.rx").getEntry("/"); //$NON-NLS-1$ //$NON-NLS-2$
			url = FileLocator.resolve(url);
			URI fileURI;
			if (url.getProtocol().equals(JAR)) { 
				url = new URL(ARCHIEVE_LOC+XMI_RELATIVE_PATH);
				fileURI = URI.createURI(url.toString());
				fileURI.resolve(fileURI);
				
			} else {
				String targetPath = url.getPath();
				IPath newTargetPath = new Path(targetPath);
	        	String pluginPath = (newTargetPath).toPortableString();
				fileURI = URI.createFileURI(pluginPath+XMI_RELATIVE_PATH);
			}
			// The URI is computed on every call, but once a resource is loaded it is returned
			// without reading the file again.
			if (resource != null) {
				return resource;
			}
			ResourceSetImpl resourceSet = new ResourceSetImpl();
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());
			 // Passing true makes EMF load the file now; a missing or malformed file throws and
			 // lands in the catch below.
			 resource = resourceSet.getResource(fileURI, true);
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting EMF resource", e); //$NON-NLS-1$
			resource = null;
		}
		return resource;
		
	}
	/**
	 * Returns null while loading fails; a loaded resource with no contents would make get(0) throw
	 * instead.
	 */
	public static Container getContainer() {
		if (container == null) {
			Resource res =RXUpgraderXMLGenerator.getDefault().getResource();
			if (res != null)
				container = (Container)res.getContents().get(0);
		}
		return container;
	}
}
