/*
 * Keeps an in-memory catalogue of the software pack files in the software packs folder and
 * extracts chosen components' files from those packs into a project. The first public call runs
 * initialisePackSystem, which scans the folder for .pack files, drops and reports badly named
 * ones, and parses each pack's PDSC data. It then fills four maps keyed by pack short file name
 * and starts a folder watcher. When the watcher reports a deletion, the pack's entries are removed
 * at once. Modified or new files go to a de-duplicating queue that a delayed background job
 * drains, with up to three parse attempts per file. Changes reach listeners in batches through a
 * second delayed job. Extraction groups the chosen files by pack, can delete files of deselected
 * components recorded in project preferences, unzips, and saves the new file lists back to those
 * preferences.
 */
package com.velrator.cdt.synergy.packs.io;

import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.packs.cmsis.parsing.PackConversionUtils;
import com.velrator.cdt.synergy.packs.cmsis.parsing.PdscParserHelper;
import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.io.internal.IPackInfoProvider;
import com.velrator.cdt.synergy.packs.io.internal.PackInfo;
import com.velrator.cdt.synergy.packs.io.mcusupport.internal.SynergyMCUSupportFilesManager;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUnzipUtils;
import com.velrator.cdt.synergy.pagecommon.utils.FilteredFolderWatcher;
import com.velrator.cdt.synergy.pagecommon.utils.IFilteredFolderListener;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.IUniqueElement;
import com.velrator.cdt.synergy.synergycommon.simpleutils.UniqueLinkedBlockingQueue;
import com.velrator.cdt.synergy.synergycommon.ui.utils.WorkbenchUtils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsoleStream;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PackIOManager
    implements IPackIOManager, IFilteredFolderListener, IPackInfoProvider
{

    private static final String LOADING_AND_INSTALLING_PACKS = "Processing available Synergy software packs...";
    private static final String EXTRACTING_COMPONENT = "Extracting component:";
    private static final String EXTRACTING_COMPONENTS = "Extracting components...";
    private static final String SKIPPING_TEMPLATE_FILE = "Skipping extraction of template file: ";
    private static final String EXTRACTING_FROM_PACK = "Extracting from pack: ";
    /**
     * The <xxx> marker is replaced with the module's display string before the warning is added to
     * the problems list.
     */
    private static final String EXTRACT_COMPONENT_WARNING_COMPONENT_MISSING =
        "Failed to locate component \"<xxx>\" in any software packs";
    private static final String EXTRACT_COMPONENT_WARNING_FILES_NOT_EXTRACTED =
        "Some required source files not found in pack ";
    private static final String EXTRACT_COMPONENT_WARNING_SEE_CONSOLE = "(see Synergy console window)";
    private static final String DELETING_FILE_FROM_PROJECT = "Deleting file from project: ";
    private static final String DELETING_FILE_FROM_PROJECT_FAILED = "Deleting file from project failed.";

    private static final String INVALID_PACK_FILE_NAME = "Invalid pack file name.";
    private static final String PACK_FILE_NAME_EXPECTED_FORMAT =
        "Expected format: <vendor>.<name>.<semantic version>.pack";
    /**
     * Format arguments are the attempt limit followed by the pack file path, as supplied by
     * ParsePdscJob.
     */
    private static final String PARSE_JOB_ERROR_MESSAGE = "Unable to parse Pack file after %d attempts: %s";

    /**
     * Delay before ParsePdscJob runs after a watcher event or a failed attempt. Each new event
     * cancels and reschedules the job, so a burst of events arriving within this window is parsed
     * in a single run.
     */
    private static final int PARSE_DELAY_MS = 500;
    /**
     * Delay used by PackListChangedNotifier. Every new change restarts the countdown, so closely
     * spaced changes are merged into one listener call.
     */
    private static final int NOTIFY_DELAY_MS = 1000;
    /**
     * Number of parse attempts per queued pack file. With a value of 3, the third consecutive
     * failure is logged and the file is dropped from the queue.
     */
    private static final int MAX_PDSC_PARSE_ATTEMPTS = 3;

    /***************************************************************************
     * Inner classes
     **************************************************************************/

    private static class ParsePdscQueueElement
        implements IUniqueElement<String>
    {

        /**
         * Full path of the pack file to parse. It also serves as the element's key through getKey.
         */
        private String packFilePath;
        /**
         * Counts the parse attempts made for this element. The same object is put back on retry,
         * so the count carries over between job runs.
         */
        private int    parseCount = 0;

        public ParsePdscQueueElement(String packFilePath) {
            this.packFilePath = packFilePath;
        }

        public String getPackFilePath() {
            return packFilePath;
        }

        public void incrementParseCount() {
            parseCount += 1;
        }

        /**
         * Called after incrementParseCount. Attempts 1 and 2 return false and the element is
         * retried; attempt 3 returns true.
         */
        public boolean reachedLimit() {
            if (parseCount >= MAX_PDSC_PARSE_ATTEMPTS) {
                return true;
            }

            return false;
        }

        @Override
        public String getKey() {
            return getPackFilePath();
        }
    }

    /**
     * Lets callers of extractComponentsToProject narrow the deselected files before they are
     * deleted. It is consulted only when at least one candidate file exists.
     */
    public interface IFileSelectionFilter
    {

        /**
         * Returns the list of files which are intended to be deleted.
         */
        IPath[] getFiltered(IPath[] files);
    }

    /**
     * Batches pack list changes and delivers them to registered listeners from a delayed
     * background job. The static add and remove methods reach the single instance held by the
     * PackIOManager singleton.
     */
    public static class PackListChangedNotifier
    {

        private static class NotificationElement
        {

            private final List<String> packFilesAdded;
            private final List<String> packFilesModified;
            private final List<String> packFilesRemoved;

            /**
             * The three lists are copied into new ArrayLists, so later changes to the caller's
             * lists do not alter a notification already queued.
             */
            public NotificationElement(List<String> added, List<String> modified, List<String> removed) {
                this.packFilesAdded = new ArrayList<>(added);
                this.packFilesModified = new ArrayList<>(modified);
                this.packFilesRemoved = new ArrayList<>(removed);
            }

            public List<String> getAdded() {
                return Collections.unmodifiableList(packFilesAdded);
            }

            public List<String> getModified() {
                return Collections.unmodifiableList(packFilesModified);
            }

            public List<String> getRemoved() {
                return Collections.unmodifiableList(packFilesRemoved);
            }
        }

        /**
         * Drains every queued notification when it runs and merges them into one call per
         * listener.
         */
        private class NotifierJob
            extends Job
        {

            private static final String JOB_NAME = "Pack list change notifier";

            public NotifierJob() {
                super(JOB_NAME);
            }

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                SubMonitor.convert(monitor);

                // LinkedHashSet drops duplicates but keeps first-seen order. For example, two
                // queued elements that both list "a.pack" as modified produce a single "a.pack"
                // entry.
                Set<String> added = new LinkedHashSet<>();
                Set<String> modified = new LinkedHashSet<>();
                Set<String> removed = new LinkedHashSet<>();

                // A change queued after this loop ends is not lost, because notifyPacksChanged
                // schedules the job again.
                while (!notifyQueue.isEmpty()) {
                    NotificationElement elem = notifyQueue.remove();
                    added.addAll(elem.getAdded());
                    modified.addAll(elem.getModified());
                    removed.addAll(elem.getRemoved());
                }

                List<String> addedList = Collections.unmodifiableList(new ArrayList<>(added));
                List<String> modifiedList = Collections.unmodifiableList(new ArrayList<>(modified));
                List<String> removedList = Collections.unmodifiableList(new ArrayList<>(removed));

                // Every listener receives the same three read-only lists.
                for (IPackListChangedListener listener : packListListeners) {
                    listener.notifyPacksListChanged(addedList, modifiedList, removedList);
                }

                return Status.OK_STATUS;
            }
        }

        /**
         * Listeners and the pending-change queue are shared between the caller of
         * notifyPacksChanged and the job thread.
         */
        private final ListenerList<IPackListChangedListener> packListListeners = new ListenerList<IPackListChangedListener>();
        private final BlockingQueue<NotificationElement> notifyQueue = new LinkedBlockingQueue<>();
        private final NotifierJob notifierJob = new NotifierJob();

        /**
         * Only the changeNotifier field of PackIOManager creates an instance.
         */
        private PackListChangedNotifier() {
        }

        public static void addListener(IPackListChangedListener listener) {
            getNotifier().addListenerInternal(listener);
        }

        public static void removeListener(IPackListChangedListener listener) {
            getNotifier().removeListenerInternal(listener);
        }

        /**
         * Goes through getInstance, which creates the manager if it does not exist yet. Listeners
         * can therefore register before the packs have been initialised.
         */
        private static PackListChangedNotifier getNotifier() {
            return ((PackIOManager) PackIOManager.getInstance()).changeNotifier;
        }

        /**
         * Null listeners are ignored, so the notifier loop never sees a null entry.
         */
        private void addListenerInternal(IPackListChangedListener listener) {
            if (listener != null) {
                packListListeners.add(listener);
            }
        }

        private void removeListenerInternal(IPackListChangedListener listener) {
            packListListeners.remove(listener);
        }

        /**
         * Enqueues the change and restarts the delay. For example, three calls made 200 ms apart
         * result in one listener call about 1000 ms after the last of them.
         */
        private void notifyPacksChanged(List<String> listPackFilesAdded,
                                        List<String> listPackFilesModified,
                                        List<String> listPackFilesRemoved) {
            notifyQueue.add(new NotificationElement(listPackFilesAdded, listPackFilesModified,
                listPackFilesRemoved));

            notifierJob.cancel();
            notifierJob.schedule(NOTIFY_DELAY_MS);
        }
    }

    /**
     * Drains parsePdscQueue, parses each pack's PDSC data and stores the results through
     * createNewPackInfo. Failed files are requeued for a later run until the attempt limit is
     * reached.
     */
    private class ParsePdscJob
        extends Job
    {

        private static final String JOB_NAME = "PDSC file parser";

        public ParsePdscJob() {
            super(JOB_NAME);
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            SubMonitor.convert(monitor);
            // Failed elements are collected here and requeued only after the loop. Putting them
            // back inside the loop would keep the queue non-empty, and they would be retried at
            // once with no delay.
            List<ParsePdscQueueElement> retries = new ArrayList<>();

            while (!parsePdscQueue.isEmpty()) {
                ParsePdscQueueElement elem;

                try {
                    // If the wait is interrupted, the interrupt flag is restored and the run ends
                    // as cancelled. Elements still queued stay there for the next scheduled run.
                    elem = parsePdscQueue.get();
                } catch (InterruptedException e) {
                    Activator.logException(e);
                    Thread.currentThread().interrupt();
                    return Status.CANCEL_STATUS;
                }

                if (elem != null) {
                    Map<String, ICpPack> mapPdscResultNodes = new HashMap<>();
                    // Parse results are written into the local map, keyed by pack file path.
                    boolean success = PdscParserHelper.parsePdscFile(elem.getPackFilePath(),
                        mapPdscResultNodes);
                    // The count is raised before reachedLimit is checked, so the current attempt
                    // is included in the limit.
                    elem.incrementParseCount();

                    if (success) {
                        // Entries are stored under the pack's short name, so reparsing a modified
                        // pack replaces its earlier info, components and conditions. Listeners are
                        // notified of the change.
                        createNewPackInfo(mapPdscResultNodes, true, null);
                    } else {
                        if (elem.reachedLimit()) {
                            Activator.logError(String.format(PARSE_JOB_ERROR_MESSAGE,
                                MAX_PDSC_PARSE_ATTEMPTS, elem.getPackFilePath()));
                        } else {
                            retries.add(elem);
                        }
                    }
                }
            }

            // Retries wait PARSE_DELAY_MS before the next run instead of looping immediately.
            if (!retries.isEmpty()) {
                for (ParsePdscQueueElement elem : retries) {
                    parsePdscQueue.put(elem);
                }

                cancel();
                schedule(PARSE_DELAY_MS);
            }

            return Status.OK_STATUS;
        }
    }

    /**
     * Holds, for one selected component, the set of pack-relative files to unzip. It also records
     * the version previously extracted into the project, if one was found.
     */
    public static class ComponentExtractionData
    {

        private IModuleDetails   moduleDetails;
        private HashSet<String>  filesToExtract;
        private String           previousComponentVersion = null;

        /**
         * The component may be null. getComponentKey allows for that, but isVersionChanged
         * requires a component once a previous version has been set.
         */
        ComponentExtractionData(IModuleDetails component) {
            this.filesToExtract = new HashSet<>();
            this.moduleDetails = component;
        }

        public String getComponentKey() {
            if (moduleDetails != null) {
                return this.moduleDetails.getUniqueComponentKey();
            }

            return "";
        }

        /**
         * Returns a new set, so callers cannot change the stored file list.
         */
        public Set<String> getFilesToExtract() {
            return new HashSet<>(filesToExtract);
        }

        /**
         * Null and empty names are ignored, and the set collapses duplicate names.
         */
        public void addFileToExtract(String fileName) {
            if (fileName != null && !fileName.isEmpty()) {
                filesToExtract.add(fileName);
            }
        }

        public String getPreviousComponentVersion() {
            return previousComponentVersion;
        }

        public void setPreviousComponentVersion(String previousVersion) {
            previousComponentVersion = previousVersion;
        }

        /**
         * True only when a previous version was recorded and it differs from the current one. For
         * example, previous "1.2.0" and current "1.3.0" give true; no recorded previous version
         * gives false.
         */
        public boolean isVersionChanged() {
            return previousComponentVersion != null &&
                !previousComponentVersion.equals(moduleDetails.getComponentVersionString());
        }
    }

    /***************************************************************************
     * Class members
     **************************************************************************/
    private static PackIOManager          instance                 = null;

    /**
     * Set only at the end of initialisePackFiles, after the maps are filled and the watcher has
     * been started.
     */
    private boolean initialized = false;
    /**
     * The key is the pack's short file name, which is the last element of its path. The four maps
     * share this key and are updated together by createNewPackInfo and removePackInfo.
     */
    private Map<String, PackInfo>         mapPackFileInfo          = null;
    private Map<String, IPackInfo>        mapIPackFileInfo         = null;     // same
                                                                               // as
                                                                               // mapPackFileInfo,
                                                                               // just
                                                                               // exported
                                                                               // to
                                                                               // interface
    private Map<String, List<ModuleDetails>> mapPackComponents     = null;
    /**
     * Conditions converted from each pack's PDSC data. getPackConditionsList hands out copies of
     * these.
     */
    private Map<String, List<ConditionSet>> mapPackConditions      = null;
    private FilteredFolderWatcher         packsFolderWatcher;

    private final PackListChangedNotifier changeNotifier           = new PackListChangedNotifier();
    /**
     * Pending pack paths to parse. It is shared by the watcher callback, which adds entries, and
     * ParsePdscJob, which removes them.
     */
    private final UniqueLinkedBlockingQueue<String, ParsePdscQueueElement> parsePdscQueue =
        new UniqueLinkedBlockingQueue<>();
    /**
     * A single job instance is reused, so cancel and schedule restart its delay instead of
     * creating overlapping jobs.
     */
    private final ParsePdscJob            parsePdscJob             = new ParsePdscJob();


    /***************************************************************************
     * Constructors
     **************************************************************************/
    private PackIOManager() {
    }


    /***************************************************************************
     * Static methods
     **************************************************************************/
    public synchronized static IPackIOManager getInstance() {
        // The lazy creation runs under the class lock, so concurrent first callers get the same
        // instance.
        if (instance == null) {
            instance = new PackIOManager();
        }

        return instance;
    }

    /***************************************************************************
     * Interface methods
     **************************************************************************/
    @Override
    public void forcePacksInitialisationJob() {
        // Run pack initialisation in a job
        if (packsInitialised()) {
            return;
        }

        // Initialisation runs off the calling thread. The early return above avoids scheduling a
        // job when the maps are already built.
        Job job = new Job(LOADING_AND_INSTALLING_PACKS) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                forcePacksInitialisation(monitor);
                return Status.OK_STATUS;
            }
        };

        job.setUser(false); // just a background job
        job.schedule();
    }

    /**
     * Runs the initialisation inside a modal progress dialog. run(true, false, ...) executes the
     * runnable on a separate thread and does not allow cancelling. Exceptions from the work or
     * from the dialog are logged, and the monitor is marked done in every path.
     */
    @Override
    public void forcePacksInitialisationWithProgress() {
        Shell shell = getShell();
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
        dialog.setCancelable(false);

        try {
            dialog.run(true, false, new IRunnableWithProgress() {

                @Override
                public void run(IProgressMonitor monitor) {
                    try {
                        forcePacksInitialisation(monitor);
                        monitor.done();
                    } catch (Exception e) {
                        Activator.logException(e);
                        monitor.done();
                    }
                }
            });
        } catch (Exception e) {
            Activator.logException(e);
            dialog.getProgressMonitor().done();
        }
    }

    @Override
    public void forcePacksInitialisation(IProgressMonitor monitor) {
        initialisePackSystem(monitor);
    }

    /**
     * The returned view is backed by the live map, so later updates from the watcher or the parse
     * job show up in it.
     */
    @Override
    public Map<String, IPackInfo> getPackInfoList(IProgressMonitor monitor) {
        initialisePackSystem(monitor);

        // Return a read-only (Collections.unmodifiableMap) view of the internal
        // pack map. Note that PackInfo is stored as IPackInfo during the
        // creation of the map.
        return Collections.<String, IPackInfo>unmodifiableMap(mapIPackFileInfo);
    }

    /**
     * Builds a new set from each stored PackInfo's getFilename, whereas getPackFilesShortNameList
     * returns the map keys.
     */
    @Override
    public Set<String> getPackFilesList(IProgressMonitor monitor) {
        initialisePackSystem(monitor);

        Set<String> packFilePathNames = new HashSet<String>();

        for (Entry<String, PackInfo> kvpPacksInfo : mapPackFileInfo.entrySet()) {
            PackInfo packInfo = kvpPacksInfo.getValue();
            packFilePathNames.add(packInfo.getFilename());
        }

        return packFilePathNames;
    }

    @Override
    public Set<String> getPackFilesShortNameList(IProgressMonitor monitor) {
        initialisePackSystem(monitor);
        return Collections.<String> unmodifiableSet(mapIPackFileInfo.keySet());
    }

    /**
     * Each cached component is passed through getMutableCopy before being added. Components from
     * all packs are merged into one list, with no fixed pack order.
     */
    @Override
    public List<ModuleDetails> getPackComponentsList() {
        initialisePackSystem(new NullProgressMonitor());

        List<ModuleDetails> listComponentsCopy = new ArrayList<ModuleDetails>();

        if (mapPackComponents != null) {
            for (Entry<String, List<ModuleDetails>> kvpPackComponents : mapPackComponents.entrySet()) {
                for (ModuleDetails component : kvpPackComponents.getValue()) {
                    listComponentsCopy.add(component.getMutableCopy());
                }
            }

            return listComponentsCopy;
        }

        return listComponentsCopy;
    }

    /**
     * The returned map and lists are new, and each entry is built with the ConditionSet copy
     * constructor.
     */
    @Override
    public Map<String, List<ConditionSet>> getPackConditionsList() {
        initialisePackSystem(new NullProgressMonitor());

        Map<String, List<ConditionSet>> mapConditionsCopy = new HashMap<String, List<ConditionSet>>();

        if (mapPackConditions != null) {
            for (Entry<String, List<ConditionSet>> kvpCondition : mapPackConditions.entrySet()) {
                List<ConditionSet> listConditions = new ArrayList<ConditionSet>();

                for (ConditionSet conditionSet : kvpCondition.getValue()) {
                    listConditions.add(new ConditionSet(conditionSet));
                }

                mapConditionsCopy.put(kvpCondition.getKey(), listConditions);
            }

            return mapConditionsCopy;
        }

        return mapConditionsCopy;
    }

    @Override
    public int getPackFileCount() {
        // A null monitor is allowed, because initialisePackSystem checks the monitor for null
        // before each use.
        return getPackFilesList(null).size();
    }

    /**
     * Reduces the argument to its file name, then scans for a case-insensitive match. For example,
     * "/p/Vendor.Pack.1.0.0.pack" matches a stored "vendor.pack.1.0.0.pack". Returns null if
     * nothing matches.
     */
    @Override
    public IPackInfo getPackInfo(String packName) {
        initialisePackSystem(new NullProgressMonitor());

        IPackInfo packInfoReturn = null;
        String packShortFilename = getPackShortNameFromPathName(packName);

        // search for pack info by name
        for (Entry<String, PackInfo> kvpPacksInfo : mapPackFileInfo.entrySet()) {
            PackInfo packInfo = kvpPacksInfo.getValue();

            if (packInfo.getShortName().compareToIgnoreCase(packShortFilename) == 0) {
                packInfoReturn = packInfo;
                break;
            }
        }

        return packInfoReturn;
    }

    @Override
    public Map<String, String> getSSPPackFilesVersions() {
        initialisePackSystem(new NullProgressMonitor());
        Map<String, String> mapPacksToVersions = new HashMap<String, String>();

        for (Map.Entry<String, PackInfo> kvpPacksInfo : mapPackFileInfo.entrySet()) {
            PackInfo packInfo = kvpPacksInfo.getValue();

            // Only packs flagged as SSP packs that have a version string are included, mapped from
            // short name to version.
            if (packInfo.isSynergySSPPack() && packInfo.getPackVersionString() != null) {
                mapPacksToVersions.put(packInfo.getShortName(), packInfo.getPackVersionString());
            }
        }
        return mapPacksToVersions;
    }

    @Override
    public ISynergyMCUSupportFilesManager getPackSupportFilesManager() {
        return SynergyMCUSupportFilesManager.getInstance();
    }

    /**
     * The order is: pack files first, then MCU support files (which receive this manager as their
     * pack info provider), then the watcher. Each step is skipped when already done.
     */
    private void initialisePackSystem(IProgressMonitor monitor) {
        // Public methods should call this method so that the packs library
        // system
        // is ready for use. If it is already initialised the method returns
        // immediately (fast).

        if (monitor != null) {
            monitor.beginTask(LOADING_AND_INSTALLING_PACKS, IProgressMonitor.UNKNOWN);
        }

        // This check runs outside any lock. initialisePackFiles checks the flag again while
        // synchronized, so concurrent callers build the maps only once.
        if (!packsInitialised()) {
            initialisePackFiles(monitor);
        }

        if (!SynergyMCUSupportFilesManager.getInstance().isInitialised()) {
            SynergyMCUSupportFilesManager.getInstance().initSupportFiles(this, monitor);
        }

        // Always (re)start the pack folder watcher (if the workbench is loaded
        // and
        // not already watching)
        if (WorkbenchUtils.isWorkbenchRunning() && !isPackFolderWatcherActive()) {
            startPackFolderWatcher();
        }

        if (monitor != null) {
            monitor.done();
        }
    }

    private synchronized void initialisePackFiles(IProgressMonitor monitor) {
        if (!initialized) {

            // ConcurrentHashMap lets reader threads use the maps while the parse job and watcher
            // callback write to them.
            mapPackFileInfo = new ConcurrentHashMap<>();
            mapIPackFileInfo = new ConcurrentHashMap<>();
            mapPackComponents = new ConcurrentHashMap<>();
            mapPackConditions = new ConcurrentHashMap<>();

            // scan packfiles dir for .pack files so we have a contents list
            List<String> locatedPacksFiles = locatePackFiles(monitor);

            // report error for invalid pack file names and remove them from
            // list
            validatePackFileNames(locatedPacksFiles);

            // When the folder holds no valid pack files, the maps stay empty but initialisation
            // still completes.
            if (!locatedPacksFiles.isEmpty()) {
                // parse located pack files and read pdsc for each
                try {
                    Map<String, ICpPack> mapPackFilesToPdscNodes = readPdscFiles(locatedPacksFiles,
                        monitor);

                    // now parse pdsc results and create packinfo objects for
                    // each
                    // found and readable pack file
                    createNewPackInfo(mapPackFilesToPdscNodes, false, monitor);
                } catch (Exception e) {
                    // A failure here is only logged. The flag below is still set, so the maps may
                    // hold only the packs stored before the failure, and no automatic retry
                    // follows.
                    Activator.logError("Error reading Pack PDSC file(s): " + e.getMessage());
                }
            }

            // Run folder watcher to maintain pack file state
            startPackFolderWatcher();

            // Set last, so packsInitialised reports true only after the maps exist and the watcher
            // is running.
            initialized = true;
        }
    }

    /**
     * Returns the paths that CommonFileUtils.searchFiles finds for "*.pack" in the software packs
     * folder.
     */
    private List<String> locatePackFiles(IProgressMonitor monitor) {
        if (monitor != null) {
            monitor.subTask("retrieving pack files list");
        }

        String packFilesFolder = CommonFileUtils.getSoftwarePacksFolder().toOSString();
        return CommonFileUtils.searchFiles(packFilesFolder, false, "*.pack");
    }

    /**
     * Validate pack file names. Report errors on invalid pack file names and
     * remove them from list in case any.
     * 
     * @param listPackFiles
     *            List of pack file names.
     * @return Flag which indicates if list was modified.
     */
    private boolean validatePackFileNames(List<String> listPackFiles) {
        // The list must support removal through its iterator. Each invalid entry is removed and
        // reported to PackErrorReporting, with the expected name format in the detail text.
        boolean wasListModified = false;

        if ((listPackFiles != null) && (!listPackFiles.isEmpty())) {
            Iterator<String> iterator = listPackFiles.iterator();

            while (iterator.hasNext()) {
                String packFileName = iterator.next();

                if (!PackUtils.isValidPackFileName(packFileName)) {
                    iterator.remove();
                    wasListModified = true;

                    PackErrorReporting.getInstance().reportError(packFileName, INVALID_PACK_FILE_NAME,
                        INVALID_PACK_FILE_NAME + "\n\n" + PACK_FILE_NAME_EXPECTED_FORMAT);
                }
            }
        }

        return wasListModified;
    }

    /**
     * Converts each parsed pack into a PackInfo plus its component and condition lists, and stores
     * all of them under the pack's short name. Entries with a null pack are skipped. The method is
     * synchronized, so updates from the initial load and from the parse job do not interleave.
     */
    private synchronized void createNewPackInfo(Map<String, ICpPack> mapPackFilesToPdscNodes,
                                                boolean notifyListeners,
                                                IProgressMonitor monitor) {
        // We have a simple map of pack file path names, each with a single PDSC
        // file
        // object. We need an internal object, PackInfo, to encapsulate this UI
        // treats the pack as a single object. Create a list of these and store
        // in
        // the cached list.

        for (Entry<String, ICpPack> mapEntry : mapPackFilesToPdscNodes.entrySet()) {
            String packFilePathName = mapEntry.getKey();
            ICpPack cpPack = mapEntry.getValue();

            if (cpPack != null) {
                // create PackInfo object and add to the internal map list
                PackInfo packInfo = new PackInfo(packFilePathName);
                packInfo.setPdscContent(cpPack);
                mapPackFileInfo.put(packInfo.getShortName(), packInfo);
                mapIPackFileInfo.put(packInfo.getShortName(), packInfo);

                // convert and park the components and conditions
                List<ModuleDetails> packComponents =
                    PackConversionUtils.convertPDSCComponentsToModuleDetails(cpPack,
                        packInfo.getShortName());
                mapPackComponents.put(packInfo.getShortName(), packComponents);

                List<ConditionSet> packConditions =
                    PackConversionUtils.convertPDSCConditionsToConditionSets(cpPack,
                        packInfo.getShortName());
                mapPackConditions.put(packInfo.getShortName(), packConditions);

                // Notify listeners so the UI packs list can be updated, if flag
                // set

                if (notifyListeners) {
                    // Every stored pack is reported as modified, using its full path, whether it
                    // is new or replaced. Each pack queues its own notification, and the notifier
                    // merges them.
                    changeNotifier.notifyPacksChanged(new ArrayList<String>(),
                        Arrays.asList(packFilePathName), new ArrayList<String>());
                }
            }
        }
    }

    /**
     * Removes the pack from all four maps by short name. The null checks cover an event that
     * arrives before the maps exist. Errors reported for the full path are cleared, and the
     * removal is announced using the short name.
     */
    private synchronized void removePackInfo(String packFilePathName, boolean notifyListeners) {
        String packFileShortName = getPackShortNameFromPathName(packFilePathName);

        if ((mapPackFileInfo != null) && mapPackFileInfo.containsKey(packFileShortName)) {
            mapPackFileInfo.remove(packFileShortName);
        }

        if ((mapIPackFileInfo != null) && mapIPackFileInfo.containsKey(packFileShortName)) {
            mapIPackFileInfo.remove(packFileShortName);
        }

        if ((mapPackComponents != null) && mapPackComponents.containsKey(packFileShortName)) {
            mapPackComponents.remove(packFileShortName);
        }

        if ((mapPackConditions != null) && mapPackConditions.containsKey(packFileShortName)) {
            mapPackConditions.remove(packFileShortName);
        }

        PackErrorReporting.getInstance().clear(packFilePathName);

        // Notify listeners so the UI packs list can be updated, if flag set
        if (notifyListeners) {
            changeNotifier.notifyPacksChanged(new ArrayList<String>(), new ArrayList<String>(),
                Arrays.asList(packFileShortName));
        }
    }

    /**
     * Static, and it writes nothing to the manager's state. PdscParserHelper fills the returned
     * map, keyed by pack path.
     */
    private static Map<String, ICpPack> readPdscFiles(List<String> packFilePathNames,
                                                      IProgressMonitor monitor) {
        if (monitor != null) {
            monitor.subTask("reading PDSC files");
        }

        Map<String, ICpPack> mapPdscResultNodes = new HashMap<String, ICpPack>();
        PdscParserHelper.performParse(packFilePathNames, mapPdscResultNodes);

        return mapPdscResultNodes;
    }

    /**
     * A new watcher is created only when none is running. This manager is then added as a listener
     * every time, because both initialisePackFiles and initialisePackSystem call this method.
     */
    private void startPackFolderWatcher() {
        if ((packsFolderWatcher == null) || !packsFolderWatcher.isStarted()) {
            packsFolderWatcher = new FilteredFolderWatcher(false);
            packsFolderWatcher.addExtensionFilters("pack");
            packsFolderWatcher.registerFolder(CommonFileUtils.getSoftwarePacksFolder().toOSString());
            packsFolderWatcher.startWatching();
        }

        packsFolderWatcher.addWatchListener(this);
    }

    /**
     * Detaches this manager. The watcher is cancelled and released only when no other listeners
     * remain on it.
     */
    private void stopPackFolderWatcher() {
        if (packsFolderWatcher != null) {
            packsFolderWatcher.removeWatchListener(this);

            // only cancel the watcher when it has no other listeners
            if (packsFolderWatcher.getWatchListenerCount() == 0) {
                packsFolderWatcher.cancelWatcher();
                packsFolderWatcher = null;
            }
        }
    }

    private boolean isPackFolderWatcherActive() {
        if ((packsFolderWatcher != null) && packsFolderWatcher.isStarted()) {
            return true;
        }

        return false;
    }

    /***************************************************************************
     * Interface IFilteredFolderListener (callback for FilteredFolderWatcher)
     **************************************************************************/
    @Override
    public void notifyFolderChange(Path pathChanged, WatchEvent<Path> event) {
        // Events that arrive before initialisation, or after a watcher outlives it, are ignored.
        if (!packsInitialised()) {
            return; // just in case the folder watcher was not cancelled
        }

        // The extension check ignores case, so "X.PACK" is handled the same as "x.pack".
        if ((pathChanged != null) &&
            (pathChanged.toString().toLowerCase().endsWith(".pack"))) {
            String packFilePathName = pathChanged.toString();

            // A deletion is applied at once and does not go through the parse queue.
            if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                // Note: deletions are processed immediately

                // remove pack file info and notify listeners
                removePackInfo(packFilePathName, true);
            } else if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
                // NOTE: new pack files are handled through the modify event and
                // are processed the same way as modified pack files

                ArrayList<String> packAsList = new ArrayList<String>(Arrays.asList(packFilePathName));
                // The single path is wrapped in an ArrayList because validatePackFileNames removes
                // through the iterator, which a list from Arrays.asList does not support.
                validatePackFileNames(packAsList);

                if (!packAsList.isEmpty()) {
                    // Handle the modified pack file in a delayed
                    // background job
                    // Note: New pack files are treated the same as modified
                    // pack
                    // files - they are added or updated in the same way
                    // Note: The background job handles the event for all
                    // new and modified pack files in one batch and does the
                    // necessary pack list notifications
                    parsePdscQueue.put(new ParsePdscQueueElement(packFilePathName));

                    // Cancel then schedule restarts the delay, so a file written in several steps
                    // is parsed once the events stop.
                    parsePdscJob.cancel();
                    parsePdscJob.schedule(PARSE_DELAY_MS);
                }
            }
        }
    }

    /**
     * Enables the help books of the distinct parent packs of the given modules on the project.
     */
    private static void updateLibHovers(List<IModuleDetails> modulesToExtract,
                                        ISynergyProject project) {
        Set<String> packs = new HashSet<String>();

        for (IModuleDetails module : modulesToExtract) {
            if (!packs.contains(module.getParentPackName())) {
                packs.add(module.getParentPackName());
            }
        }

        project.setEnabledHelpBooks(packs);
    }

    /**
     * Extracts the selected components' files in four steps. It gathers each component's included
     * files per pack, optionally deletes files of components no longer selected, records previous
     * versions, and unzips per component. It then saves the file lists to preferences. The monitor
     * must be non-null. The result is the set of warnings, or null when there were none.
     */
    @Override
    public Set<String> extractComponentsToProject(List<IModuleDetails> modulesToExtract,
                                                  ConditionsEvaluator conditionEvaluator,
                                                  ISynergyProject project,
                                                  boolean deleteDeselectedFiles,
                                                  IFileSelectionFilter fileDeletionFilter,
                                                  IProgressMonitor monitor,
                                                  MessageConsoleStream consoleStream) {
        // One unit of work per module; it is ticked off at the end of each loop pass.
        monitor.beginTask(EXTRACTING_COMPONENT, modulesToExtract.size());

        if (consoleStream != null) {
            consoleStream.println(EXTRACTING_COMPONENTS);
        }

        Set<String> problemsList = new HashSet<String>();
        IPath projectPath = project.getLocation();
        // also keep track of the unzip parameters and component selection
        Map<String, List<ComponentExtractionData>> mapPackFileToComponentSource =
            new HashMap<String, List<ComponentExtractionData>>();
        Map<String, ComponentExtractionData> mapComponentKeyToExtractionData =
            new HashMap<String, ComponentExtractionData>();
        Map<String, List<String>> mapComponentToSource = new HashMap<String, List<String>>(); // component
                                                                                              // key
                                                                                              // to
                                                                                              // file
                                                                                              // paths
        Map<String, List<String>> mapPackFileToSkippedTemplateSource =
            new HashMap<String, List<String>>();
        // extract files belonging to the specified components

        for (IModuleDetails module : modulesToExtract) {
            // For example, subgroup "UART" with description " Driver " gives the subtask "UART
            // (Driver)".
            String subTaskName = module.getComponentSubgroup();
            if (!module.getComponentDescription().isEmpty()) {
                subTaskName += " (" + module.getComponentDescription().trim() + ")";
            }
            monitor.subTask(subTaskName);

            if (consoleStream != null) {
                consoleStream.println("->" + module.getComponentDescription().trim());
            }

            if (module.getParentPackAvailable()) { // cannot extract if pack not
                                                   // available
                List<ModuleFileDetails> fileDetailsList = module.getFiles();
                // Modules with no files add nothing to any map, so they are treated as deselected
                // when files are deleted.
                if (!fileDetailsList.isEmpty()) {
                    List<ComponentExtractionData> listComponents =
                        mapPackFileToComponentSource.get(module.getParentPackName());
                    if (listComponents == null) {
                        listComponents = new ArrayList<ComponentExtractionData>();
                        mapPackFileToComponentSource.put(module.getParentPackName(), listComponents);
                    }

                    ComponentExtractionData componentExtract = new ComponentExtractionData(module);
                    listComponents.add(componentExtract);
                    List<String> componentFilesNoDelete = new ArrayList<String>();

                    for (ModuleFileDetails fileDetails : fileDetailsList) {
                        // A file is included when it has no condition or the evaluator returns
                        // RESULT_TRUE for it. Any other result excludes it from both extraction
                        // and the kept-file list.
                        if ((fileDetails.getCondition().isEmpty()) ||
                            (conditionEvaluator.evaluateCondition(module.getParentPackName(),
                                fileDetails.getCondition()) == ConditionSet.ConditionResultType.RESULT_TRUE)) {
                            // template files of template components are not
                            // extracted, only recorded as skipped
                            if (module.getTemplateComponent() && fileDetails.isTemplate()) {
                                List<String> listTemplatesSkipped =
                                    mapPackFileToSkippedTemplateSource.get(module.getParentPackName());
                                if (listTemplatesSkipped == null) {
                                    listTemplatesSkipped = new ArrayList<String>();
                                    mapPackFileToSkippedTemplateSource.put(module.getParentPackName(),
                                        listTemplatesSkipped);
                                }
                                listTemplatesSkipped.add(fileDetails.getFilePathName());
                            } else {
                                // A template file that already exists in the project is not
                                // extracted again, so the existing copy is left as it is.
                                if (fileDetails.isTemplate()
                                    && CommonFileUtils.getProjectFileExist(project,
                                        fileDetails.getFilePathName())) {
                                    // no need to log skipped file
                                } else {
                                    // only add files which didn't already exist
                                    componentExtract.addFileToExtract(fileDetails.getFilePathName());
                                }
                            }

                            // Every included file is recorded as belonging to the component,
                            // whether or not it is extracted. This keeps it from being deleted and
                            // stores it in preferences.
                            componentFilesNoDelete.add(fileDetails.getFilePathName());
                        }
                    }
                    mapComponentToSource.put(module.getUniqueComponentKey(), componentFilesNoDelete);
                    mapComponentKeyToExtractionData.put(module.getUniqueComponentKey(),
                        componentExtract);
                }
            } else {
                // component pack is no longer available
                // should have file associations if previously extracted, so add
                // these
                // to avoid removing files from previously extracted
                // component/pack

                IEclipsePreferences prefs = PackUtils.getComponentFilesPreferences(project);
                // Reuses the file list last saved for this component key. The "all" value
                // separates paths with "|", so "src/a.c|src/b.c" yields two entries.
                List<String> componentFilesNoDelete = new ArrayList<String>();
                Preferences node = prefs.node(module.getUniqueComponentKey());
                String files = node.get("all", null);
                if (files != null && !files.isEmpty()) {
                    for (String file : files.split("\\|")) {
                        componentFilesNoDelete.add(file);
                    }
                    mapComponentToSource.put(module.getUniqueComponentKey(), componentFilesNoDelete);
                }

                String warning = EXTRACT_COMPONENT_WARNING_COMPONENT_MISSING;
                warning = warning.replace("<xxx>", module.getDisplayString());
                problemsList.add(warning);
            }

            monitor.worked(1); // tick off component
        }

        // Runs before unzipping, using mapComponentToSource, which also holds the stored lists of
        // components whose pack is missing.
        if (deleteDeselectedFiles) {
            deleteDeselectedComponentFiles(mapComponentToSource, project, fileDeletionFilter,
                consoleStream);
        }

        // flag that this is a upgrade scenario as found from
        // ComponentExtractionData
        for (Entry<String, List<String>> moduleExtract : mapComponentToSource.entrySet()) {
            String lastExtractedComponentVersion =
                getLastExtractedComponentVersion(moduleExtract.getKey(), project);
            if ((lastExtractedComponentVersion != null) && !lastExtractedComponentVersion.isEmpty()) {
                ComponentExtractionData data =
                    mapComponentKeyToExtractionData.get(moduleExtract.getKey());
                if (data != null) {
                    data.setPreviousComponentVersion(lastExtractedComponentVersion);
                }
            }
        }

        // Extract all selected files per pack so that pack zip files need to
        // be opened only once
        for (Entry<String, List<ComponentExtractionData>> entry : mapPackFileToComponentSource.entrySet()) {
            String packShortFilename = entry.getKey();
            // Rebuilds the pack path by joining the software packs folder and the short name with
            // '/'.
            String packFilePathname = CommonFileUtils.getSoftwarePacksFolder().toOSString() + '/' +
                packShortFilename;
            List<ComponentExtractionData> listComponentsExtract = entry.getValue();

            if (consoleStream != null) {
                consoleStream.println(EXTRACTING_FROM_PACK + packShortFilename);
            }

            for (ComponentExtractionData componentExtract : listComponentsExtract) {
                Set<String> filesToExtract = componentExtract.getFilesToExtract();
                EnumSet<CommonUnzipUtils.UnzipOverwriteFlags> overwriteFlags =
                    EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_DIFFERENT);
                // One unzip call per component. The returned count is compared with the number of
                // files requested.
                int numberExtracted =
                    CommonUnzipUtils.unzipSpecificFiles(packFilePathname, projectPath.toFile(),
                        filesToExtract, true, overwriteFlags, project, null, consoleStream, null);

                // check that all files extracted as expected and warn if not
                if (numberExtracted != filesToExtract.size()) {
                    String warning = EXTRACT_COMPONENT_WARNING_FILES_NOT_EXTRACTED;
                    warning += packShortFilename + ". ";
                    warning += EXTRACT_COMPONENT_WARNING_SEE_CONSOLE;

                    problemsList.add(warning);
                }

                // display any skipped template files, if necessary
                if ((consoleStream != null) &&
                    mapPackFileToSkippedTemplateSource.containsKey(entry.getKey())) {
                    List<String> listTemplatesSkipped =
                        mapPackFileToSkippedTemplateSource.get(entry.getKey());
                    for (String templateFile : listTemplatesSkipped) {
                        consoleStream.println(SKIPPING_TEMPLATE_FILE + templateFile);
                    }
                }
            }
        }

        // Saves each component's kept-file list under its key, including the reused lists of
        // components whose pack is missing.
        PackUtils.saveComponentFilesPreferences(mapComponentToSource, project);

        if (consoleStream != null) {
            // The help book update runs only when a console stream was supplied.
            updateLibHovers(modulesToExtract, project);
        }

        monitor.done();

        // Returns null rather than an empty set when there is nothing to report, so callers must
        // check for null.
        if (!problemsList.isEmpty()) {
            return problemsList;
        } else {
            return null;
        }
    }


    /**
     * Deletes project files that belonged to components that are no longer selected. A file is
     * deleted only when no selected component lists it. For example, stored "X" with "a.c|b.c" and
     * selected "Y" with "b.c" make only a.c a candidate.
     */
    private static void deleteDeselectedComponentFiles(
                                                       Map<String, List<String>> selectedComponents,
                                                       ISynergyProject project,
                                                       IFileSelectionFilter fileDeletionFilter,
                                                       MessageConsoleStream consoleStream) {
        Set<String> selectedFiles = new HashSet<String>();

        // Generate a complete list of all files in all selected
        // components
        for (Entry<String, List<String>> selectedComponent : selectedComponents.entrySet()) {
            for (String file : selectedComponent.getValue()) {
                selectedFiles.add(file);
            }
        }

        IEclipsePreferences prefs = PackUtils.getComponentFilesPreferences(project);
        List<IPath> deselectedFilePaths = new ArrayList<IPath>();

        // Find the contents of all components being deselected and accumulate
        // their file names
        try {
            // Each child node of the component files preferences is named by a component key that
            // was saved earlier.
            String[] previousComponents = prefs.childrenNames();

            for (String previousComponent : previousComponents) {
                if (!selectedComponents.containsKey(previousComponent)) {
                    // get files from preferences
                    Preferences node = prefs.node(previousComponent);
                    String files = node.get("all", null);

                    if (files != null && !files.isEmpty()) {
                        for (String file : files.split("\\|")) {

                            if (!selectedFiles.contains(file)) {
                                IPath path = new org.eclipse.core.runtime.Path(file);
                                File deselectedFile = project.getLocation().append(path).toFile();

                                // the preference store may list files that no
                                // longer exist, so check the file actually
                                // exists
                                if (deselectedFile.exists()) {
                                    deselectedFilePaths.add(path);
                                }
                            }
                        }
                    }

                    // Dropping the stored list means a later run does not try to delete these
                    // files again. The change is written out by the flush below.
                    node.remove("all");
                }
            }

            prefs.flush();
        } catch (BackingStoreException e) {
            // On a preference failure the paths already collected are still deleted.
            Activator.logException(e);
        }

        // delete all files not enabled by selected components
        // that meets the file deletion filter
        IPath[] deletionFilePaths = deselectedFilePaths.toArray(new IPath[deselectedFilePaths.size()]);
        // The filter returns the subset to delete, and it is not called when there are no
        // candidates.
        if (fileDeletionFilter != null && deletionFilePaths.length > 0) {
            deletionFilePaths = fileDeletionFilter.getFiltered(deletionFilePaths);
        }
        for (IPath path : deletionFilePaths) {
            File file = project.getLocation().append(path).toFile();
            if (consoleStream != null) {
                consoleStream.println(DELETING_FILE_FROM_PROJECT + file.getName());
            }

            // After a successful delete, parent folders that are now empty are removed. A failed
            // delete is only reported on the console.
            if (file.delete()) {
                deleteEmptyFolders(file.getParentFile());
            } else if (consoleStream != null) {
                consoleStream.println(DELETING_FILE_FROM_PROJECT_FAILED + " (" + file.getName() + ")");
            }
        }
    }

    /**
     * Returns the version part of the first stored component key whose non-versioned form matches
     * that of componentKey. Returns null when there is no match or the preferences cannot be read.
     */
    private static String getLastExtractedComponentVersion(String componentKey,
                                                           ISynergyProject project) {
        String currentNonVerKey = ModuleUtils.makeNonVersionedModuleKey(componentKey, true);

        try {
            IEclipsePreferences prefs = PackUtils.getComponentFilesPreferences(project);
            String[] previousComponents = prefs.childrenNames();

            for (String previousComponent : previousComponents) {
                String previousNonVerKey = ModuleUtils.makeNonVersionedModuleKey(previousComponent,
                    true);
                if (previousNonVerKey.equals(currentNonVerKey)) {
                    return ModuleUtils.getVersionPartOfModuleKey(previousComponent);
                }
            }
        } catch (BackingStoreException e) {
            Activator.logException(e);
        }

        return null;
    }

    /**
     * Walks upward from leafFolder, deleting each folder while it is empty. It stops at the first
     * folder that is not empty, is not a directory, or cannot be deleted.
     */
    private static void deleteEmptyFolders(File leafFolder) {
        File folder = leafFolder;

        while (folder != null && folder.isDirectory() && folder.list().length == 0) {
            if (folder.delete()) {
                folder = folder.getParentFile();
            } else {
                return;
            }
        }
    }

    /**
     * Prefers the active workbench window's shell and otherwise uses the display's active shell.
     * It may return null when neither exists.
     */
    private Shell getShell() {
        Shell shell = null;

        if (PlatformUI.isWorkbenchRunning()) {
            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (workbenchWindow != null) {
                shell = workbenchWindow.getShell();
            }
        }

        if (shell == null) {
            shell = Display.getDefault().getActiveShell();
        }

        return shell;
    }

    /**
     * Returns the last path element. For example, "/packs/A.B.1.0.0.pack" gives "A.B.1.0.0.pack",
     * which is the key used in the pack maps.
     */
    private String getPackShortNameFromPathName(String packFilePathname) {
        return Paths.get(packFilePathname).getFileName().toString();
    }

    // simple flag to test if packs system has been initialised
    private boolean packsInitialised() {
        return (this.initialized);
    }
}
