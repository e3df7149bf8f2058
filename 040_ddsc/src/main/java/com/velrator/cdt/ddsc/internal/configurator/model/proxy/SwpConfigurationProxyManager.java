/*
 * Keeps one configuration proxy per project in a small access-ordered cache and initialises each
 * proxy's loader on a background job. A new proxy records the project's configuration file and its
 * stamp, fires CONFIG_UPDATING, queues itself and schedules the job. The job drains the queued
 * proxies, runs each loader's init, marks the proxy initialised under fUpdaterLock, stores it in
 * the cache and fires CONFIG_UPDATED. Blocking callers of getProxy wait on that same lock.
 * Workspace change events rebuild a proxy whose configuration file stamp changed, and drop the
 * proxies of closed or deleted projects.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.proxy;

import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.DDSCProjectConfigurationLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.IDDSCProjectConfigurationLoader;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IUniqueElement;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.UniqueLinkedBlockingQueue;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.ArrayList;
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
 * Provides configuration proxy for a particular project
 * 
 */
public class SwpConfigurationProxyManager implements IResourceChangeListener {

    /**
     * Kind of change sent to listeners: UPDATING when a proxy is built and queued, UPDATED once
     * the job has initialised it and cached it.
     */
    public enum EventType {
        CONFIG_UPDATING, CONFIG_UPDATED
    }

    public interface ISwpConfigurationProxyEvent {
        public EventType getType();

        public ISwpConfiguration getConfiguration();

        public IProject getProject();
    }

    public interface ISwpConfigurationProxyListener extends EventListener {

        public void configurationChanged(ISwpConfigurationProxyEvent event);
    }

    /**
     * Event passed to each listener; it holds the proxy itself rather than a snapshot, so a
     * listener reading it later sees the proxy's current initialised state.
     */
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

    /**
     * Queue entry that pairs a project with the proxy to initialise; getKey returns the project,
     * which keys the element in the queue.
     */
    private static class QueueElement implements IUniqueElement<IProject> {

        private final IProject fProject;
        private final SwpConfigurationProxy fSwpConfig;

        /**
         * @param project
         * @param swpConfig
         */
        public QueueElement(IProject project, SwpConfigurationProxy swpConfig) {
            fProject = project;
            fSwpConfig = swpConfig;
        }

        /**
         * @return the project
         */
        public IProject getProject() {
            return fProject;
        }

        /**
         * @return the swpConfig
         */
        public SwpConfigurationProxy getSwpConfig() {
            return fSwpConfig;
        }

        @Override
        public IProject getKey() {
            return getProject();
        }
    }

    /**
     * Configuration view over one project's loader; each data getter returns null or an empty list
     * until the proxy is initialised and the loader reports itself initialised.
     */
    private class SwpConfigurationProxy implements ISwpConfiguration {

        /**
         * Null when the project does not adapt to a DDSC project or its configuration file does
         * not exist; isValid then stays false for the life of this proxy.
         */
        private final IDDSCProjectConfigurationLoader fHelper;
        private final IResource fDDSCProjectFile;
        /**
         * Stamp of the configuration file when this proxy was built, or -1 if the file was absent;
         * isCurrent compares it with the file's present stamp.
         */
        private final long fModificationStamp;
        /**
         * Volatile because the background job sets it while other threads read it without holding
         * fUpdaterLock.
         */
        private volatile boolean fInitialised = false;

        /**
         * Create new proxy for specified project
         */
        public SwpConfigurationProxy(IProject project) {
            IDDSCProjectConfigurationLoader helper = null;
            IDDSCProject ddscProj;
            IResource ddscProjectFile = null;
            long modStamp = -1;
            ddscProj = fProjectAdapter.apply(project);
            if (ddscProj != null) {
                // The loader gives the configuration file as an absolute file-system path; making
                // it relative to the project location yields a workspace file in the project,
                // whose stamp and delta membership can then be checked.
                IPath cfgFilePath = new Path(ddscProj.getConfigurationFile().getAbsolutePath());
                ddscProjectFile = project.getFile(cfgFilePath.makeRelativeTo(project.getLocation()));
                if (ddscProjectFile.exists()) {
                    helper = fHelperCreator.apply(ddscProj);
                    // The stamp is read only when the file exists; otherwise it stays -1 and
                    // isCurrent can never return true.
                    modStamp = ddscProjectFile.getModificationStamp();
                }
            }
            fDDSCProjectFile = ddscProjectFile;
            fModificationStamp = modStamp;
            fHelper = helper;
            // Add to queue for background init
            fireEvent(new Event(EventType.CONFIG_UPDATING, this, project));
            // The element is queued before the schedule call, so the run that schedule arranges
            // finds it.
            fQueue.put(new QueueElement(project, this));
            // Run background job
            fUpdateJob.schedule();
        }

        @Override
        public boolean isValid() {
            // Needs both the proxy flag, which the job sets after init, and the loader's own
            // initialised state.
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
            // Example: built at stamp 42 with the file still at 42 gives true; after an edit to
            // stamp 43, or with the file missing (-1), it gives false.
            long fileStamp = (fDDSCProjectFile != null) ? fDDSCProjectFile.getModificationStamp() : -1;
            if ((fModificationStamp == fileStamp) && (fileStamp != -1) && (fModificationStamp != -1)) {
                return true;
            }
            return false;
        }

        @Override
        public SemVersion getFspVersion() {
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
            SwpThread hal = getHal();
            // Collects modules from the HAL thread first and then from each BSP thread, drops
            // duplicates by equals, and keeps first-seen order.
            return Stream.concat(hal == null ? Stream.empty() : Stream.of(hal),
                    getThreads().stream()).flatMap(t->t.findAllModuleReferences().stream())
                .map(SwpModuleReference::getModule)
                .distinct()
                .collect(Collectors.toList());
        }

        @Override
        public List<SwpThread> getThreads() {
            if (!isValid() ) {
                return Collections.emptyList();
            }
            return fHelper.getBSPThreads();
        }

        @Override
        public SwpThread getHal() {
            if (!isValid() ) {
                return null;
            }
            return fHelper.getHal();
        }

        /**
         * Nothing to release; the manager calls this when a cached proxy is replaced or its
         * project is closed or deleted.
         */
        @Override
        public void dispose() {
        }

        @Override
        public List<AvailableDDSCComponent> getAllComponents() {
            if (!isValid()) {
                return Collections.emptyList();
            }
            return fHelper.getAvailableComponents();
        }

        @Override
        public AvailableDDSCComponent getComponent(SwpModuleFactory factory) {
            // A null factory yields null without a lookup; the lookup uses the factory's id.
            if (isValid() && factory != null) {
                return fHelper.getAvailableDDSCComponent(factory.getId());
            }
            return null;
        }

        @Override
        public IPinConfigLoader getPinConfigLoader() {
            if (!isValid()) {
                return null;
            }
            return fHelper.getPinConfigLoader();
        }

        @Override
        public BspBoard getBspBoard() {
            if (!isValid()) {
                return null;
            }
            return fHelper.getSelectedBoard();
        }

        /**
         * Get configuration loader
         * 
         */
        public IDDSCProjectConfigurationLoader getLoader() {
            // May be null; the job then skips init but still marks the proxy initialised, which
            // leaves it invalid.
            return fHelper;
        }

        /**
         * Get the DDSC project file
         * 
         */
        public IResource getDDSCProjectFile() {
            return fDDSCProjectFile;
        }

        /**
         * Set initialised
         */
        public void setInitialised() {
            // Called only by the job while it holds fUpdaterLock, so waiters in getProxy are
            // notified right after.
            fInitialised = true;
        }
    }

    private class UpdaterJob extends Job {

        public UpdaterJob() {
            super("Dev Assist updater"); //$NON-NLS-1$
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            SubMonitor subMonitor = SubMonitor.convert(monitor);
            // Only the elements present when the run starts are taken; later arrivals are left for
            // the next run.
            int numTotal = fQueue.size();
            subMonitor.setWorkRemaining(numTotal);
            int statusCount = 0;
            // Loops numTotal times; each pass takes one element and uses one unit of progress.
            for (int numPending = numTotal; numPending-- > 0; ) {
                QueueElement elem = null;
                try {
                    // If interrupted here, the run ends as cancelled, the elements not yet taken
                    // stay queued, and the thread's interrupt flag is restored.
                    elem = fQueue.get();
                } catch (InterruptedException e) {
                    Activator.logException(e);
                    Thread.currentThread().interrupt();
                    return Status.CANCEL_STATUS;
                }
                // Status text is filled in from the message pattern with the project name, its
                // 1-based position and the total; the third of five gives 3 and 5.
                subMonitor.setTaskName(String.format(Messages.SwpConfigurationProxyManager_ProjectStatus,
                        elem == null ? "null" : elem.getProject().getName(), ++statusCount, numTotal)); //$NON-NLS-1$
                // Each element gets one tick, and the loader's own begin-task, task-name and
                // subtask messages are suppressed so the per-project status stays visible.
                SubMonitor iterationMonitor = subMonitor.split(1, SubMonitor.SUPPRESS_SUBTASK
                        | SubMonitor.SUPPRESS_BEGINTASK | SubMonitor.SUPPRESS_SETTASKNAME);
                if (elem != null) {
                    SwpConfigurationProxy proxy = elem.getSwpConfig();
                    IDDSCProjectConfigurationLoader loader = proxy.getLoader();
                    IProject project = elem.getProject();
                    if (loader != null) {
                        // There is a loader (IE DevAssist is valid) initialise it, else leave configuration
                        // invalid
                        loader.init(iterationMonitor);
                    }
                    // Mark initialised in an atomic block, signalling to waiting threads if necessary
                    synchronized (fUpdaterLock) {
                        // The flag is set and waiters are notified under the lock getProxy waits
                        // on, so a waiter cannot miss the change between its check and its wait.
                        proxy.setInitialised();
                        fUpdaterLock.notifyAll();
                    }
                    // Put proxy to the cache
                    SwpConfigurationProxy proxyPrev = fProxies.put(project, proxy);
                    // Only a different earlier proxy is disposed; re-putting a proxy that getProxy
                    // already cached through computeIfAbsent disposes nothing.
                    if ((proxyPrev != null) && (proxyPrev != proxy)) {
                        proxyPrev.dispose();
                    }
                    // Fire configuration changed event
                    fireEvent(new Event(EventType.CONFIG_UPDATED, proxy, project));
                }
            }
            return Status.OK_STATUS;
        }
    }

    /**
     * LRU cache for configuration proxies
     */
    private class LRUProxiesMap extends LinkedHashMap<IProject, SwpConfigurationProxy> {

        private static final long serialVersionUID = -1966652514333723574L;

        private static final float LOAD_FACTOR = 0.75f;

        public LRUProxiesMap() {
            // Access order (third argument true) makes each get and put move its entry to the end,
            // so the eldest entry is the least recently used.
            super(2, LOAD_FACTOR, true);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<IProject, SwpConfigurationProxy> eldest) {
            // Checked after each insert. With fMaxEntries 2, adding a third project drops the
            // least recently used one without calling its dispose. With 0, each new entry is
            // dropped at once, so every getProxy call builds a new proxy.
            if (size() > fMaxEntries) {
                return true;
            }
            return false;
        }
    }

    /**
     * Lazily created singleton; the unsynchronized check in getInstance is backed by the re-check
     * in createInstance under the class lock.
     */
    private static SwpConfigurationProxyManager instance;
    private static final int MAX_ENTRIES_DEFAULT = 2;
    /**
     * Upper bound on each wait, so a blocked getProxy rechecks the flag and updates progress at
     * least once a second.
     */
    private static final long WAIT_LOOP_TIMEOUT = 1000L;

    /**
     * Maps a workspace project to its DDSC project; a null result leaves the proxy without a
     * loader.
     */
    private final Function<IProject, IDDSCProject> fProjectAdapter;
    /**
     * Builds a loader for a DDSC project; it is called only when that project's configuration file
     * exists.
     */
    private final Function<IDDSCProject, IDDSCProjectConfigurationLoader> fHelperCreator;
    private final ListenerList<ISwpConfigurationProxyListener> fListeners;
    /**
     * Synchronized wrapper around the LRU map; iterating over it requires holding its monitor, as
     * resourceChanged does.
     */
    private final Map<IProject, SwpConfigurationProxy> fProxies;
    private final Job fUpdateJob;
    /**
     * Proxies waiting for initialisation, keyed by project and consumed by UpdaterJob.
     */
    private final UniqueLinkedBlockingQueue<IProject, QueueElement> fQueue;
    /**
     * Monitor that the job notifies after marking a proxy initialised, and that blocking getProxy
     * calls wait on.
     */
    private final Object fUpdaterLock = new Object();
    /**
     * Cache capacity, read by the LRU map on each insert.
     */
    private int fMaxEntries = MAX_ENTRIES_DEFAULT;

    /**
     * Create new manager. Only 1 instance should be created per process
     */
    private SwpConfigurationProxyManager(
            Function<IProject, IDDSCProject> projectAdapter,
            Function<IDDSCProject, IDDSCProjectConfigurationLoader> helperCreator) {
        fProjectAdapter = projectAdapter;
        fHelperCreator = helperCreator;
        fListeners = new ListenerList<>();
        fProxies = Collections.synchronizedMap(new LRUProxiesMap());
        fQueue = new UniqueLinkedBlockingQueue<IProject, QueueElement>();
        fUpdateJob = new UpdaterJob();
        // Register as the resource change listener
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
                IResourceChangeEvent.POST_CHANGE |
                        IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_CLOSE);
    }

    /**
     * Create singleton instance and return it
     * 
     */
    public static SwpConfigurationProxyManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Synchronized and re-checks instance, so concurrent first calls build only one manager; the
     * adapter casts the result of Adapters.adapt, and the DDSCProjectConfigurationLoader
     * constructor builds each loader.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new SwpConfigurationProxyManager(
                    project -> ((IDDSCProject) Adapters.adapt(project, IDDSCProject.class)),
                    DDSCProjectConfigurationLoader::new);
        }
    }

    /**
     * Get configuration proxy for specified project
     */
    public ISwpConfiguration getProxy(IProject project) {
        // Returns the cached or newly built proxy at once; it may not be initialised yet, so its
        // getters may return null or empty results.
        return getProxy(project, false, null);
    }

    /**
     * Get configuration proxy for specified project
     */
    public ISwpConfiguration getProxy(IProject project, boolean blocking, IProgressMonitor pm) {
    	// Each wait takes one fifth of the work still remaining, so progress keeps moving but
    	// never finishes while waiting.
    	final int loopWorkRatio = 5;
        SubMonitor subMon = SubMonitor.convert(pm);

        // The proxy is built only when the project has none cached; the synchronized map holds its
        // lock during the build, so CONFIG_UPDATING listeners run under that lock.
        SwpConfigurationProxy cfg = fProxies.computeIfAbsent(project, project1 -> new SwpConfigurationProxy(project1));
        if (!blocking) {
            return cfg;
        }
        // Wait for configuration initialise if required
        try {
            synchronized (fUpdaterLock) {
                // The loop covers spurious wakeups and notifications meant for other projects'
                // proxies; split also throws if the monitor has been cancelled.
                while (!cfg.isInitialised()) {
                    // Wait for update
                    subMon.setWorkRemaining(loopWorkRatio).split(1);
                    fUpdaterLock.wait(WAIT_LOOP_TIMEOUT);
                }
            }
        } catch (InterruptedException e) {
            // On interrupt the proxy is returned anyway, possibly uninitialised, and the interrupt
            // flag is restored for the caller.
            Activator.logException("Interrupted waiting for SWP configuration proxy to be initialised", //$NON-NLS-1$
                    e);
            Thread.currentThread().interrupt();
        }
        return cfg;
    }

    /**
     * Set size of configuration cache. Size should be non-negative
     */
    public void setCacheSize(int numConfigs) {
        // A smaller size does not trim the cache at once; the map drops at most one entry on each
        // later insert.
        fMaxEntries = numConfigs;
    }

    /**
     * Add listener for configuration proxy events
     */
    public void addListener(ISwpConfigurationProxyListener listener) {
        fListeners.add(listener);
    }

    /**
     * Remove listener for configuration proxy events
     */
    public void removeListener(ISwpConfigurationProxyListener listener) {
        fListeners.remove(listener);
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        // The event type is tested as a bit mask; closing or deleting a project removes and
        // disposes its cached proxy.
        if ((event.getType() & (IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE)) != 0) {
            // Dispose any proxies related to the removed or closed project
            IResource resource = event.getResource();
            if (resource instanceof IProject) {
                dispose((IProject) resource);
            }
        }
        if ((event.getType() & IResourceChangeEvent.POST_CHANGE) != 0) {
            IResourceDelta delta = event.getDelta();
            // Only check changed resources
            if ((delta.getKind() & IResourceDelta.CHANGED) != 0) {
                List<Map.Entry<IProject, SwpConfigurationProxy>> entries;
                synchronized (fProxies) {
                    // Entries are copied under the map's monitor so the loop below does not
                    // iterate the live map while the job or getProxy change it.
                    entries = new ArrayList<>(fProxies.entrySet());
                }
                for (Map.Entry<IProject, SwpConfigurationProxy> entry : entries) {
                    // There is SWP configuration for the project. Check if the DDSC project config file was
                    // contained in the delta
                    IResource ddscProjectFile = entry.getValue().getDDSCProjectFile();
                    // findMember looks for the configuration file's path in this delta; a proxy
                    // without a file, because its project is not a DDSC project, is skipped.
                    if ((ddscProjectFile != null) && (delta.findMember(ddscProjectFile.getFullPath()) != null)) {
                        // Update proxy (but only if the modification stamp has changed since the last update)
                        if (!entry.getValue().isCurrent()) {
                            // The rebuilt proxy is not stored here; it queues itself and replaces
                            // the cached one only after the job initialises it. If the file has
                            // been deleted, the rebuilt proxy has no loader and stays invalid.
                            new SwpConfigurationProxy(entry.getKey());
                        }
                    }
                }
            }
        }
    }

    /**
     * Fire specified event to all listeners
     */
    private void fireEvent(ISwpConfigurationProxyEvent event) {
        // Listeners run synchronously on the calling thread, which is the job for UPDATED and the
        // proxy's builder for UPDATING; an exception from one listener stops delivery to the rest.
        for (ISwpConfigurationProxyListener listener : fListeners) {
            listener.configurationChanged(event);
        }
    }

    /**
     * Dispose configuration related to the specified project. Called when the project has been closed or removed
     * from the workspace
     */
    public void dispose(IProject project) {
        // Removal does not touch the queue; a proxy still queued for this project is cached again
        // by the job once it is initialised.
        ISwpConfiguration proxy = fProxies.remove(project);
        if (proxy != null) {
            proxy.dispose();
        }
    }
}
