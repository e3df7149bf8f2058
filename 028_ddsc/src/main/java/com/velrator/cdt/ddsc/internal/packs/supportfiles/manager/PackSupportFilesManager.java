/*
 * Installs the support files named in each pack's tooling manifest into destinations resolved by a
 * support locations provider, and removes them again when packs go away. init loads two persisted
 * maps: processed packs, and installed support files keyed by a path relative to the support area.
 * Calls to install or reinstall, and list-change notifications, run under a lock through
 * processPacks. processPacks extracts each manifest entry from the pack archive with overwrite
 * flags derived from the installed-file map, then saves both maps. extractSupportFiles extracts
 * into a caller-chosen folder without registering anything, and the uninstall methods delete
 * registered files that no remaining pack's manifest still lists. The install, reinstall and
 * extract entry points return false until init has completed.
 */
package com.velrator.cdt.ddsc.internal.packs.supportfiles.manager;

import com.velrator.cdt.ddsc.coreutils.simple.StringExceptionPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.logging.LoggingManager;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;
import com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations.SupportLocationsLoggerWarnOnce;
import com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations.SupportLocationsProvider;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonUnzipUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.internal.packs.io.IPackInfoInternal;
import com.velrator.cdt.ddsc.internal.packs.io.IPackInfoProvider;
import com.velrator.cdt.ddsc.internal.packs.supportfiles.toolingmanifest.parser.ToolingManifestParser;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist.SupportFileInfo;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist.SupportFilesPersist;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist.SupportPackInfo;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist.SupportPacksPersist;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifest;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestSupportFileEntry;
import com.velrator.cdt.ddsc.packs.io.IPackListChangedListener;
import com.velrator.cdt.ddsc.packs.io.IPackSupportFilesManager;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;
import com.velrator.cdt.ddsc.packscore.supportfiles.persist.ISupportPackInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as both the manager and a pack-list listener, so change notifications go through the same
 * maps and installation path as direct calls.
 */
public class PackSupportFilesManager
    implements IPackSupportFilesManager, IPackListChangedListener
{

    /*****************************************/

    protected class SupportFileExtractionResult
    {
        /**
         * The number of files the unzip reported as extracted, or -1 when an argument was missing.
         * Installation treats a value above 0 as installed, 0 with no exception as a file that was
         * kept, and anything else as a failure.
         */
        private int extractionResult;
        /**
         * The message and exception of the last extraction problem, or null. With a zero count, a
         * non-null pair is what turns a kept file into a failure during installation.
         */
        private StringExceptionPair exceptionPair;

        public SupportFileExtractionResult(int extractionResult, StringExceptionPair exceptionPair)
        {
            this.extractionResult = extractionResult;
            this.exceptionPair = exceptionPair;
        }

        public int getResult()
        {
            return extractionResult;
        }

        public StringExceptionPair getExceptionPair()
        {
            return exceptionPair;
        }
    };

    /*****************************************/

    private static final Logger   logger                              = LoggerFactory.getLogger(PackSupportFilesManager.class);

    /**
     * Used both as the name of the background Job and as the progress sub-task label when checking
     * starts.
     */
    private static final String   SUPPORTFILES_CHECKING_SUPPORT_FILES = com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.Messages.PackSupportFilesManager_Progress;

    /**
     * Concatenated with the pack short name for the progress sub-task and the console line that
     * opens each pack's output.
     */
    private static final String   SUPPORTFILES_INSTALLING             = com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.Messages.PackSupportFilesManager_Installing;
    /**
     * Followed by the pack-based path on the console. It is also the message carried by the -1
     * result when extraction arguments are missing.
     */
    private static final String   SUPPORTFILES_FILE_EXTRACT_ERROR     = com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.Messages.PackSupportFilesManager_FileExtractError;
    /**
     * A MessageFormat pattern. The uninstall paths fill it with the relative path or the full path
     * of the file that could not be deleted.
     */
    private static final String   SUPPORTFILES_FILE_DELETE_ERROR      = com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.Messages.PackSupportFilesManager_FileDeleteError;

    /**
     * Printed when, after filtering, a pack has no valid auto-extractable entries at all.
     */
    private static final String   SUPPORTFILES_NO_SUPPORT_FILES       = com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.Messages.PackSupportFilesManager_NoSupportFiles;
    /**
     * Printed when entries existed and none failed, but none were counted, for example because
     * every destination failed to resolve.
     */
    private static final String   SUPPORTFILES_NO_APPLICABLE_SUPPORT_FILES =
        com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.Messages.PackSupportFilesManager_NoApplicableSupportFiles;
    /**
     * Printed when no entry failed and at least one file was counted as extracted or kept.
     */
    private static final String   SUPPORTFILES_COMPLETE      = com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.Messages.PackSupportFilesManager_InstallationComplete;
    /**
     * Printed when at least one entry of the pack failed to extract.
     */
    private static final String   SUPPORTFILES_COMPLETE_WITH_ERRORS =
        com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.Messages.PackSupportFilesManager_InstallationCompleteWithErrors;
    /**
     * Prefix for each manifest entry whose destination base is not a valid support type. The
     * destination base follows it.
     */
    private static final String   SUPPORTFILES_UNKNOWN_SUPPORT_TYPE =
        com.velrator.cdt.ddsc.internal.packs.supportfiles.manager.Messages.PackSupportFilesManager_UnknownSupportType;

    /**
     * Message of the IllegalArgumentException thrown when an entry point runs without a provider.
     */
    private static final String   SUPPORTFILES_NO_PACK_INFO_PROVIDER = "No pack info provider set"; //$NON-NLS-1$

    /*****************************************/

    private IPackInfoProvider                packInfoProvider  = null;
    /**
     * Set only as the last step of init. It blocks a second init and makes the install and extract
     * entry points return false before then.
     */
    private boolean                          initialised       = false;

    /**
     * Keyed by pack short name. A key being present means the pack was already handled, so a
     * non-forced run skips it. The value also caches the parsed manifest and software platform.
     */
    private Map<String, SupportPackInfo>     processedPacks    = new HashMap<>();
    /**
     * Keyed by the string form of the file's path relative to the support area. Only files that
     * extraction actually wrote are added, and the uninstall methods match against these keys.
     */
    private Map<String, SupportFileInfo>     installedSupportFiles = new HashMap<String, SupportFileInfo>();

    /**
     * Created in init from the provider's family id. It resolves destination folders and decides
     * which destination bases are valid and auto-extractable, so it is null until init runs.
     */
    private SupportLocationsProvider         supportLocations;

    /**
     * Serialises internal install runs, so that a background Job and a direct install or reinstall
     * call never process packs and save the maps at the same time.
     */
    private ReentrantLock                    lockForPacksBeingProcessed = new ReentrantLock();

    /*****************************************/

    public synchronized void init(IPackInfoProvider packInfoProvider)
    {
        // Later calls return at once, so the provider passed to the first successful init is kept.
        if (initialised)
        {
            return;
        }

        // A null provider is rejected before any field is touched, which leaves the manager
        // uninitialised.
        if (packInfoProvider == null)
        {
            throw new IllegalArgumentException("Invalid pack info provider set"); //$NON-NLS-1$
        }
        this.packInfoProvider = packInfoProvider;
        // Binds the support locations to this provider's device family, with a logger that warns
        // only once.
        supportLocations =
            new SupportLocationsProvider(packInfoProvider.getFamilyContext().getFamilyId(), new SupportLocationsLoggerWarnOnce());

        // The data folder is the provider's CMSIS family folder. When it is null, nothing is
        // loaded, both maps stay empty, and later saves are skipped too.
        IPath pathPacksData = getSupportFilePacksDataLocation();
        if (pathPacksData != null)
        {
            // Each loader builds a fresh map and then swaps it in, so whatever the maps held
            // before is replaced.
            loadProcessedPacksList(pathPacksData);
            loadInstalledSupportFilesList(pathPacksData);
        }
        else
        {
            logger.info("PackSupportFilesManager.init() warning: unable to obtain Packs data support path"); //$NON-NLS-1$
        }

        // Set only after loading, so an exception thrown while loading leaves the manager
        // uninitialised and init can be called again.
        initialised = true;
    }

    @Override
    public boolean isInitialised()
    {
        return initialised;
    }

    /**
     * Installs only packs not yet in processedPacks, on the caller's thread and under the lock. It
     * returns true once the run has happened, even when individual files failed.
     */
    public boolean checkAndInstallNewPacks(IProgressMonitor monitor)
    {
        if (!initialised)
        {
            return false;
        }

        if (getPackInfoProvider() == null)
        {
            throw new IllegalArgumentException(SUPPORTFILES_NO_PACK_INFO_PROVIDER);
        }

        // Copies the provider's current packs into a list, which is then processed in full.
        List<IPackInfoInternal> packInfoList =
            packInfoProvider.getPackInfoInternalMap(monitor).values().stream().collect(Collectors.toList());

        // Passing false makes packs already present in processedPacks keep their earlier
        // installation untouched.
        checkAndInstallInternal(packInfoList, false, monitor);

        return true;
    }

    /**
     * Extracts every available pack's files into the given folder rather than the support area. It
     * does not take the lock, does not update the installed-file map, and does not save anything.
     */
    @Override
    public boolean extractSupportFiles(IPath extractSupportFilesTargetDir, IProgressMonitor monitor)
    {
        if (!isInitialised())
        {
            return false;
        }

        if (getPackInfoProvider() == null)
        {
            throw new IllegalArgumentException(SUPPORTFILES_NO_PACK_INFO_PROVIDER);
        }

        List<IPackInfoInternal> packInfoList =
            packInfoProvider.getPackInfoInternalMap(monitor).values().stream().collect(Collectors.toList());

        // The result is false if any pack failed to extract or the console could not be closed.
        return checkAndInstallExternal(packInfoList, extractSupportFilesTargetDir, monitor);
    }

    /**
     * Same as checkAndInstallNewPacks, but every available pack is re-registered and installed
     * again, whether or not it was seen before.
     */
    public boolean reinstallSupportFiles(IProgressMonitor monitor)
    {
        if (!isInitialised())
        {
            return false;
        }

        if (getPackInfoProvider() == null)
        {
            throw new IllegalArgumentException(SUPPORTFILES_NO_PACK_INFO_PROVIDER);
        }

        List<IPackInfoInternal> packInfoList =
            packInfoProvider.getPackInfoInternalMap(monitor).values().stream().collect(Collectors.toList());

        checkAndInstallInternal(packInfoList, true, monitor);

        return true;
    }

    /* ******************************* */

    //overridden method
    @Override
    public SortedSet<SemVersion> getPackSupportVersions(boolean ascending)
    {
        // Reversing the comparator gives descending order. Because a TreeSet keeps only one of
        // equal elements, two packs with the same version yield a single entry.
        SortedSet<SemVersion> listProcessedVersions = new TreeSet<>(ascending ? SemVersion.SemVersionComparator : SemVersion.SemVersionComparator.reversed());

        //only processed packs that have support files installed contribute a version
        List<ISupportPackInfo> listPackSupportInfo = getProcessedPackSupportInfoList();
        for (ISupportPackInfo processedPack : listPackSupportInfo)
        {
            // This flag is set by installPackSupportFiles only when at least one entry was counted
            // for the pack.
            boolean hasSupportFiles = processedPack.getSupportFilesInstalled();
            // A null result from validation is skipped, so packs without a usable version
            // contribute nothing.
            SemVersion version = SemVersion.getValidatedVersion(processedPack.getPackVersion());

            if (version != null && hasSupportFiles)
            {
                listProcessedVersions.add(version);
            }
        }

        return listProcessedVersions;
    }

    //overridden method
    @Override
    public IToolingManifest getToolingManifest(String packShortName)
    {
        // Parses lazily. The first call for an unchecked pack parses the manifest from the pack
        // path. A failed parse leaves the entry as it was, so the next call tries again. Packs not
        // in processedPacks always give null.
        if (processedPacks != null && packShortName != null)
        {
            SupportPackInfo psfInfo = processedPacks.get(packShortName);
            if (psfInfo != null)
            {
                if (psfInfo.getManifestState() == ISupportPackInfo.eManifestState.MANIFEST_UNCHECKED)
                {
                    ToolingManifestParser parser = new ToolingManifestParser();
                    ToolingManifestParser.ManifestParserResult parseResult = parser.parseManifestFile(psfInfo.getPackPath());
                    if (parseResult.getParseStatus().isOK())
                    {
                        psfInfo.setManifest(parseResult.getManifest());
                    }
                }
                // Only a manifest whose state is MANIFEST_EXIST is returned; any other state
                // yields null.
                return psfInfo.getManifestState() == ISupportPackInfo.eManifestState.MANIFEST_EXIST ? psfInfo.getManifest() : null;
            }
        }

        return null;
    }

    //overridden method
    @Override
    public boolean hasToolingManifest(String packShortName)
    {
        // Delegates to getToolingManifest, so asking the question can trigger the first parse of
        // the pack's manifest.
        if (processedPacks != null && packShortName != null)
        {
            SupportPackInfo psfInfo = processedPacks.get(packShortName);
            if (psfInfo != null)
            {
                if (getToolingManifest(packShortName) != null)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }

        return false;
    }

    //overridden method
    @Override
    public String getSoftwarePlatform(String packShortName)
    {
        // Returns the platform recorded during installation. An empty string and unknown packs
        // both give null.
        if (processedPacks != null && packShortName != null)
        {
            SupportPackInfo psfInfo = processedPacks.get(packShortName);
            if (psfInfo != null)
            {
                String platform = psfInfo.getSoftwarePlatform();
                if (!platform.isEmpty())
                {
                    return platform;
                }
            }
        }

        return null;
    }

    /* ******************************* */

    @Override
    public void notifyPacksListChanged(List<String> listPackFilesAdded, List<String> listPackFilesModified, List<String> listPackFilesRemoved)
    {
        //added and modified packs are (re)installed in a background job
        if (packInfoProvider != null)
        {
            // Only added and modified packs are collected; removed packs are not handled here.
            List<IPackInfoInternal> packInfoList = new ArrayList<>();

            for (String packFile : listPackFilesAdded)
            {
                // The provider may return null for a file. Such entries stay in the list and are
                // skipped by processPack.
                packInfoList.add(packInfoProvider.getPackInfoInternal(packFile));
            }
            for (String packFile : listPackFilesModified)
            {
                packInfoList.add(packInfoProvider.getPackInfoInternal(packFile));
            }

            // No Job is scheduled when nothing was added or modified.
            if (!packInfoList.isEmpty())
            {
                // The Job forces a reinstall, so modified packs already present in processedPacks
                // are installed again.
                Job job = new Job(SUPPORTFILES_CHECKING_SUPPORT_FILES)
                {
                    @Override
                    protected IStatus run(IProgressMonitor monitor)
                    {
                        checkAndInstallInternal(packInfoList, true, monitor);
                        return Status.OK_STATUS;
                    }

                    @Override
                    public boolean belongsTo(Object family)
                    {
                        // Lets callers find, join or cancel these jobs through the job manager by
                        // this family string.
                        return "PackSupportFilesManagerJobFamily".equals(family); //$NON-NLS-1$
                    }
                };
                // A system job with short priority. It runs asynchronously, so this method returns
                // before anything is installed.
                job.setUser(false); //background quiet mode
                job.setPriority(Job.SHORT);
                job.schedule();
            }
        }
    }

    /*****************************************/
    /* Check and Install Internal Methods    */
    /*****************************************/

    private void checkAndInstallInternal(List<IPackInfoInternal> packInfoList, boolean forceReinstall, IProgressMonitor monitor)
    {
        // The lock is acquired before the try, so the finally block only ever unlocks a lock this
        // thread holds.
        lockForPacksBeingProcessed.lock();
        try
        {
            checkAndInstallInternalSafe(packInfoList, forceReinstall, monitor);
        }
        finally
        {
            lockForPacksBeingProcessed.unlock();
        }
    }

    /**
     * Expects the lock to be held. It opens a family console, processes the packs, saves both maps
     * and closes the console.
     */
    private void checkAndInstallInternalSafe(List<IPackInfoInternal> packInfoList, boolean forceReinstall, IProgressMonitor monitor)
    {
        if (getPackInfoProvider() == null)
        {
            throw new IllegalArgumentException(SUPPORTFILES_NO_PACK_INFO_PROVIDER);
        }

        String deviceFamilyId = getPackInfoProvider().getFamilyContext().getFamilyId();
        // May be null. Every later use of the console is guarded by a null check.
        IMessageStreamWriter console = LoggingManager.getInstance().getNewStreamWriter(deviceFamilyId);

        if (monitor != null)
        {
            monitor.subTask(SUPPORTFILES_CHECKING_SUPPORT_FILES);
        }

        // Per-pack failures do not stop the loop. They are recorded on the pack and on the
        // console.
        processPacks(packInfoList, forceReinstall, console, monitor);

        //persist the processed packs and installed support files lists
        IPath pathPacksData = getSupportFilePacksDataLocation();
        // Saving runs after all packs whether or not some failed, so partial progress is kept.
        if (pathPacksData != null)
        {
            saveProcessedPacksList(pathPacksData);
            saveInstalledSupportFilesList(pathPacksData);
        }

        // Flushes before closing so buffered pack messages are written. A failure is logged and
        // does not change the outcome of the run.
        if (console != null)
        {
            try
            {
                console.flush();
                console.close();
            }
            catch (IOException e)
            {
                logger.error("PackSupportFilesManager.checkAndInstallInternal() error: flushing or closing the console", e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Processes packs in list order and ignores each pack's result.
     */
    private void processPacks(List<IPackInfoInternal> packInfoList, boolean forceReinstall, IMessageStreamWriter messageConsole,
        IProgressMonitor monitor)
    {
        for (IPackInfoInternal packInfo : packInfoList)
        {
            processPack(packInfo, forceReinstall, messageConsole, monitor);
        }
    }

    private boolean processPack(IPackInfoInternal packInfo, boolean forceReinstall, IMessageStreamWriter messageConsole, IProgressMonitor monitor)
    {
        // A pack that the provider could not find is skipped and reported as a failure to the
        // caller.
        if (packInfo == null)
        {
            return false;
        }
        boolean success = true;

        boolean doInstall;
        // Packs are matched by short name only, so a different pack file with the same short name
        // counts as already seen.
        SupportPackInfo psfInfo = processedPacks.get(packInfo.getShortName());
        if (psfInfo == null || forceReinstall)
        {
            //encountered a pack not seen before, or a reinstall is forced -> register afresh (so the
            //pack's manifest is parsed again) and install it
            psfInfo = new SupportPackInfo(packInfo.getShortName(), packInfo.getFilename(), false, ""); //$NON-NLS-1$
            // The fresh entry is stored before installing because installPackSupportFiles reads
            // the manifest through getToolingManifest, which looks packs up in processedPacks. The
            // replacement also drops any cached manifest, so it is parsed again.
            processedPacks.put(psfInfo.getPackShortName(), psfInfo);
            doInstall = true;
        }
        else
        {
            //don't do install if already seen before
            doInstall = false;
        }

        // Example: a pack already in processedPacks with forceReinstall false gets doInstall false
        // and returns true without touching any file.
        if (doInstall)
        {
            success = installPackSupportFiles(packInfo, psfInfo, messageConsole, monitor);
        }

        return success;
    }

    /**
     * Extracts each valid, auto-extractable manifest entry into its resolved folder, reports the
     * outcome on the console, and records the platform and installed flag on the pack's entry. It
     * returns false if any entry failed.
     */
    private boolean installPackSupportFiles(IPackInfoInternal packInfo, SupportPackInfo supportInfo, IMessageStreamWriter messageConsole,
        IProgressMonitor monitor)
    {
        boolean processedWithoutError = true;
        initInstallSupportFiles(packInfo, messageConsole, monitor);

        int countInstalledFiles = 0;
        List<IToolingManifestSupportFileEntry> unknownSupportFiles = new ArrayList<>();

        // This is a fresh entry, so this call parses the manifest from the pack.
        IToolingManifest manifest = getToolingManifest(packInfo.getShortName());
        // Entries whose destination base is not a valid type go into unknownSupportFiles. They are
        // reported only when at least one other entry passed the filter.
        List<IToolingManifestSupportFileEntry> sfEntries = getToolingManifestEntries(manifest, true, true, unknownSupportFiles);
        if (!sfEntries.isEmpty())
        {
            for (IToolingManifestSupportFileEntry sfEntry : sfEntries)
            {
                //entries without a resolvable destination are skipped without counting as an error
                String destLocation =
                    supportLocations.constructDestSupportFolder(sfEntry.getDestPathBase(), sfEntry.getDestPathSupplementary(), packInfo.getPackVersion(), true);
                if (destLocation != null)
                {
                    // Kept files (result 0, no exception) also return true. So a pack whose files
                    // were all already present still counts them and is marked as installed.
                    if (installPackSupportFile(packInfo, messageConsole, sfEntry, destLocation))
                    {
                        countInstalledFiles++;
                    }
                    else
                    {
                        // Example: three entries that give 1 extracted, 0 kept and -1 failed leave
                        // countInstalledFiles at 2 and the flag false. The console then shows the
                        // completion-with-errors message.
                        processedWithoutError = false;
                    }
                }
            }
            // The unknown types and the final status are printed only when entries remained after
            // filtering. Otherwise the no-support-files message is printed instead.
            if (messageConsole != null)
            {
                reportUnknownSupportTypes(messageConsole, unknownSupportFiles);
                reportCompletionResult(messageConsole, processedWithoutError, countInstalledFiles);
            }
        }
        else if (messageConsole != null)
        {
            messageConsole.println(SUPPORTFILES_NO_SUPPORT_FILES);
        }

        //store platform info even if no support files were installed
        if (manifest != null)
        {
            // Recorded whenever a manifest exists, so a pack without installable entries still
            // reports its platform.
            supportInfo.setSoftwarePlatform(manifest.getPlatform());
        }
        //mark as installed only if at least one file was installed for this pack
        supportInfo.setSupportFilesInstalled(countInstalledFiles > 0);

        return processedWithoutError;
    }

    private boolean installPackSupportFile(IPackInfoInternal packInfo, IMessageStreamWriter messageConsole,
        IToolingManifestSupportFileEntry sfEntry, String destLocation)
    {
        // The flags depend on whether the destination file exists and on the version recorded in
        // installedSupportFiles.
        EnumSet<CommonUnzipUtils.UnzipOverwriteFlags> overwriteFlags = getOverwriteFlags(sfEntry, destLocation);

        SupportFileExtractionResult sfeResult = extractPackSupportFile(packInfo, sfEntry.getPackBasedPath(), destLocation, overwriteFlags);
        // A positive file count is registered as installed. Zero files without an error (the file
        // was kept) is not a failure and is not registered. Any other result is a failure.
        if (sfeResult.getResult() > 0)
        {
            //create support file entry to be persisted
            createSupportFileRegisterEntry(sfEntry, packInfo, destLocation);
            return true;
        }
        else if (sfeResult.getResult() == 0 && sfeResult.getExceptionPair() == null)
        {
            return true;
        }
        else
        {
            if (sfeResult.getExceptionPair() != null)
            {
                // The pack's error list receives the extraction message and exception. A zero
                // count with an exception lands here as well.
                packInfo.addPackError(sfeResult.getExceptionPair().getString(), sfeResult.getExceptionPair().getValue());
            }
            if (messageConsole != null)
            {
                // Reported by the path inside the pack, not by the destination.
                messageConsole.println(SUPPORTFILES_FILE_EXTRACT_ERROR + sfEntry.getPackBasedPath());
            }
            return false;
        }
    }

    /**
     * The install flow without the lock, processedPacks updates, registration or saving.
     * Destinations are resolved against the caller's folder.
     */
    private boolean checkAndInstallExternal(List<IPackInfoInternal> packInfoList, IPath extractSupportFilesTargetDir, IProgressMonitor monitor)
    {
        String deviceFamilyId = getPackInfoProvider().getFamilyContext().getFamilyId();
        IMessageStreamWriter console = LoggingManager.getInstance().getNewStreamWriter(deviceFamilyId);

        if (monitor != null)
        {
            monitor.subTask(SUPPORTFILES_CHECKING_SUPPORT_FILES);
        }

        boolean success = processPacksForExtract(packInfoList, console, extractSupportFilesTargetDir, monitor);

        if (console != null)
        {
            try
            {
                console.flush();
                console.close();
            }
            catch (IOException e)
            {
                logger.error("PackSupportFilesManager.checkAndInstallExternal() error: flushing or closing the console", e); //$NON-NLS-1$
                // A failure to close the console makes the result false even when every pack
                // extracted.
                return false;
            }
        }

        return success;
    }

    private boolean processPacksForExtract(List<IPackInfoInternal> packInfoList, IMessageStreamWriter messageConsole,
        IPath extractSupportFilesTargetDir, IProgressMonitor monitor)
    {
        boolean success = true;

        for (IPackInfoInternal packInfo : packInfoList)
        {
            // The loop goes on after a failure so every pack is attempted. The combined result
            // stays false once any pack fails.
            if (!processPackForExtract(packInfo, messageConsole, extractSupportFilesTargetDir, monitor) && success)
            {
                success = false;
            }
        }

        return success;
    }

    /**
     * Packs not present in processedPacks have no manifest through getToolingManifest, so they
     * produce only the no-support-files message.
     */
    private boolean processPackForExtract(IPackInfoInternal packInfo, IMessageStreamWriter messageConsole, IPath extractSupportFilesTargetDir,
        IProgressMonitor monitor)
    {
        if (packInfo == null)
        {
            return false;
        }
        boolean processedWithoutError = true;
        initInstallSupportFiles(packInfo, messageConsole, monitor);

        int countInstalledFiles = 0;
        List<IToolingManifestSupportFileEntry> unknownSupportFiles = new ArrayList<>();

        IToolingManifest manifest = getToolingManifest(packInfo.getShortName());
        List<IToolingManifestSupportFileEntry> sfEntries = getToolingManifestEntries(manifest, true, true, unknownSupportFiles);
        if (!sfEntries.isEmpty())
        {
            // The family context is passed so the destination can be built below the caller's
            // target folder.
            IDeviceFamilyContext deviceFamilyContext = getPackInfoProvider().getFamilyContext();
            for (IToolingManifestSupportFileEntry sfEntry : sfEntries)
            {
                //destination is resolved against the given target folder; unresolvable entries are skipped
                String destLocation = supportLocations.constructExtractDestSupportFolder(sfEntry.getDestPathBase(), sfEntry.getDestPathSupplementary(),
                    packInfo.getPackVersion(), deviceFamilyContext, extractSupportFilesTargetDir);
                if (destLocation != null)
                {
                    // Calls the overload that also writes to the console. That overload counts any
                    // non-negative result as success.
                    if (extractPackSupportFile(packInfo, messageConsole, sfEntry, destLocation))
                    {
                        countInstalledFiles++;
                    }
                    else
                    {
                        processedWithoutError = false;
                    }
                }
            }
            if (messageConsole != null)
            {
                reportUnknownSupportTypes(messageConsole, unknownSupportFiles);
                reportCompletionResult(messageConsole, processedWithoutError, countInstalledFiles);
            }
        }
        else if (messageConsole != null)
        {
            messageConsole.println(SUPPORTFILES_NO_SUPPORT_FILES);
        }

        // Unlike installation, it records neither a platform nor an installed flag on the pack's
        // entry.
        return processedWithoutError;
    }

    /**
     * Any non-negative count counts as success, even when an exception was reported, and nothing
     * is registered. Overwrite flags still come from installedSupportFiles, matched by the
     * destination's path relative to the support area.
     */
    private boolean extractPackSupportFile(IPackInfoInternal packInfo, IMessageStreamWriter messageConsole, IToolingManifestSupportFileEntry sfEntry,
        String destLocation)
    {
        EnumSet<CommonUnzipUtils.UnzipOverwriteFlags> overwriteFlags = getOverwriteFlags(sfEntry, destLocation);

        SupportFileExtractionResult sfeResult = extractPackSupportFile(packInfo, sfEntry.getPackBasedPath(), destLocation, overwriteFlags);
        if (sfeResult.getResult() >= 0)
        {
            return true;
        }
        else
        {
            if (messageConsole != null)
            {
                messageConsole.println(SUPPORTFILES_FILE_EXTRACT_ERROR + sfEntry.getPackBasedPath());
            }
            return false;
        }
    }

    /**
     * Prints without a newline, so the status line printed later for the pack finishes the same
     * console line.
     */
    private void initInstallSupportFiles(IPackInfoInternal packInfo, IMessageStreamWriter messageConsole, IProgressMonitor monitor)
    {
        if (monitor != null)
        {
            monitor.subTask(SUPPORTFILES_INSTALLING + packInfo.getShortName());
        }

        if (messageConsole != null)
        {
            messageConsole.print(SUPPORTFILES_INSTALLING + packInfo.getShortName() + "..."); //$NON-NLS-1$
        }
    }

    /**
     * Each unknown entry is listed by its destination base, which names the support type that was
     * not recognised.
     */
    private void reportUnknownSupportTypes(IMessageStreamWriter messageConsole, List<IToolingManifestSupportFileEntry> unknownSupportFiles)
    {
        if (!unknownSupportFiles.isEmpty() && messageConsole != null)
        {
            for (IToolingManifestSupportFileEntry sfEntry : unknownSupportFiles)
            {
                messageConsole.println(SUPPORTFILES_UNKNOWN_SUPPORT_TYPE + sfEntry.getDestPathBase());
            }
        }
    }

    /**
     * Failure takes precedence over the count. Example: with no errors and 0 counted files, the
     * no-applicable-files message is printed.
     */
    private void reportCompletionResult(IMessageStreamWriter messageConsole, boolean processedWithoutError, int countInstalledFiles)
    {
        if (processedWithoutError)
        {
            if (countInstalledFiles == 0)
            {
                messageConsole.println(SUPPORTFILES_NO_APPLICABLE_SUPPORT_FILES);
            }
            else
            {
                messageConsole.println(SUPPORTFILES_COMPLETE);
            }
        }
        else
        {
            messageConsole.println(SUPPORTFILES_COMPLETE_WITH_ERRORS);
        }
    }

    /*****************************************/
    /* Other Methods                         */
    /*****************************************/

    protected List<IToolingManifestSupportFileEntry> getToolingManifestEntries(IToolingManifest manifest)
    {
        // Copies into a new list, so callers that change the result do not touch the manifest's
        // own list. A null manifest gives an empty list.
        List<IToolingManifestSupportFileEntry> sfList = new ArrayList<>();
        if (manifest != null)
        {
            List<IToolingManifestSupportFileEntry> sfEntries = manifest.getSupportFileEntries();
            for (IToolingManifestSupportFileEntry sfEntry : sfEntries)
            {
                sfList.add(sfEntry);
            }
        }
        return sfList;
    }

    /**
     * Passing false for a flag turns that filter off. The invalid-type list is filled from the
     * destination base whatever the flags are.
     */
    protected List<IToolingManifestSupportFileEntry> getToolingManifestEntries(IToolingManifest manifest, boolean onlyValidSupportTypes,
                                                                               boolean onlyAutoExtractableFiles, List<IToolingManifestSupportFileEntry> optionalInvalidSupportFiles)
    {
        List<IToolingManifestSupportFileEntry> sfFilteredList = new ArrayList<>();

        if (manifest != null)
        {
            for (IToolingManifestSupportFileEntry sfEntry : getToolingManifestEntries(manifest))
            {
                boolean validSupportType = supportLocations.isValidSupportType(sfEntry.getDestPathBase());
                boolean isAutoExtractable = supportLocations.isSupportTypeAutoExtract(sfEntry.getDestPathBase());

                // Example: with only the auto-extract filter on, an entry of invalid type is still
                // kept if its type counts as auto-extractable. It is also added to the invalid
                // list.
                if ((!onlyValidSupportTypes || validSupportType) && (!onlyAutoExtractableFiles || isAutoExtractable))
                {
                    sfFilteredList.add(sfEntry);
                }

                if (!validSupportType && optionalInvalidSupportFiles != null)
                {
                    optionalInvalidSupportFiles.add(sfEntry);
                }
            }
        }

        return sfFilteredList;
    }

    /**
     * Maps each entry's absolute destination file path (resolved folder, "/" and file name) to the
     * entry. Entries whose folder cannot be resolved are left out. When two entries resolve to the
     * same path, the later one wins.
     */
    protected Map<String, IToolingManifestSupportFileEntry> getResolvedToolingManifestEntries(IToolingManifest manifest, IPackInfo packInfo, boolean onlyValidSupportTypes,
                                                                                              boolean onlyAutoExtractableFiles, List<IToolingManifestSupportFileEntry> optionalInvalidSupportFiles)
    {
        Map<String, IToolingManifestSupportFileEntry> mapSfPathToManifestEntry = new HashMap<>();

        if (manifest != null)
        {
            List<IToolingManifestSupportFileEntry> sfFilteredList = getToolingManifestEntries(manifest, onlyValidSupportTypes, onlyAutoExtractableFiles,
                optionalInvalidSupportFiles);
            for (IToolingManifestSupportFileEntry sfEntry : sfFilteredList)
            {
                String destLocation = supportLocations.constructDestSupportFolder(sfEntry.getDestPathBase(),
                    sfEntry.getDestPathSupplementary(), packInfo.getPackVersion(), true);
                if (destLocation != null)
                {
                    destLocation += "/" + sfEntry.getSupportFileName(); //$NON-NLS-1$
                    mapSfPathToManifestEntry.put(destLocation, sfEntry);
                }
            }
        }

        return mapSfPathToManifestEntry;
    }

    /**
     * Builds one resolved map per pack, keyed by the pack object. Each lookup goes through
     * getToolingManifest, so unparsed packs are parsed, and packs missing from processedPacks map
     * to an empty map.
     */
    protected Map<IPackInfo, Map<String, IToolingManifestSupportFileEntry>> getResolvedToolingManifestEntries(List<IPackInfo> packInfoList,
                                                                                                               boolean onlyValidSupportTypes, boolean onlyAutoExtractableFiles,
                                                                                                               List<IToolingManifestSupportFileEntry> optionalInvalidSupportFiles,
                                                                                                               IProgressMonitor monitor)
    {
        Map<IPackInfo, Map<String, IToolingManifestSupportFileEntry>> mapPackInfoToResolvedManifestEntries = new HashMap<>();

        packInfoList.forEach(pi -> mapPackInfoToResolvedManifestEntries.put(pi, getResolvedToolingManifestEntries(getToolingManifest(pi.getShortName()),
            pi, onlyValidSupportTypes, onlyAutoExtractableFiles, null)));

        return mapPackInfoToResolvedManifestEntries;
    }

    /**
     * Rebuilds processedPacks from the persisted list. When the same short name appears twice, the
     * first entry wins and the rest are dropped.
     */
    protected void loadProcessedPacksList(IPath fileDestLocation)
    {
        List<SupportPackInfo> preProcessedPacksLoad = SupportPacksPersist.load(fileDestLocation);

        Map<String, SupportPackInfo> processedPacksTemp = new HashMap<>();
        for (SupportPackInfo knownPackInfo : preProcessedPacksLoad)
        {
            if (!processedPacksTemp.containsKey(knownPackInfo.getPackShortName()))
            {
                processedPacksTemp.put(knownPackInfo.getPackShortName(), knownPackInfo);
            }
        }
        // The whole map is replaced in one assignment, so readers never see a half-filled map.
        processedPacks = processedPacksTemp;
    }

    /**
     * Writes every processed pack in HashMap iteration order, replacing the persisted list with
     * the current in-memory state.
     */
    protected void saveProcessedPacksList(IPath fileDestLocation)
    {
        List<SupportPackInfo> preProcessedPacksLoad = new ArrayList<>();

        for (Map.Entry<String, SupportPackInfo> kvpKnownSupportPack : processedPacks.entrySet())
        {
            preProcessedPacksLoad.add(kvpKnownSupportPack.getValue());
        }

        SupportPacksPersist.save(preProcessedPacksLoad, fileDestLocation);
    }

    /**
     * Writes every registered support file. The uninstall methods call this after removing entries
     * so the deletions persist.
     */
    protected void saveInstalledSupportFilesList(IPath fileDestLocation)
    {
        List<SupportFileInfo> installedSupportFileInfo = new ArrayList<>();

        for (Map.Entry<String, SupportFileInfo> kvpSupportFile : installedSupportFiles.entrySet())
        {
            installedSupportFileInfo.add(kvpSupportFile.getValue());
        }

        SupportFilesPersist.save(installedSupportFileInfo, fileDestLocation);
    }

    /**
     * Rebuilds installedSupportFiles keyed by the relative file name. For duplicate names the
     * first entry is kept, and the assertion fails only when assertions are enabled.
     */
    private void loadInstalledSupportFilesList(IPath fileDestLocation)
    {
        List<SupportFileInfo> supportFilesLoad = SupportFilesPersist.load(fileDestLocation);

        Map<String, SupportFileInfo> mapSupportFilesTemp = new HashMap<>();
        for (SupportFileInfo supportFileEntry : supportFilesLoad)
        {
            String installPathRelativeToSupportArea = supportFileEntry.getSupportAreaRelativeFileName().toString();
            if (!mapSupportFilesTemp.containsKey(installPathRelativeToSupportArea))
            {
                mapSupportFilesTemp.put(installPathRelativeToSupportArea, supportFileEntry);
            }
            else
            {
                assert (false);
            }
        }
        installedSupportFiles = mapSupportFilesTemp;
    }

    /**
     * Clears only the processed-packs map and its persisted file. Registered support files are not
     * changed, so afterwards every pack counts as new.
     */
    protected void cleanProcessedPacksList(IPath fileDestLocation)
    {
        processedPacks = new HashMap<>();

        List<SupportPackInfo> preProcessedPacksEmpty = new ArrayList<>();
        SupportPacksPersist.save(preProcessedPacksEmpty, fileDestLocation);
    }

    /**
     * Collects the files to remove from two sources: every file registered to a removed pack, and
     * every registered file that a removed pack's manifest resolves to. Missing files are
     * forgotten, files still listed by a remaining pack are kept, and the rest are deleted.
     * Finally both maps are saved.
     */
    public void uninstallPacks(List<IPackInfo> packInfoRemovalList, IProgressMonitor monitor)
    {
        Set<String> packShortNamesRemove = new HashSet<>();    //set of packs to remove
        Map<String, IToolingManifestSupportFileEntry> mapManifestRelPathsToEntries = new ConcurrentHashMap<>();   //map of resolved manifest entries relative paths of files to remove (all files from manifests of all packs to remove)

        for (IPackInfo pi : packInfoRemovalList)
        {
            // Packs absent from processedPacks yield no manifest, but their names still match
            // registry entries through the origin pack name.
            IToolingManifest manifest = getToolingManifest(pi.getShortName());

            //add the current pack's name to list for removal:
            packShortNamesRemove.add(pi.getShortName());

            //calculate map of pack manifest entries and add to the total list:
            getResolvedToolingManifestEntries(manifest, pi, true, true, null)
                .entrySet().stream()
                .forEach(kvp -> mapManifestRelPathsToEntries.put(makePathRelativeToSupportArea(new org.eclipse.core.runtime.Path(kvp.getKey())).toString(), kvp.getValue()));
        }

        Map<String, String> mapSupportFileDeletion = new ConcurrentHashMap<>(); //map of support files to delete (internal relative paths from support files registry to full absolute paths)
        for (SupportFileInfo sfLogEntry : installedSupportFiles.values())
        {
            String sfLoggedFileName = sfLogEntry.getSupportAreaRelativeFileName().toString();

            // Example: if removed pack A registered "inc/a.h" and pack B's manifest for A's
            // version also names that path, either condition alone is enough to add it.
            boolean addForDeletion =
                packShortNamesRemove.contains(sfLogEntry.getOriginPackName()) || //match by package name to delete *all* support files for that pack (all versions)
                    mapManifestRelPathsToEntries.containsKey(sfLoggedFileName);       //match by installed version of support file, as listed in support file registry AND present in the manifest(s) of packages for removal

            if (addForDeletion)
            {
                // The value is the absolute path of the file on disk, rebuilt from the relative
                // registry key.
                mapSupportFileDeletion.put(sfLoggedFileName, makePathAbsoluteFromSupportArea(new org.eclipse.core.runtime.Path(sfLoggedFileName)).toString());
            }
        }

        //drop entries whose files no longer exist; existing files are deleted below once checked against the remaining packages
        for (Iterator<Map.Entry<String, String>> deletionIterator = mapSupportFileDeletion.entrySet().iterator(); deletionIterator.hasNext();)
        {
            Map.Entry<String, String> sfEntry = deletionIterator.next();

            File fileSF = new File(sfEntry.getValue());
            // Files already missing from disk are forgotten in the registry and take no part in
            // the shared-use check that follows.
            if (!fileSF.exists())
            {
                //if it doesn't exist anyway, just remove the entry from support file registry
                installedSupportFiles.remove(sfEntry.getKey());
                deletionIterator.remove(); // Remove before the check below:
            }
        }

        //last thing to do is to check each search path in case it is used by any other package(s)
        if (!mapSupportFileDeletion.isEmpty())
        {
            List<IPackInfo> packInfoListOther =
                getPackInfoProvider().getPackInfoInternalMap(monitor).values().stream()
                    .filter(pi -> !packShortNamesRemove.contains(pi.getShortName()))
                    .collect(Collectors.toList());

            Map<String, String> mapAllOtherSfRelativeToFullPaths = new HashMap<>();
            getResolvedToolingManifestEntries(packInfoListOther, true, true, null, monitor)
                .values().stream()
                .flatMap(v -> v.keySet().stream())
                .forEach(sfFullPath -> {
                    IPath pathSfRel = makePathRelativeToSupportArea(new org.eclipse.core.runtime.Path(sfFullPath));
                    mapAllOtherSfRelativeToFullPaths.put(pathSfRel.toString(), sfFullPath);
                });

            for (Map.Entry<String, String> kvpDeleteFileEntry : mapSupportFileDeletion.entrySet())
            {
                String sfRelPath = kvpDeleteFileEntry.getKey();
                // Example: if remaining pack B also resolves "inc/a.h", the file stays on disk and
                // keeps its registry entry, even though pack A owned it.
                if (!mapAllOtherSfRelativeToFullPaths.containsKey(sfRelPath)) //if not in use by any other package, remove from support file registry and delete from filesystem
                {
                    //actually delete the file in the filesystem
                    try
                    {
                        Files.deleteIfExists(Paths.get(kvpDeleteFileEntry.getValue()));
                    }
                    catch (IOException e)
                    {
                        // A failed deletion is logged, and the registry entry is still removed
                        // below.
                        logger.error(MessageFormat.format(SUPPORTFILES_FILE_DELETE_ERROR, sfRelPath), e);
                    }

                    //remove entry from support file registry
                    installedSupportFiles.remove(sfRelPath);
                }
            }
        }

        //finally remove any packs from processedPacks which are included in the removal list above
        processedPacks.keySet().removeIf(shortName -> packShortNamesRemove.contains(shortName));

        //save these two
        IPath pathPacksData = getSupportFilePacksDataLocation();
        // Both maps are saved only when the data folder is known. Otherwise the changes live only
        // in memory.
        if (pathPacksData != null)
        {
            saveProcessedPacksList(pathPacksData);
            saveInstalledSupportFilesList(pathPacksData);
        }
    }

    //removes registered support files not listed in any available pack's manifest (or missing on disk),
    //and forgets processed packs that are no longer available
    public void uninstallOrphanedPacksAndSupportFiles(IProgressMonitor monitor)
    {
        //get a list of all packs currently available in the system
        List<IPackInfo> packInfoList =
            getPackInfoProvider().getPackInfoInternalMap(monitor).values().stream()
                .collect(Collectors.toList());

        // Collects every relative path that the manifest of an available pack resolves to. Only
        // packs present in processedPacks contribute manifests here.
        Set<String> manifestSfRelativeToFullPaths = new HashSet<>();  //set of resolved manifest entry paths, relative to the support area
        getResolvedToolingManifestEntries(packInfoList, true, true, null, monitor)
            .values().stream()
            .flatMap(v -> v.keySet().stream())
            .forEach(sfFullPath -> {
                IPath pathSfRel = makePathRelativeToSupportArea(new org.eclipse.core.runtime.Path(sfFullPath));
                manifestSfRelativeToFullPaths.add(pathSfRel.toString());
            });

        // Removing through the iterator is the only way to drop registry entries while walking its
        // key set.
        for (Iterator<String> sfIterator = installedSupportFiles.keySet().iterator(); sfIterator.hasNext();)
        {
            String sf = sfIterator.next();
            java.nio.file.Path sfPath = Paths.get(makePathAbsoluteFromSupportArea(new org.eclipse.core.runtime.Path(sf)).toString());
            // A registered file that is gone from disk is simply forgotten.
            if (!Files.exists(sfPath))
            {
                sfIterator.remove();
            }
            else if (!manifestSfRelativeToFullPaths.contains(sf))
            {
                try
                {
                    Files.deleteIfExists(sfPath);
                }
                catch (IOException e)
                {
                    logger.error(MessageFormat.format(SUPPORTFILES_FILE_DELETE_ERROR, sfPath.toString()), e);
                }
                sfIterator.remove();
            }
        }

        Set<String> allAvailablePackShortNames = new HashSet<>();
        packInfoList.stream().forEach(pi -> allAvailablePackShortNames.add(pi.getShortName()));
        // Forgets processed packs that the provider no longer lists. This runs after the manifest
        // scan, which has already used their entries.
        processedPacks.keySet().removeIf(packName -> !allAvailablePackShortNames.contains(packName));

        //save these two
        IPath pathPacksData = getSupportFilePacksDataLocation();
        if (pathPacksData != null)
        {
            saveProcessedPacksList(pathPacksData);
            saveInstalledSupportFilesList(pathPacksData);
        }
    }

    /**
     * Builds and registers the persisted record for one extracted file. Callers pass the resolved
     * destination folder, and the record also stores the type, version and origin pack short name
     * that the uninstall methods use for matching.
     */
    private SupportFileInfo createSupportFileRegisterEntry(IToolingManifestSupportFileEntry manifestEntry, IPackInfoInternal packInfo, String destLocationAbsolute)
    {
        SupportFileInfo sfInfo = null;

        if (manifestEntry != null && packInfo != null)
        {
            //the registry stores paths relative to the support area
            IPath relativePath = makePathRelativeToSupportArea(new org.eclipse.core.runtime.Path(destLocationAbsolute));

            sfInfo = SupportFileInfo.createSupportFileInfo(
                manifestEntry.getSupportFileName(),
                relativePath.toString(), //support area relative path stored
                manifestEntry.getDestPathBase(),
                manifestEntry.getDestPathSupplementary(),
                manifestEntry.getVersion().toString(),
                packInfo.getShortName(),
                manifestEntry.getDescription());

            if (sfInfo != null)
            {
                //registered by support area relative file name
                installedSupportFiles.put(sfInfo.getSupportAreaRelativeFileName().toString(), sfInfo);
            }
            else
            {
                logger.warn("Failed to create SupportFileInfo object for " + manifestEntry.getSupportFileName()); //$NON-NLS-1$
            }
        }

        return sfInfo;
    }

    /**
     * Unzips only the single named file from the pack archive into the folder. It returns the
     * extracted count and the last exception, or -1 with the extract-error message when any
     * argument is null.
     */
    protected SupportFileExtractionResult extractPackSupportFile(IPackInfo packInfo, String filename, String fullDestFolder,
                                                                 EnumSet<CommonUnzipUtils.UnzipOverwriteFlags> overwriteFlags)
    {
        if (packInfo != null && filename != null && fullDestFolder != null)
        {
            CommonUnzipUtils.ExtractedFilesResult extractionResult =
                CommonUnzipUtils.unzipSpecificFiles(packInfo.getFilename(), new File(fullDestFolder), new HashSet<>(Arrays.asList(filename)),
                    false, overwriteFlags, null);
            return new SupportFileExtractionResult(extractionResult.getExtractedFilesCount(), extractionResult.getLastException());
        }
        else
        {
            return new SupportFileExtractionResult(-1, new StringExceptionPair(SUPPORTFILES_FILE_EXTRACT_ERROR, null));
        }
    }

    /**
     * Comes from the provider's CMSIS family folder. Every load and save is skipped when this is
     * null.
     */
    private IPath getSupportFilePacksDataLocation()
    {
        return getPackInfoProvider().getCMSISFamilyFolder();
    }

    /**
     * Chooses the unzip flags from the state of the destination file. If the file is absent, the
     * flags are OVERWRITE_NONE. If it is present and registered, the flags are OVERWRITE_FORCE
     * only when the entry's version is higher than the registered one. If it is present but
     * unregistered, the flags are forced overwrite plus an external backup.
     */
    private EnumSet<CommonUnzipUtils.UnzipOverwriteFlags> getOverwriteFlags(IToolingManifestSupportFileEntry sfEntry, String destSupportFolder)
    {
        boolean overwrite = false;
        boolean backup = false;

        IPath pathAbsoluteDestFile = new org.eclipse.core.runtime.Path(destSupportFolder).append(sfEntry.getSupportFileName());
        // The relative form is needed because registry records store their names relative to the
        // support area.
        IPath pathRelativeDestFile = makePathRelativeToSupportArea(pathAbsoluteDestFile);

        if (pathAbsoluteDestFile.toFile().exists())
        {
            //work out whether overwrite is needed:
            Optional<SupportFileInfo> sfiSearch =
                installedSupportFiles.values().stream()
                    .filter(value -> pathRelativeDestFile.equals(value.getSupportAreaRelativeFileName()))
                    .findFirst();
            if (sfiSearch.isPresent())
            {
                //overwrite only if packVersionRequired > existingInstalledVersion (i.e. new version):
                overwrite = SemVersion.isVersionHigher(sfEntry.getVersion(), SemVersion.getValidatedVersion(sfiSearch.get().getVersion()), true);
            }
            else
            {
                //not seen before, overwrite but also make a backup to be on the safe side:
                overwrite = true;
                // A file on disk that no registry record covers is backed up before it is
                // overwritten.
                backup = true;
            }
        }

        return (overwrite && backup) ? EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_FORCE, CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_MAKE_EXTERNAL_BACKUP)
                : (overwrite ? EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_FORCE)
                    : EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_NONE));
    }

    /**
     * When the support area path is unavailable, the input is returned unchanged, so callers may
     * get an absolute path back.
     */
    protected IPath makePathRelativeToSupportArea(IPath pathToMakeRelative)
    {
        IPath relativePath = pathToMakeRelative;

        IPath pathSupportArea = PlatformUtils.getSupportAreaPath();
        if (pathSupportArea != null)
        {
            relativePath = pathToMakeRelative.makeRelativeTo(pathSupportArea);
        }

        return relativePath;
    }

    /**
     * Absolute input is returned as it is. Relative input gives null when the support area path is
     * unavailable.
     */
    protected IPath makePathAbsoluteFromSupportArea(IPath relativePath)
    {
        IPath absPath = null;

        IPath pathSupportArea = PlatformUtils.getSupportAreaPath();
        if (!relativePath.isAbsolute())
        {
            if (pathSupportArea != null)
            {
                absPath = pathSupportArea.append(relativePath);
            }
        }
        else
        {
            absPath = relativePath;
        }

        return absPath;
    }

    /*****************************************/

    protected IPackInfoProvider getPackInfoProvider()
    {
        // Null until init succeeds. The entry points check this before resolving packs.
        return packInfoProvider;
    }

    /**
     * A new list holding the same SupportPackInfo objects as the map, so the list's order follows
     * HashMap iteration.
     */
    protected List<ISupportPackInfo> getProcessedPackSupportInfoList()
    {
        return processedPacks.values().stream().collect(Collectors.toList());
    }

    /*****************************************/
}
