package com.velrator.cdt.projectconverter.ds5rz.armnone.project;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl;
import com.velrator.cdt.projectconverter.ds5rz.armnone.converter.DS5ImportActivator;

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
 * 
 * Handle initializing xmi file and initiating DS5 variables.
 *
 */
public class DS5XMLGenerator
{

	/** Resource object */
	private Resource resource = null;
	private Resource resourceConfiguration = null;
	/** Resource set object */
	private ResourceSetImpl resourceSet = null;
	/** XMI extension */
	private static final String XMI = "xmi"; //$NON-NLS-1$
	/** xmi file location */
	private static final String XMI_RELATIVE_PATH = "model/DS5toVelratorRZ.xmi"; //$NON-NLS-1$
	private static final String ARCHIEVE_LOC = "platform:/plugin/com.velrator.cdt.projectconverter.ds5rz.armnone/"; //$NON-NLS-1$
	private static final String JAR = "jar"; //$NON-NLS-1$

	/** Single instance of DS5XMLGenerator */
	private static DS5XMLGenerator instance = new DS5XMLGenerator();

	/** xml object */
	private static Container container = null;

	/**
	 * Initialize the EMF package of the conversion model
	 */
	private DS5XMLGenerator()
	{
		try
		{
			gnutorenesasPackageImpl.init();
		} catch (Exception e) {
			DS5ImportActivator.logException(e);
		}
	}

	/**
	 * Return the single instance of DS5XMLGenerator object
	 * 
	 * @return instance
	 */
	public static DS5XMLGenerator getDefault()
	{

		// The eager static initializer already creates the instance, so this branch only runs if
		// the field is cleared; creation is not synchronized.
		if (instance == null)
		{
			return instance = new DS5XMLGenerator();
		}
		return instance;
	}

	/**
	 * Get Resource object after resolving the xml file path
	 * 
	 */
	public Resource getResource()
	{
		
		try
		{
			
			// The bundle's root entry is resolved first so a packaged jar can be told apart from
			// an unpacked plugin directory.
			URL testURL  = Platform.getBundle("com.velrator.cdt.projectconverter.ds5rz.armnone").getEntry("/");//$NON-NLS-1$ //$NON-NLS-2$
			testURL = FileLocator.resolve(testURL);
			URI jarURI = null;
			URI fileURI = null ;
			// Inside a jar there is no file path, so the model is loaded through a platform plugin
			// URI instead.
			if(testURL.getProtocol().equals(JAR))
			{
				testURL = new URL(ARCHIEVE_LOC + XMI_RELATIVE_PATH);
				jarURI =  URI.createURI(testURL.toString());
				jarURI.resolve(jarURI);
				fileURI = jarURI;
			}
			else
			{
				String targetPath = testURL.getPath();
				IPath newTargetPath = new Path(targetPath);
				String pluginPath = newTargetPath.toPortableString();
				String pardenPath = XMI_RELATIVE_PATH;

				// The resolved directory path ends with a separator, so plain concatenation yields
				// the full model file path.
				fileURI = URI.createFileURI(pluginPath + pardenPath);
			 
			}
				// The URI is computed on every call, but the model is loaded only once; later
				// calls return the cached resource.
				if (resource != null)
				{
					return this.resource;
				}
				
				resourceSet = new ResourceSetImpl();
				// Every extension, and "xmi" explicitly, maps to the XMI factory so the model
				// loads whatever its file name.
				resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$

				resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());

				resource = resourceSet.getResource(fileURI, true);
			

		}
		
		catch (Exception e)
		{
			DS5ImportActivator.logException(e);
			// On any failure the cache is cleared and null is returned, so the next call retries
			// the load.
			resource = null;
		}

	return resource;
	}

	/**
	 * @return Container to get list of options/commands of DS5 Importation to RZ
	 */
	public static Container getContainer()
	{
		if (container == null)
		{
			// The first root object of the model is taken as the container and cached statically;
			// a failed load makes getResource return null and this line throw.
			container = (Container) getDefault().getResource().getContents().get(0);
		}
		return container;
	}
}
