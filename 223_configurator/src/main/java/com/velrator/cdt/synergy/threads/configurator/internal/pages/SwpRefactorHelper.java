/*
 * Keeps a snapshot of the symbol names that a configuration's modules, threads and thread objects
 * had at the last reset, and later brings the CDT project in line with what changed. reset fills
 * two maps: one keyed by thread id, the other keyed by instance id plus symbol key. refactor
 * compares the current configuration against these maps. For each changed instance symbol it
 * starts an index-driven CDT rename refactoring. For each thread whose symbol changed, it renames
 * the generated header and entry source files. For threads that disappeared, it excludes their
 * entry sources from every build configuration. It finishes by calling reset on the new
 * configuration, and it reindexes the project when any file was renamed.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpInstance;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.threads.configurator.Activator;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.dom.ast.IASTFileLocation;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.index.IIndexBinding;
import org.eclipse.cdt.core.index.IIndexManager;
import org.eclipse.cdt.core.index.IIndexName;
import org.eclipse.cdt.core.index.IndexFilter;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.internal.ui.refactoring.rename.CRefactoringArgument;
import org.eclipse.cdt.internal.ui.refactoring.rename.CRefactory;
import org.eclipse.cdt.internal.ui.refactoring.rename.CRenameProcessor;
import org.eclipse.cdt.internal.ui.refactoring.rename.CRenameRefactoringPreferences;
import org.eclipse.cdt.internal.ui.refactoring.rename.RenameSupport;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.CreateChangeOperation;
import org.eclipse.ltk.core.refactoring.PerformChangeOperation;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;
import org.eclipse.ltk.internal.core.refactoring.resource.RenameResourceProcessor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Helper to perform necessary refactoring when SwpRtos instance is modified.
 * <pre>
 *  calling sequence when modify SwpRtos instance 
 *     1. call reset() to store old data per SwpHal, SwpModule, SwpThread and its containing SwpObject
 *     2. modify thread and/or object instance
 *     3. call  refactor() to rename generated symbols
 *     4. call reset() again
 * </pre>
 */
public class SwpRefactorHelper {

    /**
     * Entry sources are named symbol + "_entry" + extension, so a thread symbol "t1" maps to
     * "t1_entry.c" or "t1_entry.cpp".
     */
    private static final String THREAD_ENTRY_SYMBOL_SUFFIX = "_entry"; //$NON-NLS-1$

    private static final String HEADER_FILE_SUFFIX = ".h"; //$NON-NLS-1$

    private static final String C_SOURCE_FILE_SUFFIX = ".c"; //$NON-NLS-1$

    private static final String CPP_SOURCE_FILE_SUFFIX = ".cpp"; //$NON-NLS-1$

    /**
     * Entry sources are looked up directly under src, while thread headers are looked up in
     * src/synergy_gen, for example src/synergy_gen/t1.h.
     */
    private static final String SOURCE_FOLDER_NAME = "src"; //$NON-NLS-1$

    private static final String SYNERGY_GEN_FOLDER_NAME = "synergy_gen"; //$NON-NLS-1$

    /**
     * Milliseconds that updateIndex waits for a busy indexer after each update. Running past this
     * limit only logs a warning.
     */
    private static final int INDEXING_TIMEOUT = 1000;

    /**
     * refactor adapts this to an IProject. When no adapter is available, refactor returns without
     * touching anything.
     */
    final ISynergyProject fProject;

    /**
     * Maps a thread id to the export value of its "_symbol" property at the last reset. Its key
     * set is also how refactor detects deleted threads.
     */
    final Map<String, String> fThreadSymbolMap;

    /**
     * Maps keys built by getInstanceSymbolKey to the symbol name each instance reported at the
     * last reset.
     */
    final Map<String, String> fInstanceSymbolMap;

    /**
     * Constructor.
     */
    public SwpRefactorHelper(ISynergyProject project) {
        fProject = project;
        fThreadSymbolMap = new HashMap<>();
        fInstanceSymbolMap = new HashMap<>();
    }

    /**
     * String.valueOf turns a null module id into the text "null" instead of throwing. For example,
     * id "m1" and key "name" give "m1::name".
     */
    private String getInstanceSymbolKey(String moduleId, String symbolId) {
        // Use SwpObject unique id and key for unique identification
        return new StringBuilder(String.valueOf(moduleId)).append("::") //$NON-NLS-1$
                .append(symbolId).toString();
    }

    /**
     * Collects modules first, then threads, then the objects of each thread. Objects are reached
     * only through config.getThreads().
     */
    private List<AbstractSwpInstance> getSwpInstances(SwpConfiguration config) {
        List<AbstractSwpInstance> instances = new ArrayList<>();
        instances.addAll(config.getModules());
        instances.addAll(config.getThreads());
        for (SwpThread thread : config.getThreads()) {
            instances.addAll(thread.getObjects());
        }
        return instances;
    }

    /**
     * Stores current symbols for setup in SwpThread and its SwpObjects.
     *
     * @see {@link #refactor(SwpConfiguration)}
     * @param config
     */
    public void reset(SwpConfiguration config) {
        //	clear old data
        fThreadSymbolMap.clear();
        // Both maps are cleared before refilling, so an instance or thread missing from the new
        // config leaves no stale entry for the next refactor call.
        fInstanceSymbolMap.clear();
        for (SwpThread thread : config.getThreads()) {
            // Stores the export value rather than the raw property value, because that is the
            // string compared in refactor and used to build file names.
            String symbol = thread.getProperty("_symbol").getExportValue(); //$NON-NLS-1$
            fThreadSymbolMap.put(thread.getId(), symbol);
        }
        for (AbstractSwpInstance instance : getSwpInstances(config)) {
            for (Map.Entry<String, String> entry : instance.getSymbolNames().entrySet()) {
                // If two entries produce the same key, the later one overwrites the earlier one.
                fInstanceSymbolMap.put(getInstanceSymbolKey(instance.getId(), entry.getKey()), entry.getValue());
            }
        }
    }

    /**
     * Refactor the necessary code and files based on data stored per call
     * {@link #reset(SwpConfiguration)}.
     *
     * @param config new configuration
     * @throws InvocationTargetException
     * @throws CoreException
     * @throws InterruptedException
     * @throws IOException
     */
    public void refactor(SwpConfiguration config)
            throws InvocationTargetException, CoreException, InterruptedException, IOException {
        // Check if refactor needed at all
        IProject project = fProject.getAdapter(IProject.class);
        // Returning here also skips the reset at the end, so the old snapshot stays in place.
        if (project == null) {
            return;
        }
        // Rename symbols whose name has changed since the last reset.

        for (AbstractSwpInstance instance : getSwpInstances(config)) {
            for (Map.Entry<String, String> entry : instance.getSymbolNames().entrySet()) {
                // A null result means this instance or symbol key did not exist at the last reset,
                // so there is nothing to rename.
                String oldSymbol = fInstanceSymbolMap.get(getInstanceSymbolKey(instance.getId(), entry.getKey()));
                if (oldSymbol != null) {
                    String newSymbol = entry.getValue();
                    if (!oldSymbol.equals(newSymbol)) {
                        // Symbol renames run before any file rename. Each one queries the index
                        // and updates it afterwards.
                        renameSymbol(project, oldSymbol, newSymbol, 10);
                    }
                }
            }
        }

        // These are only handles. Each candidate file is checked with exists() before it is
        // renamed or excluded.
        IFolder srcFolder = project.getFolder(SOURCE_FOLDER_NAME);
        IFolder srcSynergyGenFolder = srcFolder.getFolder(SYNERGY_GEN_FOLDER_NAME);
        Set<String> newThreadIds = new HashSet<>();
        boolean fileRenamed = false;
        for (SwpThread thread : config.getThreads()) {
            String threadId = thread.getId();
            newThreadIds.add(threadId);
            // Only threads that were present at the last reset can have their files renamed. A
            // newly added thread has no entry here.
            String oldSymbol = fThreadSymbolMap.get(threadId);
            if (oldSymbol != null) {
                String newSymbol = thread.getProperty("_symbol").getExportValue(); //$NON-NLS-1$
                if (!oldSymbol.equals(newSymbol)) {
                    // Example: old "t1", new "t2" renames src/synergy_gen/t1.h to t2.h,
                    // src/t1_entry.c to t2_entry.c and src/t1_entry.cpp to t2_entry.cpp. Each file
                    // is renamed only if it exists.
                    IFile threadHeaderFile = srcSynergyGenFolder
                            .getFile(new StringBuilder(String.valueOf(oldSymbol)).append(HEADER_FILE_SUFFIX).toString());
                    if (threadHeaderFile.exists()) {
                        renameFile(threadHeaderFile, new StringBuilder(String.valueOf(newSymbol)).append(HEADER_FILE_SUFFIX).toString());
                        // This flag triggers one full project reindex at the end instead of a
                        // reindex per file.
                        fileRenamed = true;
                    }
                    IFile cEntryFile = srcFolder.getFile(new StringBuilder(String.valueOf(oldSymbol)).append(THREAD_ENTRY_SYMBOL_SUFFIX)
                            .append(C_SOURCE_FILE_SUFFIX).toString());
                    if (cEntryFile.exists()) {
                        renameFile(cEntryFile, new StringBuilder(String.valueOf(newSymbol)).append(THREAD_ENTRY_SYMBOL_SUFFIX)
                                .append(C_SOURCE_FILE_SUFFIX).toString());
                        fileRenamed = true;
                    }
                    IFile cppEntryFile = srcFolder
                            .getFile(new StringBuilder(String.valueOf(oldSymbol)).append(THREAD_ENTRY_SYMBOL_SUFFIX)
                                    .append(CPP_SOURCE_FILE_SUFFIX).toString());
                    if (cppEntryFile.exists()) {
                        renameFile(cppEntryFile, new StringBuilder(String.valueOf(newSymbol)).append(THREAD_ENTRY_SYMBOL_SUFFIX)
                                .append(CPP_SOURCE_FILE_SUFFIX).toString());
                        fileRenamed = true;
                    }
                }
            }
        }
        // Scan for deleted threads
        boolean cProjChanged = false;
        // The description is requested as writable so that edits made by excludeFile can be stored
        // back. It is written only if at least one exclusion was added.
        ICProjectDescription cProj = CoreModel.getDefault().getProjectDescription(project, true);
        // Ids in the snapshot but not in the new config are deleted threads. Their entry sources
        // are excluded from the build instead of deleted, and their header is left alone.
        for (String oldThreadId : fThreadSymbolMap.keySet()) {
            if (!newThreadIds.contains(oldThreadId)) {
                String oldSymbol = fThreadSymbolMap.get(oldThreadId);
                // exclude old files
                IFile cEntryFile = srcFolder.getFile(new StringBuilder(String.valueOf(oldSymbol))
                        .append(THREAD_ENTRY_SYMBOL_SUFFIX).append(C_SOURCE_FILE_SUFFIX).toString());
                if (cEntryFile.exists()) {
                    // The |= keeps the flag true once any configuration of any file has changed.
                    cProjChanged |= excludeFile(cProj, cEntryFile);
                }
                IFile cppEntryFile = srcFolder.getFile(new StringBuilder(String.valueOf(oldSymbol))
                        .append(THREAD_ENTRY_SYMBOL_SUFFIX).append(CPP_SOURCE_FILE_SUFFIX).toString());
                if (cppEntryFile.exists()) {
                    cProjChanged |= excludeFile(cProj, cppEntryFile);
                }
            }
        }
        if (cProjChanged) {
            CoreModel.getDefault().setProjectDescription(project, cProj);
        }
        // The snapshot is refreshed before reindexing, so the next refactor call compares against
        // this configuration.
        reset(config);
        if (fileRenamed) {
            ICProject cProject = CoreModel.getDefault().getCModel().getCProject(project.getName());
            CCorePlugin.getIndexManager().reindex(cProject);
        }
    }

    /**
     * Adds an exclusion for the file in each build configuration where it is not already excluded.
     * Returns true if at least one configuration was changed. The edits stay in cProj until the
     * caller passes it to setProjectDescription.
     */
    private boolean excludeFile(ICProjectDescription cProj, IFile file) throws CoreException {
        boolean changed = false;
        for (ICConfigurationDescription cConfig : cProj.getConfigurations()) {
            if (!CDataUtil.isExcluded(file.getFullPath(), cConfig.getSourceEntries())) {
                // Arguments are the file path, not-a-folder and exclude=true. The call returns a
                // new source-entry array, which replaces the configuration's old entries.
                ICSourceEntry[] newEntries = CDataUtil.setExcluded(file.getFullPath(), false, true,
                        cConfig.getSourceEntries());
                cConfig.setSourceEntries(newEntries);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Low level method to rename elements
     *
     * @param project
     * @param oldName
     * @param newName
     * @param flags   index search flags passed to {@link IIndex#findNames(IBinding, int)}
     * @throws CoreException
     * @throws InterruptedException
     * @throws InvocationTargetException
     */
    private void renameSymbol(IProject project, String oldName, String newName, int flags)
            throws CoreException, InterruptedException, InvocationTargetException {
        // The C project is looked up by the workspace project's name.
        ICProject cProject = CoreModel.getDefault().getCModel().getCProject(project.getName());
        IIndexManager manager = CCorePlugin.getIndexManager();
        IIndex index = null;
        try {
            index = manager.getIndex(cProject);
            // The read lock covers both queries. The finally block releases it, even when a query
            // or a rename throws.
            index.acquireReadLock();
            // Exact-name lookup for the old symbol. Several bindings can match, and each one gets
            // its own rename below.
            IIndexBinding[] bindings = index.findBindings(oldName.toCharArray(), IndexFilter.C_DECLARED_OR_IMPLICIT,
                    null);
            // For each binding, names without a file location are skipped. If no name has a
            // location, that binding is not renamed.
            for (IBinding binding : bindings) {
                IIndexName[] names = index.findNames(binding, flags);
                for (IIndexName name : names) {
                    IASTFileLocation location = name.getFileLocation();
                    if (location == null) {
                        continue;
                    }
                    // One occurrence starts a full rename refactoring of the binding, so the
                    // remaining occurrences, whose offsets are now stale, are not used.
                    renameAtLocation(location, newName);
                    break;
                }
            }
        } finally {
            // The index is null only if getIndex itself threw. In that case there is no lock to
            // release and no update is requested.
            if (index != null) {
                index.releaseReadLock();
                updateIndex(cProject, 2);
            }
        }
    }

    /**
     * Runs a workspace resource rename through the LTK pipeline: a condition check, then change
     * creation gated by the global condition-checking failure severity, then execution. If the
     * change ran, it finds the renamed file by its new name in the same parent folder and updates
     * the index for that file's C project.
     */
    private void renameFile(IFile file, String newName) throws CoreException {
        RenameResourceProcessor processor = new RenameResourceProcessor(file);
        processor.setNewResourceName(newName);
        RenameRefactoring refactoring = new RenameRefactoring(processor);
        CheckConditionsOperation check = new CheckConditionsOperation(refactoring, 4);
        CreateChangeOperation create = new CreateChangeOperation(check, RefactoringCore.getConditionCheckingFailedSeverity());
        PerformChangeOperation perform = new PerformChangeOperation(create);
        perform.run(new NullProgressMonitor());
        if (perform.changeExecuted()) {
            // If no member with the new name is found, the index update is skipped.
            IResource newFile = file.getParent().findMember(newName);
            if (newFile != null) {
                ICElement cFile = CoreModel.getDefault().create(newFile);
                updateIndex(cFile.getCProject(), 2);
            }
        }
    }

    /**
     * Turns one indexed occurrence into a CDT rename refactoring. The occurrence's OS path is
     * mapped to a workspace file, and its offset and length select the name to rename. The rename
     * then runs through RenameSupport on the active workbench window, using the working set from
     * the default rename preferences.
     */
    private void renameAtLocation(IASTFileLocation location, String replacement)
            throws CoreException, InvocationTargetException, InterruptedException {
        IPath path = Path.fromOSString(location.getFileName());
        IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
        CRefactoringArgument arg = new CRefactoringArgument(file, location.getNodeOffset(), location.getNodeLength());
        CRenameProcessor processor = new CRenameProcessor(CRefactory.getInstance(), arg);
        processor.setReplacementText(replacement);
        CRenameRefactoringPreferences preferences = new CRenameRefactoringPreferences();
        processor.setSelectedOptions(1);
        processor.setExhaustiveSearchScope(4);
        processor.setWorkingSetName(preferences.getWorkingSet());
        RenameSupport rename = RenameSupport.create(processor);
        IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // The active window's shell is the parent for any UI the rename shows.
        rename.perform(activeWorkbenchWindow.getShell(), activeWorkbenchWindow);
    }

    /**
     * Requests an index update for one element, then blocks for at most INDEXING_TIMEOUT while the
     * indexer is busy. A timeout is logged as a warning, and the method still returns normally.
     */
    private void updateIndex(ICElement cElement, int options) throws CoreException {
        CCorePlugin.getIndexManager().update(new ICElement[] { cElement }, options);
        // joinIndexer is called only when the indexer is not idle. It returns false when the wait
        // ends before indexing finishes.
        if (!CCorePlugin.getIndexManager().isIndexerIdle() &&
            !CCorePlugin.getIndexManager().joinIndexer(INDEXING_TIMEOUT, new NullProgressMonitor())) {
            Activator.getDefault().getLog()
                    .log(new Status(IStatus.WARNING,
                            "com.velrator.cdt.synergy.threads.configurator", //$NON-NLS-1$
                            "Index update exceeded " + INDEXING_TIMEOUT + "ms")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

}
