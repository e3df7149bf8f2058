package com.velrator.cdt.launch.dsf;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationMigrationDelegate;

/**
 * This class is an abstract base class for Velrator GDB Hardware {@link GdbLaunchDelegate} delegates to a
 * {@link ILaunchConfigurationMigrationDelegate} implementation based on a contributor's specified debug hardware id.
 *
 */
public abstract class AbstractGdbDSFLaunchMigrationDelegate {

	private static final String EXT_POINT_ID = "com.velrator.cdt.launch.dsf.delegatedLaunchConfigMigration"; //$NON-NLS-1$

	private static final String ELEM_MIGRATION_DELEGATE = "migrationDelegate"; //$NON-NLS-1$
	private static final String ATTR_DEBUG_HARDWARE_ID = "debugHardwareId"; //$NON-NLS-1$
	private static final String ATTR_CLASS = "class"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.ILaunchConfigurationMigrationDelegate#isCandidate(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public boolean isDelegateCandidate(final ILaunchConfiguration candidate) throws CoreException {
		// The id comes from the candidate's jtagDeviceId attribute; a configuration without it
		// gets no delegate and is never treated as a candidate.
		ILaunchConfigurationMigrationDelegate migrationDelegate = getDelegate(getDebugHardwareId(candidate));

		if (migrationDelegate != null) {
			return migrationDelegate.isCandidate(candidate);
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.ILaunchConfigurationMigrationDelegate#migrate(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void migrateDelegate(final ILaunchConfiguration candidate) throws CoreException {
		// Same lookup as isDelegateCandidate; when no delegate matches, migration is silently
		// skipped rather than failing.
		ILaunchConfigurationMigrationDelegate migrationDelegate = getDelegate(getDebugHardwareId(candidate));

		if (migrationDelegate != null) {
			migrationDelegate.migrate(candidate);
		}
	}

	/**
	 * Gets the delegate corresponding to the supplied <code>debugHardwareId</code>.
	 *
	 * @param debugHardwareId
	 * @return the registered delegate, or <code>null</code> if there is none.
	 * @throws CoreException
	 */
	private ILaunchConfigurationMigrationDelegate getDelegate(final String debugHardwareId) throws CoreException {
		ILaunchConfigurationMigrationDelegate retVal = null;
		// A null or empty id never reaches the registry, so no extension is instantiated for
		// configurations without hardware.
		if (debugHardwareId != null && !debugHardwareId.isEmpty()) {
			retVal = getDelegatesMap().get(debugHardwareId);
		}
		return retVal;
	}

	/**
	 * Gets the debug hardware id from the supplied <code>candidate</code>.
	 *
	 * @param candidate the launch configuration to migrate.
	 *
	 * @return the debug hardware id or <code>null</code> if no debug hardware id can be found.
	 *
	 * @throws CoreException raised if there is an issue extracting the debug hardware id.
	 */
	private String getDebugHardwareId(final ILaunchConfiguration candidate) throws CoreException {
		return candidate.getAttribute("com.velrator.cdt.core.jtagDeviceId", (String) null); //$NON-NLS-1$
	}

	/**
	 * Creates a map of debug hardware id to specified migration delegate.
	 *
	 * @return a map of debugHardwareId to specified migration delegate.
	 *
	 * @throws CoreException raised if the extension and corresponding {@link ILaunchConfigurationMigrationDelegate}
	 * 	cannot be created.
	 */
	private Map<String, ILaunchConfigurationMigrationDelegate> getDelegatesMap() throws CoreException {
		Map<String, ILaunchConfigurationMigrationDelegate> retVal = new HashMap<>();
		// The map is rebuilt on every call, so each lookup creates fresh executable extension
		// instances; nothing is cached between isDelegateCandidate and migrateDelegate.
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXT_POINT_ID);
		for (IConfigurationElement elem : elements) {
			if (elem != null && ELEM_MIGRATION_DELEGATE.equals(elem.getName())) {
				String debugHardwareId = elem.getAttribute(ATTR_DEBUG_HARDWARE_ID);
				// Elements without a debugHardwareId are skipped, since they could never be looked
				// up.
				if (debugHardwareId != null && !debugHardwareId.isEmpty()) {
					// Executable Extension
					Object extension = null;
					// A CoreException from instantiating any one contribution propagates and
					// aborts the whole lookup, not just that entry.
					extension = elem.createExecutableExtension(ATTR_CLASS);
					// Extensions of the wrong type are dropped without logging.
					if (extension != null && extension instanceof ILaunchConfigurationMigrationDelegate) {
						ILaunchConfigurationMigrationDelegate discardedDelegate =
								retVal.put(debugHardwareId, (ILaunchConfigurationMigrationDelegate) extension);

						// For a duplicate id the later contribution wins; the replaced one is only
						// logged, so the winner depends on registry order.
						if (discardedDelegate != null) {
							Activator.logError(String.format("debugHardwareId duplicate definition: debugHardwareId=%s, class=%s, replaces class=%s", //$NON-NLS-1$
									debugHardwareId, extension.getClass(), discardedDelegate.getClass()));
						}
					}
				}
			}
		}

		return retVal;
	}

}
