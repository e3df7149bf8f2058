package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.internal.CcrlRL78LlvmPluginUtils;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * class is use to get the content of model file CcrlRL78toLlvmVelratorResource.xmi
 * CcrlRL78toLlvmVelratorResource.xmi: Contains the list of all LLVM flags corresponding to CCrl tool chain
 */
public class CcrlLlvmRL78ResourceXMLGenerator {
	/** EMF resource for file-level settings */
	private Resource resource = null;

	/** relevent resource configuration Object Reference */
	private Resource resourceConfiguration = null;

	/** "xmi" String constant **/
	private static final String XMI = "xmi"; //$NON-NLS-1$

	/** relative Path XMI */
	private static final String XMI_RELATIVE_PATH = "/model/CcrlRL78toLlvmVelratorResource.xmi";

	/** xml generator singleton */
	private static CcrlLlvmRL78ResourceXMLGenerator instance = new CcrlLlvmRL78ResourceXMLGenerator();

	/** Model root object */
	private static Container container = null;

    /**
     * Private Constructor
     */
	private CcrlLlvmRL78ResourceXMLGenerator() {
        // sets up the package registry of EMF
		try {
			// Package initialization registers the model package with EMF before any resource is
			// read; a failure is only logged.
			gnutorenesasPackageImpl.init();
		} catch (Exception e) {
			CcrlRL78LlvmPluginUtils.logException("Error getting EMF resource", e);
		}
	}

    /**
     * Get the singleton instance
     *
     * @return the instance
     */
    public static CcrlLlvmRL78ResourceXMLGenerator getDefault()
    {
        // The instance is created eagerly in its field initializer, so this branch only runs if
        // that field were cleared.
        if (null == instance) {
            instance = new CcrlLlvmRL78ResourceXMLGenerator();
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

			// The "*" mapping makes any extension load as XMI, while the "xmi" entry covers the
			// model file explicitly.
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());

			// The path is formed as plugin id followed by the relative path, giving a
			// platform:/plugin URI to the model inside this bundle.
			String path = String.format("/%s/%s", "com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion", XMI_RELATIVE_PATH); //$NON-NLS-1$ //$NON-NLS-2$

			URI fileURI = URI.createPlatformPluginURI(path, true);
			// A failed load is logged and leaves resource null, so a later call tries the load
			// again instead of caching the failure.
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
		// The container is cached in a static field, so every caller after the first gets the same
		// model root.
		if (container == null) {
			Resource res = getDefault().getResource();
			if (res != null)
				container = (Container) res.getContents().get(0);
		}
		return container;
	}


}
