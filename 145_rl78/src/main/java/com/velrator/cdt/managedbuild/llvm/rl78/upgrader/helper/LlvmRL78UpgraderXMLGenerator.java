/*
 * Lazily loads an XMI model from the plug-in bundle through EMF and returns its root Container.
 * The loaded Resource is cached on the single instance and the Container in a static field. A
 * failed load is logged and gives null, and since nothing is cached, the next getContainer call
 * tries again.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasFactoryImpl;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Same loading scheme as the resource generator, but reads the option mapping model
 * GccRL78toLlvmVelrator.xmi.
 */
public class LlvmRL78UpgraderXMLGenerator {

	private Resource resource = null;

	private static final String XMI = "xmi";
	private static final String XMI_RELATIVE_PATH = "model/GccRL78toLlvmVelrator.xmi";

	private static LlvmRL78UpgraderXMLGenerator instance = new LlvmRL78UpgraderXMLGenerator();
	private static Container container = null;
	
	private LlvmRL78UpgraderXMLGenerator() {
		try {
			// Runs the generated factory's init before any load; an exception is logged and
			// construction goes on.
			gnutorenesasFactoryImpl.init();
		} catch (Exception e) {
			RL78LlvmMBPluginUtils.logException("Error getting EMF resource", e); 
		}
	}

	public static LlvmRL78UpgraderXMLGenerator getDefault() {
		if (instance == null) {
			instance = new LlvmRL78UpgraderXMLGenerator();
		}
		return instance;
	}

	private Resource getResource() {
		try {
			// A resource that loaded once is reused; a null one means no load has succeeded yet.
			if (resource != null) {
				return resource;
			}
			/*
			 * Register default extension.
			 */
			ResourceSetImpl resourceSet = new ResourceSetImpl();
			// With the default extension mapped, the XMI factory parses the file whatever its
			// extension.
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
					.put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());

			/*
			 * Register the XMI resource factory for the xmi extension.
			 */
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());

			// The platform plug-in URI resolves against the installed bundle, so the model file
			// must ship inside it.
			URI fileURI = URI.createPlatformPluginURI(
					String.format("/%s/%s", "com.velrator.cdt.managedbuild.llvm.rl78", XMI_RELATIVE_PATH), true); 

			// With true the file is loaded at once, and any load error is caught below, leaving
			// the resource null.
			resource = resourceSet.getResource(fileURI, true);
		} catch (Exception e) {
			RL78LlvmMBPluginUtils.logException("Error getting EMF resource", e); 
			resource = null;
		}
		return resource;
	}

	public static Container getContainer() {
		if (container == null) {
			Resource	res =  getDefault().getResource();
			if (res != null){
				// The first root object is taken as the Container and cached for later calls.
				container = (Container) res.getContents().get(0);
			}
		}
		return container;

	}
}
