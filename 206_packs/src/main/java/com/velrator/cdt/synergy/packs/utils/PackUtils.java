package com.velrator.cdt.synergy.packs.utils;

import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUnzipUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringIPathPair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsoleStream;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

@SuppressWarnings("restriction")
public class PackUtils
{
    public static final String PACK_FILE_EXTENSION = "pack"; //$NON-NLS-1$
    public static final String PACK_FILE_VENDOR_VELRATOR = "velrator"; //$NON-NLS-1$
    public static final String PACK_FILE_NAME_SYNERGY = "synergy"; //$NON-NLS-1$
    /**
     * Regex form of a dot; passing a bare "." to split() would match every character and yield no
     * parts.
     */
    private static final String SEPARATOR_DOT = "\\."; // must use "\\" for .split() method only //$NON-NLS-1$

    public static final String COMPONENT_FILES_ID = "com.velrator.cdt.synergy.packs.componentfiles"; //$NON-NLS-1$
    public static final String COMPONENT_FILES_SEP = "|"; //$NON-NLS-1$
    public static final String COMPONENT_FILES_SEP_REGEX = "\\|"; //$NON-NLS-1$
    public static final String COMPONENT_FILES_ALL_KEY = "all"; //$NON-NLS-1$
    private static final String COMPONENT_FILES_LIBS_KEY = "libraries"; //$NON-NLS-1$
    private static final String IMPORT_PACK_WARNING_TITLE = "Import pack file"; //$NON-NLS-1$
    private static final String IMPORT_PACK_WARNING_OVERWRITE = "Specified pack file already exists, would you like to overwrite it?"; //$NON-NLS-1$
    private static final String IMPORT_PACK_ERROR_ACCESSDENIED = "Error: access denied overwriting existing pack file. (check file attributes)"; //$NON-NLS-1$
    private static final String IMPORT_PACK_ERROR_IOERROR = "Error: Failed to copy pack file"; //$NON-NLS-1$
    private static final String IMPORT_PACK_ERROR_USERABORTED = "User aborted overwrite of existing pack file"; //$NON-NLS-1$

    // Alphanumeric, dash and underscore only
    private static final Pattern patternAlphaNumericDashUnderscore = Pattern.compile("^[0-9a-zA-Z-_]+$"); //$NON-NLS-1$

    /**
     * Extract all needed defaults config XML files for a project (extraction to
     * default location)
     * 
     * @param requiredModules
     *            a list of selected modules.
     * @param resultExtractedFiles
     *            (map extracted filenames to pack file paths) is either null or a valid HashMap to store results into (must be
     *            pre-created!)
     * @param monitor
     * @return true if a problem occurred, otherwise false
     */
    public static boolean extractComponentDefaultsFiles(List<IModuleDetails> requiredModules, Map<String, String> resultExtractedFiles,
            IProgressMonitor monitor, MessageConsoleStream consoleStream)
    {
        return extractComponentDefaultsFiles(requiredModules, CommonFileUtils.getSynergyModuleDescriptionsFolder(),
                resultExtractedFiles, consoleStream);
    }

    /**
     * Extract all needed defaults config XML files for a project (extraction to
     * specified location)
     * 
     * @param requiredModules
     *            a list of selected modules.
     * @param fullPath
     *            is the destination path for the XML extraction files, must be absolute path, for a project you would
     *            call getTemporaryUniqueDirectory()
     * @param resultExtractedFiles
     *            (map extracted filenames to pack file paths) is either null or a valid HashMap to store results into (must be
     *            pre-created!)
     * @return true if a problem occurred, otherwise false
     */
    public static boolean extractComponentDefaultsFiles(List<IModuleDetails> requiredModules, IPath fullPath,
            Map<String, String> resultExtractedFiles, MessageConsoleStream consoleStream)
    {
        boolean problemOccurred = false;
        File moduleDefaultsFullPath = fullPath.toFile();

        // Keyed by pack file path so each pack is unzipped once, however many required modules
        // come from it; the HashSet value drops duplicate entry names when modules share a
        // defaults or fragment file.
        Map<String, Set<String>> mapPackFileToDefaultsFiles = new HashMap<String, Set<String>>();
        // build list of pack files to defaults files.
        // final required data is one unzip command for each pack file, with
        // specific defaults file list
        for (IModuleDetails module : requiredModules)
        {
            String packFile = CommonFileUtils.getSoftwarePacksFolder().toOSString() + '/' + module.getParentPackName();
            String moduleDefaultsFilename = module.getModuleDefaultsXMLFilename();
            String moduleDefaultsFolder = CommonUnzipUtils.findModuleDescriptionsFolder(packFile);
            StringBuilder extractionFileName = new StringBuilder();
            extractionFileName.append(moduleDefaultsFolder).append('/').append(moduleDefaultsFilename);
            String configFragmentFilename = module.getConfigurationFragmentXMLFilename();
            StringBuilder fragmentFileName = new StringBuilder();
            fragmentFileName.append(moduleDefaultsFolder).append('/').append(configFragmentFilename);

            Set<String> listFilesToExtract = mapPackFileToDefaultsFiles.get(packFile);
            if (listFilesToExtract == null)
            {
                listFilesToExtract = new HashSet<String>();
                mapPackFileToDefaultsFiles.put(packFile, listFilesToExtract);
            }
            listFilesToExtract.add(extractionFileName.toString());
            listFilesToExtract.add(fragmentFileName.toString());
        }

        for (Map.Entry<String, Set<String>> entry : mapPackFileToDefaultsFiles.entrySet())
        {
            // Safe cast only because every value put into the map above is a HashSet.
            HashSet<String> filesToExtract = (HashSet<String>) entry.getValue();
            HashSet<String> filesExtracted = new HashSet<String>();

            // Forced overwrite: files from an earlier extraction in the same destination are
            // replaced with the pack's current copy.
            int extractedCount = CommonUnzipUtils.unzipSpecificFiles(entry.getKey(), moduleDefaultsFullPath, filesToExtract, false,
                    EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_FORCE), null, filesExtracted, consoleStream, null);

            if (resultExtractedFiles != null)
            {
                for (String extractedFile : filesExtracted)
                {
                    // If two packs yield the same extracted name, the pack processed last wins,
                    // and HashMap order is unspecified.
                    resultExtractedFiles.put(extractedFile, entry.getKey());
                }
            }

            // A pack counts as a problem when fewer files were unzipped than requested, for
            // instance when a module names a file that is not in its pack. Problems from separate
            // packs accumulate.
            problemOccurred |= (extractedCount != filesToExtract.size());
        }

        return problemOccurred;
    }
    
    public static String extractLinkerScriptFile(String packFileShortName, Set<String> possibleLinkerScriptFiles, File fullDestPath)
    {
        if (!isPackFileExist(packFileShortName)) { return null; }
        String packFilePathname = resolvePackFilePath(packFileShortName);
        
        String linkerScriptResult = null;
        // use the first linker script that can be extracted from the pack
        for (String linkerScriptFile : possibleLinkerScriptFiles)
        {
            // OVERWRITE_NONE keeps an existing file at the destination; the result is null when no
            // candidate could be extracted or the pack is missing.
            int count = CommonUnzipUtils.unzipSpecificFiles(packFilePathname, fullDestPath,
                    new HashSet<String>(Arrays.asList(linkerScriptFile)), false,
                    EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_NONE), null, null, null, null);
            if (count > 0)
            {
                linkerScriptResult = linkerScriptFile;
                break;
            } 
        }
        
        return linkerScriptResult;
    }

    /**
     * Add all include folders from given list of modules filtered by module files attributes to the project.
     * 
     * @param modules
     *            - list of modules
     * @param conditionEvaluator
     *            - evaluator used to filter module files
     * @param project
     *            - project to which folders will be added
     */
    public static void addModulesIncludeDirectoriesToProject(List<IModuleDetails> modules, ConditionsEvaluator conditionEvaluator,
            ISynergyProject project)
    {
        for (IModuleDetails module : modules)
        {
            List<ModuleFileDetails> moduleIncludeDirs = module.getSourceIncludeDirectories();
            for (ModuleFileDetails moduleIncludeDir : moduleIncludeDirs)
            {
                // include dirs can also contain condition and filtered for different associated library and compiler types
                if (!moduleIncludeDir.getCondition().isEmpty())
                {
                    ConditionSet.ConditionResultType conditionResult = conditionEvaluator.evaluateCondition(module.getParentPackName(),
                            moduleIncludeDir.getCondition());
                    if (conditionResult != ConditionSet.ConditionResultType.RESULT_TRUE)
                    {
                        // condition is false -> dirs is not used, so skip it
                        continue;
                    }
                }
                project.addIncludePath(new Path(moduleIncludeDir.getFilePathName()));
            }
        }
    }

    /**
     * Add all source folders from given list of modules filtered by module files attributes to the project.
     * 
     * @param modules
     *            - list of modules
     * @param conditionEvaluator
     *            - evaluator used to filter module files
     * @param project
     *            - project to which folders will be added
     */
    public static void addComponentSourceFoldersToProject(List<IModuleDetails> modules, ConditionsEvaluator conditionEvaluator,
            ISynergyProject project)
    {
        // LinkedHashSet keeps "src" first and removes folders that several modules share, so each
        // folder is created once.
        Set<IPath> commonSourceFolders = new LinkedHashSet<>();               // add "src" out of if, in case if no needed module files found in pack
        commonSourceFolders.add(new Path("src"));
        for (IModuleDetails module : modules)
        {
            List<ModuleFileDetails> moduleFiles = module.getFiles();
            for (ModuleFileDetails moduleFile : moduleFiles)
            {
                // validation: file should be source, should has path and if it has a condition, evaluation result should be true
                if (moduleFile.isSource() && !moduleFile.getFilePathName().isEmpty()
                        && (moduleFile.getCondition().isEmpty() || conditionEvaluator.evaluateCondition(module.getParentPackName(),
                                moduleFile.getCondition()) == ConditionSet.ConditionResultType.RESULT_TRUE))
                {
                    // Only the first path segment is kept, so "ra/fsp/src/x.c" contributes the
                    // top-level folder "ra".
                    IPath sourceFolder = new Path(moduleFile.getFilePathName()).uptoSegment(1);
                    commonSourceFolders.add(sourceFolder);
                }
            }
        }

        // create all collected source folders in the project
        for (IPath folder : commonSourceFolders)
        {
            project.createSourceFolder(folder);
        }
    }

    /**
     * Add library paths and names to project.
     * 
     * @param modules
     *            list of modules from which library files will be used
     * @param conditionEvaluator
     *            condition evaluator for evaluating library files conditions
     * @param project
     *            project to which paths & libs should be added
     * @return List of libraries which should be removed from project linker and config directory.
     */
    public static List<String> addModulesLibrariesToProject(List<IModuleDetails> modules, ConditionsEvaluator conditionEvaluator,
            ISynergyProject project, boolean removeDeselectedLibs)
    {
        Map<String, List<String>> mapComponentToLibs = new HashMap<>();
        Set<String> allUsedLibs = new HashSet<>();
        for (IModuleDetails module : modules)
        {
            List<String> componentLibs = new ArrayList<>();
            if(module.getParentPackAvailable()) {
                // Get all libraries from module
                List<StringIPathPair> listLibNamesAndPaths = getFilteredModuleLibraries(module, conditionEvaluator);
                for (StringIPathPair libDetails : listLibNamesAndPaths)
                {
                    IPath libSearchPath = libDetails.getPath();
                    // We also need to provide libpath even if no lib file  -->   -L".\sub\folder"
                    project.addLibraryPath(libSearchPath);
                    // A library given as a bare file name has an empty path (see
                    // getFilteredModuleLibraries); its name is still added to the linker here.
                    if (!libDetails.getString().isEmpty())
                    {
                        // Except of path for library we add name of library itself to linker
                        String libraryNameLeaf = libDetails.getString();
                        project.addLibraryFile(libraryNameLeaf);
                        componentLibs.add(libraryNameLeaf);
                    }
                }
            } 
            else
            {
                // Parent pack not available: use the libraries saved in the project preferences
                IEclipsePreferences prefs = PackUtils.getComponentFilesPreferences(project);
                if(prefs != null) {
                    Preferences node = prefs.node(module.getUniqueComponentKey());
                    if(node != null) {
                        String libs = node.get(COMPONENT_FILES_LIBS_KEY, "");
                        if(!libs.isEmpty()) {
                            componentLibs.addAll(Arrays.asList(libs.split(PackUtils.COMPONENT_FILES_SEP_REGEX)));
                        }
                    }
                }
            }

            mapComponentToLibs.put(module.getUniqueComponentKey(), componentLibs);
            allUsedLibs.addAll(componentLibs);
        }
        
        // Removable libs are the libs saved in the project which are not used by any of the given components
        List<String> removableLibs = PackUtils.getComponentLibraryList(project).values().stream().flatMap(Collection::stream).distinct()
                .filter(lib -> !allUsedLibs.contains(lib)).collect(Collectors.toList());
        // Saving must come after the removable list is computed, since it replaces the stored
        // lists that the list was built from.
        PackUtils.saveComponentLibraryList(mapComponentToLibs, project, removeDeselectedLibs);

        return removableLibs;
    }

    /**
     * Filter list of libraries of given module to return only valid libraries for current conditions.
     * 
     * @param module
     *            module from which libraries are used
     * @param conditionEvaluator
     *            evaluator used to evaluate library file conditions
     * @return filtered list of library names and their paths.
     */
    public static List<StringIPathPair> getFilteredModuleLibraries(IModuleDetails module, ConditionsEvaluator conditionEvaluator)
    {
        List<StringIPathPair> listLibNameAndPath = new ArrayList<>();

        List<ModuleFileDetails> moduleLibraries = module.getLibraryFiles();
        for (ModuleFileDetails moduleLib : moduleLibraries)
        {
            if (!moduleLib.getFilePathName().isEmpty() && (moduleLib.getCondition().isEmpty()
                    || conditionEvaluator.evaluateCondition(module.getParentPackName(), moduleLib.getCondition()) == ConditionSet.ConditionResultType.RESULT_TRUE))
            {
                Path libPathname = new Path(moduleLib.getFilePathName());
                String libraryNameLeaf = libPathname.toFile().getName();
                IPath libraryPathOnly = new Path("");
                // A single-segment name has no folder, so the path stays empty; otherwise the last
                // segment is dropped, so "lib/gcc/libfoo.a" gives name "libfoo.a" and path
                // "lib/gcc".
                if(libPathname.segmentCount() > 1) {
                    libraryPathOnly = libPathname.removeLastSegments(1).removeTrailingSeparator(); 
                }
                listLibNameAndPath.add(new StringIPathPair(libraryNameLeaf, libraryPathOnly));
            }
        }

        return listLibNameAndPath;
    }

    /**
     * Get array of all common module description files from all installed packs.<br>
     * <br>
     * <b>Note:</b> this operation performs quite some costly file-system actions, and copies all module description
     * files to a temporary directory, then returns them all as File objects<br>
     * <br>
     * <br>
     * 
     * @param monitor
     *            a valid monitor
     * @return an array of all extracted description files, or an empty array if extraction failed
     */
    public static File[] getComponentDefaultsFiles(IProgressMonitor monitor)
    {
        IPath temporaryPath = new Path(CommonFileUtils.getTemporaryUniqueDirectory("synergy").toFile().getAbsolutePath());

        try
        {
            List<ModuleDetails> packsModulesList = PackIOManager.getInstance().getPackComponentsList();
            List<IModuleDetails> packsIModulesList = ModuleUtils.convertModulesListToIModulesList(packsModulesList);
            // Errors inside extraction only set the returned flag, which is ignored here; the
            // listing then returns whatever files did extract, or an empty array if the folder
            // was never created.
            extractComponentDefaultsFiles(packsIModulesList, temporaryPath, null, null);
            IPath defaultsPath = temporaryPath.append(CommonProjectUtils.getProjectModuleDefaultsShortPath());

            File[] defaultsFiles = defaultsPath.toFile().listFiles();
            return defaultsFiles != null ? defaultsFiles : new File[0];
        }
        catch (Exception e)
        {
            com.velrator.cdt.synergy.packs.Activator.log("Error extracting CMSIS component description files (XML): " + e.getMessage());
        }
        return new File[0];
    }

    /**
     * Get a list of URIs of the description files inside the installed packs, optionally only for components with class 'BSP'.
     * 
     * @param monitor
     * @param bspOnly
     *            if true, only components with class 'BSP' are included
     * @return list of jar URIs of the existing description files
     */
    public static List<URI> getModuleDescriptionUris(IProgressMonitor monitor, boolean bspOnly)
    {
        List<ModuleDetails> packsModulesList = PackIOManager.getInstance().getPackComponentsList();
        List<URI> uris = new ArrayList<URI>();

        for (ModuleDetails module : packsModulesList)
        {
            if (bspOnly)
            {
                if (!module.getComponentClass().equals("BSP"))
                    continue;
            }

            IPath packPath = CommonFileUtils.getSoftwarePacksFolder().append(module.getParentPackName());
            URI packUri = packPath.toFile().toURI();
            IPath xmlPath = new Path(CommonUnzipUtils.findModuleDescriptionsFolder(packPath.toString())).append(module.getModuleDefaultsXMLFilename());
            try
            {
                // URLEncoder encodes spaces as '+', so they are replaced with %20.
                String xmlPathInPack = URLEncoder.encode(xmlPath.toString(), "UTF-8").replaceAll("\\+", "%20");

                URL xmlUrl = new URL("jar:" + packUri.toURL() + "!/" + xmlPathInPack);
                JarURLConnection connection = (JarURLConnection) xmlUrl.openConnection();

                // Opening the entry makes a missing entry throw FileNotFoundException, so only
                // entries that exist are added; the jar is closed after the check.
                connection.getJarEntry();
                connection.getJarFile().close();

                uris.add(xmlUrl.toURI());
            } 
            catch (FileNotFoundException f) {       // not an error...
                
            }
            catch (MalformedURLException e)
            {
                Activator.logException(e);
            } 
            catch (UnsupportedEncodingException e)
            {
                Activator.logException(e);
            } 
            catch (IOException e)
            {
                Activator.logException(e);
            } 
            catch (URISyntaxException e)
            {
                Activator.logException(e);
            }
        }
        return uris;
    }

    /**
     * Extract all common module description files from all installed packs to a temporary directory.
     * 
     * @param monitor
     *            a valid monitor
     * @return a map of the extracted description file names to the path of the pack file they were extracted from
     */
    public static Map<String, String> getComponentDefaultsFilesVersioned(IProgressMonitor monitor)
    {
        Map<String, String> mapDescriptionFilesToPackVersion = new HashMap<>();
        IPath temporaryPath = new Path(CommonFileUtils.getTemporaryUniqueDirectory("synergy").toFile().getAbsolutePath());
        try
        {
            List<ModuleDetails> packsModulesList = PackIOManager.getInstance().getPackComponentsList();
            List<IModuleDetails> packsIModulesList = ModuleUtils.convertModulesListToIModulesList(packsModulesList);
            extractComponentDefaultsFiles(packsIModulesList, temporaryPath, mapDescriptionFilesToPackVersion, null);
        }
        catch (Exception e)
        {
            com.velrator.cdt.synergy.packs.Activator.log("Error extracting CMSIS component description files (XML): " + e.getMessage());
        }
        return mapDescriptionFilesToPackVersion;
    }

    /**
     * Get array of all module description files related to current project.
     * 
     * @param project
     * @return an array of files in the project's legacy module descriptions directory, one per selected module
     */
    @Deprecated
    public static File[] getProjectComponentDefaultFileNames(ISynergyProject project, List<IModuleDetails> selectedModules)
    {
        // The array matches the module list in size; after an exception, later slots stay null.
        File[] xmlFiles = new File[selectedModules.size()];
        int n = 0;
        try
        {
            for (IModuleDetails moduleDetails : selectedModules)
            {
                xmlFiles[n] = new File(CommonProjectUtils.getLegacyProjectModuleDescriptionsDirectory(project),
                        moduleDetails.getModuleDefaultsXMLFilename());
                n++;
            }
        }
        catch (Exception e)
        {
            Activator.logException(e);
        }
        return xmlFiles;
    }

    /**
     * Get the preferences node holding the component files saved into project configurations
     * 
     * @param project
     *            project from which preferences will be read
     * @return preferences node of the component files for given project
     */
    public static IEclipsePreferences getComponentFilesPreferences(ISynergyProject project)
    {
        // Get component_files nodes for project
        return project.getPreferenceScope().getNode(PackUtils.COMPONENT_FILES_ID);
    }

    /**
     * Save all components files into project configurations
     * 
     * @param componentMap
     *            Map with component (represented by unique 'uniqueClassId' string) and its corresponding files
     * @param project
     *            project in which components files will be saved
     */
    public static void saveComponentFilesPreferences(Map<String, List<String>> componentMap, ISynergyProject project)
    {
        // Get component_files nodes for project and save new component files into them
        saveComponentFileList(componentMap, project);
    }

    /**
     * Save component files into project build configuration file. Files are stored as values into unique component identification which is used as key into node.
     * 
     * @param componentMap
     *            Map with component (represented by unique 'uniqueClassId' string) and its corresponding files
     * @param project
     *            Project into which component files will be stored
     */
    private static void saveComponentFileList(Map<String, List<String>> componentMap, ISynergyProject project)
    {
        IEclipsePreferences prefs = getComponentFilesPreferences(project);
        try
        {
            // Every child node starts as stale; each node written below is taken off this set, and
            // the entries still left are cleared afterwards.
            Set<String> prefsKeys = new HashSet<>(Arrays.asList(prefs.childrenNames()));

            for (Map.Entry<String, List<String>> component : componentMap.entrySet())
            {
                StringBuffer buf = new StringBuffer();
                for (String file : component.getValue())
                {
                    buf.append(file).append(PackUtils.COMPONENT_FILES_SEP);
                }
                // Drop the trailing separator so "a|b|" is stored as "a|b"; an empty list is
                // stored as an empty string.
                if (buf.length() > 0)
                    buf.setLength(buf.length() - 1); // remove last "|" separator

                prefs.node(component.getKey()).put(PackUtils.COMPONENT_FILES_ALL_KEY, buf.toString());
                prefsKeys.remove(component.getKey()); // remove processed component from list of old keys
            }

            // Remove all other components which were unselected from component node
            for (String componentKey : prefsKeys)
            {
                // Only the "all" entry is removed; the node itself and its "libraries" entry stay.
                prefs.node(componentKey).remove(PackUtils.COMPONENT_FILES_ALL_KEY);
            }

            prefs.flush();
        }
        catch (BackingStoreException e)
        {
            Activator.logException(e);
        }
    }

    /**
     * Save component libraries into project build configuration file. Libraries are stored as values into unique component identification which is used as key into node.
     * 
     * @param componentMap
     *            Map with component (represented by unique 'uniqueClassId' string) and its corresponding libraries
     * @param project
     *            Project into which components libraries will be stored
     */
    private static void saveComponentLibraryList(Map<String, List<String>> componentMap, ISynergyProject project, boolean removeDeselectedLibs)
    {
        IEclipsePreferences prefs = getComponentFilesPreferences(project);

        // Remove libraries for all components which were unselected if removeDeselectedLibs is true
        if (removeDeselectedLibs)
        {
            try
            {
                // Only nodes absent from componentMap lose their library list; with the flag off,
                // deselected components keep stale lists.
                for (String component : prefs.childrenNames())
                {
                    if (!componentMap.containsKey(component))
                    {
                        prefs.node(component).remove(COMPONENT_FILES_LIBS_KEY);
                    }
                }
            }
            catch (BackingStoreException e)
            {
                Activator.logException(e);
            }
        }

        // Save new component libraries lists
        for (Map.Entry<String, List<String>> component : componentMap.entrySet())
        {
            // Stored as "a|b"; getComponentLibraryList splits on the escaped '|', so library names
            // must not contain '|'.
            String libsList = String.join(COMPONENT_FILES_SEP, component.getValue());
            prefs.node(component.getKey()).put(PackUtils.COMPONENT_FILES_LIBS_KEY, libsList);
        }

        try
        {
            prefs.flush();
        }
        catch (BackingStoreException e)
        {
            Activator.logException(e);
        }
    }

    /**
     * Get all components and its libraries saved into project configurations
     * 
     * @param project
     *            project from which preferences will be read
     * @return Maps of components and its corresponding libraries for given project (components are represented by
     *         unique 'uniqueClassId' strings).
     */
    private static Map<String, List<String>> getComponentLibraryList(ISynergyProject project)
    {
        // Get component_files nodes for project
        IEclipsePreferences prefs = getComponentFilesPreferences(project);
        Map<String, List<String>> map = new HashMap<>();
        try
        {
            for (String component : prefs.childrenNames())
            {
                String libsList = prefs.node(component).get(PackUtils.COMPONENT_FILES_LIBS_KEY, "");
                // An empty string marks a component with no libraries, which gets no map entry,
                // instead of a list holding one empty name.
                if (!libsList.isEmpty())
                    map.put(component, Arrays.asList(libsList.split(COMPONENT_FILES_SEP_REGEX)));
            }
        }
        catch (BackingStoreException e)
        {
            Activator.logException(e);
        }
        return map;
    }

    /**
     * Remove the given libraries, which are not needed anymore, from the project linker settings.
     * 
     * @param removableLibs
     *            libraries which should be removed.
     */
    public static void deleteDeselectedComponentLibraries(List<String> removableLibs, ISynergyProject project)
    {
        for (String lib : removableLibs)
        {
            // Remove library from linker settings
            project.removeLibraryFile(lib);
        }
    }
    
    public static boolean isPackFileExist(String packFileShortName)
    {
        String packFilesFolder = CommonFileUtils.getSoftwarePacksFolder().toOSString();
        
        String packFilePathName = packFilesFolder + '/' + packFileShortName;
        File file = new File(packFilePathName);
        return file.exists();
    }

    /**
     * Import specified .pack file into the IDE internal packs folder. If specified pack file already exists in the
     * packs folder, the user will be asked if the pack file is to be overwritten or skipped. note that this may raise
     * a warning on the UI thread - dialog, etc.
     * 
     * @param packFilePathName
     *            full path and name of the package file to import.
     * @param errorMsg
     *            if a StringBuilder instance is provided, any errors will be stored into this instance to be retrieved.
     * @return true if the operation was a success - if the file was copied. note that the contents of the file are
     *         not checked.
     */
    public static boolean importToPackFile(String packFilePathName, StringBuilder errorMsg)
    {
        boolean success = false;

        if (packFilePathName != null && !packFilePathName.isEmpty())
        {
            String packFilesFolder = CommonFileUtils.getSoftwarePacksFolder().toOSString();
            String packShortFilename = Paths.get(packFilePathName).getFileName().toString();
            String destPathName = packFilesFolder + '/' + packShortFilename;

            // Asking the user opens a dialog, so this path needs the UI thread; declining returns
            // false without copying.
            if (isPackFileExist(packShortFilename) == true)
            {
                boolean overWrite = MessageDialog.openQuestion(CommonUiUtils.getAvailableShell(), IMPORT_PACK_WARNING_TITLE,
                        IMPORT_PACK_WARNING_OVERWRITE);

                if (!overWrite)
                {
                    if (errorMsg != null)
                    {
                        errorMsg.append(IMPORT_PACK_ERROR_USERABORTED);
                    }

                    return false;
                }
            }

            try
            {
                // REPLACE_EXISTING is needed for the confirmed overwrite; without it, copy would
                // throw FileAlreadyExistsException.
                Files.copy(Paths.get(packFilePathName), Paths.get(destPathName), StandardCopyOption.REPLACE_EXISTING);
                success = true;
            }
            catch (IOException e)
            {
                Activator.logException(e);
                if (errorMsg != null)
                {
                    // Access denied gets its own message so the user is told to check file
                    // attributes; other I/O errors carry the exception text.
                    if (e instanceof AccessDeniedException)
                    {
                        errorMsg.append(IMPORT_PACK_ERROR_ACCESSDENIED);
                    }
                    else
                    {
                        errorMsg.append(IMPORT_PACK_ERROR_IOERROR + " (" + e.getMessage() + ")");
                    }
                }
            }
        }

        return success;
    }
    
    public static boolean isValidPackFileName(String packFileName)
    {
        if (packFileName == null || packFileName.isEmpty()) { return false; }
        // Check valid pack name format:
        Path path = new Path(packFileName);
        String packShortName = path.lastSegment();
        
        if (packShortName == null) { return false; }
        if (packShortName.toLowerCase().endsWith("." + PACK_FILE_EXTENSION))
        {
            // Strip ".pack" (extension length plus one for the dot) so it is not counted as a
            // version part; the case-insensitive check also accepts ".PACK".
            packShortName = packShortName.substring(0, packShortName.length() - (PACK_FILE_EXTENSION.length() + 1));
        }
        else { return false; }
        
        // Only the vendor and pack name are taken as fixed parts; everything from the third part
        // on is rejoined with dots as the version, so "velrator.synergy.1.2.3-alpha.0" gives vendor
        // "velrator", name "synergy" and version "1.2.3-alpha.0". Fewer than five parts cannot hold
        // a three-number version and is rejected.
        String[] packNameParts = packShortName.split(SEPARATOR_DOT);
        if (packNameParts.length < 5) { return false; } // contains vendor, packName, version(3)
        String packVendor = packNameParts[0];
        String packName = packNameParts[1];
        StringBuilder version = new StringBuilder();
        for (int index = 2; index < packNameParts.length; index ++)
        {
            version.append(packNameParts[index]);
            if (index < packNameParts.length - 1) { version.append("."); }
        }
        String packVersion = version.toString();
        
        Matcher matcherVendor = patternAlphaNumericDashUnderscore.matcher(packVendor);
        Matcher matcherName = patternAlphaNumericDashUnderscore.matcher(packName);
        // Vendor and name must be non-empty and use only letters, digits, '-' and '_'; the
        // rejoined version must pass SynergyVersion validation or the name is rejected.
        if (packVendor.isEmpty() || packName.isEmpty() 
                || !matcherVendor.matches() || !matcherName.matches()
                || SynergyVersion.getValidatedVersion(packVersion) == null) { return false; }

        // valid:
        return true;
    }
    
    /**
     * Extract the version string part from the fileName of a .pack file. The pack name is not validated.
     * <br><br>
     * Check <b>isValidPackFileName()</b> / or isSynergyPack!
     * @param packName either full pathname or just short filename, will be parsed properly.
     * @return version string, i.e. "2.3.4-alpha.0", null if the filename has too few dot-separated parts.
     */
    public static String getPackVersionPart(String packName)
    {
        // Check valid pack name format:
        Path path = new Path(packName);
        String packShortName = path.lastSegment();
        
        if (packShortName != null)
        {
            if (packShortName.toLowerCase().endsWith("." + PACK_FILE_EXTENSION))
            {
                packShortName = packShortName.substring(0, packShortName.length() - (PACK_FILE_EXTENSION.length() + 1));
            }
            
            String[] packNameParts = packShortName.split(SEPARATOR_DOT);
            // The extension was stripped above, so five parts means vendor, name and three version
            // numbers; a shorter name returns null.
            if (packNameParts.length >= 5) 
            { 
                StringBuilder version = new StringBuilder();
                for (int index = 2; index < packNameParts.length; index++)
                {
                    version.append(packNameParts[index]);
                    if (index < packNameParts.length - 1)
                    {
                        version.append(".");
                    }
                }
                return version.toString();
            } // contains vendor, packName, version(3)
        }
        
        return null;
    }
    
    /**
     * Extract the vendor part string part from the fileName of a .pack file. The pack name is not validated.
     * <br><br>
     * Check <b>isValidPackFileName()</b> / or isSynergyPack!
     * @param packName either full pathname or just short filename, will be parsed properly.
     * @return vendor string, i.e. "velrator", null if the filename has too few dot-separated parts.
     */
    public static String getPackVendorPart(String packName)
    {
        // Check valid pack name format:
        Path path = new Path(packName);
        String packShortName = path.lastSegment();
        
        if (packShortName != null)
        {
            String[] packNameParts = packShortName.split(SEPARATOR_DOT);
            // Unlike getPackVersionPart, the extension is not stripped first, so the threshold is
            // six parts: vendor, name, three version numbers and "pack". A name without the
            // extension needs six dot parts here to be recognised.
            if (packNameParts.length >= 6) 
            { 
                return packNameParts[0];
            } // contains vendor, packName, version(3), extension
        }
        
        return null;
    }
    
    /**
     * Extract the pack name part string part from the fileName of a .pack file. The pack name is not validated.
     * <br><br>
     * Check <b>isValidPackFileName()</b> / or isSynergyPack!
     * @param packName either full pathname or just short filename, will be parsed properly.
     * @return pack name string, i.e. "synergy", null if the filename has too few dot-separated parts.
     */
    public static String getPackNamePart(String packName)
    {
        // Check valid pack name format:
        Path path = new Path(packName);
        String packShortName = path.lastSegment();
        
        if (packShortName != null)
        {
            String[] packNameParts = packShortName.split(SEPARATOR_DOT);
            // Same six-part rule as getPackVendorPart, since the ".pack" extension is still
            // counted as a part.
            if (packNameParts.length >= 6) 
            { 
                return packNameParts[1];
            } // contains vendor, packName, version(3), extension
        }
        
        return null;
    }
    
    /**
     * Checks if the specified pack name (short name or full path name) belongs to a Synergy SSP series pack. there are two requirements to check:<br>
     * 1) pack vendor must be velrator.<br>
     * 2) pack name must start with synergy.<br>
     * 
     * @param packName either full pathname or just short filename, will be parsed properly.
     * @return true if this is a Synergy SSP series pack.
     */
    public static boolean isSynergyPack(String packName)
    {
        // Null or empty names are rejected before parsing; the vendor check ignores case and the
        // name only has to start with "synergy", so "synergy_mcu" also qualifies.
        if (packName == null || packName.isEmpty()) { return false; }
        
        String packVendorPart = getPackVendorPart(packName);
        String packNamePart = getPackNamePart(packName);
        
        if (packVendorPart == null || !packVendorPart.equalsIgnoreCase(PACK_FILE_VENDOR_VELRATOR) 
                || packNamePart == null || !packNamePart.toLowerCase().startsWith(PACK_FILE_NAME_SYNERGY.toLowerCase()))
        { // Not a Velrator synergy SSP series pack!
            return false;
        }
        
        return true;
    }
    
    /**
     * Resolve the full absolute path name of a short-named .pack file, this is usually used where the only information
     * you have is a pack filename from a dropdown list, and not an absolute path name. 
     * <br><br>
     * 
     * @param packFileShortName pack file name part only, can be extracted from a selection list via <code>something.get..()</code> methods, etc.
     * @return full absolute pathname of the package file, after resolving pack file location string, this does not check whether the result actually exists or not!
     */
    public static String resolvePackFilePath(String packFileShortName)
    {
        StringBuilder resolvedPath = new StringBuilder(CommonFileUtils.getSoftwarePacksFolder().toOSString());
        resolvedPath.append('/');
        resolvedPath.append(packFileShortName);

        return resolvedPath.toString();
    }
    
    /**
     * Utility to check if current Eclipse instance is a workbench based app or not. 
     * @return returns true if the UI bundle is active and the workbench is running, else false if it is a headless eclipse app / or no ui available.
     */
    public static boolean isWorkbenchBasedApp ()
    {
        Bundle uiBundle = org.eclipse.core.runtime.Platform.getBundle("org.eclipse.ui");
        // All three checks must hold: the UI bundle is present, it is active, and the workbench is
        // running. A headless run returns false.
        if (uiBundle != null && org.osgi.framework.Bundle.ACTIVE == uiBundle.getState() && PlatformUI.isWorkbenchRunning())
        {
            return true;
        } else {
            return false;
        }
    }
}
