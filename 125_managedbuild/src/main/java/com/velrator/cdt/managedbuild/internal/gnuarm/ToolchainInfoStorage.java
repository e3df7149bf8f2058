/*
 * Stores two settings per project in the project preference store from GnuArmBuildPlugin: whether
 * the project uses an integrated toolchain version, and which version. Each configuration is
 * mapped to its owning project, so all configurations of a project share these values. Every
 * getter and setter first calls doMigration. When the store's version key is below 2, doMigration
 * copies the old persistent-property values into the store and stamps version 2. The setters then
 * flush the store and return false if flushing fails.
 */
package com.velrator.cdt.managedbuild.internal.gnuarm;

import com.velrator.cdt.managedbuild.gnuarm.GnuArmBuildPlugin;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public class ToolchainInfoStorage {

	private final static String BOOLEAN_TRUE = Boolean.TRUE.toString();
	private final static String IS_TOOLCHAIN_VERSION = "is.toolchain.version"; //$NON-NLS-1$
	private final static String TOOLCHAIN_VERSION = "toolchain.version"; //$NON-NLS-1$

	private final static String STORE_VERSION_KEY = "store.version";
	/**
	 * A store without this key reads as 0, so migration runs on the first access to each project.
	 */
	private final static int STORE_VERSION = 2;

	/**
	 * Synchronized on the class so two threads cannot migrate the same store at once. Migration
	 * does not flush; the copied values reach disk only when a setter later flushes the store.
	 */
	private synchronized static void doMigration(IProject pro, IEclipsePreferences newStore) {
		int currentStoreVersion = newStore.getInt(STORE_VERSION_KEY, 0);

		// Migrate store from project properties to project preference store
		if (currentStoreVersion < STORE_VERSION) {
			// Migrate *is.toolchain.version* property
			boolean isIntegreated = legecyIsIntegratedToolchainVersion(pro);
			newStore.putBoolean(IS_TOOLCHAIN_VERSION, isIntegreated);

			// Migrate *toolchain.version* property
			String tcVersion = legecyGetToolchainVersion(pro);
			newStore.put(TOOLCHAIN_VERSION, tcVersion);

			// Update store version
			newStore.putInt(STORE_VERSION_KEY, STORE_VERSION);
		}
	}

	private static boolean legecyIsIntegratedToolchainVersion(IProject project) {
		String value;
		try {
			value = project.getPersistentProperty(
					new QualifiedName("com.velrator.cdt.managedbuild.gnuarm", IS_TOOLCHAIN_VERSION));
		} catch (CoreException e) {
			e.printStackTrace();
			// A failed property read counts as not integrated, while a missing property counts as
			// integrated.
			return false;
		}
		if (value == null) {
			value = BOOLEAN_TRUE; // true by default
		}
		return BOOLEAN_TRUE.equalsIgnoreCase(value.trim());
	}
	
	public static boolean isIntegratedToolchainVersion(IConfiguration config)  {
		IProject project = (IProject)config.getManagedProject().getOwner();

		IEclipsePreferences store = GnuArmBuildPlugin.getDefault().getProjectPreferenceStore(project);
		// Do migration if needed
		doMigration(project, store);

		// The default true matches the legacy default, although after migration the key is always
		// present.
		return store.getBoolean(IS_TOOLCHAIN_VERSION, true);
	}

	public static boolean putToolchainPathPerProject(IConfiguration config, boolean value)  {
		IProject project = (IProject)config.getManagedProject().getOwner();
		
		IEclipsePreferences store = GnuArmBuildPlugin.getDefault().getProjectPreferenceStore(project);
		// Migrated first, so the next read does not replace the value with the legacy one
		doMigration(project, store);
		store.putBoolean(IS_TOOLCHAIN_VERSION, value);

		try {
			store.flush();
		} catch (BackingStoreException e) {
			GnuArmBuildPlugin.log(e);
			return false;
		}

		return true;
	}

	private static String legecyGetToolchainVersion(IProject project) {
		String value;
		try {
			value = project.getPersistentProperty(
					new QualifiedName("com.velrator.cdt.managedbuild.gnuarm", TOOLCHAIN_VERSION));
		} catch (CoreException e) {
			GnuArmBuildPlugin.log(e);
			// Both a failed read and a missing property migrate as an empty version.
			return ""; //$NON-NLS-1$
		}
		if (value == null) {
			value = ""; //$NON-NLS-1$
		}
		return value.trim();
	}

	
	public static String getToolchainVersion(IConfiguration config) {
		IProject project = (IProject)config.getManagedProject().getOwner();

		IEclipsePreferences store = GnuArmBuildPlugin.getDefault().getProjectPreferenceStore(project);
		// Do migration if needed
		doMigration(project, store);

		String result = store.get(TOOLCHAIN_VERSION, ""); //$NON-NLS-1$

		// An empty result means no version is stored; ARMExternalBuildRunner reports that as an
		// error.
		return result.trim();
	}

	public static boolean putToolchainVersion(IConfiguration config, String value)  {
		IProject project = (IProject)config.getManagedProject().getOwner();

		IEclipsePreferences store = GnuArmBuildPlugin.getDefault().getProjectPreferenceStore(project);
		// Migrated first, so the next read does not replace the value with the legacy one
		doMigration(project, store);
		// The value must not be null and is stored trimmed, matching the trimming done on read.
		store.put(TOOLCHAIN_VERSION, value.trim());

		try {
			store.flush();
		} catch (BackingStoreException e) {
			GnuArmBuildPlugin.log(e);
			return false;
		}

		return true;
	}
}
