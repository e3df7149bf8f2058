/*
 * Lazily creates one instance-scope preference store, named after this bundle's symbolic name, and
 * saves it from a JVM shutdown hook registered when the store is created; both methods lock on the
 * class, so creation and saving never overlap.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import java.io.IOException;
import java.util.Optional;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class BundleUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.project.workspace"; //$NON-NLS-1$
	private static ScopedPreferenceStore fPreferenceStore;

	private BundleUtils() {
	}

	public static synchronized IPreferenceStore getPreferenceStore() {
		if (fPreferenceStore == null) {
			fPreferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE,
					Platform.getBundle(PLUGIN_ID).getSymbolicName());
			Runtime.getRuntime().addShutdownHook(new Thread(BundleUtils::savePreferenceStore));
		}
		return fPreferenceStore;
	}

	private static synchronized void savePreferenceStore() {
		if (fPreferenceStore != null) {
			try {
				fPreferenceStore.save();
				// The field is cleared only after a successful save, so a failed save leaves the
				// store in place.
				fPreferenceStore = null;
			} catch (IOException e) {
				log(Status.error("Error saving preference store", e)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * If the platform returns no log, the status is dropped.
	 */
	private static void log(IStatus status) {
		Optional.ofNullable(Platform.getLog(BundleUtils.class))
				.ifPresent(l -> l.log(status));
	}
	
}
