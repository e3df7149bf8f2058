/*
 * Reports whether a bundle named "org.eclipse.cdt.e2studio" is installed, scanning the bundles
 * once and caching the answer; the first call needs a started Activator.
 */
package com.velrator.cdt.dsf;

import org.osgi.framework.Bundle;

public class DsfGdbUtils{
    private static Boolean fIsE2Studio = null;

    public static boolean isE2Studio() {
        if (fIsE2Studio == null) {
            fIsE2Studio = false;
            for (Bundle b : Activator.getBundleContext().getBundles()) {
                if ("org.eclipse.cdt.e2studio".equals(b.getSymbolicName())) { //$NON-NLS-1$
                    fIsE2Studio = true;
                    break;
                }
    		}
        }
		return fIsE2Studio;
	}
}
