/*
 * Applies pack module contents to a DDSC project: include directories, top-level source folders,
 * library files and linker scripts. Each file is filtered by its condition through the
 * ConditionsEvaluator, and an empty condition counts as true. Library bookkeeping lives in the
 * project's component-files preference node, with one child per component key holding "all" and
 * "libraries" entries. addModulesLibrariesToProject reads the stored library lists before
 * overwriting them, so it can return the libraries no longer used;
 * deleteDeselectedComponentLibraries then removes those. getComponentFilesPreferences copies
 * legacy-node children into the new node whenever the new node has no children.
 */
package com.velrator.cdt.ddsc.packs.utils;

import com.velrator.cdt.ddsc.coreutils.simple.StringIPathPair;
import com.velrator.cdt.ddsc.internal.commonutils.utility.LinkerScriptUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.ExtractableFile;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectPackUtils {
	private static final Logger logger = LoggerFactory.getLogger(ProjectPackUtils.class);
	
	private final IDDSCProject project;
	
	public ProjectPackUtils(IDDSCProject project) {
		this.project = project;
	}

	public void addModulesIncludeDirectoriesToProject(List<IModuleDetails> modules,
													  ConditionsEvaluator conditionEvaluator) {
		for (IModuleDetails module : modules) {
			
			List<ModuleFileDetails> moduleIncludeDirs = module.getSourceIncludeDirectories();
			for (ModuleFileDetails moduleIncludeDir : moduleIncludeDirs) {					
				// A directory whose condition is empty is always added; otherwise only RESULT_TRUE
				// adds it. Unlike the other methods, entries with an empty path are not skipped
				// here.
				if (moduleIncludeDir.getCondition().isEmpty() || 
				    (conditionEvaluator.evaluateCondition(module.getParentPackName(), moduleIncludeDir.getCondition()) 
							== ConditionSet.ConditionResultType.RESULT_TRUE)) {
					project.addIncludePath(new Path(moduleIncludeDir.getFilePathName()));
				}
			}
		}
	}

	public void addComponentSourceFoldersToProject(List<IModuleDetails> modules,
												   ConditionsEvaluator conditionEvaluator) {
		// The LinkedHashSet drops folders shared by several files or modules and keeps first-seen
		// order, so each folder is created once, after all modules are scanned.
		Set<IPath> commonSourceFolders = new LinkedHashSet<>();
		for (IModuleDetails module : modules) {
			List<ModuleFileDetails> moduleFiles = module.getFiles();
			for (ModuleFileDetails moduleFile : moduleFiles) {
				if (moduleFile.isSource()) {
					if (!moduleFile.getFilePathName().isEmpty()) {					
						if (moduleFile.getCondition().isEmpty() || 
							(conditionEvaluator.evaluateCondition(module.getParentPackName(), moduleFile.getCondition())
									== ConditionSet.ConditionResultType.RESULT_TRUE)) {
							// Grab the sourcefolder (only 1 level currently)
							IPath sourceFolder = new Path(moduleFile.getFilePathName()).uptoSegment(1);
							// uptoSegment(1) keeps only the first segment, so "src/drv/a.c" yields
							// the folder "src".
							commonSourceFolders.add(sourceFolder);
						}
					}
				}
			}
		}
		for (IPath folder : commonSourceFolders) {
			project.createSourceFolder(folder);	    		
		}
	}

	/** Add module's library files to this project. 
	 * Updates project's "Component Libraries" list for bookkeeping
	 * 
	 * @param modules List of modules
	 * @param conditionEvaluator To filter out any disabled modules
	 * @return List of library files which are no longer used and can be removed from the project
	 */
	public List<String> addModulesLibrariesToProject(List<IModuleDetails> modules,
													 ConditionsEvaluator conditionEvaluator) {
		
		// Maps each module's unique component key to the leaf names of its libraries; it becomes
		// the stored bookkeeping only after the removable libraries are computed.
		Map<String, List<String>> mapComponentToLibs = new HashMap<>();		
		Set<String> allUsedLibs = new HashSet<>();
		
		for (IModuleDetails module : modules) {
			List<String> componentLibs = new ArrayList<>();
			List<StringIPathPair> listLibNamesAndPaths = PackUtils.getFilteredModuleLibraries(module, conditionEvaluator);

			for (StringIPathPair libDetails : listLibNamesAndPaths) {
				IPath libSearchPath = libDetails.getPath();
				// The search path is added even when empty, but the library file is recorded only
				// when the path has a folder part. A bare "libfoo.a" therefore adds an empty
				// search path and no library file.
				project.addLibraryPath(libSearchPath);
				if (!libSearchPath.isEmpty()) {
					String libraryNameLeaf = libDetails.getString();
					project.addLibraryFile(libraryNameLeaf);
					componentLibs.add(libraryNameLeaf);
				}
			}

			// A module with no qualifying libraries still gets an empty list, so its node keeps a
			// "libraries" entry and is not treated as removed.
			mapComponentToLibs.put(module.getUniqueComponentKey(), componentLibs);
			allUsedLibs.addAll(componentLibs);
		}

		// This must run before saveComponentLibraryList overwrites the stored lists. Any library
		// named in the previous bookkeeping but used by none of the current modules is returned;
		// for example, stored {A:[x,y]} with only x now in use gives [y].
		List<String> removableLibs = 
			 getComponentLibraryList().values().stream().flatMap(Collection::stream)
			 .distinct()
			 .filter(lib -> !allUsedLibs.contains(lib))
			 .collect(Collectors.toList());		
		
		saveComponentLibraryList(mapComponentToLibs);

		return removableLibs;
	}

	/**
	 * Sets the linker scripts given by specified components to the supplied project.
	 * @param components the components to be added to the project.
	 * @param conditionEvaluator the condition evaluator for accessing component conditions.
	 * @return if a linker script was found.
	 */
	public boolean setLinkerScriptsToProject(final List<IModuleDetails> components,
											 final ConditionsEvaluator conditionEvaluator) {
		var found = false;

		// The default is read once, before the loop, so a script saved as default for one
		// component does not change the comparison made for later components.
		var defaultLinkerScriptFile = LinkerScriptUtils.getDefaultLinkerScriptFile(project);
		for (var component : components) {
			var defaultLinkerScriptChanged = false;
			var linkerScripts = PackUtils.getFilteredComponentLinkerScripts(component, conditionEvaluator);
			for (var linkerScript : linkerScripts) {
				// found becomes true for any filtered script, whatever its extension.
				found = true;
				var path = linkerScript.getPath().append(linkerScript.getString());
				// Only a script with the project's linker-script extension that differs from the
				// saved default marks a change, and the first such script ends the scan.
				if (LinkerScriptUtils.getLinkerScriptExtension(project).equals(path.getFileExtension()) &&
					!defaultLinkerScriptFile.equals(path)) {
					defaultLinkerScriptChanged = true;
					break;
				}
			}

			// Set linker script to the project.
			if (defaultLinkerScriptChanged || !this.project.isBuildInfoPersistent()) {
				// Every filtered script is set as a related file, and each one with the
				// linker-script extension is saved as the default, so the last such script in list
				// order wins.
				for (var linkerScript : linkerScripts) {
					// Add linker script to the project.
					var path = linkerScript.getPath().append(linkerScript.getString());
					project.setLinkerScriptRelatedFile(path);
					if (LinkerScriptUtils.getLinkerScriptExtension(this.project).equals(path.getFileExtension())) {
						LinkerScriptUtils.saveDefaultLinkerScriptFile(this.project, path);
					}
				}
			}
		}

		return found;
	}

	/**
	 * Return the package prefs folder for current project
	 * 
	 * @return The package preferences scope for the current project
	 */
	public IEclipsePreferences getComponentFilesPreferences() {
		IEclipsePreferences prefs = project.getPreferenceScope().getNode(PackUtils.COMPONENT_FILES_ID);
		try {
			// Migration runs only when the new node has no children. For each legacy child, both
			// "all" and "libraries" are copied, and a key missing in the legacy node becomes an
			// empty string.
			if (prefs.childrenNames().length == 0) {
				// Migrate the legacy preferences
				IEclipsePreferences legacyPrefs = project.getPreferenceScope().getNode(PackUtils.COMPONENT_FILES_LEGACY_ID);
				// New version uses a node, (+ /all , /libraries, etc)                 
				for (String child : legacyPrefs.childrenNames()) {
					Preferences legacyNode = legacyPrefs.node(child);
					Preferences node = prefs.node(child);
					node.put(PackUtils.COMPONENT_FILES_ALL_KEY, legacyNode.get(PackUtils.COMPONENT_FILES_ALL_KEY, ""));	//$NON-NLS-1$
					node.put(PackUtils.COMPONENT_FILES_LIBS_KEY, legacyNode.get(PackUtils.COMPONENT_FILES_LIBS_KEY, ""));	 //$NON-NLS-1$
				}
			}
		} catch (BackingStoreException e) {
			// On a preference error the node is still returned, possibly without the migrated
			// entries.
			logger.error("Preferences error", e);
		}
		return prefs;
	}

	public void saveComponentFilesPreferences(Map<String, List<ExtractableFile>> componentMap) {
		saveComponentFileList(componentMap);
	}	
	
	
	private void saveComponentFileList(Map<String, List<ExtractableFile>> componentMap) {
		IEclipsePreferences prefs = getComponentFilesPreferences();

		try {
			// Starts with every stored component key. Keys present in componentMap are removed as
			// they are written, so the leftovers are components that are no longer present.
			Set<String> prefsKeys = new HashSet<>(Arrays.asList(prefs.childrenNames())) ;
			for (Map.Entry<String, List<ExtractableFile>> component : componentMap.entrySet()) {				
				StringBuffer buf = new StringBuffer();
				for (ExtractableFile f : component.getValue()) {
					// Files with an empty name are skipped. Each kept entry is followed by "|",
					// and the trailing separator is cut off afterwards, so [a, b] becomes "a|b".
					if (!f.getFile().isEmpty()) {
						buf.append(f.toString());
						buf.append(PackUtils.COMPONENT_FILES_SEP);
					}
				}
				if (buf.length() > 0) {
					buf.setLength(buf.length() - 1);
				}
				prefs.node(component.getKey()).put(PackUtils.COMPONENT_FILES_ALL_KEY, buf.toString());
				prefsKeys.remove(component.getKey());
			}
			// For stale components only the "all" key is removed. The node itself is deleted only
			// if no other key, such as "libraries", remains.
			for (String componentKey : prefsKeys) {
				prefs.node(componentKey).remove(PackUtils.COMPONENT_FILES_ALL_KEY);
				if (prefs.node(componentKey).keys().length == 0) {
					prefs.node(componentKey).removeNode();
				}
			}

			prefs.flush();
			
		} catch (BackingStoreException e) {
			logger.error("Preferences error during component save", e);
		}
	}
	
	private void saveComponentLibraryList(Map<String, List<String>> componentMap) {
		IEclipsePreferences prefs = getComponentFilesPreferences();

		// Rules:
		// 1. for components down delete the node
		// 2. for each component up, store the information
		try {
			// A stale component loses its "libraries" key and its node is dropped only if it is
			// then empty, mirroring how saveComponentFileList handles "all".
			for (String component : prefs.childrenNames()) {
				if (!componentMap.containsKey(component)) {
					// Component not used - remove the node
					prefs.node(component).remove(PackUtils.COMPONENT_FILES_LIBS_KEY);
					if (prefs.node(component).keys().length == 0) {
						prefs.node(component).removeNode();
					}
				}
			}
		} catch (BackingStoreException e1) {
			logger.error("Preferences access error", e1); //$NON-NLS-1$
		}

		// These writes happen even if the cleanup above failed. An empty list stores "", which
		// getComponentLibraryList reads as no libraries.
		for (Map.Entry<String, List<String>> component : componentMap.entrySet()) {				
			String libsList = String.join("|", component.getValue()); //$NON-NLS-1$
			prefs.node(component.getKey()).put(PackUtils.COMPONENT_FILES_LIBS_KEY, libsList);
		}

		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			logger.error("Preferences flush error", e); //$NON-NLS-1$
		}

	}	
	
	private Map<String, List<String>> getComponentLibraryList() { 
		IEclipsePreferences prefs = getComponentFilesPreferences();
		Map<String, List<String>> map = new HashMap<>();
		try {
			// Components with an empty or missing "libraries" value are left out. Values are split
			// on the escaped "|" separator, and Arrays.asList gives a fixed-size list.
			for (String component : prefs.childrenNames()) {
				String libsList = prefs.node(component).get(PackUtils.COMPONENT_FILES_LIBS_KEY, ""); //$NON-NLS-1$
				if (!libsList.isEmpty()) {
					map.put(component, Arrays.asList(libsList.split(PackUtils.COMPONENT_FILES_SEP_REGEX)));
				}
			}
		} catch (BackingStoreException e) {
			logger.error("Preferences error", e); //$NON-NLS-1$
		}
		return map;
	}	
	
	/**
	 * Expects the list returned by addModulesLibrariesToProject.
	 */
	public void deleteDeselectedComponentLibraries(final List<String> removableLibs) {
		for (String lib : removableLibs) {
			project.removeLibraryFile(lib);
		}
	}

}
