/*
 * Supplies QE project configurations for projects that carry the Synergy nature and passes
 * configuration updates on to per-project listeners. The constructor registers a ProxyListener
 * with the shared SwpConfigurationProxyManager; when that manager reports CONFIG_UPDATED, the
 * listeners stored under the event's project in fListeners are notified. getConfig loads the
 * project's configuration proxy and turns it into a SynergyQeConfig through a
 * SynergyQeConfigExtractor.
 */
package com.velrator.cdt.synergy.qe.config.provider;

import com.velrator.cdt.qe.project.config.proxy.IProjectConfiguration;
import com.velrator.cdt.qe.project.config.proxy.IProjectConfigurationListener;
import com.velrator.cdt.qe.project.config.proxy.IProjectConfigurationProvider;
import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.synergy.qe.config.BundleUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SubMonitor;

public class ProjectConfigurationProvider implements IProjectConfigurationProvider
{
    private class ProxyListener implements SwpConfigurationProxyManager.ISwpConfigurationProxyListener
    {
        @Override
        public void configurationChanged(SwpConfigurationProxyManager.ISwpConfigurationProxyEvent event)
        {
            if(event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATED)
            {
                // Events for projects with no registered listeners are dropped.
                ListenerList<IProjectConfigurationListener> listList = fListeners.get(event.getProject());

                if(listList == null)
                {
                    return;
                }

                // Each listener receives a method reference to event.getProject as its change
                // event.
                listList.forEach(
                        (IProjectConfigurationListener l) -> l.projectConfigChanged(event::getProject));
            }
        }
    }

    /**
     * A ConcurrentHashMap, whose computeIfAbsent in addListener creates each project's
     * ListenerList atomically, so two first registrations for one project share one list.
     */
    private final Map<IProject, ListenerList<IProjectConfigurationListener>> fListeners =
            new ConcurrentHashMap<>();
    private final SwpConfigurationProxyManager.ISwpConfigurationProxyListener fProxyListener = new ProxyListener();

    public ProjectConfigurationProvider()
    {
        SwpConfigurationProxyManager.getInstance().addListener(fProxyListener);
    }

    @Override
    public boolean appliesTo(IProject project)
    {
        try
        {
            return project.hasNature("com.velrator.cdt.synergy.contentgen.synergyNature"); //$NON-NLS-1$
        }
        catch(CoreException e)
        {
            // A failed nature check is logged and the project is treated as not applicable.
            BundleUtils.log(e);
            return false;
        }
    }

    @Override
    public IProjectConfiguration getConfig(IProject project, IProgressMonitor pm)
    {
        // Four ticks: three for obtaining the proxy and one for building the configuration
        // snapshot.
        SubMonitor subMon = SubMonitor.convert(pm, 4);

        ISwpConfiguration cfg =
                SwpConfigurationProxyManager.getInstance().getProxy(project, true, subMon.split(3));
        return new SynergyQeConfig(new SynergyQeConfigExtractor(project, cfg), subMon.split(1));
    }

    @Override
    public void addListener(IProjectConfigurationListener listener, IProject project)
    {
        fListeners.computeIfAbsent(project, p -> new ListenerList<>()).add(listener);
    }

    @Override
    public void removeListener(IProjectConfigurationListener listener, IProject project)
    {
        ListenerList<IProjectConfigurationListener> listList = fListeners.get(project);

        if(listList != null)
        {
            // Removing a listener that was never added, or one for a project with no list, does
            // nothing.
            listList.remove(listener);
        }
    }
}
