package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpInstance;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.threads.configurator.Activator;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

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
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.CreateChangeOperation;
import org.eclipse.ltk.core.refactoring.PerformChangeOperation;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;
import org.eclipse.ltk.internal.core.refactoring.resource.RenameResourceProcessor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Encapsulates the refactoring logic related to re-naming of threads and
 * re-naming symbols.
 *
 */
public class SwpRefactorHelper {

	private static final String THREAD_ENTRY_SYMBOL_SUFFIX = "_entry"; //$NON-NLS-1$

	private static final String HEADER_FILE_SUFFIX = ".h"; //$NON-NLS-1$

	private static final String C_SOURCE_FILE_SUFFIX = ".c"; //$NON-NLS-1$

	private static final String BACKUP_FILE_EXTENSION = "bak"; //$NON-NLS-1$
	
	private static final String CPP_SOURCE_FILE_SUFFIX = ".cpp"; //$NON-NLS-1$

	private static final String DDSC_GEN_FOLDER_NAME = "ra_gen"; //$NON-NLS-1$

	private static final int INDEXING_TIMEOUT = 1000;

	final IDDSCProject fProject;

	/**
	 * Keyed by module id and symbol id joined with "::", holding the symbol names seen at the last
	 * reset.
	 */
	private final Map<String, String> fThreadSymbolMap;

	private final Map<String, String> fInstanceSymbolMap;

	/**
	 * Guard module id to guard template file name, as of the last reset.
	 */
	private final Map<String, String> fGuardTemplateMap;

	private Shell fFallbackShell;

	/**
	 * Creates a refactoring helper for given project.
	 * 
	 * @param project
	 *            project that will be re-factored.
	 */
	public SwpRefactorHelper(IDDSCProject project) {
		fProject = project;
		fThreadSymbolMap = new HashMap<>();
		fInstanceSymbolMap = new HashMap<>();
		fGuardTemplateMap = new HashMap<>();
	}

	/**
	 * For example, module "m" and symbol "s" give the key "m::s".
	 */
	private String getInstanceSymbolKey(String moduleId, String symbolId) {
		return moduleId + "::" + symbolId; //$NON-NLS-1$
	}

	/**
	 * Gets a list of all the software instances in the given configuration.
	 *
	 * @param config
	 *            Configuration
	 * @return a list of all instances
	 */
	private List<AbstractSwpInstance> getSwpInstances(SwpConfiguration config) {
		List<AbstractSwpInstance> instances = new ArrayList<>();
		instances.addAll(config.getModules());
		instances.addAll(config.getThreads());
		instances.addAll(config.getObjects());
		return instances;
	}

	/**
	 * Refreshes the thread and symbol names cache. This should be called once
	 * the refactor changes has been applied.
	 * 
	 * @param config
	 *            configuration object to get the current thread and symbol
	 *            names.
	 */
	public void reset(SwpConfiguration config) {
		fThreadSymbolMap.clear();
		fInstanceSymbolMap.clear();
		for (SwpThread thread : config.getThreads()) {
			String symbol = thread.getProperty("_symbol").getExportValue(); //$NON-NLS-1$
			fThreadSymbolMap.put(thread.getId(), symbol);
		}
		
		fGuardTemplateMap.clear();
		fGuardTemplateMap.putAll(config.getGuardTemplateNames());
		
		for (AbstractSwpInstance instance : getSwpInstances(config)) {
			for (Entry<String, String> entry : instance.getSymbolNames().entrySet()) {
				fInstanceSymbolMap.put(getInstanceSymbolKey(instance.getId(), entry.getKey()), entry.getValue());
			}
		}

	}

	/**
	 * Refactors the DDSC generated files and symbol names in source code if
	 * there a thread name changes and symbol name changes.
	 * 
	 * @param config
	 *            configuration object that is being used to store current
	 *            configuration
	 * @throws InvocationTargetException
	 *             if an exception is thrown during symbol renaming operation
	 * @throws InterruptedException
	 *             if either rename operation is interrupted
	 * @throws CoreException
	 *             if an exception is thrown during a file re-naming operation
	 */
	public void refactor(SwpConfiguration config)
			throws InvocationTargetException, CoreException, InterruptedException {
		IProject project = fProject.getAdapter(IProject.class);

		boolean fileRenamed = false;
		if (project != null) {
			refactorRenameSymbols(project, config);
			fileRenamed = refactorRenameFiles(project, config);
		} else {
			backupOldThreadAndGuardFiles(config);
		}
		
		// Exclusion runs before reset because it compares the configuration against the thread and
		// guard maps of the previous state.
		refactorExcludeFiles(config);

		// Reset must come after the renames, since they read the old names from the caches it
		// rebuilds.
		reset(config);

		// A full reindex follows only when a file was actually renamed.
		if (project != null && fileRenamed) {
			final ICProject cProject = CoreModel.getDefault().getCModel().getCProject(project.getName());
			CCorePlugin.getIndexManager().reindex(cProject);
		}

	}
	
	private void refactorRenameSymbols(IProject project, SwpConfiguration config)
			throws InvocationTargetException, CoreException, InterruptedException {
		// Only symbols already known from the last reset are renamed; new instances and new symbol
		// keys are skipped.
		for (AbstractSwpInstance instance : getSwpInstances(config)) {
			for (Entry<String, String> entry : instance.getSymbolNames().entrySet()) {
				String oldSymbol = fInstanceSymbolMap.get(getInstanceSymbolKey(instance.getId(), entry.getKey()));
				if (oldSymbol != null) {
					String newSymbol = entry.getValue();
					if (!oldSymbol.equals(newSymbol)) {
						renameSymbol(project, oldSymbol, newSymbol,
								IIndex.FIND_DEFINITIONS | IIndex.SEARCH_ACROSS_LANGUAGE_BOUNDARIES);
					}
				}
			}
		}
	}

	/**
	 * Backs up old thread/guard files if current project is not associated with a CDT project.
	 * @param config configuration to be used to determine new thread names.
	 */
	private void backupOldThreadAndGuardFiles(SwpConfiguration config) {
		IPath srcFolder = fProject.getUserEntrySourcePath();
		IPath projectLocation = fProject.getLocation();
		// Paths here are file-system paths under the project location, since no workspace project
		// is available.
		IPath srcPath = projectLocation.addTrailingSeparator().append(srcFolder);
		
		List<IPath> backupFileList = new ArrayList<>();
		
		// Collect changed thread filenames
		for (SwpThread thread : config.getThreads()) {
			String threadId = thread.getId();
			String oldSymbol = fThreadSymbolMap.get(threadId);
			if (oldSymbol != null) {
				String newSymbol = thread.getProperty("_symbol").getExportValue(); //$NON-NLS-1$
				if (!oldSymbol.equals(newSymbol)) {
					IPath oldCFilePath = srcPath.append(oldSymbol + THREAD_ENTRY_SYMBOL_SUFFIX + C_SOURCE_FILE_SUFFIX);
					backupFileList.add(oldCFilePath);
					
					IPath oldCppFilePath = srcPath.append(oldSymbol + THREAD_ENTRY_SYMBOL_SUFFIX + CPP_SOURCE_FILE_SUFFIX);
					backupFileList.add(oldCppFilePath);
				}
			}
		}
		
		// Collect changed guard template filenames
		for (final Entry<String, String> template : config.getGuardTemplateNames().entrySet()) {
			String guardModuleId = template.getKey();
			String oldName = fGuardTemplateMap.get(guardModuleId);
			if (oldName != null) {
				String newName = template.getValue();
				if (!oldName.equals(newName)) {
					IPath oldGuardTemplateFile = srcPath.append(oldName);
					backupFileList.add(oldGuardTemplateFile);
				}
			}
		}
		
		final Shell shell = getActiveShell();
		try {
			// The dialog is forked and cancelable; failures and interruption are logged rather
			// than thrown, and the interrupt flag is restored.
			new ProgressMonitorDialog(shell).run(true, true, new BackupFilesRunnable(backupFileList));
		} catch (InvocationTargetException e) {
			Activator.logException(e);
		} catch (InterruptedException e) {
			Activator.logException(e);
			Thread.currentThread().interrupt();
		} finally {
			if (shell == fFallbackShell) {
				shell.dispose();
				fFallbackShell = null;
			}
		}
	}
	
	/**
	 * Falls back to a new shell when the workbench is not running or has no active window.
	 */
	private Shell getActiveShell() {
		Shell shell = null;
		try {
			IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (activeWorkbenchWindow!= null) { 
				shell = activeWorkbenchWindow.getShell();
			}
		} catch (IllegalStateException e) {
			Activator.logException(e);
		}
		
		if (shell == null) {
			shell = new Shell();
			fFallbackShell = shell;
		}
		return shell;
	}
	
	private static class BackupFilesRunnable implements IRunnableWithProgress {

		private List<IPath> backupFileList;

		public BackupFilesRunnable(List<IPath> backupFileList) {
			// The list is copied so later changes to the caller's list do not affect the running
			// backup.
			this.backupFileList = new ArrayList<>(backupFileList);
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask(Messages.SwpRefactorHelper_BackingUpFiles, backupFileList.size());
			for (IPath file : backupFileList) {
				backupFile(file);
				monitor.worked(1);
				// Cancellation is checked after each file, so the file in progress is always
				// finished first.
				if (monitor.isCanceled()) {
					break;
				}
			}
			monitor.done();
		}

		/**
		 * A missing file is silently skipped. If the rename to the ".bak" name fails, a warning is
		 * logged and the original file stays in place.
		 */
		private void backupFile(IPath oldFilePath) {
			File oldFile = oldFilePath.toFile();			
			if (oldFile.exists()) {
				IPath backupFile = oldFilePath.addFileExtension(BACKUP_FILE_EXTENSION);
				boolean result = oldFilePath.toFile().renameTo(backupFile.toFile());
				if (!result) {
					Activator.getDefault().getLog().log(new Status(IStatus.WARNING,
							"com.velrator.cdt.ddsc.threads.configurator", //$NON-NLS-1$
							MessageFormat.format(Messages.SwpRefactorHelper_FileRenameError,
									oldFilePath.toPortableString())));
				}
			}
		}
		
	}
	
	/**
	 * Renames the thread/guard module generated files in the project that has a thread name change,.
	 * 
	 * @param project
	 *            project being re-named.
	 * @param config
	 *            configuration to be used to determine new thread names.
	 * @return true if any DDSC generated thread file was re-named. false
	 *         otherwise.
	 * @throws CoreException
	 *             if an exception occurred during the rename operation.
	 */
	private boolean refactorRenameFiles(IProject project, SwpConfiguration config) throws CoreException {

		// Thread headers live in the generated folder, while thread entry sources and guard
		// templates live in the user source folder.
		IFolder srcFolder = project.getFolder(fProject.getUserEntrySourcePath());
		IFolder srcDDSCGenFolder = project.getFolder(DDSC_GEN_FOLDER_NAME);
		boolean fileRenamed = false;
		
		// Renaming thread files
		for (SwpThread thread : config.getThreads()) {
			// Non-short-circuit OR so every thread is processed even after one reports a rename.
			fileRenamed |= refactorRenameThreadFiles(thread, srcFolder, srcDDSCGenFolder);
		}
		
		// Renaming guard template files
		fileRenamed |= refactorRenameGuardTemplateFiles(config, srcFolder);

		return fileRenamed;
	}

	private boolean refactorRenameThreadFiles(SwpThread thread, IFolder srcFolder, IFolder srcDDSCGenFolder)
			throws CoreException {
		boolean fileRenamed = false;
		String threadId = thread.getId();
		String oldSymbol = fThreadSymbolMap.get(threadId);
		// A thread absent from the cache is new and has no old files to rename.
		if (oldSymbol != null) {
			String newSymbol = thread.getProperty("_symbol").getExportValue(); //$NON-NLS-1$
			if (!oldSymbol.equals(newSymbol)) {

				// For example, old symbol "t1" renamed to "t2" moves "t1.h" in the generated
				// folder to "t2.h", and "t1_entry.c" or "t1_entry.cpp" in the source folder to
				// "t2_entry.c" or "t2_entry.cpp".
				IFile threadHeaderFile = srcDDSCGenFolder.getFile(oldSymbol + HEADER_FILE_SUFFIX);
				if (threadHeaderFile.exists()) {
					renameFile(threadHeaderFile, newSymbol + HEADER_FILE_SUFFIX);
					fileRenamed = true;
				}

				IFile cEntryFile = srcFolder.getFile(oldSymbol + THREAD_ENTRY_SYMBOL_SUFFIX + C_SOURCE_FILE_SUFFIX);
				if (cEntryFile.exists()) {
					renameFile(cEntryFile, newSymbol + THREAD_ENTRY_SYMBOL_SUFFIX + C_SOURCE_FILE_SUFFIX);
					fileRenamed = true;
				}

				IFile cppEntryFile = srcFolder.getFile(oldSymbol + THREAD_ENTRY_SYMBOL_SUFFIX + CPP_SOURCE_FILE_SUFFIX);
				if (cppEntryFile.exists()) {
					renameFile(cppEntryFile, newSymbol + THREAD_ENTRY_SYMBOL_SUFFIX + CPP_SOURCE_FILE_SUFFIX);
					fileRenamed = true;
				}

			}
		}
		return fileRenamed;
	}

	/**
	 * Every guard template file whose name changed is renamed.
	 */
	private boolean refactorRenameGuardTemplateFiles(SwpConfiguration config, IFolder srcFolder) throws CoreException {
		boolean fileRenamed = false;
		for (final Entry<String, String> template : config.getGuardTemplateNames().entrySet()) {
			String guardModuleId = template.getKey();
			String oldName = fGuardTemplateMap.get(guardModuleId);
			if (oldName != null) {
				String newName = template.getValue();
				if (!oldName.equals(newName)) {
					IFile guardTemplateFile = srcFolder.getFile(oldName);
					if (guardTemplateFile.exists()) {
						renameFile(guardTemplateFile, newName);
						
						fileRenamed = true;
					}
				}
			}
		}
		return fileRenamed;
	}

	/**
	 * Sets exclude file flags for DDSC generated thread files.
	 * 
	 * @param config
	 *            configuration object used to obtain the thread names to be
	 *            excluded.
	 */
	private void refactorExcludeFiles(SwpConfiguration config) {

		final Set<String> newThreadIds = config.getThreads().stream().map(AbstractSwpContainer::getId).collect(Collectors.toSet());
		IPath srcPath = fProject.getUserEntrySourcePath();

		// Exclude files from old threads
		for (Entry<String, String> entry : fThreadSymbolMap.entrySet()) {
			if (!newThreadIds.contains(entry.getKey())) {
				setExcludeEntryFiles(srcPath, entry.getValue(), true);
			}
		}

		// Include files of current threads
		for (final SwpThread thread : config.getThreads()) {
			setExcludeEntryFiles(srcPath, thread.getProperty("_symbol").getExportValue(), false); //$NON-NLS-1$
		}
		
		// Exclude files from old modules
		Set<String> newGuardModuleIds = config.getGuardTemplateNames().keySet();
		for (Entry<String, String> entry : fGuardTemplateMap.entrySet()) {
			if (!newGuardModuleIds.contains(entry.getKey())) {
				fProject.setExcludeFile(srcPath.append(entry.getValue()), true);
			}
		}
		
		// Include files of current modules
		for (String template : config.getGuardTemplateNames().values()) {
			fProject.setExcludeFile(srcPath.append(template), false);
		}
	}

	/**
	 * Both the C and C++ entry file variants are flagged, whichever one exists.
	 */
	private void setExcludeEntryFiles(IPath srcPath, String threadSymbol, boolean exclude) {
		fProject.setExcludeFile(srcPath.append(threadSymbol + THREAD_ENTRY_SYMBOL_SUFFIX + C_SOURCE_FILE_SUFFIX), exclude);
		fProject.setExcludeFile(srcPath.append(threadSymbol + THREAD_ENTRY_SYMBOL_SUFFIX + CPP_SOURCE_FILE_SUFFIX), exclude);
	}

	/**
	 * Searches for names of the bindings called "oldName" and replaces them
	 * with "newName".
	 * 
	 * @param project
	 *            project in which re-naming is being done.
	 * @param oldName
	 *            current symbol name.
	 * @param newName
	 *            new symbol name.
	 * @param flags
	 *            symbol search criteria.
	 */
	private static void renameSymbol(IProject project, String oldName, String newName, int flags) throws CoreException, InterruptedException, InvocationTargetException {

		// The index read lock is held across the whole search and every rename at the found
		// locations, and it is released in the finally block.
		final ICProject cProject = CoreModel.getDefault().getCModel().getCProject(project.getName());
		IIndexManager manager = CCorePlugin.getIndexManager();
		IIndex index = null;
		try {
			index = manager.getIndex(cProject);
			index.acquireReadLock();
			// Only bindings visible to C are matched, looked up by their exact old name.
			IIndexBinding[] bindings = index.findBindings(oldName.toCharArray(), IndexFilter.C_DECLARED_OR_IMPLICIT, null);

			for (IBinding binding : bindings) {
				IIndexName[] names = index.findNames(binding, flags);

				for (IIndexName name : names) {
					final IASTFileLocation location = name.getFileLocation();
					// Index names without a file location cannot be renamed and are skipped.
					if (location != null) {

						// One occurrence starts a full rename refactoring of the binding, so the
						// remaining occurrences, whose offsets are now stale, are not used.
						renameAtLocation(location, newName);
						break;
					}
				}
			}
		} finally {
			if (index != null) {
				index.releaseReadLock();
				// The index update with option 2 runs only after the read lock is released.
				updateIndex(cProject, 2);
			}
		}
	}

	/**
	 * Renames the provided file with a new name provided by newName.
	 * 
	 * @param file
	 *            file to be re-named.
	 * @param newName
	 *            new name for file.
	 * @throws CoreException
	 *             if an exception occurs while performing the re-naming.
	 */
	private static void renameFile(IFile file, String newName) throws CoreException {
		RenameResourceProcessor processor = new RenameResourceProcessor(file);
		processor.setNewResourceName(newName);
		RenameRefactoring refactoring = new RenameRefactoring(processor);
		// Only final conditions are checked; a change is created only if no condition reaches the
		// configured failure severity.
		CheckConditionsOperation check = new CheckConditionsOperation(refactoring, CheckConditionsOperation.FINAL_CONDITIONS);
		CreateChangeOperation create = new CreateChangeOperation(check, RefactoringCore.getConditionCheckingFailedSeverity());
		PerformChangeOperation perform = new PerformChangeOperation(create);
		perform.run(new NullProgressMonitor());

		// The renamed file is looked up by its new name in the same parent folder to refresh the
		// index of its C project.
		if (perform.changeExecuted()) {
			final IResource newFile = file.getParent().findMember(newName);
			if (newFile != null) {
				ICElement cFile = CoreModel.getDefault().create(newFile);
				updateIndex(cFile.getCProject(), 2);
			}
		}
	}

	/**
	 * Renames the symbol found at the given location.
	 * 
	 * @param location
	 *            location of the symbol to be renamed.
	 * @param replacement
	 *            new name for symbol.
	 * 
	 * @throws CoreException
	 *             if an exception occurs while performing re-naming.
	 * @throws InterruptedException
	 *             if re-naming operation is interrupted
	 * @throws InvocationTargetException
	 *             if an exception occurs during re-naming.
	 */
	private static void renameAtLocation(IASTFileLocation location, String replacement) throws CoreException, InvocationTargetException, InterruptedException {
		// The index location is an OS path and is mapped back to a workspace file for the rename
		// processor.
		final IPath path = Path.fromOSString(location.getFileName());
		final IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);

		final CRefactoringArgument arg = new CRefactoringArgument(file, location.getNodeOffset(), location.getNodeLength());
		final CRenameProcessor processor = new CRenameProcessor(CRefactory.getInstance(), arg);
		processor.setReplacementText(replacement);
		final CRenameRefactoringPreferences preferences = new CRenameRefactoringPreferences();
		processor.setSelectedOptions(1);
		processor.setExhaustiveSearchScope(4);
		processor.setWorkingSetName(preferences.getWorkingSet());

		final RenameSupport rename = RenameSupport.create(processor);
		final IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// This needs an active workbench window; without one it throws a NullPointerException.
		rename.perform(activeWorkbenchWindow.getShell(), activeWorkbenchWindow);
	}

	/**
	 * After requesting the update, it waits up to 1000 ms for the indexer; a timeout only logs a
	 * warning, and the method returns anyway.
	 */
	private static void updateIndex(ICElement cElement, int options) throws CoreException {
		CCorePlugin.getIndexManager().update(new ICElement[] { cElement }, options);
		if (!CCorePlugin.getIndexManager().isIndexerIdle()
				&& !CCorePlugin.getIndexManager().joinIndexer(INDEXING_TIMEOUT, new NullProgressMonitor())) {
			ILog.get().warn("Index update exceeded " + INDEXING_TIMEOUT + "ms"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

}
