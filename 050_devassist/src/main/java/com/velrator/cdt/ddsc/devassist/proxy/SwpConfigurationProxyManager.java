package com.velrator.cdt.ddsc.devassist.proxy;

import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCProjectConfigurationLoader;
import com.velrator.cdt.ddsc.contentgen.internal.config.IDDSCProjectConfigurationLoader;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IUniqueElement;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.UniqueLinkedBlockingQueue;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.Collections;
import java.util.EventListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Workspace-wide cache of SWP configuration proxies, one per project, reloaded in the background
 * by a single job whenever a project's configuration file changes.
 */
public class SwpConfigurationProxyManager implements IResourceChangeListener {

    /**
     * Created lazily by getInstance; the unsynchronised check there is backed by a second check
     * inside the synchronized createInstance.
     */
    private static volatile SwpConfigurationProxyManager instance;

    /**
     * Fields in {@link QueueElement} have the semantic that are immutable, therefore
     * the job doing actual work can safely use them without concurrency issues.
     */
    private static class QueueElement implements IUniqueElement<IProject> {

        private final IProject fProject;

        /** The proxy associated to the project */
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

    public static interface ISwpConfigurationProxyEvent {

        EventType getType();

        ISwpConfiguration getConfiguration();

        IProject getProject();
    }

    public static interface ISwpConfigurationProxyListener extends EventListener {

        void configurationChanged(ISwpConfigurationProxyEvent event);
    }

    public static enum EventType {

        /**
         * Generated when the operation to (re-)load the information regarding a certain project from disk was initiated.
         * Currently, this happens when the .ddsc.json file for the project is modified.
         * @see ISwpConfiguration#dispose()
         */
        CONFIG_UPDATING,

        /** Generated when an updated configuration is available */
        CONFIG_UPDATED,
    }

    private final Function<IProject, IDDSCProject> fProjectAdapter;
    private final Function<IDDSCProject, IDDSCProjectConfigurationLoader> fHelperCreator;
    private final ListenerList<ISwpConfigurationProxyListener> fListeners;

    private final Map<IProject, SwpConfigurationProxy> fProxies;
    /**
     * Keyed by project, so queueing a project that is already waiting does not add a second entry
     * for it.
     */
    private final UniqueLinkedBlockingQueue<IProject, QueueElement> fQueue;
    private final Job fUpdateJob;

    /**
     * Working queue of {@link ISwpConfiguration} instances that were either disposed, or that should be disposed
     * by some {@link Job job}. It must be checked once in a while for released resources to be freed.
     */
    private final ConcurrentLinkedQueue<SwpConfigurationProxy> fTrashQueue;

    /**
     * Initial map capacity, and the cache limit until setCacheSize is called.
     */
    private static final int MAX_ENTRIES_DEFAULT = 2;
    /**
     * Milliseconds between re-checks while a blocking caller waits, so an eviction is noticed even
     * without a notification.
     */
    private static final long WAIT_LOOP_TIMEOUT = 1000;

    /**
     * A snapshot of one project's configuration: it never reloads itself; a newer proxy is built
     * and replaces it in the cache once that one is initialised.
     */
    private final class SwpConfigurationProxy implements ISwpConfiguration {

        /** Loader of the project configuration; null if the configuration file is missing or after disposal */
        private IDDSCProjectConfigurationLoader fHelper;
        /**
         * The time stamp of the SWP project file when this proxy was created, or -1 if there was no file.
         */
        private final long fModificationStamp;

        /**
         * The SWP project file, set on construction.
         */
        private final IResource fDDSCProjectFile;

        /** Whether the helper is fully initialised */
        private volatile boolean fInitialised = false;

        /**
         * Whether this instance was evicted from the cache.
         */
        private volatile boolean fEvicted = false;

        /**
         * @param project a non-null project to provide access to the contents of the .ddsc.json
         * file and the available components
         */
        public SwpConfigurationProxy(IProject project) {

            // Helper and stamp keep null and -1 when the project cannot be adapted or the
            // configuration file does not exist; such a proxy still passes through the queue so
            // waiters are released.
            IDDSCProjectConfigurationLoader helper = null;
            long modStamp = -1;

            IResource ddscProjectFile = null;
            final IDDSCProject ddscProj = fProjectAdapter.apply(project);
            if (ddscProj != null) {
                final IPath cfgFilePath = new Path(ddscProj.getConfigurationFile().getAbsolutePath());
                // The loader gives an absolute file system path; it is made relative to the
                // project location so the workspace file can be looked up and its modification
                // stamp compared later.
                ddscProjectFile = project.getFile(cfgFilePath.makeRelativeTo(project.getLocation()));
                if (ddscProjectFile.exists()) {
                    helper = fHelperCreator.apply(ddscProj);
                    modStamp = ddscProjectFile.getModificationStamp();
                }
            }

            fDDSCProjectFile = ddscProjectFile;
            fModificationStamp = modStamp;
            fHelper = helper;

            // Listeners hear about the update before the proxy is queued, so they never receive
            // CONFIG_UPDATED ahead of CONFIG_UPDATING.
            fireEvent(new Event(EventType.CONFIG_UPDATING, this, project));
            // map update happens later, when initialisation is complete
            fQueue.put(new QueueElement(project, this));
            // Schedules the update job; scheduling a job that is already waiting does not start a
            // second run.
            fUpdateJob.schedule();
        }

        @Override
        public boolean isValid() {
            // Both flags are needed: the proxy is marked initialised even when there is no helper,
            // and the helper tracks its own load state.
            if (isInitialised() && fHelper != null && fHelper.isInitialised()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isInitialised() {
            return fInitialised;
        }

        @Override
        public boolean isCurrent() {
            // the current file might have been deleted
            long fileStamp = fDDSCProjectFile != null ? fDDSCProjectFile.getModificationStamp() : -1;

            // Current only if a file existed at construction and still has the same stamp; a
            // missing file on either side counts as not current.
            if (fModificationStamp == fileStamp && fileStamp != -1 && fModificationStamp != -1) {
                return true;
            }
            return false;
        }

        @Override
        public synchronized SemVersion getFspVersion() {
            if (!isValid()) {
                return null;
            }
            return fHelper.getProjectFSPVersion();
        }

        @Override
        public List<SwpModule> getModules() {
            if (!isValid()) {
                return Collections.emptyList();
            }
            final SwpThread hal = getHal();
            // The HAL is put first so its modules come first; distinct() drops modules referenced
            // from several threads, keeping first-seen order.
            return Stream.concat(hal == null ? Stream.empty() : Stream.of(hal), getThreads().stream())
                    .flatMap(t -> t.findAllModuleReferences().stream()).map(SwpModuleReference::getModule).distinct().collect(Collectors.toList());
        }

        @Override
        public synchronized List<SwpThread> getThreads() {
            if (!isValid()) {
                return Collections.emptyList();
            }
            return fHelper.getBSPThreads();
        }

        @Override
        public synchronized SwpThread getHal() {
            if (!isValid()) {
                return null;
            }
            return fHelper.getHal();
        }

        @Override
        public synchronized List<AvailableDDSCComponent> getAllComponents() {
            if (!isValid()) {
                return Collections.emptyList();
            }
            return fHelper.getAvailableComponents();
        }

        @Override
        public synchronized AvailableDDSCComponent getComponent(SwpModuleFactory factory) {
            if (!isValid() || factory == null) {
                return null;

            }
            // Components are looked up by the factory id.
            return fHelper.getAvailableDDSCComponent(factory.getId());
        }

        @Override
        public synchronized IPinConfigLoader getPinConfigLoader() {
            if (!isValid()) {
                return null;
            }
            return fHelper.getPinConfigLoader();
        }

        @Override
        public synchronized BspBoard getBspBoard() {
            if (!isValid()) {
                return null;
            }
            return fHelper.getSelectedBoard();
        }

        public IDDSCProjectConfigurationLoader getLoader() {

            return fHelper;
        }

        public IResource getDDSCProjectFile() {
            return fDDSCProjectFile;
        }

        /**
         * Must be called after initialisation is complete
         */
        public void setInitialised() {
            fInitialised = true;
        }

        @Override
        public synchronized void dispose() {
            // Marked evicted first so the update job skips it and blocking callers stop waiting,
            // even when there is no helper to release.
            fEvicted = true;
            if (fHelper != null) {
                fHelper.dispose();
                fHelper = null;
                fInitialised = false;
            }
        }

        public boolean isEvicted() {
            return fEvicted;
        }
    }

    private class UpdaterJob extends Job {

        public UpdaterJob() {
            super("Dev Assist updater");
        }

        /*
         * (non-Javadoc)
         *
         * @see org.eclipse.core.runtime.jobs.InternalJob#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        @Override
        protected IStatus run(final IProgressMonitor monitor) {

            final SubMonitor subMonitor = SubMonitor.convert(monitor);
            // Only the entries present when the run starts are processed; entries queued later are
            // picked up by a later scheduling of the job.
            final int numTotal = fQueue.size();
            int numPending = numTotal;
            subMonitor.setWorkRemaining(numPending);

            int statusCount = 0;

            while (numPending-- > 0) {
                QueueElement elem = null;

                try {
                    elem = fQueue.get();
                } catch (final InterruptedException e) {
                    DDSCDevAssistPlugin.log(e);
                    Thread.currentThread().interrupt();
                    return Status.CANCEL_STATUS;
                }

                subMonitor.setTaskName(String.format(Messages.SwpConfigurationProxyManager_ProjectStatus,
                        elem == null ? "null" : elem.getProject().getName(), ++statusCount, numTotal));
                final SubMonitor iterationMonitor = subMonitor.split(1, SubMonitor.SUPPRESS_ALL_LABELS);
                if (elem == null) {
                    continue;
                }

                final SwpConfigurationProxy proxy = elem.getSwpConfig();

                // cache may evict this instance even as it is being queued
                if (proxy.isEvicted()) {
                    continue;
                }
                final IDDSCProjectConfigurationLoader loader = proxy.getLoader();
                final IProject project = elem.getProject();

                // the loader is null when the project or its config file is missing
                if (loader != null) {
                    // Solution projects and closed projects are not loaded; the proxy is still
                    // marked initialised so waiters are released, and the run goes on.
                    if (loader.getDDSCProject() != null && loader.getDDSCProject().isSolutionProject() ||
                            !project.isOpen()) {
                        synchronized (fUpdaterLock) {
                            proxy.setInitialised();
                            fUpdaterLock.notifyAll();
                        }
                        continue;
                    }
                    try {
                        loader.init(iterationMonitor);
                    } catch (final IllegalStateException e) {
                        ILog.get().info("Initialization aborted: Project state is invalid or closed.", e);
                        // A loader that fails because the project became invalid or closed is
                        // discarded instead of being published.
                        fTrashQueue.offer(proxy);
                        emptyTrash();
                        return Status.CANCEL_STATUS;
                    }
                }
                synchronized (fUpdaterLock) {
                    // initialisation succeeded
                    proxy.setInitialised();
                    // wake the waiting thread
                    fUpdaterLock.notifyAll();
                }
                // The project may have been closed during loading; the new proxy is then released
                // rather than cached.
                if (!project.isOpen()) {
                    proxy.dispose();
                    continue;
                }
                // the configuration is successfully initialised, so replace the "running" one in the cache,
                // unless it was evicted or removed meanwhile
                final SwpConfigurationProxy proxyPrev;
                synchronized (fProxies) {
                    if (proxy.isEvicted()) {
                        continue;
                    }
                    proxyPrev = fProxies.put(project, proxy);
                }
                // The displaced proxy is disposed asynchronously; the same object may come back
                // when the cache entry was created by getProxy.
                if (proxyPrev != null && proxyPrev != proxy) {
                    // this should be the same as a removal listener
                    fTrashQueue.offer(proxyPrev);
                }
                emptyTrash();
                fireEvent(new Event(EventType.CONFIG_UPDATED, proxy, project));
            }
            return Status.OK_STATUS;
        }
    }

    /**
     * Size-limited least recently used {@link Map} for cached data.
     * If the map is full, when a new entry is added, the eldest entry (one that was accessed "the earliest" since being added)
     * is removed to make room for the new one.
     */
    private final class LRUProxiesMap extends LinkedHashMap<IProject, SwpConfigurationProxy> {

        private static final long serialVersionUID = -1966652514333723574L;

        private static final float LOAD_FACTOR = 0.75f;

        public LRUProxiesMap() {
            super(MAX_ENTRIES_DEFAULT, LOAD_FACTOR, true);
        }

        @Override
        protected boolean removeEldestEntry(final Map.Entry<IProject, SwpConfigurationProxy> eldest) {
            // Checked after each insertion; with fMaxEntries 2, adding a third project evicts the
            // least recently used one.
            if (size() > fMaxEntries) {
                final SwpConfigurationProxy evicted = eldest.getValue();
                fTrashQueue.offer(evicted);
                // Set directly because dispose runs later on a job, and the update job and waiters
                // must see the eviction right away.
                evicted.fEvicted = true;

                return true;
            }
            return false;
        }

    }

    private final Object fUpdaterLock = new Object();

    /**
     * Read on each insertion, so a change applies from the next put onward; existing entries are
     * not trimmed immediately.
     */
    private int fMaxEntries = MAX_ENTRIES_DEFAULT;

    /**
     * Construct the manager and register it as a workspace resource change listener.
     *
     * @param projectAdapter Adapts a project to a DDSC project
     * @param helperCreator Creates a configuration loader for a DDSC project
     */
    private SwpConfigurationProxyManager(Function<IProject, IDDSCProject> projectAdapter,
            Function<IDDSCProject, IDDSCProjectConfigurationLoader> helperCreator) {

        fProjectAdapter = projectAdapter;
        fHelperCreator = helperCreator;
        fListeners = new ListenerList<>();
        fProxies = Collections.synchronizedMap(new LRUProxiesMap());
        fQueue = new UniqueLinkedBlockingQueue<>();
        fTrashQueue = new ConcurrentLinkedQueue<>();

        fUpdateJob = new UpdaterJob();

        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.POST_CHANGE);
    }

    public static SwpConfigurationProxyManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            // Projects are adapted through the platform adapter mechanism, and each loader is
            // built by the loader's constructor.
            instance = new SwpConfigurationProxyManager(p -> Adapters.adapt(p, IDDSCProject.class), DDSCProjectConfigurationLoader::new);
        }
    }

    /**
     * Get a proxy for the project.
     * If no such proxy exists, an empty instance is returned.
     * This method guarantees a non-null return value. It still may return a proxy not corresponding to a
     * {@link ISwpConfiguration#isValid() valid} current configuration for the project:
     * <ul>
     * <li>The SWP configuration for the specified project may not have been loaded yet, in which case,
     * an <em>empty proxy is returned and a reloading job begins</em> in the background.</li>
     * <li>The SWP configuration for the specified project was loaded previously, but the configuration file was invalid, in which case,
     * an <em>empty proxy is returned and the updater job is NOT initiated</em>. In this case, future calls to {@link #getProxy(IProject, boolean, IProgressMonitor)} in blocking mode
     * will immediately return the same object.
     * </ul>
     * It is recommended use the {@link #getProxy(IProject, boolean, IProgressMonitor)}
     * variant of this method with {@code blocking} flag {@code true} instead.
     *
     * @return A non-null object
     * @see #getProxy(IProject, boolean, IProgressMonitor)
     * @see ISwpConfiguration#isValid()
     *
     */
    public ISwpConfiguration getProxy(IProject project) {
        return getProxy(project, false, null);
    }

    public ISwpConfiguration getProxy(final IProject project, final boolean blocking, final IProgressMonitor pm) {
        // Each wait slice consumes one fifth of the remaining progress, so the bar keeps moving
        // without ever filling during an unbounded wait.
        final int loopWorkRatio = 5;

        final SubMonitor subMon = SubMonitor.convert(pm);
        // A new proxy queues itself in its constructor, so the first request for a project starts
        // the background load.
        final SwpConfigurationProxy cfg = fProxies.computeIfAbsent(project, key -> new SwpConfigurationProxy(key));

        emptyTrash();

        if (!blocking) {
            return cfg;
        }

        try {
            synchronized (fUpdaterLock) {
                // Also stops waiting on eviction, because an evicted proxy is never marked
                // initialised.
                while (!cfg.isInitialised() && !cfg.isEvicted()) {
                    subMon.setWorkRemaining(loopWorkRatio).split(1);
                    fUpdaterLock.wait(WAIT_LOOP_TIMEOUT);
                }
            }
        } catch (final InterruptedException e) {
            DDSCDevAssistPlugin.logException("Interrupted waiting for SWP configuration proxy to be initialised", e);
            // The interrupt flag is restored and the proxy returned as is, possibly not yet valid.
            Thread.currentThread().interrupt();
            // this is on the same thread--the caller will abort the operation eventually
        }
        return cfg;
    }

    /**
     * This is a strategic setting which is supposed to reflect the number of projects that
     * are expected to have a configurator open at the same time.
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
        // A closing or deleted project has its proxy removed from the cache and disposed.
        if ((event.getType() & (IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE)) != 0) {
            final IResource resource = event.getResource();
            if (resource instanceof IProject) {
                dispose((IProject) resource);
            }
        }

        if ((event.getType() & IResourceChangeEvent.POST_CHANGE) != 0) {
            // deleted or modified
            final IResourceDelta delta = event.getDelta();
            if ((delta.getKind() & IResourceDelta.CHANGED) != 0) {
                final Map<IProject, SwpConfigurationProxy> snapshot;
                synchronized (fProxies) {
                    snapshot = new LinkedHashMap<>(fProxies);
                }
                for (final Map.Entry<IProject, SwpConfigurationProxy> entry : snapshot.entrySet()) {
                    final IResource ddscProjectFile = entry.getValue().getDDSCProjectFile();
                    // Only proxies whose configuration file lies in the delta and whose stamp no
                    // longer matches are rebuilt; a save that leaves the stamp unchanged triggers
                    // nothing.
                    if (ddscProjectFile != null && delta.findMember(ddscProjectFile.getFullPath()) != null &&
                            !entry.getValue().isCurrent()) {
                        // The constructor queues the new proxy; it replaces the cached one only
                        // after the update job has initialised it.
                        new SwpConfigurationProxy(entry.getKey());
                    }
                }
            }
        }
    }

    /**
     * Listeners are called synchronously on the firing thread, which may be the update job or a
     * resource change notification.
     */
    private void fireEvent(final ISwpConfigurationProxyEvent event) {
        for (final ISwpConfigurationProxyListener listener : fListeners) {
            listener.configurationChanged(event);
        }
    }

    /**
     * Removes a proxy from the cached map and schedules it to be disposed by a temporary job.
     * @param project a project of interest
     */
    public void dispose(IProject project) {
        // have to remove it first from the cache to avoid updater job to replace it
        final ISwpConfiguration proxy;
        synchronized (fProxies) {
            proxy = fProxies.remove(project);
            if (proxy != null) {
                // Marked evicted at once, as on cache eviction, so the update job does not cache it again.
                ((SwpConfigurationProxy) proxy).fEvicted = true;
            }
        }
        if (proxy != null) {
            // Queued for disposal, as all discarded proxies are.
            fTrashQueue.offer((SwpConfigurationProxy) proxy);
        }
        emptyTrash();
    }

    /**
     * Disposal runs on a separate system job so helpers are never released while the caller holds
     * the cache or updater lock; several jobs may drain the same queue concurrently.
     */
    private void emptyTrash() {
        if (fTrashQueue.isEmpty()) {
            return;
        }
        final Job disposeJob = new Job("Disposing SWP Configurations") {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                SwpConfigurationProxy proxyToDispose;
                while ((proxyToDispose = fTrashQueue.poll()) != null) {
                    try {
                        // One failing proxy is logged and does not prevent the rest of the queue
                        // from being disposed.
                        proxyToDispose.dispose();
                    } catch (final RuntimeException e) {
                        DDSCDevAssistPlugin.logException("Error disposing proxy", e);
                    }
                }
                return Status.OK_STATUS;
            }
        };
        disposeJob.setSystem(true);
        disposeJob.schedule();
    }

}
