package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasFactoryImpl;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.internal.CcrlRL78LlvmPluginUtils;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * class is use to get the content of model file CcrlRL78toLlvmVelrator.xmi
 * CcrlRL78toLlvmVelrator.xmi: Contains the list of all LLVM flags corresponding to Ccrl tool chain
 */
public class CcrlLlvmRL78UpgraderXMLGenerator {
	/** EMF resource for file-level settings */
	private Resource resource = null;

	/** relevent resource configuration Object Reference */
	private Resource resourceConfiguration = null;

	/** "xmi" String constant **/
	private static final String XMI = "xmi"; //$NON-NLS-1$

	/** relative Path XMI */
	private static final String XMI_RELATIVE_PATH = "/model/CcrlRL78toLlvmVelrator.xmi";

	/** xml generator singleton */
	private static CcrlLlvmRL78UpgraderXMLGenerator instance = new CcrlLlvmRL78UpgraderXMLGenerator();

	/** Model root object */
	private static Container container = null;

	/**
	 * Private Constructor
	 */
	private CcrlLlvmRL78UpgraderXMLGenerator() {
		// sets up the package registry of EMF
		try {
			// Factory initialization registers the model with EMF before the XMI file is read; a
			// failure is only logged, and loading may then fail later.
			gnutorenesasFactoryImpl.init();
		} catch (Exception e) {
			CcrlRL78LlvmPluginUtils.logException("Error getting EMF resource", e);
		}
	}

	/**
	 * Get the singleton instance
	 *
	 * @return the instance
	 */
	public static CcrlLlvmRL78UpgraderXMLGenerator getDefault()
	{
		if (null == instance) {
			instance = new CcrlLlvmRL78UpgraderXMLGenerator();
		}
		return instance;
	}

	/**
	 * Get the EMF resource of the model file, loading it on first use
	 *
	 * @return Resource
	 */
	private Resource getResource() {
		try {
			if (resource != null)
				return resource;

			ResourceSetImpl resourceSet = new ResourceSetImpl();

			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());

			String path = String.format("/%s/%s", "com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion", XMI_RELATIVE_PATH); //$NON-NLS-1$ //$NON-NLS-2$

			URI fileURI = URI.createPlatformPluginURI(path, true);
			// A failed load is logged and leaves resource null, so the next call tries again.
			resource = resourceSet.getResource(fileURI, true);
		} catch (Exception e) {
			CcrlRL78LlvmPluginUtils.logException("Error getting EMF resource", e);
			resource = null;
		}
		return resource;
	}

	/**
	 * @return Container
	 */
	public static Container getContainer() {
		if (container == null) {
			Resource res = getDefault().getResource();
			// Only a loaded resource gives the container, taken as its first root object;
			// otherwise null is returned and later calls retry.
			if (res != null)
				container = (Container) res.getContents().get(0);
		}
		return container;
	}


}
