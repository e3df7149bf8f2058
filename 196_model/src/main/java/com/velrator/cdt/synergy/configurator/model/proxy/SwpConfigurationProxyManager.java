package com.velrator.cdt.synergy.configurator.model.proxy;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.configurator.model.utils.ISynergyProjectConfigurationLoader;
import com.velrator.cdt.synergy.configurator.model.utils.SynergyProjectConfigurationLoader;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.IUniqueElement;
import com.velrator.cdt.synergy.synergycommon.simpleutils.UniqueLinkedBlockingQueue;

import java.util.Collections;
import java.util.EventListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The singleton class providing various services to the synergy configuration
 * Consumers of the synergy configuration XML can use the API provided by
 * {@link ISwpConfiguration}
 */
public class SwpConfigurationProxyManager implements IResourceChangeListener {
    static private volatile SwpConfigurationProxyManager instance;

    public enum EventType {
        CONFIG_UPDATING, 
        CONFIG_UPDATED;
    }

    public interface ISwpConfigurationProxyEvent {
        EventType getType();

        ISwpConfiguration getConfiguration();

        IProject getProject();
    }

    public interface ISwpConfigurationProxyListener extends EventListener {
        void configurationChanged(ISwpConfigurationProxyEvent event);
    }
    
    /**
     * One snapshot of a project's configuration file; creating it queues a background load and
     * announces CONFIG_UPDATING.
     */
    private class SwpConfigurationProxy implements ISwpConfiguration {
        private final ISynergyProjectConfigurationLoader fHelper;
        private final IResource fSynergyProjectFile;
        private final long fModificationStamp;
        private volatile boolean fInitialised = false;

        public SwpConfigurationProxy(IProject project) {
            ISynergyProjectConfigurationLoader helper = null;
            IResource synergyProjectFile = null;
            // -1 marks "no file"; isCurrent treats it as never current.
            long modStamp = -1;
            ISynergyProject synProj = fProjectAdapter.apply(project);
            if (synProj != null) {
                final IPath cfgFilePath = new Path(synProj.getConfigurationFile().getAbsolutePath());
                // The project file handle is made workspace-relative from the absolute path the
                // project reports.
                synergyProjectFile = project.getFile(cfgFilePath.makeRelativeTo(project.getLocation()));
                // Without an existing file the loader stays null, so the snapshot becomes
                // initialised but never valid.
                if (synergyProjectFile.exists()) {
                    helper = fHelperCreator.apply(synProj);
                    modStamp = synergyProjectFile.getModificationStamp();
                }
            }
            fSynergyProjectFile = synergyProjectFile;
            fModificationStamp = modStamp;
            fHelper = helper;
            // Listeners are told of the update before the load is queued, so CONFIG_UPDATING
            // always precedes the matching CONFIG_UPDATED.
            fireEvent(new Event(EventType.CONFIG_UPDATING, this, project));
            // The queue is keyed by project, so a newer snapshot for the same project can take the
            // place of a pending one.
            fQueue.put(new QueueElement(project, this));
            // all consumers will be informed via an event once
            // the loader has been initialised - see updater job body.
            fUpdateJob.schedule();
        }

        @Override
        public boolean isValid() {
          // if we're initialised we can simply use the fHelper to ascertain validity
            return (isInitialised() && fHelper != null && fHelper.isInitialised());
        }


        @Override
        public boolean isInitialised() {
          return fInitialised ;
        }

        @Override
        public boolean isCurrent() {
          // compare last modified timestamp of the configuration XML file
          // with the timestamp recorded at creation.
            final long fileStamp = (fSynergyProjectFile != null ?
                fSynergyProjectFile.getModificationStamp() : -1);

            return (fModificationStamp == fileStamp && fileStamp != -1 && fModificationStamp != -1);
        }

        @Override
        public List<SwpModule> getModules() {
            // Every accessor returns empty or null until the snapshot is valid, so callers need
            // not check isValid first.
            if (!isValid())
                return Collections.emptyList();
            final SwpThread hal = getHal();
            // Modules reached from the HAL and all threads, with shared modules listed once in
            // first-seen order.
            return Stream.concat(hal == null ? Stream.empty() : Stream.of(hal),
                getThreads().stream())
                .flatMap(t -> t.findAllModuleReferences().stream())
                .map(SwpModuleReference::getModule)
                .distinct()
                .collect(Collectors.toList());
        }


        @Override
        public List<SwpThread> getThreads() {
            if (!isValid()) return Collections.emptyList();
            return fHelper.getBSPThreads();
        }

        @Override
        public SwpThread getHal() {
            if (!isValid()) return null;
            return fHelper.getHal();
        }

        @Override
        public List<AvailableSynergyComponent> getAllComponents() {
            if (!isValid()) return Collections.emptyList();
            return fHelper.getAvailableComponents();
        }

        @Override
        public AvailableSynergyComponent getComponent(SwpModuleFactory factory) {
            if (!isValid() || factory == null) return null;
            return fHelper.getAvailableSynergyComponent(factory.getId());
        }

        @Override
        public void dispose() {
            // no implementation.
        }

        @Override
        public PinConfiguration getPinConfig() {
            if (!isValid())
                return null;
            return fHelper.getPinConfiguration();
        }

        @Override
        public BspBoard getBspBoard() {
          if (!isValid() ) return null;
          return fHelper.getSelectedBoard();
        }

        public ISynergyProjectConfigurationLoader getLoader() {
            return fHelper;
        }

        public IResource getSynergyProjectFile() {
            return fSynergyProjectFile;
        }
        
        public void setInitialised() {
          this.fInitialised = true;
        }
    }



    /**
     * Listeners are called on whichever thread fires the event, including the updater job.
     */
    private final ListenerList<ISwpConfigurationProxyListener> fListeners;
    private final Map<IProject, SwpConfigurationProxy> fProxies;

    private final Job fUpdateJob;
    private final Function<ISynergyProject, ISynergyProjectConfigurationLoader> fHelperCreator;
    private final Function<IProject, ISynergyProject> fProjectAdapter;

    private static class Event implements ISwpConfigurationProxyEvent {
        private final ISwpConfiguration fSwpConfig;
        private final IProject fProject;
        private final EventType fType;

        public Event(EventType type, ISwpConfiguration swpConfig, IProject project) {
            fType = type;
            fSwpConfig = swpConfig;
            fProject = project;
        }
        @Override
        public EventType getType() {
            return fType;
        }
        @Override
        public ISwpConfiguration getConfiguration() {
            return fSwpConfig;
        }
        @Override
        public IProject getProject() {
            return fProject;
        }

    }

    private static class QueueElement implements IUniqueElement<IProject> {
        private final IProject fProject;
        private final SwpConfigurationProxy fSwpConfig;
        public QueueElement(IProject project, SwpConfigurationProxy swpConfig) {
            fProject = project;
            fSwpConfig = swpConfig;
        }
        public IProject getProject() {
            return fProject;
        }
        public SwpConfigurationProxy getSwpConfig() {
            return fSwpConfig;
        }
        @Override
        public IProject getKey() {
            return getProject();
        }

    }

    private final UniqueLinkedBlockingQueue<IProject, QueueElement> fQueue;

    private class UpdaterJob extends Job {

        public UpdaterJob() {
            super("Synergy Dev Assist updater");
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            final SubMonitor subMonitor = SubMonitor.convert(monitor);
            // Only elements queued when the run starts are processed; later ones wait for the next
            // scheduled run.
            int numTotal = fQueue.size();
            subMonitor.setWorkRemaining(numTotal);
            int numPending = numTotal;
            int statusCount = 0;
            while (numPending-- > 0) {
                QueueElement elem = null;
                try {
                    // Cancelling while waiting for an element restores the interrupt flag and
                    // stops the job.
                    elem = fQueue.get();
                } catch (InterruptedException e) {
                  Activator.logException(e);
                  Thread.currentThread().interrupt();
                  return Status.CANCEL_STATUS;
                }
                subMonitor.setTaskName(String.format("Project: %s (%d/%d)", elem == null ? "null" : elem.getProject().getName(), ++statusCount, numTotal));
                final SubMonitor iterationMonitor = subMonitor.split(1, SubMonitor.SUPPRESS_ALL_LABELS);
                if (elem != null) {
                    final SwpConfigurationProxy proxy = elem.getSwpConfig();
                    final ISynergyProjectConfigurationLoader loader = proxy.getLoader();
                    final IProject project = elem.getProject();

                    // The loader is loaded outside the lock so that waiting callers are not
                    // blocked during loading.
                    if (loader != null) loader.init(iterationMonitor);

                    // notify the rest of the world that we're done
                    synchronized(fUpdaterLock) {
                      proxy.setInitialised();
                      fUpdaterLock.notifyAll();
                    }

                    // The cache entry is replaced only after loading, so readers keep the older
                    // snapshot until the new one is ready.
                    final SwpConfigurationProxy proxyPrev = fProxies.put(project, proxy);
                    if (proxyPrev != null && proxyPrev != proxy)
                        proxyPrev.dispose();

                    fireEvent(new Event(EventType.CONFIG_UPDATED, proxy, project));
                }
            }
            return Status.OK_STATUS;
        }

    }

    /**
     * Access-ordered map that drops the least recently used snapshot once more than fMaxEntries
     * are held.
     */
    private class LRUProxiesMap extends LinkedHashMap<IProject, SwpConfigurationProxy> {
        private static final long serialVersionUID = -1966652514333723574L;
        private static final float LOAD_FACTOR = 0.75f;

        public LRUProxiesMap() {
            super(MAX_ENTRIES_DEFAULT, LOAD_FACTOR, true);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<IProject, SwpConfigurationProxy> eldest) {
            // Checked on every insertion, so a smaller cache size takes effect only on the next
            // put.
            return size() > fMaxEntries;
        }
    }

    // an object for the updater job to notify when
    // the consumer-requested proxy has been initialised.
    // -thread should lock on this, then wait if the
    // configuration is not yet initialised.
    // -job should lock on this, then notify all when
    // the configuration has been initialised.
    private final Object fUpdaterLock =  new Object();
    
    private static final int MAX_ENTRIES_DEFAULT = 2;
    private int fMaxEntries = MAX_ENTRIES_DEFAULT;
    private static final long WAIT_LOOP_TIMEOUT = 1000; // ms

    private SwpConfigurationProxyManager(
            Function<IProject, ISynergyProject> projectAdapter,
            Function<ISynergyProject, ISynergyProjectConfigurationLoader> helperCreator) {

        fProjectAdapter = projectAdapter;
        fHelperCreator = helperCreator;
        fListeners = new ListenerList<ISwpConfigurationProxyListener>();
        // Wrapped because both the updater job and resource-change callbacks write to it.
        fProxies = Collections.synchronizedMap(new LRUProxiesMap());
        fQueue = new UniqueLinkedBlockingQueue<IProject, QueueElement>();
        fUpdateJob = new UpdaterJob();

        ResourcesPlugin.getWorkspace().addResourceChangeListener(
                this,
                IResourceChangeEvent.PRE_CLOSE |
                IResourceChangeEvent.PRE_DELETE |
                IResourceChangeEvent.POST_CHANGE);

    }

    /**
     * @return singleton instance of the synergy project configuration proxy
     * manager.
     */
    static public SwpConfigurationProxyManager getInstance(){
      // Unsynchronised fast path; createInstance repeats the null check under the class lock.
      if (instance == null) createInstance();

      return instance;

    }
    
    static private synchronized void createInstance(){
      if (instance == null) {
        instance = new SwpConfigurationProxyManager(
            (final IProject p) -> Adapters.adapt(p, ISynergyProject.class),
            SynergyProjectConfigurationLoader::new
         );
      }
     
    }

    /**
     * @param project - Project to retrieve the configuration for.
     * @return the proxy for the (previously created or newly created)
     * configuration.
     * This method doesn't block execution while waiting for initialisation. Subsequent 
     * calls to getProxy with {@code blocking} flag should return the same 
     * {@code ISwpConfiguration} object, which has been retrieved with this method.
     * The second call may block if the configuration has not been initialised.
     * @see #getProxy(IProject, boolean, IProgressMonitor)
     */
    public ISwpConfiguration getProxy(IProject project) {
        return getProxy(project, false, null);
    }

    /**
     * @param project - Project to retrieve the configuration of
     * @param blocking - If true this method blocks execution 
     * while waiting for project initialisation.
     * @param pm - If non-null and {@code blocking} is true 
     * the monitor is used when waiting for initialisation 
     * of the returned configuration snaphot.
     * Caveat: 
     * If false, the returned configuration object may not be
     * initialised. In that case the consumer will receive
     * an EventType.CONFIG_UPDATED event with the project
     * and configuration reference. Once received, it may use
     * the configuration as required.
     * @return the proxy for the (previously created or newly created)
     * configuration.
     * If {@code blocking} is {@code true}, the method returns
     * once the proxy has been initialised.
     * Otherwise the configuration will be created and placed in the cache.
     */
    public ISwpConfiguration getProxy(final IProject project, boolean blocking, IProgressMonitor pm) {
        final int loopWorkRatio = 5;
        final SubMonitor subMon = SubMonitor.convert(pm);

        // Creates and queues a snapshot only when the project has none cached; access also
        // refreshes its LRU position.
        final SwpConfigurationProxy cfg = fProxies.computeIfAbsent(project, (proj) -> new SwpConfigurationProxy(proj));
        if (!blocking) return cfg;

        try {
          synchronized(fUpdaterLock) {
            // The timed wait rechecks the flag every second and advances the monitor each loop, so
            // a missed notify cannot stall forever.
            while (!cfg.isInitialised()) {
              // Each iteration consumes one fifth of the remaining work, so progress approaches
              // but never reaches completion.
              subMon.setWorkRemaining(loopWorkRatio).split(1);
              fUpdaterLock.wait(WAIT_LOOP_TIMEOUT);
            }
          }
        } catch (InterruptedException e) {
          // After an interrupt the snapshot is returned possibly uninitialised, with the interrupt
          // flag restored.
          Activator.logException("Interrupted waiting for SWP configuration proxy to be initialised", e);
          Thread.currentThread().interrupt();
        }

        return cfg;
    }

    /**
     * @param numConfigs - Maximum number of configurations to store in the cache.
     * Recently used configurations are retained where possible,
     * but if the cache is full, the least recently used
     * proxy will be removed.
     * If the consumer requests a proxy that's no longer in the cache,
     * it is recreated.
     * 
     */
    public void setCacheSize(int numConfigs) {
        fMaxEntries = numConfigs;
    }

    
    public void addListener(ISwpConfigurationProxyListener listener) {
        fListeners.add(listener);
    }

    
    public void removeListener(ISwpConfigurationProxyListener listener) {
        fListeners.remove(listener);
    }



    @Override
    public void resourceChanged(IResourceChangeEvent event) {

        // Closing or deleting a project drops its cached snapshot.
        if ((event.getType() & (IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_CLOSE)) != 0) {
            final IResource resource = event.getResource();
            if (resource instanceof IProject) {
              dispose((IProject) resource);
            }
        }
        if ((event.getType() & IResourceChangeEvent.POST_CHANGE) != 0) {
            final IResourceDelta delta = event.getDelta();
            // Only snapshots whose configuration file appears in the delta and no longer matches
            // its stamp are reloaded.
            if ((delta.getKind() & IResourceDelta.CHANGED) != 0) {
                fProxies.entrySet().forEach(entry -> {
                    final IResource synergyProjectFile = entry.getValue().getSynergyProjectFile();
                    if (synergyProjectFile != null) {
                        final IResourceDelta synergyProjectDelta = delta.findMember(synergyProjectFile.getFullPath());
                        if (synergyProjectDelta != null) {
                            if (!entry.getValue().isCurrent()) {
                              // The new snapshot is not stored here; it enters the cache when the
                              // updater job finishes loading it, replacing the stale one.
                              new SwpConfigurationProxy(entry.getKey());
                            }
                        }
                    }
                });
            }
        }
    }

    private void fireEvent(ISwpConfigurationProxyEvent event) {
        for (ISwpConfigurationProxyListener listener : fListeners) {
            listener.configurationChanged(event);
        }
    }

    /**
     * Removing also stops the snapshot from being returned; a later getProxy creates a fresh one.
     */
    public void dispose(IProject project) {
        ISwpConfiguration proxy = fProxies.remove(project);
        if (proxy != null)
        proxy.dispose();
    }

}
