package com.velrator.cdt.debug.realtimemanager.extension;

import com.velrator.cdt.debug.realtimemanager.IRealtimeUpdate;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.internal.ClientsUpdateRealtimeTask;
import com.velrator.cdt.debug.realtimemanager.internal.TaskStateManager;

import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * A singleton that maintains a list of
 * {@link IRealtimeUpdateListener2}s, added through
 * {@link #addUpdateListener(IRealtimeUpdateListener2)}, and notifies them
 * together with the {@link IRealtimeUpdateListener}s contributed to the
 * extension point
 * com.velrator.cdt.debug.realtimemanager.extension.realtimeupdatelistener
 * when the Real-time Task Manager Thread runs.
 *
 */
public class RealtimeTaskExtensionManager implements IPropertyChangeListener, IRealtimeUpdate {
	private static final String EXTENSION_POINT_ID = "com.velrator.cdt.debug.realtimemanager.extension.realtimeupdatelistener"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	// Wraps an IRealtimeUpdateListener2 together with the time it was last
	// updated. Containers are equal when they hold the same listener instance.
	private static class ListenerContainer {
		/**
		 * Identity of this listener is what equals and hashCode compare, so two containers for the
		 * same instance collapse to one set entry.
		 */
		protected final IRealtimeUpdateListener2 listener;
		/**
		 * Zero until the first dispatch, which makes the first timeSinceLastUpdate equal to the
		 * current time in milliseconds.
		 */
		protected long lastUpdateTime;

		protected ListenerContainer(IRealtimeUpdateListener2 listener) {
			this.listener = listener;
			lastUpdateTime = 0;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ListenerContainer && ((ListenerContainer) obj).listener == listener) {
				return true;
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			// Matches equals, which compares by reference, so a listener that overrides its own
			// hashCode or equals still maps to one entry per instance.
			return System.identityHashCode(listener);
		}
	}
	
	private static RealtimeTaskExtensionManager instance = null;

	/**
	 * Copy-on-write; adding or removing listeners while updateClients iterates does not affect
	 * the pass already running.
	 */
	private final Set<ListenerContainer> updateListeners = new CopyOnWriteArraySet<>();
	
	
	private int updateInterval;

	private RealtimeTaskExtensionManager() {
		// Read once here and kept current through propertyChange; the manager registers itself on
		// the preference store so later changes reach it.
		updateInterval = TaskStateManager.getInterval(ClientsUpdateRealtimeTask.class.getName());
		IPreferenceStore prefs = RealtimeManagerPlugin.getDefault().getPreferenceStore();
		prefs.addPropertyChangeListener(this);
	}

	/**
	 * Adds a {@link IRealtimeUpdateListener2} client to the list of clients
	 * that will be polled and notified if real-time update is
	 * necessary. Adding a client that already exists will be ignored in
	 * order to avoid duplicate notifications.
	 */
	public void addUpdateListener(IRealtimeUpdateListener2 listener) {
		ListenerContainer listenerContainer = new ListenerContainer(listener);
		// The contains check makes a repeated add a no-op, keeping the existing container and its
		// lastUpdateTime.
		if (!updateListeners.contains(listenerContainer)) {
			updateListeners.add(listenerContainer);
		}
	}

	/**
	 * Removes a {@link IRealtimeUpdateListener2} client from the list of clients
	 * maintained by this singleton.
	 */
	public void removeUpdateListener(IRealtimeUpdateListener2 listener) {
		updateListeners.remove(new ListenerContainer(listener));
	}

	/**
	 * Returns the singleton instance.
	 */
	public static RealtimeTaskExtensionManager getInstance() {
		// Lazy creation with no locking; two threads calling this at once could each construct an
		// instance and register two preference listeners.
		if (instance == null) {
			instance = new RealtimeTaskExtensionManager();
		}
		return instance;
	}

	/**
	 * Calls the update() API of every {@link IRealtimeUpdateListener2} client
	 * and every registered {@link IRealtimeUpdateListener} that requires an update.
	 */
	public void updateClients() {
		for(ListenerContainer listenerContainer : updateListeners) {
			try {
				// Taken per listener so a slow update() in one client does not shorten the
				// measured gap for the next.
				long now = System.currentTimeMillis();
				long timeSinceLastUpdate = now - listenerContainer.lastUpdateTime;
				
				if(listenerContainer.listener.realtimeUpdateRequired(timeSinceLastUpdate, updateInterval)) {
					// Stamped before update() runs, so a client that throws still counts as
					// updated and will not be retried until its own test says so.
					listenerContainer.lastUpdateTime = now;
					listenerContainer.listener.update();
				}
			}
			catch(Exception e) {
				// Client code must not break the RealtimeManager task.
				RealtimeManagerPlugin.logException(e);
			}
		}

		// Extension clients are re-created from the registry on every pass; any state they keep
		// must live behind getExistingInstance().
		List<IRealtimeUpdateListener> extensionClients = getRegisteredListeners();
		for (IRealtimeUpdateListener client : extensionClients) {
			if (client != null) {
				if (updateRequiredFor(client)) {
					try {
						client.update();
					} catch (Exception e) {
						// Client code must not break the RealtimeManager task.
						RealtimeManagerPlugin.logException(e);
					}
				}
			}
		}
	}

	/**
	 * A function to notify all IRealtimeUpdateListeners that Real-time Manager
	 * singleton is available for use.
	 */
	public void notifyRealtimeManagerInstantion() {
		List<IRealtimeUpdateListener> extensionClients = getRegisteredListeners();
		for (IRealtimeUpdateListener client : extensionClients) {
			if (client != null) {
				try {
					client.notifyRealtimeManagerInstantiation();
				} catch (Exception e) {
					// Client code must not break the RealtimeManager task.
					RealtimeManagerPlugin.logException(e);
				}
			}
		}
	}
	
	/**
	 * A contribution whose class fails to instantiate is logged and skipped; the rest of the list
	 * is still returned. A ClassCastException from a class not implementing the interface is not
	 * caught here.
	 */
	private List<IRealtimeUpdateListener> getRegisteredListeners() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationElements = registry.getConfigurationElementsFor(EXTENSION_POINT_ID);
		
		Vector<IRealtimeUpdateListener> validExtensions = new Vector<IRealtimeUpdateListener>();
		for (IConfigurationElement configurationElement : configurationElements) {
			try {
				IRealtimeUpdateListener extension = (IRealtimeUpdateListener) configurationElement
						.createExecutableExtension(CLASS_ATTRIBUTE);
				// Replaces the freshly created object with the instance holding state; this may be
				// null, which is why callers test each entry for null.
				extension = extension.getExistingInstance();
				validExtensions.add(extension);
			} catch (CoreException e) {
				RealtimeManagerPlugin.logException(e);
			}
		}
		return validExtensions;
	}
	
	private boolean updateRequiredFor(IRealtimeUpdateListener client) {
		try {
			return client.realtimeUpdateRequired();
		} catch (Exception e) {
			// Client code must not break the RealtimeManager task.
			RealtimeManagerPlugin.logException(e);
		}
		return false;
	}

	/**
	 * Re-reads the update interval passed to the
	 * {@link IRealtimeUpdateListener2} clients when its preference changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String preferenceKey = ClientsUpdateRealtimeTask.class.getName();
		// Only the key for ClientsUpdateRealtimeTask is watched; other task intervals changing
		// leave updateInterval as it is.
		if (event.getProperty().equals(preferenceKey)) {
			updateInterval = RealtimeManagerPlugin.getDefault().getPreferenceStore().getInt(preferenceKey);
		}
	}

	/**
	 * Updates all clients.
	 */
	@Override
	public void update() {
		updateClients();
	}

	/**
	 * Returns <code>true</code> every time.
	 */
	@Override
	public boolean realtimeUpdateRequired() {
		// Always true so every run of the task reaches updateClients, which applies the per-client
		// checks itself.
		return true;
	}
}
