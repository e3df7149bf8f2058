/*
 * Supplies QE project configurations for projects with the DDSC nature and relays
 * configuration-update events to listeners registered per project. getConfig fetches the project's
 * SWP configuration proxy and wraps it in a DdscQeConfigExtractor, which DdscQeConfig reads in
 * full when it is built. The constructor registers one ProxyListener with the proxy manager
 * singleton. When that listener sees CONFIG_UPDATED, the listeners stored for the event's project
 * in the shared concurrent map are notified.
 */
package com.velrator.cdt.ddsc.qe.config.provider;

import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.devassist.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.ddsc.qe.config.BundleUtils;
import com.velrator.cdt.qe.project.config.proxy.IProjectConfiguration;
import com.velrator.cdt.qe.project.config.proxy.IProjectConfigurationListener;
import com.velrator.cdt.qe.project.config.proxy.IProjectConfigurationProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SubMonitor;

/**
 * QE Configuration Provider for DDSC Projects
 */
public class ProjectConfigurationProvider implements IProjectConfigurationProvider {
	/**
	 * Listener which connects the ISwpConfigurationProxy events with the QE
	 * configuration events.
	 */
	private class ProxyListener implements SwpConfigurationProxyManager.ISwpConfigurationProxyListener {
		@Override
		public void configurationChanged(SwpConfigurationProxyManager.ISwpConfigurationProxyEvent event) {
			// Every other event type is ignored.
			if (event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATED) {
				// Notify listeners the configuration has changed
				ListenerList<IProjectConfigurationListener> listList = fListeners.get(event.getProject());

				// A project that never had addListener called has no list, so no one is notified.
				if (listList != null) {
					listList.forEach(l -> l.projectConfigChanged(event::getProject));
				}
			}
		}
	}

	/**
	 * A concurrent map lets addListener and removeListener run while events are being dispatched.
	 * Entries stay in the map even after their list becomes empty.
	 */
	private final Map<IProject, ListenerList<IProjectConfigurationListener>> fListeners = new ConcurrentHashMap<>();
	private final SwpConfigurationProxyManager.ISwpConfigurationProxyListener fProxyListener = new ProxyListener();


	/**
	 * Constructor for the ProjectConfigurationProvider, which registers an
	 * {@link SwpConfigurationProxyManager.ISwpConfigurationProxyListener} used to dispatch
	 * configuration updated messages.
	 */
	public ProjectConfigurationProvider() {
		SwpConfigurationProxyManager.getInstance().addListener(fProxyListener);
	}

	@Override
	public boolean appliesTo(IProject project) {
		// A null project is rejected before the nature check.
		if (project == null) {
			return false;
		} else {
			try {
				return project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscNature"); //$NON-NLS-1$
			} catch (CoreException e) {
				// If the nature check fails, the failure is logged and the project is treated as
				// not applicable.
				BundleUtils.log("QE ProjectConfigurationProvider: Failed to check project nature", e); //$NON-NLS-1$
				return false;
			}
		}
	}

	@Override
	public IProjectConfiguration getConfig(IProject project, IProgressMonitor pm) {
		final int swpConfigWork = 3;
		final int processingWork = 1;
		final int totalWork = swpConfigWork + processingWork;
		// Fetching the proxy gets 3 of the 4 work units (75%). Extraction gets the remaining 1.
		SubMonitor subMon = SubMonitor.convert(pm, totalWork);

		ISwpConfiguration cfg = SwpConfigurationProxyManager.getInstance().getProxy(project, true, subMon.split(swpConfigWork));

		// All extraction happens inside the DdscQeConfig constructor, so the returned
		// configuration is already filled in.
		return new DdscQeConfig(new DdscQeConfigExtractor(project, cfg), subMon.split(processingWork));
	}

	@Override
	public void addListener(IProjectConfigurationListener listener, IProject project) {
		// computeIfAbsent creates the list atomically. ListenerList ignores a listener that is
		// already registered.
		fListeners.computeIfAbsent(project, p -> new ListenerList<>()).add(listener);
	}

	@Override
	public void removeListener(IProjectConfigurationListener listener, IProject project) {
		// Removing a listener from a project with no list does nothing.
		ListenerList<IProjectConfigurationListener> listList = fListeners.get(project);
		if (listList != null) {
			listList.remove(listener);
		}
	}
}
