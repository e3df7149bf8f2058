/*
 * Gathers the buffer info providers contributed to the extension point named after this bundle. An
 * element is kept only when it has an id attribute and its class attribute creates an
 * IThreadXBufferInfoProvider. A creation failure is logged and that element skipped, so the other
 * contributions still load.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import com.velrator.cdt.debug.rtos.external.RtosDebugPlugin;
import com.velrator.cdt.debug.rtos.external.extension.IThreadXBufferInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

/**
 * Loads IThreadXBufferInfoProvider extensions on construction.
 *
 */
public class BufferInfoProviderRegistry {
	private final static String PROVIDER_EXT_POINT_ID = ".bufferinfoprovider"; //$NON-NLS-1$
	
	private final static String ATTR_ID = "id"; //$NON-NLS-1$
	private final static String ATTR_CLASS = "class"; //$NON-NLS-1$
	
	/**
	 * Filled once by loadProviders during construction; callers see it only through an
	 * unmodifiable view.
	 */
	private List<IThreadXBufferInfoProvider> fInfoProviders;

	public BufferInfoProviderRegistry() {
		loadProviders();
	}
	
	private void loadProviders() {
		fInfoProviders = new ArrayList<>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// The point id is built at runtime: a bundle with symbolic name a.b looks up
		// a.b.bufferinfoprovider.
		IExtensionPoint point = registry.getExtensionPoint(
				FrameworkUtil.getBundle(getClass()).getSymbolicName() + PROVIDER_EXT_POINT_ID);
		
		for (IExtension extension : point.getExtensions()) {
			for (IConfigurationElement element : extension.getConfigurationElements()) {
				String id = element.getAttribute(ATTR_ID);
				if (id != null) {
					Object exeExtension;
					try {
						exeExtension = element.createExecutableExtension(ATTR_CLASS);
					} catch (CoreException e) {
						RtosDebugPlugin.logException(e.getMessage(), e);
						exeExtension = null;
					}
					if (exeExtension != null && exeExtension instanceof IThreadXBufferInfoProvider) {
						fInfoProviders.add((IThreadXBufferInfoProvider) exeExtension);
					}
				}
			}
		}
	}
	
	/**
	 * Returns a read-only view in contribution order; it wraps the same list rather than a copy.
	 */
	public List<IThreadXBufferInfoProvider> getProviders() {
		return Collections.unmodifiableList(fInfoProviders);
	}
}
