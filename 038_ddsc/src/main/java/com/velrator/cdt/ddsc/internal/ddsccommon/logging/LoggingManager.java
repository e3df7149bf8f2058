/*
 * Singleton that, once at class load, finds each log provider registered under this bundle's
 * logProvider extension point and keeps them. Each call to getNewStreamWriter asks every provider
 * for a new writer for the given device family and wraps them in an AggregatingStreamWriter, so
 * one write reaches all providers.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.logging;

import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingManager {

	private static final Logger logger = LoggerFactory.getLogger(LoggingManager.class);

	/**
	 * Declared after logger so the logger exists when the constructor's loading runs.
	 */
	private static final LoggingManager INSTANCE = new LoggingManager();

	/**
	 * Appended to the bundle's symbolic name to form the full extension point ID.
	 */
	private static final String PROVIDER_EXT_POINT_ID = ".logProvider"; //$NON-NLS-1$
	private static final String ATTR_CLASS            = "class";                         //$NON-NLS-1$

	private final List<IDDSCLogProvider> fProviders;

	private LoggingManager() {
		fProviders = loadProviders();
	}

	public static LoggingManager getInstance() {
		return INSTANCE;
	}

	/**
	 * With no providers loaded, the result is a writer that discards everything.
	 */
	public IMessageStreamWriter getNewStreamWriter(String deviceFamilyId) {
		return new AggregatingStreamWriter(fProviders.stream()
				.map(e -> e.getNewLogWriter(deviceFamilyId))
				.collect(Collectors.toList()));
	}

	private List<IDDSCLogProvider> loadProviders() {
		List<IDDSCLogProvider> providers = new ArrayList<>();

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint(
				FrameworkUtil.getBundle(getClass()).getSymbolicName() + PROVIDER_EXT_POINT_ID);

		for (IExtension extension : point.getExtensions()) {
			for (IConfigurationElement element : extension.getConfigurationElements()) {
				Object exeExtension;
				try {
					// A failure here is logged and only this element is skipped; loading
					// continues.
					exeExtension = element.createExecutableExtension(ATTR_CLASS);
				} catch (CoreException e) {
					exeExtension = null;
					logger.error("Error loading providers", e);
				}

				// Objects not implementing IDDSCLogProvider are dropped without a log entry.
				if (exeExtension != null && exeExtension instanceof IDDSCLogProvider) {
					IDDSCLogProvider provider = (IDDSCLogProvider) exeExtension;
					providers.add(provider);
				}
			}
		}

		return providers;
	}

}
