/*
 * Defines a preference scope named velrator.user, reached only through the shared INSTANCE because
 * the constructor is private.
 */
package com.velrator.cdt.core.preferences;

import org.eclipse.core.internal.preferences.AbstractScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * Preference scope for application/user specific settings.
 *
 */
@SuppressWarnings("restriction")
public final class VelratorUserScope extends AbstractScope {
	private static final String NAME = "velrator.user"; //$NON-NLS-1$

	public static final IScopeContext INSTANCE = new VelratorUserScope();

	private VelratorUserScope() {
		// Must be a singleton
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public IPath getLocation() {
		// The scope reports no file system location.
		return null;
	}
}
