package com.velrator.cdt.synergy.devassist;

import com.velrator.cdt.synergy.configurator.model.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.synergy.devassist.registry.ISynergyDevAssistRegistry;
import com.velrator.cdt.synergy.devassist.registry.SynergyDevAssistRegistryManager;
import com.velrator.cdt.synergy.devassist.store.ISynergyDevAssistStore;
import com.velrator.cdt.synergy.devassist.store.SynergyDevAssistE2InstallationStore;
import com.velrator.cdt.synergy.devassist.store.SynergyDevAssistProjectComponentsStore;
import com.velrator.cdt.synergy.devassist.store.SynergyDevAssistUserAreaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/**
 * Static holder for the plugin ID, trace options, status codes, the shared store list and the
 * lazily created registry manager; it has no instances.
 */
public class SynergyDevAssistPlugin {

	/**
	 * The Plugin ID
	 */
	public static final String ID = "com.velrator.cdt.synergy.devassist"; //$NON-NLS-1$

	/**
	 * Base ID for all debug tracing in the plugin
	 */
	private static final String DEBUG_BASE = ID + "/debug"; //$NON-NLS-1$

	/**
	 * Debug ID for Local Variable Resolver
	 */
	public static final String DEBUG_LOCALVARESOLVER = DEBUG_BASE
	        + "/localvarresolver"; //$NON-NLS-1$

	/**
	 * Defined codes for errors thrown
	 */
	public static final int STATUS_CODE_UNMARSHAL = 1;
	public static final int STATUS_CODE_PARSE = 2;

	/**
	 * Fixed at class load and unmodifiable; the order is installation store, user area store,
	 * project components store.
	 */
	private static final List<ISynergyDevAssistStore> ALL_STORES;

	/*
	 * Configuration proxy cache size used once the registry is not empty.
	 */
	private static final int SWP_CONFIG_CACHE_ACTIVE_SIZE = 10;

	/*
	 * Lazily created registry manager.
	 */
	private static SynergyDevAssistRegistryManager fRegistryManager;

	/*
	 * Listens to the registry and sets the configuration cache size
	 * once the registry is not empty.
	 */
	private static class RegistryMonitor
	        implements ISynergyDevAssistRegistry.ISynergyDevAssistRegistryListener {

		/**
		 * Covers a registry that was already filled before this listener was added, since no
		 * NOT_EMPTY event would arrive for it.
		 */
		public RegistryMonitor(ISynergyDevAssistRegistry registry) {
			if (!registry.isEmpty())
				setActiveCacheSize();
		}

		@Override
		public void registryChanged(ISynergyDevAssistRegistry.ISynergyDevAssistRegistryEvent event) {
			// Only the NOT_EMPTY event raises the cache size; other event types leave it as it is.
			if (event.getType() == ISynergyDevAssistRegistry.SynergyDevAssistRegistryEventType.NOT_EMPTY)
				setActiveCacheSize();
		}

		private void setActiveCacheSize() {
			SwpConfigurationProxyManager.getInstance()
			        .setCacheSize(SWP_CONFIG_CACHE_ACTIVE_SIZE);
		}
	}

	static {

		// The stores are added in this order and the list is then wrapped, so the registry manager
		// always receives the same three.
		List<ISynergyDevAssistStore> stores = new ArrayList<ISynergyDevAssistStore>();
		stores.add(new SynergyDevAssistE2InstallationStore());
		stores.add(new SynergyDevAssistUserAreaStore());
		stores.add(new SynergyDevAssistProjectComponentsStore());

		ALL_STORES = Collections.unmodifiableList(stores);
	}

	/**
	 * Synchronized, so no caller sees the manager before its registry listener is attached.
	 */
	public static synchronized SynergyDevAssistRegistryManager getRegistryManager() {
		if (fRegistryManager == null) {
			SynergyDevAssistRegistryManager regMan = createRegistryManager();
			// Only the caller that actually created the manager gets a non-null value, so the
			// monitor is added exactly once.
			if (regMan != null) {
				/* Start monitoring of store events */
				ISynergyDevAssistRegistry registry = regMan.getRegistry();
				registry.addListener(new RegistryMonitor(registry));
			}
		}

		return fRegistryManager;
	}

	/**
	 * Returns the new manager only to the thread that created it, and null if one already existed,
	 * so the caller knows whether to attach the listener.
	 */
	private static synchronized SynergyDevAssistRegistryManager createRegistryManager() {
		if (fRegistryManager == null) {
			fRegistryManager = new SynergyDevAssistRegistryManager(ALL_STORES);
			return fRegistryManager;
		}
		return null;
	}

	public static void log(final IStatus status) {
		Platform.getLog(FrameworkUtil.getBundle(SynergyDevAssistPlugin.class))
		        .log(status);
	}

	public static void log(final Exception e) {
		// The exception message may be null; the exception itself is still attached to the ERROR
		// status.
		log(new Status(Status.ERROR, ID, e.getMessage(), e));
	}

	private SynergyDevAssistPlugin() {
		/* Nothing to do */
	}
}
