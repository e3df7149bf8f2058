/*
 * Keeps plugin-wide static services: logging helpers, and one registry manager built lazily over
 * the four stores in ALL_STORES. The first call to getRegistryManager creates the manager and
 * attaches a RegistryMonitor to each of its registries. Each monitor raises the
 * SwpConfigurationProxyManager cache to SWP_CONFIG_CACHE_ACTIVE_SIZE once its registry holds
 * content. No code here shrinks the cache again.
 */
package com.velrator.cdt.ddsc.devassist;

import com.velrator.cdt.ddsc.devassist.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.ddsc.devassist.registry.DDSCDevAssistRegistryManager;
import com.velrator.cdt.ddsc.devassist.registry.IDDSCDevAssistRegistry;
import com.velrator.cdt.ddsc.devassist.store.DDSCDevAssistE2InstallationStore;
import com.velrator.cdt.ddsc.devassist.store.DDSCDevAssistProjectComponentsStore;
import com.velrator.cdt.ddsc.devassist.store.DDSCDevAssistSupportAreaStore;
import com.velrator.cdt.ddsc.devassist.store.DDSCDevAssistUserAreaStore;
import com.velrator.cdt.ddsc.devassist.store.IDDSCDevAssistStore;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

public class DDSCDevAssistPlugin {
    public static final String ID = "com.velrator.cdt.ddsc.devassist";
    
    private static final String DEBUG_BASE                = ID + "/debug";
    public static final String  DEBUG_LOCALVARESOLVER     = DEBUG_BASE + "/localvarresolver";
    
    public static final int STATUS_CODE_UNMARSHAL = 1;
    public static final int STATUS_CODE_PARSE = 2;
    /**
     * The four stores are handed to the registry manager in this list order, and List.of makes the
     * list itself immutable.
     */
    private static final List<IDDSCDevAssistStore> ALL_STORES = List.of(
    	new DDSCDevAssistSupportAreaStore(),
    	new DDSCDevAssistE2InstallationStore(),
    	new DDSCDevAssistUserAreaStore(),
    	new DDSCDevAssistProjectComponentsStore()
    );
	/**
	 * Cache size applied once any registry reports content, either at monitor creation or on a
	 * NOT_EMPTY event.
	 */
	private static final int SWP_CONFIG_CACHE_ACTIVE_SIZE = 10;

	private static DDSCDevAssistRegistryManager fRegistryManager;
    
    private DDSCDevAssistPlugin() {}

    /**
     * Both methods lock on the class, so the nested call re-enters the same lock. Example: on the
     * first call the field is null, so createRegistryManager builds the manager and returns it,
     * and monitors are attached. Later calls skip straight to the return.
     */
    public static synchronized DDSCDevAssistRegistryManager getRegistryManager() {
		if (fRegistryManager == null) {
			DDSCDevAssistRegistryManager regMan = createRegistryManager();

			// createRegistryManager returns null when the manager already existed, so monitors are
			// attached only by the call that built it.
			if (regMan != null) {
				for (var registry : regMan.getRegistries()) {
					registry.addListener(new RegistryMonitor(registry));
				}
			}
		}

		return fRegistryManager;
	}
    
    /**
     * Should only be called by getRegistryManager
     * @return the newly created manager, or null if it already existed
     */
    private static synchronized DDSCDevAssistRegistryManager createRegistryManager() {
		if (fRegistryManager == null) {
			fRegistryManager = new DDSCDevAssistRegistryManager(ALL_STORES);
			return fRegistryManager;
		}
		
		return null;
    }
    
    public static void log(IStatus status) {
        Platform.getLog(FrameworkUtil.getBundle(DDSCDevAssistPlugin.class)).log(status);
    }
    
    public static void log(Exception e) {
        // The status message is whatever getMessage returns, which may be null; the exception is
        // still attached to the status.
        log(new Status(IStatus.ERROR, ID, e.getMessage(), e));
    }

    public static void logException(String msg, Exception e) {
        log(new Status(IStatus.ERROR, ID, msg, e));
    }

	/**
	 * The constructor checks the current state because the listener is added after the registry
	 * may already hold data. Later NOT_EMPTY events trigger the same resize.
	 */
	private static class RegistryMonitor implements IDDSCDevAssistRegistry.IDDSCDevAssistRegistryListener {

		public RegistryMonitor(IDDSCDevAssistRegistry registry) {
			if (!registry.isEmpty()) {
				// Registry is not empty so make the cache "actively" sized from the beginning
				setActiveCacheSize();
			}
		}

		@Override
		public void registryChanged(IDDSCDevAssistRegistry.IDDSCDevAssistRegistryEvent event) {
			// Other event types are ignored, so a registry becoming empty leaves the cache size
			// unchanged.
			if (event.getType() == IDDSCDevAssistRegistry.DDSCDevAssistRegistryEventType.NOT_EMPTY) {
				setActiveCacheSize();
			}
		}

		private void setActiveCacheSize() {
			SwpConfigurationProxyManager.getInstance().setCacheSize(SWP_CONFIG_CACHE_ACTIVE_SIZE);
		}
	}

}
