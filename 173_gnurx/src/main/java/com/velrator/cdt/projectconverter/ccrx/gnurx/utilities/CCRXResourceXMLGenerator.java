/*
 * Loads the CCRX resource mapping model from a second XMI file in this plugin through EMF and
 * exposes its root Container. It follows the same steps as the option model loader: register the
 * package, resolve the bundle location as a jar URI or a file URI, load once and cache. Here the
 * singleton is created when the class initializes, getResource is private, and errors go to a
 * different logger.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.utilities;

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

public class CCRXResourceXMLGenerator {
	private Resource resource = null;
	private Resource resourceConfiguration = null;

	private static final String XMI = "xmi"; //$NON-NLS-1$
	private static final String XMI_RELATIVE_PATH = "model/CCRXtoResourceVelratorRX.xmi"; //$NON-NLS-1$
	private static final String ARCHIEVE_LOC = "platform:/plugin/com.velrator.cdt.projectconverter.ccrx.gnurx/"; //$NON-NLS-1$
	private static final String JAR = "jar"; //$NON-NLS-1$
	/**
	 * Created eagerly when the class initializes, so getDefault's null check normally finds it
	 * already set.
	 */
	private static CCRXResourceXMLGenerator instance = new CCRXResourceXMLGenerator();
	private static Container container = null;

	/**
	 * private constructor
	 */
	private CCRXResourceXMLGenerator() {
		try {
			// Registers the model package before any load so the XMI types can be resolved. A
			// failure is logged and construction still completes.
			gnutorenesasPackageImpl.init();
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting EMF resource", e); //$NON-NLS-1$
		}
	}

	/**
	 * @return CCRXResourceXMLGenerator
	 */
	public static CCRXResourceXMLGenerator getDefault() {
		if (null == instance) {
			instance = new CCRXResourceXMLGenerator();
		}
		return instance;
	}

	/**
	 * using EMF, this will read the XML and returns the .xmi file
	 *
	 * @return resource
	 */
	private Resource getResource() {

		try {
			URL url = Platform.getBundle("com.velrator.cdt.projectconverter.ccrx.gnurx").getEntry("/"); //$NON-NLS-1$ //$NON-NLS-2$
			url = FileLocator.resolve(url);
			URI fileURI;

			// In a jar the file is reached through the platform:/plugin URI. Otherwise the bundle
			// directory path is joined directly with the relative model path.
			if (url.getProtocol().equals(JAR)) {
				url = new URL(ARCHIEVE_LOC + XMI_RELATIVE_PATH);
				fileURI = URI.createURI(url.toString());
				fileURI.resolve(fileURI);
			} else {
				String targetPath = url.getPath();
				IPath newTargetPath = new Path(targetPath);
				String pluginPath = newTargetPath.toPortableString();
				fileURI = URI.createFileURI(pluginPath + XMI_RELATIVE_PATH);
			}

			// Returns the cached model, so the file is read at most once per successful load.
			if (resource != null) {
				return resource;
			}
			ResourceSetImpl resourceSet = new ResourceSetImpl();
			// The wildcard and xmi entries both use the XMI factory, so loading does not depend on
			// the file extension.
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());

			resource = resourceSet.getResource(fileURI, true);

		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting EMF resource", e); //$NON-NLS-1$
			// Cleared after a failure so a later getContainer call retries the load.
			resource = null;
		}
		return resource;
	}

	public static Container getContainer() {
		if (container == null) {
			Resource res = CCRXResourceXMLGenerator.getDefault().getResource();
			if (res != null) {
				// The first root object is cast to Container. It is cached statically only when
				// the resource loaded.
				container = (Container) res.getContents().get(0);
			}
		}
		return container;
	}

}
