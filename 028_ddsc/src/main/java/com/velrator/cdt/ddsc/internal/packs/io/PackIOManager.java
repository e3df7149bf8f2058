package com.velrator.cdt.ddsc.internal.packs.io;

import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IUniqueElement;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.UniqueLinkedBlockingQueue;
import com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations.ISupportLocationsProvider;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonFileUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.FilteredFolderWatcher;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.IFilteredFolderListener;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.internal.packs.cmsis.parsing.PackConversionUtils;
import com.velrator.cdt.ddsc.internal.packs.cmsis.parsing.PdscParserHelper;
import com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.PackSupportFilesManager;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManagerAdmin;
import com.velrator.cdt.ddsc.packs.io.IPackListChangedListener;
import com.velrator.cdt.ddsc.packs.io.IPackSupportFilesManager;
import com.velrator.cdt.ddsc.packs.io.PackErrorReporting;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonPackUtils;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pack I/O manager for individual device family context.
 */
public class PackIOManager
        implements IPackIOManagerAdmin, IFilteredFolderListener, IPackInfoProvider {

    // Logger.

    private static final Logger logger = LoggerFactory.getLogger(PackIOManager.class);

    // Messages.

    private static final String LOADING_AND_INSTALLING_PACKS
            = Messages.PackManagement_Manager_LoadingAndInstallingPacks;

    private static final String INVALID_PACK_FILE_NAME
            = Messages.PackManagement_Manager_InvalidPackFileName;

    private static final String PACK_FILE_NAME_EXPECTED_FORMAT
            = Messages.PackManagement_Manager_InvalidPackFileNameFormat;

    private static final String PARSE_JOB_ERROR_MESSAGE = Messages.PackManagement_Manager_ErrorParsingPackFile;

    // Error messages.

    private static final String INVALID_DEVICE_FAMILY_CONTEXT
            = Messages.PackManagement_Manager_InvalidDeviceFamilyContext;

    // Constants.

    private static final int PARSE_DELAY_MS = 500;
    private static final int NOTIFY_DELAY_MS = 1000;

    private static final int MAX_PDSC_PARSE_ATTEMPTS = 3;


    /**
     * Manager for CMSIS pack support files.
     */
    private PackSupportFilesManager psfManager = null;

    /**
     * Support locations provider for this device family.
     */
    private ISupportLocationsProvider supportLocationsProvider;

    /**
     * Reporter for pack errors.
     */
    private PackErrorReporting packErrorReporter;


    /**
     * Flag indicating if the pack system has been initialised.
     */
    private boolean packSystemInitialised = false;

    /**
     * Device family context.
     */
    private IDeviceFamilyContext familyContext = null;


    /**
     * Map of pack file names and their PackInfo objects.<br>
     * Key: pack file short name (key to packs map, etc.).<br>
     * Value: a PackInfo object.
     */
    private Map<String, PackInfo> mapPackFileInfo = null;

    /**
     * Map facade of pack file names and their IPackInfo objects.<br>
     * Key: pack file short name (key to packs map, etc.).<br>
     * Value: a IPackInfo object.
     */
    private Map<String, IPackInfo> mapIPackFileInfo = null;

    /**
     * Map of pack file names and their components.<br>
     * Key: pack file short name (key to packs map, etc.).<br>
     * Value: a list of ModuleDetails components.
     */
    private Map<String, List<ModuleDetails>> mapPackComponents = null;

    /**
     * Map of pack file names and their conditions.<br>
     * Key: pack file short name (key to packs map, etc.).<br>
     * Value: a list of ConditionSet conditions.
     */
    private Map<String, List<ConditionSet>> mapPackConditions = null;


    /**
     * Watcher for the installed packs folder.
     */
    private FilteredFolderWatcher packsFolderWatcher;

    /**
     * Flag to temporarily suspend folder watcher from informing about changes.
     */
    private boolean fFolderWatcherSuspended = false;


    /**
     * Helper class for notifying pack list change listeners.
     */
    private static class PackListChangedNotifier {

        /**
         * Class encapsulating packs changed notification elements.
         */
        private static class NotificationElement {
            private final List<String> packFilesAdded;
            private final List<String> packFilesModified;
            private final List<String> packFilesRemoved;

            /**
             * The lists are copied so later changes by the caller do not alter a notification
             * already in the queue.
             */
            public NotificationElement(List<String> added, List<String> modified, List<String> removed) {
                this.packFilesAdded = new ArrayList<>(added);
                this.packFilesModified = new ArrayList<>(modified);
                this.packFilesRemoved = new ArrayList<>(removed);
            }
            public List<String> getAdded() { return Collections.unmodifiableList(this.packFilesAdded); }
            public List<String> getModified() { return Collections.unmodifiableList(this.packFilesModified); }
            public List<String> getRemoved() { return Collections.unmodifiableList(this.packFilesRemoved); }
        }



        /**
         * Job for collating packs list change notifications.
         */
        private class NotifierJob extends Job {
            private static final String JOB_NAME = "Pack list change notifier";

            public NotifierJob() {
                super(JOB_NAME);
            }

            /* (non-Javadoc)
             * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
             */
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                SubMonitor.convert(monitor);
                Set<String> added = new LinkedHashSet<>();
                Set<String> modified = new LinkedHashSet<>();
                Set<String> removed = new LinkedHashSet<>();
                // Drains every queued change; the linked sets drop duplicate names while keeping
                // the order in which they first appeared.
                while (!notifyQueue.isEmpty()) {
                    NotificationElement elem = notifyQueue.remove();
                    added.addAll(elem.getAdded());
                    modified.addAll(elem.getModified());
                    removed.addAll(elem.getRemoved());
                }

                // Preserve the ordering anyway, just in case.
                List<String> addedList = Collections.unmodifiableList(new ArrayList<>(added));
                List<String> modifiedList = Collections.unmodifiableList(new ArrayList<>(modified));
                List<String> removedList = Collections.unmodifiableList(new ArrayList<>(removed));
                // ListenerList allows listeners to be added or removed while this loop runs.
                for (IPackListChangedListener listener : packListListeners) {
                    listener.notifyPacksListChanged(addedList, modifiedList, removedList);
                }

                return Status.OK_STATUS;
            }
        }

        /**
         * Listeners of this pack manager for pack changes.
         */
        private final ListenerList<IPackListChangedListener> packListListeners
            = new ListenerList<>();

        /**
         * Collation queue for pack list change notifications.
         */
        private final BlockingQueue<NotificationElement> notifyQueue
            = new LinkedBlockingQueue<>();

        /**
         * The notifier job.
         */
        private final NotifierJob notifierJob = new NotifierJob();


        /**
         * Adds a listener for pack list changed notifications.
         *
         * @param listener
         *     Pack list changed listener.
         */
        public void addListener(IPackListChangedListener listener) {
            if (listener != null) {
                packListListeners.add(listener);
            }
        }

        /**
         * Removes listener.
         *
         * @param listener
         *     Pack list changed listener.
         */
        public void removeListener(IPackListChangedListener listener) {
            packListListeners.remove(listener);
        }

        /**
         * Notifies listeners that pack list has changed.
         *
         * @param listPackFilesAdded
         *      List of added pack file names or empty if none.
         *
         * @param listPackFilesModified
         *      List of modified pack file names or empty if none.
         *
         * @param listPackFilesRemoved
         *      List of removed pack file names or empty if none.
         */
        public void notifyPacksChanged(List<String> listPackFilesAdded,
                List<String> listPackFilesModified, List<String> listPackFilesRemoved) {
            // Add change to the queue,
            notifyQueue.add(new NotificationElement(listPackFilesAdded, listPackFilesModified, listPackFilesRemoved));

            // Cancel plus schedule restarts the delay, so bursts of changes within NOTIFY_DELAY_MS
            // are delivered to listeners as a single merged notification.
            notifierJob.cancel();
            notifierJob.schedule(NOTIFY_DELAY_MS);
        }
    }



    /**
     * Data class for parse queue elements.
     */
    private static class ParsePdscQueueElement implements IUniqueElement<String> {
        private String packFilePath;
        private int parseCount = 0;

        public ParsePdscQueueElement(String packFilePath) {
            this.packFilePath = packFilePath;
        }

        public String getPackFilePath() {
            return this.packFilePath;
        }

        public void incrementParseCount() {
            parseCount++;
        }

        /**
         * True once the file has been parsed MAX_PDSC_PARSE_ATTEMPTS times without success.
         */
        public boolean reachedLimit() {
            if (parseCount >= MAX_PDSC_PARSE_ATTEMPTS) {
                // Limit reached, no more parse attempts.
                return true;
            }
            return false;
        }

        @Override public String getKey() { return getPackFilePath(); }
    }



    /**
     * Job for parsing Pack pdsc files.
     */
    private class ParsePdscJob extends Job {
        private static final String JOB_NAME = "PDSC file parser";

        public ParsePdscJob() {
            super(JOB_NAME);
        }

        /* (non-Javadoc)
         * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        @Override
        protected IStatus run(IProgressMonitor monitor) {
            SubMonitor.convert(monitor);
            List<ParsePdscQueueElement> retries = new ArrayList<>();

            while (!parsePdscQueue.isEmpty()) {
                ParsePdscQueueElement elem;
                try {
                    elem = parsePdscQueue.get();
                } catch (InterruptedException e) {
                    logger.error(" Interrupted during parse queue get", e); //$NON-NLS-1$
                    Thread.currentThread().interrupt();
                    return Status.CANCEL_STATUS;
                }
                if (elem != null) {
                    Map<String, ICpPack> mapPdscResultNodes = new HashMap<>();
                    Map<String, List<String>> mapPdscWarnings = new HashMap<>();

                    boolean success = PdscParserHelper.parsePdscFile(
                            elem.getPackFilePath(), mapPdscResultNodes, mapPdscWarnings, getPackErrorReporter());

                    // The count goes up before the limit check, so with MAX_PDSC_PARSE_ATTEMPTS of
                    // 3 a file is parsed at most three times: the third failure hits the limit and
                    // the file is dropped.
                    elem.incrementParseCount();

                    if (success) {
                        createNewPackInfo(mapPdscResultNodes, mapPdscWarnings, true, null);
                    } else {
                        // Parsing failed, check if we need to try again.
                        if (elem.reachedLimit()) {
                            // It's been N attempts at parsing this file, nevertheless it failed, so we give up.
                            logger.error(String.format(PARSE_JOB_ERROR_MESSAGE,
                                    MAX_PDSC_PARSE_ATTEMPTS, elem.getPackFilePath()));
                            // A file that keeps failing is only logged; it is not retried and no
                            // pack info is created for it.
                            continue;
                        } else {
                            // Retry parsing later.
                            retries.add(elem);
                        }
                    }
                }
            }

            if (!retries.isEmpty()) {
                for (ParsePdscQueueElement elem : retries) {
                    parsePdscQueue.put(elem);
                }

                // Elements that failed are put back into the queue and the job reschedules itself,
                // so each retry happens at least PARSE_DELAY_MS later; an element gives up after
                // MAX_PDSC_PARSE_ATTEMPTS failures.
                cancel();
                schedule(PARSE_DELAY_MS);
            }

            return Status.OK_STATUS;
        }
    }


    /**
     * Helper class for notifying pack list changes.
     */
    private final PackListChangedNotifier changeNotifier = new PackListChangedNotifier();

    /**
     * Queue for pack pdsc files parsing.
     */
    private final UniqueLinkedBlockingQueue<String, ParsePdscQueueElement> parsePdscQueue
        = new UniqueLinkedBlockingQueue<>();

    /**
     * The pdsc files parse job.
     */
    private final ParsePdscJob parsePdscJob = new ParsePdscJob();


    /**
     * Constructor.
     * @param deviceFamilyContext
     *      Device family context. Not null.
     *
     * @throws IllegalArgumentException
     *      The <i>deviceFamilyContext</i> is null.
     */
    public PackIOManager(IDeviceFamilyContext deviceFamilyContext) {
        super();

        if (deviceFamilyContext == null) {
            throw new IllegalArgumentException(INVALID_DEVICE_FAMILY_CONTEXT);
        }
        this.familyContext = deviceFamilyContext;
        this.psfManager = new PackSupportFilesManager();

        this.packErrorReporter = new PackErrorReporting(deviceFamilyContext);

        this.supportLocationsProvider = DDSCSupportLocationsFactory.getInstance()
                .getSupportLocations(this.familyContext, true);
    }

    /**
     * @return Support locations provider for this device family.
     */
    private ISupportLocationsProvider getSupportLocationsProvider() {
        return this.supportLocationsProvider;
    }

    /**
     * @return Pack error reporter for this family context.
     */
    @Override
    public PackErrorReporting getPackErrorReporter() {
        return this.packErrorReporter;
    }

    /**
     * @return Device family context for this pack manager.
     */
    @Override
    public IDeviceFamilyContext getFamilyContext() {
        return this.familyContext;
    }


    /**
     * Performs the pack initialisation in a separate job.
     */
    @Override
    public void forcePacksInitialisationJob() {

        if (this.packSystemInitialised) {
            return;
        }

        // The initialised flag is checked without a lock, so two jobs can be scheduled; the
        // synchronized initialisePackSystem still makes only the first one do any work.
        Job job = new Job(MessageFormat.format(LOADING_AND_INSTALLING_PACKS, getFamilyContext().getFamilyDisplayName())) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                forcePacksInitialisation(monitor);
                return Status.OK_STATUS;
            }
        };
        // Runs as a background job that is not shown to the user as a user-initiated task.
        job.setUser(false);
        job.schedule();
    }


    /**
     * Forces packs initialisation - locking call.
     * @param monitor progress monitor (can be null).
     */
    @Override
    public void forcePacksInitialisation(IProgressMonitor monitor) {
        initialisePackSystem(monitor);
    }


    /**
     * @param monitor
     *      Progress monitor to update progress to (can be null).
     *
     * @return Unmodifiable map of pack names and their IPackInfo objects.
     */
    @Override
    public Map<String, IPackInfo> getPackInfoMap(IProgressMonitor monitor) {
        initialisePackSystem(monitor);
        // This is a read-only view of the live map, so it reflects packs added or removed after
        // the call.
        return Collections.unmodifiableMap(this.mapIPackFileInfo);
    }

    /**
     * @param monitor
     *      Progress monitor to update progress to (can be null).
     *
     * @return Unmodifiable map of pack names and their IPackInfoInternal objects.
     */
    @Override
    public Map<String, IPackInfoInternal> getPackInfoInternalMap(IProgressMonitor monitor) {
        initialisePackSystem(monitor);
        Map<String, IPackInfoInternal> mapPackFileInfoInternal = new ConcurrentHashMap<>();

        // The entries are copied into a new map, so later pack changes do not show up in the
        // returned map.
        this.mapPackFileInfo.forEach((k, v) -> {
            mapPackFileInfoInternal.put(k, v);
        });
        return Collections.unmodifiableMap(mapPackFileInfoInternal);
    }


    /**
     * @param monitor
     *      Progress monitor to update progress to (can be null).
     *
     * @return Set of installed packs file names.
     */
    @Override
    public Set<String> getPackFilesList(IProgressMonitor monitor) {
        initialisePackSystem(monitor);
        Set<String> packFilePathNames = new HashSet<>();
        Set<Entry<String, PackInfo>> setPackInfo = this.mapPackFileInfo.entrySet();
        for (Entry<String, PackInfo> kvpPacksInfo : setPackInfo) {
            PackInfo packInfo = kvpPacksInfo.getValue();
            packFilePathNames.add(packInfo.getFilename());
        }
        return packFilePathNames;
    }

    /**
     * @param monitor
     *      Progress monitor to update progress to (can be null).
     *
     * @return Unmodifiable list of installed packs file names (short names).
     */
    @Override
    public Set<String> getPackFilesShortNameList(IProgressMonitor monitor) {
        initialisePackSystem(monitor);
        // This is a live read-only view of the key set, not a snapshot.
        return Collections.unmodifiableSet(this.mapIPackFileInfo.keySet());
    }

    /**
     * @return List of pack components.
     */
    @Override
    public List<ModuleDetails> getPackComponentsList() {
        initialisePackSystem(new NullProgressMonitor());

        // Make a copy of the components.
        List<ModuleDetails> listComponentsCopy = new ArrayList<>();

        if (this.mapPackComponents != null) {
            Set<Entry<String, List<ModuleDetails>>> setPackComponents = this.mapPackComponents.entrySet();
            for (Entry<String, List<ModuleDetails>> kvpPackComponents : setPackComponents) {
                for (ModuleDetails component : kvpPackComponents.getValue()) {
                    // Each component is copied, so callers cannot change the cached pack data.
                    listComponentsCopy.add(component.getMutableCopy());
                }
            }

            return listComponentsCopy;
        }

        return listComponentsCopy;
    }

    /**
     * @return Map of pack conditions.
     */
    @Override
    public Map<String, List<ConditionSet>> getPackConditionsList() {
        initialisePackSystem(new NullProgressMonitor());

        Map<String, List<ConditionSet>> mapConditionsCopy = new HashMap<>();

        if (this.mapPackConditions != null) {
            Set<Entry<String, List<ConditionSet>>> setPackConditions = this.mapPackConditions.entrySet();
            for (Entry<String, List<ConditionSet>> kvpCondition : setPackConditions) {

                // Deep copy of all ConditionSet objects to block modification.
                List<ConditionSet> listConditions = new ArrayList<>();
                for (ConditionSet conditionSet : kvpCondition.getValue()) {
                    // Each ConditionSet is copied through its copy constructor for the same
                    // reason.
                    listConditions.add(new ConditionSet(conditionSet));
                }

                mapConditionsCopy.put(kvpCondition.getKey(), listConditions);
            }

            return mapConditionsCopy;
        }

        return mapConditionsCopy;
    }


    /**
     * @return Number of installed pack files.
     */
    @Override
    public int getPackFileCount() {
        // Counts distinct file paths, not map entries.
        return getPackFilesList(null).size();
    }


    /**
     * @param packName
     *      Requested pack name. Must be a pack file name - full path or short name.
     *
     * @return Pack information object or null if pack information object was not found.
     */
    @Override
    public IPackInfo getPackInfo(String packName) {
        return getPackInfoInternal(packName);
    }

    /**
     * @param packName
     *      Requested pack name. Must be a pack file name - full path or short name.
     *
     * @return Pack information object or null if pack information object was not found.
     */
    @Override
    public IPackInfoInternal getPackInfoInternal(String packName) {
        initialisePackSystem(new NullProgressMonitor());

        String packShortFilename = getPackShortNameFromPathName(packName);

        // The short name is matched without regard to case, unlike the exact-key lookups in
        // deletePackFiles and removePackInfo.
        return this.mapPackFileInfo.values().stream()
                .filter(packInfo -> packInfo.getShortName().equalsIgnoreCase(packShortFilename))
                .findFirst()
                .orElse(null);
    }


    /**
     * Gets the versions from all velrator pdsc file contained by the IDEs packs dir
     * @return Map of installed velrator Family Support Package (FSP) versions.<br>
     *              Key: pack file short name. Value: version string.
     */
    @Override
    public Map<String, String> getFSPPackFilesVersions() {
        initialisePackSystem(new NullProgressMonitor());

        Map<String, String> mapPacksToVersions = new HashMap<>();

        Set<Entry<String, PackInfo>> setPackInfo = this.mapPackFileInfo.entrySet();
        for (Entry<String, PackInfo> kvpPacksInfo : setPackInfo) {
            PackInfo packInfo = kvpPacksInfo.getValue();

            // A pack appears in the result only if it is an FSP pack and its version string is not
            // null.
            if (new FSPPackUtils(this.familyContext).isFSPPack(packInfo.getFilename())
                    && packInfo.getPackVersionString() != null) {

                mapPacksToVersions.put(packInfo.getShortName(), packInfo.getPackVersionString());
            }
        }

        return mapPacksToVersions;
    }

    /**
     * @param fspVersion
     *      Specific version of FSP to search for.
     *
     * @return The list of Pack Informations of velrator pdsc file with the given version
     */
    @Override
    public List<IPackInfo> getPackFilesForFSPVersion(SemVersion fspVersion) {
        initialisePackSystem(new NullProgressMonitor());

        List<IPackInfo> packs = new ArrayList<>();
        Set<Entry<String, PackInfo>> setPackInfo = this.mapPackFileInfo.entrySet();
        for (Entry<String, PackInfo> kvpPacksInfo : setPackInfo) {
            PackInfo packInfo = kvpPacksInfo.getValue();
            // Only FSP packs whose version equals the requested one are returned.
            if (SemVersion.isVersionEqual(packInfo.getPackVersion(), fspVersion)
                    && new FSPPackUtils(this.familyContext).isFSPPack(packInfo.getFilename())) {
                packs.add(packInfo);
            }
        }
        return packs;
    }


    /**
     * @return Pack support files manager.
     */
    @Override
    public IPackSupportFilesManager getPackSupportFileManager() {
        initialisePackSystem(new NullProgressMonitor());
        return this.psfManager;
    }


    /**
     * @return Folder containing installed pack files.
     */
    @Override
    public IPath getPacksFolder() {
        return getSupportLocationsProvider().getCMSISPacksSupportLocation();
    }

    /**
     * @return Supplementary pack folders from which to load packs from. Most classes can be fine with empty list,
     *          but some like extracting support files may have to search there and copy stuff from there if needed.
     */
    @Override
    public List<IPath> getSupplementaryPacksFolders() {
        return new ArrayList<>();
    }


    /**
     * Adds a listener for pack list changes.
     * @param listener Pack list changed listener object to add. (A null listener is ignored.)
     */
    @Override
    public void addListener(IPackListChangedListener listener) {
        this.changeNotifier.addListener(listener);
    }

    /**
     * Removes a listener for pack list changes.
     * @param listener Pack list changed listener object to remove.
     */
    @Override
    public void removeListener(IPackListChangedListener listener) {
        this.changeNotifier.removeListener(listener);
    }


    /**
     * @return  CMSIS data family folder (e.g. "RX").
     */
    @Override
    public IPath getCMSISFamilyFolder() {
        if (this.supportLocationsProvider != null) {
            return this.supportLocationsProvider.getCMSISDataSupportLocation();
        }

        return null;
    }


    /**
     * Uninstalls and deletes pack files for the specified FSP version.
     *
     * @param fspVersion
     *      Specific version of FSP to search for.
     *
     * @param monitor
     *      Progress monitor to update progress to (can be null).
     */
    @Override
    public void deletePackFiles(SemVersion fspVersion, IProgressMonitor monitor) {
        // First uninstall then remove installation stuff and pack files.

        List<IPackInfo> listFspPackInfo = getPackFilesForFSPVersion(fspVersion);
        // Returns early when nothing matches, so nothing is uninstalled and no notification is
        // sent.
        if (listFspPackInfo.isEmpty()) {
            return;
        }

        List<String> listFspPackFileNames = new ArrayList<>();
        listFspPackInfo.forEach(pi -> listFspPackFileNames.add(pi.getFilename()));

        // Uninstall first.
        this.psfManager.uninstallPacks(listFspPackInfo, monitor);

        // Then remove the pack files.
        deletePackFilesInternal(listFspPackFileNames, monitor);
    }

    /**
     * Removes the pack files specified in the list.
     *
     * @param packFileShortNames
     *      Pack files short names to delete.
     *
     * @param monitor
     *      Progress monitor to update progress to (can be null).
     */
    @Override
    public void deletePackFiles(List<String> packFileShortNames, IProgressMonitor monitor) {
        ArrayList<String> packFilePathNames = new ArrayList<>();

        // Names with no matching pack are skipped without any message.
        if (this.mapIPackFileInfo != null) {
            packFileShortNames.forEach(packName -> {
                IPackInfo packInfo = this.mapIPackFileInfo.get(packName);
                if (packInfo != null) {
                    packFilePathNames.add(packInfo.getFilename());
                }
            });
        }

        deletePackFilesInternal(packFilePathNames, monitor);
    }


    /**
     * Removes pack files from the repository. <br>
     *
     * @param packFilePathNames
     *     Paths of pack files that need to be removed.
     *
     * @param monitor
     *      Progress monitor to update progress to (can be null).
     */
    private void deletePackFilesInternal(List<String> packFilePathNames, IProgressMonitor monitor) {
        if (packFilePathNames.isEmpty()) {
            return;
        }

        // Temporarily suspend folder watcher - will assume packs were legitimately deleted.
        this.fFolderWatcherSuspended = true;
        for (String packFilePathName : packFilePathNames) {
            File filePack = new File(packFilePathName);
            try {
                Files.deleteIfExists(filePack.toPath());
            } catch (IOException e) {
                logger.error("Error: Failed to delete pack file " + filePack.getPath(), e); //$NON-NLS-1$
            }
        }

        // Clears the in-memory maps and any reported errors for the deleted packs, and notifies
        // listeners once with the packs that were known, including files that failed to delete.
        removePackInfo(packFilePathNames, true);

        // If removePackInfo throws, this line is never reached and the watcher stays suspended.
        this.fFolderWatcherSuspended = false;
    }



    /**
     * Initialises the pack system for this device family, if it hasn't been initialised yet - locking call.<br>
     * Retrieves the list of pack files in that folder, parses them for pack information, etc.<br>
     * After this method call, the internal list should be ready to use, unless the monitor was canceled.
     *
     * @param monitor
     *      Progress monitor to update progress to (can be null).
     */
    private synchronized void initialisePackSystem(IProgressMonitor monitor) {
        // Together with the synchronized modifier, this makes initialisation run only once per
        // manager, however many getters call it.
        if (this.packSystemInitialised) {
            return;     // Don't initialise twice.
        }

        if (monitor != null) {
            monitor.beginTask(MessageFormat.format(LOADING_AND_INSTALLING_PACKS, getFamilyContext().getFamilyDisplayName()), IProgressMonitor.UNKNOWN);
        }

        // First check if we need to migrate from eclipse installation.

        try {
            // Migration runs first so that migrated pack files already sit in the packs folder
            // when it is scanned.
            performLegacyPacksMigration(monitor);
        } catch (IOException e) {
            logger.error("Pack Manager: error migrating installed pack files to user area", e);
        }

        // Load pack files into memory.
        initialisePackFiles(monitor);

        // The support files manager is set up only once and subscribes to pack list changes, so
        // packs that arrive later are installed as well.
        if (!this.psfManager.isInitialised()) {
            this.psfManager.init(this);

            // Attach listener to follow new packs installation.
            addListener(this.psfManager);

            // Check if we need to install new packs.
            this.psfManager.checkAndInstallNewPacks(monitor);
        }

        // We now start the folder watcher to maintain this list.
        if (!isPackFolderWatcherActive()) {
            startPackFolderWatcher();
        }

        if (monitor != null) {
            monitor.done();
        }

        // The flag is set last, so if an earlier step throws, the next call runs the whole
        // initialisation again.
        this.packSystemInitialised = true;
    }


    /**
     * Initialises the pack files, if necessary.<br>
     * Retrieves the list of pack files in the folder, parses them for pack information, etc.<br>
     * After this method call, the internal list should be ready to use, unless the monitor was canceled.
     *
     * @param monitor
     *      Progress monitor to update progress to (can be null).
     */
    private void initialisePackFiles(IProgressMonitor monitor) {
        // Each call replaces all four maps with empty concurrent maps; any entries held before are
        // discarded.
        this.mapPackFileInfo = new ConcurrentHashMap<>();
        this.mapIPackFileInfo = new ConcurrentHashMap<>();
        this.mapPackComponents = new ConcurrentHashMap<>();
        this.mapPackConditions = new ConcurrentHashMap<>();

        List<String> locatedPacksFiles = locatePackFiles(monitor);
        // Invalid names are removed from the list before parsing and each one is reported to the
        // error reporter.
        validatePackFileNames(locatedPacksFiles);

        if (!locatedPacksFiles.isEmpty()) {

            if (monitor != null) {
                monitor.subTask(Messages.PackIOManager_ReadingPdscFiles);
            }

            Map<String, ICpPack> mapPdscResultNodes = new HashMap<>();
            Map<String, List<String>> mapPdscWarnings = new HashMap<>();


            // Parse results are keyed by full pack file path; entries whose value is null are
            // skipped later.
            PdscParserHelper.performParse(locatedPacksFiles, mapPdscResultNodes,
                        mapPdscWarnings, this.packErrorReporter);

            // No listener notifications are sent during the initial load.
            createNewPackInfo(mapPdscResultNodes, mapPdscWarnings, false, monitor);
        }

        startPackFolderWatcher();
    }


    /**
     * Searches and returns the pack files in the folders specified by the pack ID structure.
     *
     * @param monitor
     *     Progress monitor to update progress to (can be null).
     *
     * @return List of resources in the pack folder(s).
     */
    private List<String> locatePackFiles(IProgressMonitor monitor) {

        if (monitor != null) {
            monitor.subTask(Messages.PackIOManager_RetrievingPackFilesList);
        }

        List<String> locatedPacks = new ArrayList<>();

        IPath pathPacksFolder = getPacksFolder();
        if (pathPacksFolder != null) {
            locatedPacks.addAll(CommonFileUtils.searchFiles(pathPacksFolder.toString(), false, "*.pack"));
        }

        for (IPath suppPacksFolder : getSupplementaryPacksFolders()) {
            String packFilesFolder = suppPacksFolder.toString();
            locatedPacks.addAll(CommonFileUtils.searchFiles(packFilesFolder, false, "*.pack"));
        }

        return locatedPacks;
    }


    /**
     * Removes invalid pack file names.
     *
     * @param listPackFiles
     *      List of pack files (full paths).
     *
     * @return True if the contents of the list were modified.
     */
    private boolean validatePackFileNames(List<String> listPackFiles) {

        boolean wasListModified = false;

        if (listPackFiles == null || listPackFiles.isEmpty()) {
            return wasListModified;
        }

        Iterator<String> iterator = listPackFiles.iterator();
        while (iterator.hasNext()) {
            String packFileName = iterator.next();
            if (!CommonPackUtils.isValidPackFileName(packFileName)) {
                iterator.remove();
                wasListModified = true;

                if (getPackErrorReporter() != null) {
                    getPackErrorReporter().reportError(packFileName, INVALID_PACK_FILE_NAME,
                            INVALID_PACK_FILE_NAME + "\n\n"
                            + PACK_FILE_NAME_EXPECTED_FORMAT);
                }
            }
        }

        return wasListModified;
    }


    /**
     * Creates new pack info and adds it to the packs list in the object.
     *
     * @param mapPackFilesToPdscNodes
     *      Keys are full path names of pack files that were parsed,
     *      Values are the root nodes of the generated PDSC trees.
     *
     * @param mapPdscWarnings
     *      Keys are full path names of pack files that were parsed,
     *      Values are lists of warnings for that pack.
     *
     * @param notifyListeners
     *      If true, will send notification to listeners that the packs have changed.
     *
     * @param monitor
     *      Progress monitor to update progress to.
     */
    private synchronized void createNewPackInfo(Map<String, ICpPack> mapPackFilesToPdscNodes,
            Map<String, List<String>> mapPdscWarnings, boolean notifyListeners, IProgressMonitor monitor) {
        // Create pack information and add to the list.
        for (Entry<String, ICpPack> entry : mapPackFilesToPdscNodes.entrySet()) {
            String packFilePathName = entry.getKey();
            ICpPack cpPack = entry.getValue();

            // A null node means the pack failed to parse; it gets no entry in any map.
            if (cpPack == null) {
                continue;
            }

            PackInfo packInfo = PackInfo.create(packFilePathName, getFamilyContext());
            if (packInfo != null) {
                packInfo.setPdscContent(cpPack);

                if (mapPdscWarnings.containsKey(packFilePathName)) {
                    mapPdscWarnings.get(packFilePathName).forEach(w -> packInfo.addPackWarning(w));
                }

                // All four maps are keyed by the short file name, so two packs with the same file
                // name in different folders overwrite each other.
                this.mapPackFileInfo.put(packInfo.getShortName(), packInfo);
                // The same PackInfo object is stored in both maps, so both views stay consistent.
                this.mapIPackFileInfo.put(packInfo.getShortName(), packInfo);     // Same object, different interfaces

                // Add pack components.
                List<ModuleDetails> packComponents
                    = PackConversionUtils.convertPDSCComponentsToModuleDetails(cpPack, packInfo.getShortName());
                this.mapPackComponents.put(packInfo.getShortName(), packComponents);
                // Add pack conditions.
                List<ConditionSet> packConditions
                    = PackConversionUtils.convertPDSCConditionsToConditionSets(cpPack, packInfo.getShortName());
                this.mapPackConditions.put(packInfo.getShortName(), packConditions);

                if (notifyListeners) {
                    // Packs parsed after a folder change are always reported as modified,
                    // including packs that are new.
                    this.changeNotifier.notifyPacksChanged(
                            new ArrayList<String>(), Arrays.asList(packFilePathName), new ArrayList<String>());
                }
            }
        }
    }


    /**
     * Removes pack info objects from the packs list.
     *
     * @param packFilePathNames
     *      List of pack file names (full paths or short names) to be removed.
     *
     * @param notifyListeners
     *      If true, will send notification to listeners that the packs have changed.
     */
    private synchronized void removePackInfo(List<String> packFilePathNames, boolean notifyListeners) {

        // Returns early on an empty list so that no empty notification is queued.
        if (packFilePathNames.isEmpty()) {
            return;
        }

        List<String> removedPacks = new ArrayList<>();
        for (String packFilePathName : packFilePathNames) {
            // Accepts either a full path or a short name; both reduce to the short name used as
            // the map key. For example, "/packs/A.B.1.0.0.pack" becomes "A.B.1.0.0.pack".
            String packFileShortName = getPackShortNameFromPathName(packFilePathName);

            if (this.mapPackFileInfo != null && this.mapPackFileInfo.containsKey(packFileShortName)) {
                this.mapPackFileInfo.remove(packFileShortName);
                removedPacks.add(packFileShortName);
            }

            if (this.mapIPackFileInfo != null && this.mapIPackFileInfo.containsKey(packFileShortName)) {
                this.mapIPackFileInfo.remove(packFileShortName);
            }

            if (this.mapPackComponents != null && this.mapPackComponents.containsKey(packFileShortName)) {
                this.mapPackComponents.remove(packFileShortName);
            }
            if (this.mapPackConditions != null && this.mapPackConditions.containsKey(packFileShortName)) {
                this.mapPackConditions.remove(packFileShortName);
            }

            if (getPackErrorReporter() != null) {
                getPackErrorReporter().clear(packFilePathName);
            }
        }

        // Listeners receive short names here, while additions are reported with full paths.
        if (notifyListeners && !removedPacks.isEmpty()) {
            this.changeNotifier.notifyPacksChanged(
                    new ArrayList<String>(), new ArrayList<String>(), removedPacks);
        }
    }


    /**
     * Starts folder watcher on the pack files folder, if it is not already running.
     */
    private void startPackFolderWatcher() {
        if (getPacksFolder() != null) {

            // A new watcher is created only if none exists or the current one has stopped, so
            // repeated calls do not register the listener twice.
            if (this.packsFolderWatcher == null || !this.packsFolderWatcher.isStarted()) {
                this.packsFolderWatcher = new FilteredFolderWatcher(false);
                // Set pack file extensions as filters.
                this.packsFolderWatcher.addExtensionFilters("pack");

                this.packsFolderWatcher.registerFolder(getPacksFolder().toString());
                this.packsFolderWatcher.startWatching();
                this.packsFolderWatcher.addWatchListener(this);
            }
        }
    }


    /**
     * Stops currently running pack files folder watcher, if any.
     */
    @SuppressWarnings("unused")
    private void stopPackFolderWatcher() {
        if (this.packsFolderWatcher != null) {
            this.packsFolderWatcher.removeWatchListener(this);
            // The watcher is cancelled only when no other listener is still registered on it.
            if (this.packsFolderWatcher.getWatchListenerCount() == 0) {
                this.packsFolderWatcher.cancelWatcher();
                this.packsFolderWatcher = null;
            }
        }
    }

    /**
     * @return True if the folder watcher is active.
     */
    private boolean isPackFolderWatcherActive() {
        if (this.packsFolderWatcher != null && this.packsFolderWatcher.isStarted()) {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.ddsc.internal.ddsccommon.utils.IFilteredFolderListener#notifyFolderChange(java.nio.file.Path, java.nio.file.WatchEvent)
     */
    @Override
    public void notifyFolderChange(Path pathChanged, WatchEvent<Path> event) {
        // Events are ignored until initialisation finishes, since the maps are being rebuilt, and
        // also while this manager deletes packs itself, because removePackInfo already handles
        // those deletions.
        if (!this.packSystemInitialised || this.fFolderWatcherSuspended) {
            return;
        }

        if (pathChanged != null && pathChanged.toString().toLowerCase().endsWith(".pack")) { //$NON-NLS-1$

            String packFilePathName = pathChanged.toString();

            // Only delete and modify events are handled. Creation is expected to produce a modify
            // event, which sends the file to the parse queue.
            if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                // Pack file was removed.
                removePackInfo(Arrays.asList(packFilePathName), true);
            } else if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
                // File was updated or installed for the first time.

                // Validate the pack just in case.
                ArrayList<String> packAsList = new ArrayList<>(Arrays.asList(packFilePathName));
                // The list must be mutable because validatePackFileNames removes invalid names in
                // place and reports an error for each one.
                validatePackFileNames(packAsList);

                if (!packAsList.isEmpty()) {
                    // Entries are unique by pack file path, so several modify events for the same
                    // file before the job runs collapse into one parse request.
                    this.parsePdscQueue.put(new ParsePdscQueueElement(packFilePathName));

                    // Cancelling and rescheduling restarts the delay on every event, so a file
                    // still being written is parsed only after the events stop for PARSE_DELAY_MS.
                    this.parsePdscJob.cancel();
                    this.parsePdscJob.schedule(PARSE_DELAY_MS);
                }
            }
        }
    }



    /**
     * Returns the short file name for the specified full path file name.
     * @param packFilePathname
     *      Full path file name. Not null.
     *
     * @return Short name of file.
     */
    private String getPackShortNameFromPathName(String packFilePathname) {
        // Throws for a null argument, and for a bare root path, which has no file name.
        return Paths.get(packFilePathname).getFileName().toString();
    }


    /**
     * This method will check for an older installation of packs in eclipse installation
     * and will migrate the files to user area support files.
     *
     * @param monitor
     *      Progress monitor to update progress to.
     */
    public void performLegacyPacksMigration(IProgressMonitor monitor) throws IOException {

        try {
            // Check if the "family support locations provider" is available that has been set up for this
            // device family context.

            IPath cmsisPacksSupportLocation
                 = DDSCSupportLocationsFactory.getInstance().getSupportLocations(getFamilyContext())
                 .getCMSISPacksSupportLocation();

            if (cmsisPacksSupportLocation != null) {

                // Get relative path to user area root.
                IPath packsRelativePath = cmsisPacksSupportLocation.makeRelativeTo(PlatformUtils.getSupportAreaPath());

                // An alternative installation path, when one is configured, replaces the default
                // source folder under the installation path.
                Path altPacksInstallationPath = getAlternativePacksInstallationPath();
                File srcDir;
                if (altPacksInstallationPath != null) {
                    // We have an alternative pack installation if there were special Velrator pack installation
                    // settings done. In which case we need to overwrite the packs default location.
                    srcDir = altPacksInstallationPath.toFile();

                } else {
                    IPath installationPath = PlatformUtils.getInstallationPath();
                    srcDir = installationPath.append(packsRelativePath).toFile();
                }

                IPath supportAreaPath = PlatformUtils.getSupportAreaPath();

                if (srcDir.isDirectory() && supportAreaPath != null) {
                    IPath destPath = supportAreaPath.append(packsRelativePath);

                    // Nothing is copied when the source and destination resolve to the same
                    // canonical folder, since the copy would be onto itself.
                    if (!srcDir.getCanonicalFile().equals(destPath.toFile().getCanonicalFile())) {

                        FileFilter filter = new FileFilter() {
                            @Override
                            public boolean accept(File file) {

                                // Pack file filter.
                                IPath relPath = new org.eclipse.core.runtime.Path(file.getAbsolutePath())
                                                .makeRelativeTo(new org.eclipse.core.runtime.Path(srcDir.toString()));

                                // Files already present at the destination are not overwritten,
                                // and the support file packs list is never copied.
                                return !destPath.append(relPath).toFile().isFile()    // not already present at the destination
                                    && !"supportfilepacks.xml".equals(file.getName()); // and not the support file packs list
                            }
                        };
                        // Copy contents of subfolder.
                        FileUtils.copyDirectory(srcDir, destPath.toFile(), filter, true);
                    }
                }
            }
        } catch (IOException e) {
            // IOExceptions are logged here, so the caller's catch block only handles exceptions
            // thrown outside this try.
            logger.error("Error in legacy pack migration", e);
        }
    }


    /**
     * Extracts support files from CMSIS packs.
     *
     * @param extractSupportFilesTargetDir
     *      Target location to extract support files to. Relative to workspace or absolute.
     *
     * @param monitor
     *      Progress monitor for extraction.
     *
     * @return Result of the support files extraction.
     */
    @Override
    public boolean extractSupportFiles(IPath extractSupportFilesTargetDir, IProgressMonitor monitor) {

        // Need to make sure pack system is set up, otherwise support files may be missing in the distribution.
        initialisePackSystem(monitor);

        // Performing extraction support files job straight away, not in a separate job.
        return this.psfManager.extractSupportFiles(extractSupportFilesTargetDir, monitor);
    }


    /**
     * @return Alternative packs installation path for this family context, as set up in
     * platform_install.properties.<br>
     * If null, default packs installation should be used.
     */
    @SneakyThrows
    private Path getAlternativePacksInstallationPath() {
        // Get installation properties, e.g. "/<Installation_folder>/eclipse/platform/../../../platform_install.properties"
        IPath pathInstallPropsLocation = PlatformUtils.getPlatformPath().append("../../..");
        // The properties file is searched for three folders above the platform path.
        File filePlatformInstallProps = pathInstallPropsLocation.append("platform_install.properties").toFile();

        // If the file does not exist, it means we need to install packs into default location.
        if (!filePlatformInstallProps.exists()) {
            return null;
        }

        // We're looking for this:  fsp.<family tag>=<relative packs path>
        String fspFamilyPropertyKey = MessageFormat.format("fsp.{0}", getFamilyContext().getFamilyTag());

        try (InputStream is = new FileInputStream(filePlatformInstallProps)) {
            Properties props = new Properties();
            props.load(is);

            String packsRelativePath = props.getProperty(fspFamilyPropertyKey);
            if (packsRelativePath == null || packsRelativePath.isEmpty()) {
                // No alternative pack installation location setup in the properties file.
                return null;
            }

            // Create a full packs path given the relative packs location extracted from the IDE installation properties.
            Path packsPath = Paths.get(pathInstallPropsLocation.toString(), packsRelativePath);

            if (!packsPath.toFile().exists()) {
                // The path failed to make any sense. Can do nothing at this step.
                return null;
            }

            // Normalise the path.
            Path packsPathNorm = Paths.get(packsPath.toString());
            // Normalising removes the ".." segments, so the migration compares and copies using a
            // tidy path.
            packsPathNorm = packsPathNorm.normalize();

            return packsPathNorm;

        } catch (IOException e) {
            // A file that cannot be read falls through to null, which means the default
            // installation location is used.
            logger.error("Unable to load platform installation properties file", e); //$NON-NLS-1$
        }

        return null;
    }
}
