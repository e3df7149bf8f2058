package com.velrator.cdt.linkerscript.lsp.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Logging and image look-up for the linker script UI bundle.
 */
public final class LsUiBundleUtils {

	private LsUiBundleUtils() {
	}

	/**
	 * Logs an error with the message and the exception (which may be null) to the bundle's log.
	 */
	public static void logException(String message, Throwable e) {
		Bundle bundle = FrameworkUtil.getBundle(LsUiBundleUtils.class);
		String pluginId = bundle != null ? bundle.getSymbolicName() : LsUiBundleUtils.class.getPackageName();
		ILog.of(LsUiBundleUtils.class).log(new Status(IStatus.ERROR, pluginId, message, e));
	}

	/**
	 * Returns the descriptor of an image held in this bundle at the given path, or the missing image
	 * descriptor when the bundle holds no such image.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return ResourceLocator.imageDescriptorFromBundle(LsUiBundleUtils.class, path)
				.orElseGet(ImageDescriptor::getMissingImageDescriptor);
	}
}
