/*
 * Extracts the files of selected pack components into a project folder. It records what was
 * extracted in project preferences, with one node per component key holding a pipe-separated "all"
 * list. extractComponentsToProject drives the work: it groups the selected modules by parent pack
 * and picks each one's files after condition and template checks. It then finds the key extracted
 * last time, to tell new, unchanged and version-changed components apart, and reports
 * user-modified files. It can also delete files no longer selected, unzips each pack and saves the
 * new records. The sets of added and removed components from that call stay in fields and are read
 * afterwards through the two getters.
 */
package com.velrator.cdt.ddsc.internal.packs.extraction;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.ExtractableFile;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonUnzipUtils;
import com.velrator.cdt.ddsc.internal.packs.io.Messages;
import com.velrator.cdt.ddsc.internal.packs.migration.assistant.FSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.packs.utils.ProjectPackUtils;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackIOExtraction {

	private static final Logger logger = LoggerFactory.getLogger(PackIOExtraction.class);
	/**
	 * Working state for one extraction call, made only for modules whose parent pack is available
	 * and which list at least one file; the previous version and key stay null when there is no
	 * earlier record.
	 */
	private static class ComponentExtractionData {
		private IModuleDetails moduleDetails;
		private HashSet<String> filesToExtract; // files in pack (source)-based name
		private String previousComponentVersion; // version used at last extraction
		private String previousComponentKey; // versioned key used at last extraction

		public ComponentExtractionData(IModuleDetails component) {
			this.filesToExtract = new HashSet<>();
			this.previousComponentVersion = null;
			this.moduleDetails = component;
		}

		public String getComponentKey() {
			// An empty key is returned when no module details were given, so callers still get a
			// non-null map key.
			return (moduleDetails != null) ? moduleDetails.getUniqueComponentKey() : "";
		}

		public Set<String> getFilesToExtract() {
			// Returns a copy, so callers can iterate or change the result without touching the
			// collected set.
			return new HashSet<>(filesToExtract);
		}

		public void addFileToExtract(String fileName) {
			// Null and empty names are dropped, so they never reach the unzip call.
			if (fileName != null && !fileName.isEmpty()) {
				this.filesToExtract.add(fileName);
			}
		}

		public String getPreviousComponentVersion() {
			return previousComponentVersion;
		}

		public void setPreviousComponentVersion(String previousVersion) {
			this.previousComponentVersion = previousVersion;
		}

		public String getPreviousComponentKey() {
			return previousComponentKey;
		}

		public void setPreviousComponentKey(String previousKey) {
			this.previousComponentKey = previousKey;
		}

		public boolean isVersionChanged() {
			// False when no earlier extraction is known (previous version null) and when the
			// versions match; only a known, different previous version counts, e.g. previous 1.0
			// against current 1.1 gives true.
			return (this.previousComponentVersion != null
					&& !this.previousComponentVersion.equals(this.moduleDetails.getComponentVersionString()));
		}
	}

	private static final String EXTRACTING_COMPONENT = Messages.PackManagement_Extraction_ExtractingComponent;
	private static final String EXTRACTING_COMPONENTS = Messages.PackManagement_Extraction_ExtractingComponents;
	private static final String SKIPPING_TEMPLATE_FILE = Messages.PackManagement_Extraction_SkippingTemplateFile;
	private static final String EXTRACTING_FROM_PACK = Messages.PackManagement_Extraction_ExtractingFromPack;
	private static final String EXTRACT_COMPONENT_WARNING_COMPONENT_MISSING = Messages.PackManagement_Extraction_FailedToLocateComponent;
	private static final String EXTRACT_COMPONENT_WARNING_FILES_NOT_EXTRACTED = Messages.PackManagement_Extraction_FailedToLocatSource;
	private static final String EXTRACTING_NOTHING_TO_DO = Messages.PackManagement_Extraction_ExtractingNothingToDo;
	private static final String DELETING_FILE_FROM_PROJECT = Messages.PackManagement_Extraction_DeletingProjectSource;
	private static final String DELETING_FILE_FROM_PROJECT_FAILED = Messages.PackManagement_Extraction_FailedToDeleteSource;
	private static final String USER_MODIFIED_FILE_MESSAGE = Messages.PackManagement_Extraction_OverwritingUserModSource;

	/**
	 * Keys of components selected now but absent from the recorded components at the start of the
	 * latest extractComponentsToProject call; cleared and refilled on each call.
	 */
	private Set<String> fLastAddedComponents = new HashSet<>();

	/**
	 * Deselected component keys mapped to their still-present files, as left by the latest call;
	 * stays empty when deleting deselected files was not requested.
	 */
	private Map<String, List<IPath>> fLastRemovedComponents = new HashMap<>();

	/**
	 * Returns the set of problem messages, or null when there were none; the monitor advances one
	 * unit per module.
	 */
	public Set<String> extractComponentsToProject(final List<IModuleDetails> modulesToExtract, final IPath packsFolderLocation,
			final ConditionsEvaluator conditionEvaluator, FSPComponentMigrationAssistant migrationAssistant, final IDDSCProject project, boolean deleteDeselectedFiles, IProgressMonitor monitor,
			IMessageStreamWriter consoleStream) {

		monitor.beginTask(EXTRACTING_COMPONENT, modulesToExtract.size());

		if (consoleStream != null) {
			consoleStream.println(EXTRACTING_COMPONENTS);
		}

		ProjectPackUtils prjPackUtils = new ProjectPackUtils(project);

		Set<String> problemsList = new HashSet<>();
		IPath projectPath = project.getLocation();

		Map<String, List<ComponentExtractionData>> mapPackFileToComponentSource = new HashMap<>();
		Map<String, ComponentExtractionData> mapComponentKeyToExtractionData = new HashMap<>();
		Map<String, List<ExtractableFile>> mapComponentToSource = new HashMap<>();
		Map<String, List<String>> mapPackFileToSkippedTemplateSource = new HashMap<>();

		try {
			// Syncs the component-files node before it is read, so the snapshot of previous
			// components below reflects the stored state; a failure is only logged and extraction
			// goes on.
			project.getPreferenceScope().getNode("com.velrator.cdt.ddsc.packs.componentfiles").sync();
		} catch (BackingStoreException e) {
			logger.error("Error syncing component file preferences", e);
		}
		Set<String> lastExtractedComponents = getLastExtractedComponents(prjPackUtils);
		Set<String> currentComponents = modulesToExtract.stream().map(m -> m.getUniqueComponentKey()).collect(Collectors.toSet());

		// newly added component keys
		fLastAddedComponents.clear();
		fLastAddedComponents.addAll(currentComponents);
		// Added means current minus recorded, e.g. current {A,B} and recorded {B,C} give {A}.
		fLastAddedComponents.removeAll(lastExtractedComponents);

		for (IModuleDetails module : modulesToExtract) {

			String subTaskName = module.getComponentSubgroup();
			if (!module.getComponentDescription().isEmpty()) {
				subTaskName += MessageFormat.format(" ({0})", module.getComponentDescription().trim());
			}
			monitor.subTask(subTaskName);
			if (consoleStream != null) {
				consoleStream.println("->" + module.getComponentDescription().trim());
			}

			// Modules whose pack is available contribute files to extract; for the others, the
			// recorded files are kept as selected so they are not deleted as deselected, and a
			// warning is reported.
			if (module.getParentPackAvailable()) {
				List<ModuleFileDetails> fileDetailsList = module.getFiles();
				List<String> componentFilesNoDelete = new ArrayList<>(); // sources in pack
				if (!fileDetailsList.isEmpty()) {
					List<ComponentExtractionData> listComponents = mapPackFileToComponentSource
							.get(module.getParentPackName());
					if (listComponents == null) {
						listComponents = new ArrayList<>();
						mapPackFileToComponentSource.put(module.getParentPackName(), listComponents);
					}
					ComponentExtractionData componentExtract = new ComponentExtractionData(module);
					listComponents.add(componentExtract);

					for (ModuleFileDetails fileDetails : fileDetailsList) {
						// A file is used when it has no condition or its condition evaluates to
						// RESULT_TRUE for the parent pack; any other result leaves it out.
						if (fileDetails.getCondition().isEmpty()
								|| conditionEvaluator.evaluateCondition(module.getParentPackName(),
										fileDetails.getCondition()) == ConditionSet.ConditionResultType.RESULT_TRUE) {
							// For a template component, template files are not extracted here;
							// they are only collected per pack and listed on the console later.
							if (module.getTemplateComponent() && fileDetails.isTemplate()) {
								// Only extract a template set by it's component definition
								List<String> listTemplatesSkipped = mapPackFileToSkippedTemplateSource
										.get(module.getParentPackName());
								if (listTemplatesSkipped == null) {
									listTemplatesSkipped = new ArrayList<>();
									mapPackFileToSkippedTemplateSource.put(module.getParentPackName(),
											listTemplatesSkipped);
								}
								listTemplatesSkipped.add(fileDetails.getFilePathName());
							} else {
								// check if it is an existing template project file that we should not override
								boolean existingTemplateFile = fileDetails.isTemplate() && getProjectFileExist(
										project.getLocation(), fileDetails.getFilePathName());
								if (!existingTemplateFile) {
									componentExtract.addFileToExtract(fileDetails.getFilePathName());
								}
							}
							// Every file that passed the condition counts as still selected,
							// whether extracted, skipped as a template or kept as an existing
							// template, which protects it from deletion.
							componentFilesNoDelete.add(fileDetails.getFilePathName());
						}
					}

					mapComponentKeyToExtractionData.put(module.getUniqueComponentKey(), componentExtract);
				}

				// This list is the selection used for deletion; for components with extraction
				// data it is replaced by the unzip result later, while a component with no files
				// keeps an empty entry.
				mapComponentToSource.put(module.getUniqueComponentKey(),
						componentFilesNoDelete.stream().map(f -> new ExtractableFile(f)).collect(Collectors.toList()));
			} else {
				// Always initialize to all files from the last extraction
				IEclipsePreferences prefs = prjPackUtils.getComponentFilesPreferences();
				List<String> componentFilesNoDelete = new ArrayList<>();
				Preferences node = prefs.node(module.getUniqueComponentKey());
				// The recorded value is a pipe-separated list of entries that
				// ExtractableFile.fromString parses; entries it returns null for are skipped.
				String files = node.get("all", null);
				if (files != null && !files.isEmpty()) {
					for (String fileWithCrc32 : files.split("\\|")) {
						ExtractableFile extractable = ExtractableFile.fromString(fileWithCrc32);
						if (extractable != null) {
							componentFilesNoDelete.add(extractable.getFile());
						}
					}

					// Only components with a record get an entry; the warning below is reported in
					// either case.
					mapComponentToSource.put(module.getUniqueComponentKey(),
							componentFilesNoDelete.stream().map(f -> new ExtractableFile(f))
									.collect(Collectors.toList()));
				}
				problemsList.add(
						MessageFormat.format(EXTRACT_COMPONENT_WARNING_COMPONENT_MISSING, module.getDisplayString()));
			}
			monitor.worked(1);
		}

		// Attaches the previously extracted key and its version part to each component that has
		// extraction data; these later decide the overwrite mode and the user-modified check.
		for (String component : mapComponentToSource.keySet()) {
			String lastExtractedComponentKey = getLastExtractedComponentKey(component, prjPackUtils, migrationAssistant);
			String lastExtractedComponentVersion = (lastExtractedComponentKey != null)
					? ModuleUtils.getVersionPartOfModuleKey(lastExtractedComponentKey) : null;
			if (lastExtractedComponentVersion != null && !lastExtractedComponentVersion.isEmpty()) {
				ComponentExtractionData ceData = mapComponentKeyToExtractionData.get(component);
				if (ceData != null) {
					ceData.setPreviousComponentVersion(lastExtractedComponentVersion);
					ceData.setPreviousComponentKey(lastExtractedComponentKey);
				}
			}
		}

		Set<String> userModifiedFiles = new HashSet<>();
		// Runs before any file is deleted or unzipped, so checksums are taken from the files as
		// they are in the project at that point.
		for (List<ComponentExtractionData> listComponentsExtract : mapPackFileToComponentSource.values()) {
			computeUserModifiedFiles(project, listComponentsExtract, userModifiedFiles);
		}
		if (consoleStream != null && !userModifiedFiles.isEmpty()) {
			consoleStream.println(USER_MODIFIED_FILE_MESSAGE);
			for (String file : userModifiedFiles) {
				consoleStream.println("->" + file);
			}
		}

		// Remove deselected files from the project
		this.fLastRemovedComponents.clear();
		// Deletion runs before unzipping and uses mapComponentToSource as the selection, so it
		// compares against records from earlier extractions only.
		if (deleteDeselectedFiles) {
			fLastRemovedComponents = deleteDeselectedComponentFiles(mapComponentToSource, project, consoleStream);
		}

		for (Entry<String, List<ComponentExtractionData>> entry : mapPackFileToComponentSource.entrySet()) {
			String packShortFilename = entry.getKey();
			// The pack path is the packs folder joined to the pack's short name with a forward
			// slash.
			String packFilePathname = packsFolderLocation.toOSString() + "/" + packShortFilename;
			List<ComponentExtractionData> listComponentsExtract = entry.getValue();

			EnumSet<CommonUnzipUtils.UnzipOverwriteFlags> overwriteFlags;
			if (consoleStream != null) {
				consoleStream.println(MessageFormat.format(EXTRACTING_FROM_PACK, packShortFilename));
			}
			int countExtracted = 0;
			for (ComponentExtractionData componentExtract : listComponentsExtract) {
				Set<String> filesToExtract = componentExtract.getFilesToExtract(); // source in pack-based names

				// An unchanged version uses OVERWRITE_NONE; a new component (no previous version)
				// or a changed version overwrites files whose date-time differs, with a local
				// backup.
				if (componentExtract.getPreviousComponentVersion() != null && !componentExtract.isVersionChanged()) {
					overwriteFlags = EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_NONE);
				} else {
					overwriteFlags = EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_DIFFERENT,
							CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_MAKE_LOCAL_BACKUP);
				}

				Map<String, Long> mapFileToCrc32 = new HashMap<>();
				CommonUnzipUtils.ExtractedFilesResult extractionResult = CommonUnzipUtils.unzipSpecificFiles(packFilePathname, projectPath.toFile(),
						filesToExtract, true, overwriteFlags, consoleStream);
				// A file count different from the number requested, or any recorded exception,
				// adds one warning naming the pack.
				if (extractionResult.getAllFilesCount() != filesToExtract.size()
						|| extractionResult.getLastException() != null) {
					problemsList.add(MessageFormat.format(EXTRACT_COMPONENT_WARNING_FILES_NOT_EXTRACTED,
							packShortFilename));
				}

				// The unzip result replaces the selection list and is what gets saved as the
				// component's record.
				mapComponentToSource.put(componentExtract.getComponentKey(),
						extractionResult.getExtractableFiles());
				countExtracted += extractionResult.getExtractedFilesCount();
				// The skipped-template list belongs to the pack, so it is printed after each
				// component of that pack.
				if (consoleStream != null && mapPackFileToSkippedTemplateSource.containsKey(entry.getKey())) {
					List<String> listTemplatesSkipped = mapPackFileToSkippedTemplateSource.get(entry.getKey());
					for (String templateFile : listTemplatesSkipped) {
						consoleStream.println(MessageFormat.format(SKIPPING_TEMPLATE_FILE, templateFile));
					}
				}
			}

			if (consoleStream != null) {
				// Reported once per pack when none of its components extracted a file.
				if (countExtracted == 0) {
					consoleStream.println(EXTRACTING_NOTHING_TO_DO);
				}
			}
		}

		// Store records of newly extracted component files
		prjPackUtils.saveComponentFilesPreferences(mapComponentToSource);

		if (consoleStream != null) {
			// Help books are updated only when a console stream was supplied.
			updateLibHovers(modulesToExtract, project);
		}
		monitor.done();

		// Null rather than an empty set signals that there were no problems.
		return !problemsList.isEmpty() ? problemsList : null;
	}


	/**
	 * @return an immutable set with the component keys that were added since the last extraction.
	 */
	public Set<String> getNewlyAddedComponents() {
		// The view wraps the field itself, which each call clears and refills, so a set obtained
		// earlier shows the contents of later calls.
		return Collections.unmodifiableSet(this.fLastAddedComponents);
	}

	/**
	 * @return an immutable map, where keys are component keys of deselected components,
	 *  and the value lists contain the relative paths of their files that were still contained in the project.  Note that files already deleted by the user, are not
	 *  in these lists.
	 */
	public Map<String, List<IPath>> getLastRemovedComponents() {
		return Collections.unmodifiableMap(this.fLastRemovedComponents);
	}


	/**
	 * Gathers every file named by a selected component, then walks every recorded component:
	 * recorded files outside that selection that still exist are deleted, and recorded components
	 * no longer selected lose their "all" entry and are returned with those files. Example: K
	 * recorded x.c|y.c and now selects only x.c, so y.c is deleted but K is not returned.
	 */
	private static Map<String, List<IPath>> deleteDeselectedComponentFiles(
			Map<String, List<ExtractableFile>> selectedComponents, IDDSCProject project,
			IMessageStreamWriter consoleStream) {

		// The selection is the union over all components, so a file recorded for one component but
		// still selected by another is kept.
		Set<String> selectedFiles = new HashSet<>();
		for (Entry<String, List<ExtractableFile>> selectedComponent : selectedComponents.entrySet()) {
			for (ExtractableFile file : selectedComponent.getValue()) {
				selectedFiles.add(file.getFile());
			}
		}

		IEclipsePreferences prefs = new ProjectPackUtils(project).getComponentFilesPreferences();
		Map<String, List<IPath>> mapDeselectedComponentsAndFiles = new HashMap<>();
		List<IPath> deselectedFilePathsAll = new ArrayList<>();

		try {
			for (String previousComponent : prefs.childrenNames()) {
				Preferences node = prefs.node(previousComponent);
				String files = node.get("all", null);
				List<IPath> currentComponentFilePaths = new ArrayList<>();
				if (files != null && !files.isEmpty()) {
					for (String fileWithCrc32 : files.split("\\|")) {
						ExtractableFile extractable = ExtractableFile.fromString(fileWithCrc32);
						if (extractable != null && !selectedFiles.contains(extractable.getFile())) {
							IPath path = new Path(extractable.getFile());
							File deselectedFile = project.getLocation().append(path).toFile();
							// Files already missing from disk are left out of both the delete list
							// and the returned map.
							if (deselectedFile.exists()) {
								currentComponentFilePaths.add(path);
							}
						}
					}

					if (!currentComponentFilePaths.isEmpty()) {
						deselectedFilePathsAll.addAll(currentComponentFilePaths);
					}
				}
				// A deselected component is returned even when its file list is empty.
				if (!selectedComponents.containsKey(previousComponent)) {
					mapDeselectedComponentsAndFiles.put(previousComponent, currentComponentFilePaths);
					// delete the component from preferences
					node.remove("all");
				}
			}
			// Flushing persists the removed entries; after a preferences error, the files
			// collected so far are still deleted below.
			prefs.flush();
		} catch (BackingStoreException e) {
			logger.error("Deselecting components preferences error", e);
		}

		for (IPath path : deselectedFilePathsAll) {
			File file = project.getLocation().append(path).toFile();

			if (consoleStream != null) {
				consoleStream.println(MessageFormat.format(DELETING_FILE_FROM_PROJECT, file.getName()));
			}

			// After a successful delete, newly empty parent folders are removed as well; a failed
			// delete is only reported on the console.
			if (file.delete()) {
				// try to delete empty folders after deleting the file
				deleteEmptyFolders(file.getParentFile());
			} else {
				if (consoleStream != null) {
					consoleStream.println(MessageFormat.format(DELETING_FILE_FROM_PROJECT_FAILED, file.getName()));
				}
			}
		}

		return mapDeselectedComponentsAndFiles;
	}


	/**
	 * Finds the recorded key that matches componentKey when versions are ignored, first directly
	 * and then through the migration assistant's replacement key; returns the recorded versioned
	 * key or null. The recorded components are read again on each call.
	 */
	private static String getLastExtractedComponentKey(String componentKey, ProjectPackUtils prjPackUtils, FSPComponentMigrationAssistant migrationAssistant) {
		String currentNonVerKey = ModuleUtils.makeNonVersionedModuleKey(componentKey, true); // non-versioned key
		Set<String> previousComponents = getLastExtractedComponents(prjPackUtils); // previous versioned component keys

		for (String previousComponent : previousComponents) {
			String previousNonVerKey = ModuleUtils.makeNonVersionedModuleKey(previousComponent, true); // non-versioned key
			// Recorded keys for which no non-versioned key can be made are ignored.
			if (previousNonVerKey != null) {
				// Check for typical version update
				if (previousNonVerKey.equals(currentNonVerKey)) {
					return previousComponent;
				}

				// Check for deprecated component to alternate component replacement
				if (migrationAssistant != null) {
					String previousComponentMigrated = migrationAssistant.getMigratedComponentKey(previousComponent, null);
					if (previousComponentMigrated != null) {
						previousNonVerKey = ModuleUtils.makeNonVersionedModuleKey(previousComponentMigrated, true); // non-versioned key
						if (previousNonVerKey != null) {
							// Check for version update of the replacement component
							if (previousNonVerKey.equals(currentNonVerKey)) {
								// Returns the old, deprecated key, so the
								// replacement counts as a version change against its predecessor
								// and its files go through the user-modification check.
								return previousComponent;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the child node names, which are the recorded component keys; on a preferences error
	 * it logs and returns an empty set, so every current component then counts as newly added.
	 */
	private static Set<String> getLastExtractedComponents(ProjectPackUtils prjPackUtils) {
		IEclipsePreferences prefs = prjPackUtils.getComponentFilesPreferences();
		try {
			return Set.of(prefs.childrenNames());
		} catch (BackingStoreException e) {
			logger.error("Extract components preferences error", e);
		}
		return Set.of();
	}

	/**
	 * Climbs from the given folder toward the root and deletes each folder while it is an empty
	 * directory; it stops at the first missing folder, non-directory, non-empty folder or failed
	 * delete.
	 */
	private static void deleteEmptyFolders(File leafFolder) {
		File folder = leafFolder;
		while (folder != null && folder.isDirectory() && folder.list().length == 0) {
			if (folder.delete()) {
				folder = folder.getParentFile();
			} else {
				break;
			}
		}
	}

	/**
	 * For each version-changed component, reads the previous key's record and flags files that
	 * will be extracted again whose current CRC32 differs from the recorded one, e.g. 1234
	 * recorded but 5678 on disk. Results go into the set passed in by the caller.
	 */
	private static void computeUserModifiedFiles(IDDSCProject project,
			List<ComponentExtractionData> listComponentsExtract, Set<String> userModifiedFiles) {
		IEclipsePreferences prefs = new ProjectPackUtils(project).getComponentFilesPreferences();
		for (ComponentExtractionData componentExtract : listComponentsExtract) {
			Set<String> filesToExtract = componentExtract.getFilesToExtract();
			if (componentExtract.isVersionChanged()) {
				String previousVersionComponentKey = componentExtract.getPreviousComponentKey();
				try {
					// With no record for the previous key there is nothing to compare, so the
					// component is skipped.
					if (prefs.nodeExists(previousVersionComponentKey)) {
						String files = prefs.node(previousVersionComponentKey).get("all", null);
						if (files != null && !files.isEmpty()) {
							for (String fileWithCrc32 : files
									.split("\\|")) {
								ExtractableFile extractable = ExtractableFile.fromString(fileWithCrc32);
								// Previously extracted files recorded without a CRC32 are not checked

								// Check for a user-modified file being overwritten
								if (extractable != null && extractable.getCRC32().isPresent() && filesToExtract.contains(extractable.getFile())) {
								    File file = project.getLocation().append(extractable.getFile()).toFile();
								    // Missing files and directories are skipped; checksum errors
								    // are logged and the file is not flagged.
								    if (file.isFile()) {
										try {
											long crc32 = FileUtils.checksumCRC32(
													project.getLocation().append(extractable.getFile()).toFile());
											if (extractable.getCRC32().get().longValue() != crc32) {
												userModifiedFiles.add(extractable.getFile());
											}
										} catch (IOException | NumberFormatException e) {
											logger.error("Checksum calculation error", e);
										}
								    }
								}
							}
						}
					}
				} catch (BackingStoreException e) {
					logger.error("Preferences error", e);
				}
			}
		}
	}

	/**
	 * True only for a non-empty path that exists under the project location, whether it is a file
	 * or a folder.
	 */
	private static boolean getProjectFileExist(IPath projectLocation, String projectBasedPathName) {
		if (projectBasedPathName != null && !projectBasedPathName.isEmpty()) {
			File file = projectLocation.append(projectBasedPathName).toFile();
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Enables help books for the distinct parent pack names of all selected modules, including
	 * modules whose pack is not available.
	 */
	private static void updateLibHovers(List<IModuleDetails> modulesToExtract, IDDSCProject project) {
		Set<String> packs = new HashSet<>();
		for (final IModuleDetails module : modulesToExtract) {

			if (!packs.contains(module.getParentPackName())) {
				packs.add(module.getParentPackName());
			}
		}

		project.setEnabledHelpBooks(packs);
	}
}
