/*
 * Loads an XMI mapping model from the RX plugin bundle through EMF and hands out its root
 * Container. getContainer asks the single instance for its Resource, then caches the first root
 * object in a static field, so the model is read once per successful load. A jar-packed bundle is
 * read through a platform:/plugin URI and an unpacked one through a file URI. Load failures are
 * logged and yield null, leaving the next call to retry.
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
 * Loads the GNU RX to Velrator resource option mapping model once and caches its root Container.
 */
public class RXResourceXMLGenerator {
	
	private Resource resource = null;
	
	private Resource resourceConfiguration = null;
	
	private static final String XMI = "xmi"; //$NON-NLS-1$
	
	private static final String XMI_RELATIVE_PATH = "model/GNURXtoVelratorResource.xmi"; //$NON-NLS-1$
	
	private static final String ARCHIEVE_LOC = "platform:/plugin/com.velrator.cdt.managedbuild.gcc.rx/"; //$NON-NLS-1$
	
	private static final String JAR = "jar"; //$NON-NLS-1$
	
	private static RXResourceXMLGenerator instance = new RXResourceXMLGenerator();
	
	private static Container container = null;
	
	private RXResourceXMLGenerator() {
		try {
			// Initialises the generated EMF package of the model before any of its XMI is read; a
			// failure is only logged and construction still succeeds.
			gnutorenesasPackageImpl.init();
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting EMF resource", e); //$NON-NLS-1$
		} 
	}
	
	public static RXResourceXMLGenerator getDefault() {
		if (instance == null) {
			instance = new RXResourceXMLGenerator();
		}
		return instance;
	}
	
	private Resource getResource() {
		try {
			URL url = Platform.getBundle("com.velrator.cdt.managedbuild.gcc.rx").getEntry("/"); //$NON-NLS-1$ //$NON-NLS-2$
			url = FileLocator.resolve(url);
			URI fileURI;
			// A bundle resolved inside a jar has no plain file path, so the model is addressed by
			// its platform URI; otherwise the resolved bundle root path is joined directly with
			// the relative model path, with no separator added.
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
			if (resource != null) {
				return resource;
			}
			ResourceSetImpl resourceSet = new ResourceSetImpl();
			// Mapping both "*" and "xmi" to the XMI factory lets the file load as XMI whatever its
			// extension.
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());
			 resource = resourceSet.getResource(fileURI, true);
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting EMF resource", e); //$NON-NLS-1$
			// Clearing the field on failure leaves the next call to try the load again.
			resource = null;
		}
		return resource;
		
	}
	public static Container getContainer() {
		if (container == null) {
			Resource res =RXResourceXMLGenerator.getDefault().getResource();
			if (res != null)
				container = (Container)res.getContents().get(0);
		}
		return container;
	}
}
