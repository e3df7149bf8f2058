/*
 * Stand-in for the host of the maker's integration server (com.velrator.common.is.service): the
 * server that other machines command is not rebuilt here. At workbench start this host only makes
 * the IServer implementations contributed to the extension point
 * com.velrator.common.is.service.server (element "server", attribute "class") and keeps them, so
 * that the IDE side runs (listens to debug sessions, keeps reminders); no machine connects to it.
 */
package com.velrator.common.is.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;

public class IntegrationServerHost implements IStartup {

	private static final String EXTENSION_POINT_ID = "com.velrator.common.is.service.server"; //$NON-NLS-1$

	private static final List<IServer> SERVERS = new CopyOnWriteArrayList<>();

	@Override
	public void earlyStartup() {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID)) {
			try {
				SERVERS.add((IServer) element.createExecutableExtension("class")); //$NON-NLS-1$
			} catch (CoreException e) {
				ILog.of(IntegrationServerHost.class).error("Cannot make the integration server " //$NON-NLS-1$
						+ element.getAttribute("class"), e); //$NON-NLS-1$
			}
		}
	}
}
