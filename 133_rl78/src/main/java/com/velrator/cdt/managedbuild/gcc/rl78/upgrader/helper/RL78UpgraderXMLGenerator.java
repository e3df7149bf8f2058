package com.velrator.cdt.managedbuild.gcc.rl78.upgrader.helper;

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
import org.osgi.framework.Bundle;

/**
 * This class holds the details of the upgrade plan. It is also responsible for reading the XMI file and generate the necessary structures
 *
 */
public class RL78UpgraderXMLGenerator {

    /*
     * Data members for holding the Resource and other objects
     */
    private Resource resource             = null;
    private Resource resourceConfiguration  = null;

    /*
     * Constants strings. */
    private static final String XMI               = "xmi";
    private static final String XMI_RELATIVE_PATH = "model/GNURL78toVelrator.xmi";     //$NON-NLS-1$
    private static final String ARCHIEVE_LOC     = "platform:/plugin/com.velrator.cdt.managedbuild.gcc.rl78/"; //$NON-NLS-1$
    private static final String JAR               = "jar";

    /**
     * Created eagerly when the class loads, so getDefault only builds a new instance if this field
     * has been cleared.
     */
    private static RL78UpgraderXMLGenerator instance  = new RL78UpgraderXMLGenerator();

    /**
     * Shared by every caller once loaded; a failed load leaves it null, so the next getContainer
     * call tries again.
     */
    private static Container container = null;

    /**
     * Private constructor
     */
    private RL78UpgraderXMLGenerator() {
        // A failure to register the EMF package is only logged, so the instance is still built and
        // a later load of the model reports its own error.
        try
        {
            /* Initialize the EMF package of the conversion model
             */
            gnutorenesasPackageImpl.init();
        }
        catch (Exception e)
        {
            RGccMBPluginUtils.logException("Error getting EMF resource", e);
        }
    }

    public static RL78UpgraderXMLGenerator getDefault() {
        if (instance == null) {
            instance = new RL78UpgraderXMLGenerator();
        }
        return instance;
    }

    /**
     * Get the EMF resource loaded from the plugin's XMI model file
     * @return resource
     */
    private Resource getResource()
    {
        try
        {
            URI fileURI = null;
            Bundle bundle = Platform.getBundle("com.velrator.cdt.managedbuild.gcc.rl78");
            URL url = bundle.getEntry("/");
            url = FileLocator.resolve(url);

            /*
             * if the file to be read is going to be in archive file, create a URL to pass as reference
             */
            if (url.getProtocol().equals(JAR))
            {
                // Inside a jar the XMI is not a plain file, so it is addressed through the
                // platform plugin URL instead of a file path.
                url = new URL(ARCHIEVE_LOC + XMI_RELATIVE_PATH);
                fileURI = URI.createURI(url.toString());
                // The result of resolve is discarded, so fileURI stays exactly as created above.
                fileURI.resolve(fileURI);
            }
            else
            {
                String targetPath = url.getPath();
                IPath newTargetPath = new Path(targetPath);
                String pluginPath = newTargetPath.toPortableString();
                // The bundle root path from the resolved URL already ends with a separator, so the
                // relative model path is appended directly.
                fileURI = URI.createFileURI(pluginPath + XMI_RELATIVE_PATH);
            }

            // The URI is worked out before this check, so a cached resource is returned without
            // using it; the file is loaded only once per instance.
            if (resource != null)
            {
                return resource;
            }

            // Create a resource set to hold the resources.
            ResourceSetImpl resourceSet = new ResourceSetImpl();

            // Register the appropriate resource factory to handle all file
            // extensions.
            resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION,  new XMIResourceFactoryImpl());

            // Register the XMI resource factory for the "xmi" extension.
            resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(XMI, new XMIResourceFactoryImpl());

            // Passing true makes EMF load the file now; a missing or unreadable file throws and is
            // handled below.
            resource = resourceSet.getResource(fileURI, true);

        }
        catch (Exception e)
        {
            RGccMBPluginUtils.logException("Error getting EMF resource", e);
            // Clearing the cache on failure makes the next call try the load again.
            resource = null;
        }

        return resource;
    }

    /***
     * Get Container object which holds the upgrade information
     */
    public static Container getContainer() {

        if (container == null) {
            Resource res = RL78UpgraderXMLGenerator.getDefault().getResource();
            if (res != null)
            {
                // The first root object of the model file is taken as the Container; an empty file
                // throws here instead of returning null.
                container = (Container)res.getContents().get(0);
            }
        }
        return container;
    }
}
