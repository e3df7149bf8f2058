/*
 * Looks up the ISvdReader service through the bundle context once, when the provider is built, and
 * hands SVD file paths to it. If the context or the service reference is absent, svdReader stays
 * null.
 */
package com.velrator.cdt.launch.dsf.accesssizecommands;

import com.velrator.cdt.debug.svdreader.service.ISvdFile;
import com.velrator.cdt.debug.svdreader.service.ISvdReader;

import org.eclipse.cdt.debug.gdbjtag.core.Activator;
import org.eclipse.core.runtime.IPath;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class SvdInformationProvider {

    private ISvdReader svdReader;

    public SvdInformationProvider() {
        BundleContext bundleContext = Activator.getBundleContext();
        if (bundleContext != null) {
            ServiceReference<ISvdReader> serviceReference = bundleContext.getServiceReference(ISvdReader.class);
            if (serviceReference != null) {
                this.svdReader = bundleContext.getService(serviceReference);
            }
        }
    }

    /**
     * Reads the given SVD file using the registered SVD reader service.
     * @param mapFilePath
     * @return the read SVD file
     */
    public ISvdFile getSvdFile(IPath mapFilePath) {
        // Each call reads the file again through the service, since the provider keeps no earlier
        // results.
        return svdReader.readSvdFile(mapFilePath);
    }
}
