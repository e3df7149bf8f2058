/*
 * Generates the makefiles for one managed-build configuration. A resource scan finds every folder
 * that directly holds a buildable source, subDirGenerator writes one sub-directory makefile per
 * folder, and the make helper writes the top-level makefile or makefiles and support files from
 * the collected paths, target and tools. One of the initialize methods must run first to set the
 * project, configuration, monitor, build folder and resolved source entries. Subclasses supply
 * setup(), which runs before either generator is used, plus the option and tool tests. When map
 * optimization is on, each folder is generated twice, the first time for a build under "1st" while
 * the thread-local first-build flag is set.
 */
package com.velrator.cdt.managedbuild.velrator.core.makefile;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOutputType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.core.ManagedBuilderCorePlugin;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator2;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public abstract class AbstractVelratorMakefileGenerator implements
        IManagedBuilderMakefileGenerator2 {
    /**
     * Set by either initialize overload and read by nearly every other method, so initialize must
     * precede any generation call.
     */
    protected IProject project;
    protected IConfiguration config;
    /**
     * May be null; checkCancel and updateMonitor test it before use.
     */
    private IProgressMonitor monitor;

    // full path
    private IPath topBuildDir;

    // resources
    private Set<IResource> deletedFileList;
    /**
     * Folders reported as removed by the delta visitor, each mapped later to an output folder that
     * is deleted.
     */
    private Set<IResource> deletedDirList;
    private Set<IResource> modifiedList;
    /**
     * Parent folders of buildable sources found by the proxy scan; each entry becomes one
     * sub-directory makefile.
     */
    private Set<IContainer> subdirList;

    // exclude information entries
    private ICSourceEntry[] srcEntries;

    /**
     * Tools in the configuration that its extension configuration lacks; isResourceFromCustomTool
     * iterates it, so it is refilled at the start of each generation pass before any visitor runs.
     */
    private List<ITool> customTools;

    /**
     * Generators for the sub-directory level and top level makefiles
     */
    protected AbstractVelratorSubdirGenerator subDirGenerator;
    /**
     * Helper that writes the top-level makefiles from the sub-directory paths, target and tools
     * gathered in regenerateMakefiles.
     */
    protected AbstractVelratorMakeGenerationHelper make;

    /**
     * Check option
     */
    protected abstract boolean isGlobalOptimizationSelected();
    /**
     * When true, regenerateMakefiles runs the two-pass map build and writes the first and second
     * makefiles.
     */
    protected abstract boolean isMapOptimizationSelected();

    /**
     * About source file
     */
    protected abstract boolean isVelratorSourceFile(IResource resource);

    /**
     * About tools
     */
    protected abstract boolean isCompilerOrCommonTool(ITool tool);
    /**
     * Compiler tool supplied by the subclass.
     */
    protected abstract ITool getCompilerTool();

    /**
     * Called once per regeneration, after the top build folder exists and before any folder is
     * generated.
     */
    protected abstract void setup();


    /**
     * The build folder is the full workspace path of a folder named after the configuration, e.g.
     * /proj/Debug. With no source entries, one resolved entry for the empty path (the whole
     * project, no exclusions) is used, so isExcludeFromBuild always has entries to test. Otherwise
     * the entries are resolved against the configuration description.
     */
    public void initialize(int buildKind, IConfiguration cfg,
            IBuilder builder, IProgressMonitor monitor) {
        this.project = cfg.getOwner().getProject();
        this.config = cfg;
        this.monitor = monitor;

        topBuildDir = project.getFolder(cfg.getName()).getFullPath();

        // exclude information entries
        srcEntries = config.getSourceEntries();
        if (srcEntries.length == 0) {
            srcEntries = new ICSourceEntry[1];
            srcEntries[0] = new CSourceEntry(Path.EMPTY, null,
                    ICSettingEntry.VALUE_WORKSPACE_PATH | ICSettingEntry.RESOLVED);
        } else {
            ICConfigurationDescription cfgDes = ManagedBuildManager
                    .getDescriptionForConfiguration(config);
            srcEntries = CDataUtil.resolveEntries(srcEntries, cfgDes);
        }
    }

    /**
     * Same setup as the other overload, but it uses the build info's default configuration.
     */
    @Override
    public void initialize(IProject project, IManagedBuildInfo info,
            IProgressMonitor monitor) {
        this.project = project;
        this.config = info.getDefaultConfiguration();
        this.monitor = monitor;

        topBuildDir = project.getFolder(
                info.getDefaultConfiguration().getName()).getFullPath();

        // exclude information entries
        srcEntries = config.getSourceEntries();
        if (srcEntries.length == 0) {
            srcEntries = new ICSourceEntry[1];
            srcEntries[0] = new CSourceEntry(Path.EMPTY, null,
                    ICSettingEntry.VALUE_WORKSPACE_PATH | ICSettingEntry.RESOLVED);
        } else {
            ICConfigurationDescription cfgDes = ManagedBuildManager
                    .getDescriptionForConfiguration(config);
            srcEntries = CDataUtil.resolveEntries(srcEntries, cfgDes);
        }
    }

    @Override
    public MultiStatus generateMakefiles(IResourceDelta delta) throws CoreException {
        // Refreshed before the delta is visited, because the delta visitor calls
        // isResourceFromCustomTool.
        customTools = getCustomToolFromConfig(config);
        ResourceDeltaVisitor visitor = new ResourceDeltaVisitor(this);

        // collect changed files or deleted files
        delta.accept(visitor, 0);

        // remove generated directory related with deleted subdirectory
        for (IResource folder : getDeletedDirList()) {
            // Removed folders are cleaned from the build output before the full regeneration, so
            // stale sub-directory makefiles do not remain.
            removeGeneratedDirectory(folder);
        }

        // regenerate all of the build files using new source file list
        return regenerateMakefiles();
    }

    /**
     * Generate the set of build files for the project.
     * This method is the main part of the makefile generator.
     *
     * Steps
     * 1.Create top default directory
     * 2.Iterate all of sub-module directories in toolchain
     *   - 2-1.Generate Sub-module level makefile
     *   - 2-2.Add source file in sub-module to sub-module level makefile
     * 3-1.Generate the first and second build makefiles when map optimization is selected
     * 3-2.Otherwise generate a single build makefile
     * 4.Generate final build and delete commands using sub-module information
     */
    public MultiStatus regenerateMakefiles() throws CoreException {
        // Set here and removed in the finally block below on every path, with the first-build
        // flag set on the way, so neither flag stays set on this thread.
        VelratorBuildState.setProjectBuildState();

        // Any exception in the body, including OperationCanceledException from checkCancel, is
        // logged and returned as an ERROR status instead of being thrown.
        try {
            //collect all of the sub-modules
            customTools = getCustomToolFromConfig(config);
            // Fills subdirList with the parent folder of each non-excluded source or custom-tool
            // input; generated folders are skipped.
            ResourceProxyVisitor visitor = new ResourceProxyVisitor(this);
            project.accept(visitor, 0);

            // create top level directories (so that we can write the makefiles)
            topBuildDir = VelratorMakefileUtilities.createDirectory(project,
                        config.getName(), monitor);

            // Stops here if the user cancelled; the catch below turns this into an ERROR status.
            checkCancel();

            setup();

            // With no source folder nothing is generated and an INFO status with the no-source
            // message is returned; the finally block still clears the flags.
            if (getSubdirList().isEmpty()) {
                String info = String.format(
                        ManagedMakeMessages.errorBuildNoSource,
                        project.getName());
                updateMonitor(info);

                MultiStatus status = new MultiStatus(ManagedBuilderCorePlugin
                                        .getUniqueIdentifier(),
                                IStatus.INFO, "", null); //$NON-NLS-1$
                                status.add(new Status(IStatus.INFO, ManagedBuilderCorePlugin
                                        .getUniqueIdentifier(),
                                IStatus.INFO, info, null));
                return status;
            }

            // Paths of the written sub-directory makefiles for the normal (or second) build.
            List<IPath> subDirs = new ArrayList<IPath>();
            // Paths for the first map-build pass; only filled when map optimization is on.
            List<IPath> subDirsFor1stBuild = new ArrayList<IPath>();
            // Filled only when global optimization is on, and only by the normal pass, which is
            // the one that receives a non-null list.
            List<IPath> compilerSourceForSimBuild = new ArrayList<IPath>();
            // Every source across all folders, passed to the make helper for the custom tools.
            List<IResource> sourceFiles = new ArrayList<IResource>();

            for(IContainer subDir : getSubdirList()){
                List<IResource> sources = getSourcesInFolder(subDir);

                // The first pass runs with the generator in first-build mode and the thread flag
                // set, then the generator is switched to second-build mode for the normal pass
                // below.
                if (isMapOptimizationSelected()) {
                    subDirGenerator.set1stBuild();
                    VelratorBuildState.setFirstBuildState();
                    generateSubDir(subDir, sources, subDirsFor1stBuild, null);
                    VelratorBuildState.removeFirstBuildState();

                    subDirGenerator.set2ndBuild();
                }

                // Runs for every folder, in both modes.
                generateSubDir(subDir, sources, subDirs,
                        compilerSourceForSimBuild);

                sourceFiles.addAll(sources);
            }

            checkCancel();

            boolean isSimBuild = isGlobalOptimizationSelected();
            if (isMapOptimizationSelected()) {
                 //first compile for map file
                 IPath target;
                 // In update-all-dependency mode, the literal $(DEPS) is used as the target
                 // instead of an artifact.
                 if(VelratorBuildState.isUpdateAllDependency()){
                     target = new Path("$(DEPS)");
                 } else {
                     String artifactname = VelratorToolUtilities.parsePlaceHolder(
                                    config, config.getArtifactName());
                     // Example: an artifact name resolving to "app" gives 1st/ followed by
                     // whatever get1stBuildTarget returns for "app".
                     target = new Path("1st").append(make.get1stBuildTarget(artifactname));
                 }

                 // The first makefile is written under <build dir>/1st, with a null tool list and
                 // the first-build flag set for the duration.
                 VelratorBuildState.setFirstBuildState();
                 make.setSubDirGenerator(subDirGenerator);
                 make.setupCustomTools(customTools, sourceFiles);
                 make.setup(config, target, null, topBuildDir.append("1st"),
                        subDirsFor1stBuild);
                 make.setSourceOutputMacro(compilerSourceForSimBuild);
                 make.generate1stMakeFile(isSimBuild);
                 VelratorBuildState.removeFirstBuildState();

                // Second-build tools are the filtered tools minus compiler and common tools.
                LinkedList<ITool> tools = new LinkedList<ITool>(Arrays.asList(config
                        .getFilteredTools()));
                tools.removeAll(getCompileSourceTools());

                // artifact name with artifact extension
                IPath secondTarget;
                // Dependency mode drops every tool, so only $(DEPS) is built.
                if(VelratorBuildState.isUpdateAllDependency()){
                    secondTarget = new Path("$(DEPS)");
                    tools.clear();
                } else {
                    // Default target is the resolved artifact name with the artifact extension; a
                    // converter's or linker's output name from getTarget2nd replaces it when
                    // found.
                    secondTarget = new Path(VelratorToolUtilities.parsePlaceHolder(
                                           config, config.getArtifactName()))
                                                   .addFileExtension(config.getArtifactExtension());
                    IPath[] targets = getTarget2nd(tools);

                    if ((targets != null) && (targets.length > 0)) {
                       secondTarget = targets[0];
                    }
                    tools.removeAll(getCompileSourceTools());
                }

                make.setSubDirGenerator(subDirGenerator);
                make.setupCustomTools(customTools, sourceFiles);
                make.setup(config, secondTarget, tools, topBuildDir, subDirs);
                make.setSourceOutputMacro(compilerSourceForSimBuild);
                make.generate2ndMakeFile(isSimBuild);

                make.generateMainMakefileForMapBuild();
            } else {
                // Single-pass build: same target choice as the second map build, but written by
                // generateMakeFile into the top build folder.
                boolean isUpdateDependency = VelratorBuildState.isUpdateAllDependency();
                LinkedList<ITool> tools = new LinkedList<ITool>(Arrays.asList(config
                        .getFilteredTools()));
                // artifact name with artifact extension
                IPath target;
                if(isUpdateDependency){
                    target = new Path("$(DEPS)");
                    tools.clear();
                } else {
                    target = new Path(VelratorToolUtilities.parsePlaceHolder(
                                                          config, config.getArtifactName()))
                                                          .addFileExtension(config.getArtifactExtension());
                    IPath[] targets = getTarget2nd(tools);

                    if ((targets != null) && (targets.length > 0)) {
                       target = targets[0];
                    }
                    // Compiler and common tools are dropped because the sub-directory makefiles
                    // already carry their rules.
                    tools.removeAll(getCompileSourceTools());
                }

                make.setSubDirGenerator(subDirGenerator);
                make.setupCustomTools(customTools, sourceFiles);
                make.setup(config, target, tools, topBuildDir, subDirs);
                make.setSourceOutputMacro(compilerSourceForSimBuild);
                make.generateMakeFile(isSimBuild);
            }

              // generate makefile.init containing the path to the toolchain
              generateMakeSupportFiles();
              // Runs after either branch, with the same global-optimization flag.
              make.generateUdSubCommand(isSimBuild);

        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e);
            return new MultiStatus(
                    "com.velrator.cdt.managedbuild.velrator.core", IStatus.ERROR,
                    ManagedMakeMessages.errorBuildProject, e);
        } finally {
            // Clears both thread flags on the normal return, the early INFO return and the error
            // path.
            VelratorBuildState.removeFirstBuildState();
            VelratorBuildState.removeProjectBuildState();
        }

        return new MultiStatus(
                ManagedBuilderCorePlugin.getUniqueIdentifier(), IStatus.OK, "",
                null);
    }

    /**
     * Scans the tools for a primary output type whose id, lowercased, fully matches
     * .*\.converter.*\.outputtype, e.g. "tc.converter.hex.outputType", and takes the names from
     * its name provider. There is no break, so the last match wins. Only if no converter names
     * were found does it repeat the scan with the linker pattern. It returns null when neither
     * scan finds a provider. Locale.ENGLISH keeps the lowercasing independent of the default
     * locale.
     */
    private IPath[] getTarget2nd(LinkedList<ITool> tools) {
        IPath[] target = null;

        for (ITool tool : tools) {
             IOutputType type = tool.getPrimaryOutputType();
             if (type != null && Pattern.compile(".*\\.converter.*\\.outputtype")
                                       .matcher(type.getId().toLowerCase(Locale.ENGLISH)).matches()) {
                  IManagedOutputNameProvider converterProvider = type.getNameProvider();
                  if (converterProvider != null) {
                     target = converterProvider.getOutputNames(tool, null);
                  }
             }
        }

        if (target == null || target.length == 0) {
           for (ITool tool : tools) {
                IOutputType type = tool.getPrimaryOutputType();
                if (type != null && Pattern.compile(".*\\.linker.*\\.outputtype")
                                          .matcher(type.getId().toLowerCase(Locale.ENGLISH)).matches()) {
                    IManagedOutputNameProvider linkerProvider = type.getNameProvider();
                    if (linkerProvider != null) {
                        target = linkerProvider.getOutputNames(tool, null);
                    }
                }
           }
        }

        return target;
    }

    /**
     * Drops the project segment: /proj/Debug gives Debug. Returns null before initialize.
     */
    public IPath getBuildWorkingDir() {
        if (topBuildDir != null) {
            return topBuildDir.removeFirstSegments(1);
        }
        return null;
    }

    public String getMakefileName() {
        return "makefile"; //$NON-NLS-1$
    }

    /**
     * True when the project-relative path starts with any configuration name of the project, e.g.
     * Debug/src/a.o for configuration Debug. This covers all configurations, not only the one
     * being built.
     */
    public boolean isGeneratedResource(IResource resource) {
        IPath path = resource.getProjectRelativePath();
        String[] configNames = ManagedBuildManager.getBuildInfo(project)
                .getConfigurationNames();
        for (String name : configNames) {
            IPath root = new Path(name);
            if (root.isPrefixOf(path)) {
                return true;
            }
        }
        return false;
    }

    public void regenerateDependencies(boolean force) throws CoreException {
    }

    public void generateDependencies() throws CoreException {
    }

    /**
     * Throws rather than returning, so callers stop mid-generation; regenerateMakefiles catches
     * the exception.
     */
    protected void checkCancel() {
        if ((monitor != null) && monitor.isCanceled()) {
            throw new OperationCanceledException();
        }
    }

    /**
     * Walks the whole project once per regeneration; returning false skips a resource's children.
     */
    protected class ResourceProxyVisitor implements IResourceProxyVisitor {
        private AbstractVelratorMakefileGenerator generator;

        public ResourceProxyVisitor(AbstractVelratorMakefileGenerator generator) {
            this.generator = generator;
        }

        @Override
        public boolean visit(IResourceProxy proxy) throws CoreException {
            IResource resource = proxy.requestResource();

            // skip generated resources
            if ((generator == null) || generator.isGeneratedResource(resource)) {
                // Generated output folders are not descended, so their files never become sources.
                return false;
            }

            // ignore exclude files
            if (isExcludeFromBuild(resource.getProjectRelativePath())) {
                // Excluded files return true, which has no effect since files have no children;
                // excluded folders return false, so nothing inside them is scanned.
                if (proxy.getType() == IResource.FILE) {
                    return true;
                }
                return false;
            }

            IContainer container = resource.getParent();
            // Files in a folder already recorded are not tested again; one buildable file is
            // enough to record its parent.
            if ((proxy.getType() == IResource.FILE)
                    && !generator.getSubdirList().contains(container)) {
                if (isVelratorSourceFile(resource)
                        || isResourceFromCustomTool(resource)) {
                    generator.appendBuildSubdirectory(resource);
                }
            }
            return true;
        }
    }

    /**
     * Collects removed folders and added or removed sources from a resource delta; returning false
     * stops descent into that resource.
     */
    protected class ResourceDeltaVisitor implements IResourceDeltaVisitor {
        private AbstractVelratorMakefileGenerator generator;

        public ResourceDeltaVisitor(AbstractVelratorMakefileGenerator generator) {
            this.generator = generator;
        }

        @Override
        public boolean visit(IResourceDelta delta) throws CoreException {
            IResource resource = delta.getResource();

            // skip generated resources
            if (generator.isGeneratedResource(resource)) {
                return false;
            }

            // if a directory is deleted, then remove those related with it
            if ((resource.getType() == IResource.FOLDER)
                    && (delta.getKind() == IResourceDelta.REMOVED)) {
                generator.appendDeletedSubdirectory((IContainer) resource);
            }

            // ignore exclude files
            if (isExcludeFromBuild(resource.getProjectRelativePath())) {
                if (resource.getType() == IResource.FILE) {
                    return true;
                }
                return false;
            }

            // Only folders, the workspace root and projects with affected children override the
            // result below; for a file, the return value has no effect on descent.
            boolean keepLooking = visitSourceFile(resource, delta);

            // The project is descended only when it has affected children; the workspace root and
            // folders are always descended.
            if (resource.getType() == IResource.PROJECT) {
                // keep looking if the project has changed resources
                IResourceDelta[] children = delta.getAffectedChildren();
                if ((children != null) && (children.length > 0)) {
                    keepLooking = true;
                }
            } else if (resource.getType() == IResource.ROOT) {
                keepLooking = true;
            } else if (resource.getType() == IResource.FOLDER) {
                keepLooking = true;
            }
            return keepLooking;
        }

        /**
         * Returns true only for a changed (neither added nor removed) buildable file. An added
         * source marks its parent as modified; a removed one is also recorded as a deleted file.
         */
        private boolean visitSourceFile(IResource resource, IResourceDelta delta) {
            boolean keepLooking = false;

            boolean isResource = generator.isVelratorSourceFile(resource)
                    || generator.isResourceFromCustomTool(resource);

            // Check whether the resource gets changed
            if ((resource.getType() == IResource.FILE) && isResource) {
                switch (delta.getKind()) {
                case IResourceDelta.ADDED:
                    generator.appendModifiedSubdirectory(resource);
                    break;
                case IResourceDelta.REMOVED:
                    generator.appendDeletedFile(resource);
                    generator.appendModifiedSubdirectory(resource);
                    break;
                default:
                    keepLooking = true;
                    break;
                }
            }
            return keepLooking;
        }
    }

    /**
     * Records the file's parent, not the file; the set removes duplicates when several sources
     * share a folder.
     */
    protected void appendBuildSubdirectory(IResource resource) {
        IContainer container = resource.getParent();
        if (subdirList == null) {
            subdirList = new HashSet<IContainer>();
        }
        subdirList.add(container);
    }

    /**
     * Skips a folder whose direct parent is already recorded, since deleting the parent's output
     * covers it. Only the direct parent is tested: with A recorded, A/B is skipped, but A/B/C is
     * added because A/B never entered the set.
     */
    protected void appendDeletedSubdirectory(IContainer container) {
        IContainer parent = container.getParent();
        if (deletedDirList == null) {
            deletedDirList = new HashSet<IResource>();
        }

        // only add when its parent has not been added
        if (!deletedDirList.contains(parent)) {
            deletedDirList.add(container);
        }
    }

    protected void appendDeletedFile(IResource resource) {
        if (deletedFileList == null) {
            deletedFileList = new HashSet<IResource>();
        }
        deletedFileList.add(resource);
    }

    protected void appendModifiedSubdirectory(IResource resource) {
        IContainer container = resource.getParent();
        if (modifiedList == null) {
            modifiedList = new HashSet<IResource>();
        }
        modifiedList.add(container);
    }

    /**
     * Returns a copy, so callers iterate a snapshot that later additions do not change.
     */
    private Set<IContainer> getSubdirList() {
        if (subdirList == null) {
            subdirList = new HashSet<IContainer>();
        }
        return new HashSet<IContainer>(subdirList);
    }

    private Set<IResource> getDeletedDirList() {
        if (deletedDirList == null) {
            deletedDirList = new HashSet<IResource>();
        }
        return new HashSet<IResource>(deletedDirList);
    }

    /**
     * Depends on srcEntries from initialize.
     */
    protected boolean isExcludeFromBuild(IPath path) {
        return CDataUtil.isExcluded(path, srcEntries);
    }

    /**
     * Walks up the configuration parents to the first extension element, the configuration defined
     * by the tool chain, and returns the tools whose base id it lacks. For example, if the
     * extension has compiler and linker and the configuration has compiler, linker and a user
     * tool, only the user tool is returned. With no extension ancestor, the list is empty.
     */
    private List<ITool> getCustomToolFromConfig(IConfiguration config) {
        List<ITool> listCustomTools = new ArrayList<ITool>();

        // custom tools are the tools of the configuration which are not
        // defined in its extension configuration

        IConfiguration extensionConfiguration = config.getParent();
        while (extensionConfiguration != null) {
            if (extensionConfiguration.isExtensionElement()) {
                break;
            }
            extensionConfiguration = extensionConfiguration.getParent();
        }

        if (extensionConfiguration != null) {
            List<String> extToolIds = new ArrayList<String>();
            for (ITool tool : extensionConfiguration.getTools()) {
                extToolIds.add(tool.getBaseId());
            }

            List<ITool> configTools = Arrays.asList(config.getTools());
            configTools.forEach(tool -> {
                if (!extToolIds.contains(tool.getBaseId())) {
                    listCustomTools.add(tool);
                }
            });
        }

        return listCustomTools;
    }

    /**
     * Matches by file extension against each custom tool's input types.
     */
    protected boolean isResourceFromCustomTool(IResource resource) {
        String ext = resource.getFileExtension();
        for (ITool tool : customTools) {
            if (tool.buildsFileType(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses all configuration tools, not the filtered set.
     */
    protected List<ITool> getCompileSourceTools() {
        List<ITool> tools = new ArrayList<ITool>();
        for (ITool tool : config.getTools()) {
            if (isCompilerOrCommonTool(tool)) {
                tools.add(tool);
            }
        }
        return tools;
    }

    /**
     * Looks only at the folder's direct members; subfolders are handled as separate entries in
     * subdirList. A failure is logged, and the sources found so far are returned.
     */
    protected List<IResource> getSourcesInFolder(IContainer folder) {
        List<IResource> sources = new LinkedList<IResource>();
        try {
            for (IResource resource : folder.members()) {
                if (isExcludeFromBuild(resource.getProjectRelativePath())) {
                    continue;
                }
                if (isVelratorSourceFile(resource)
                   || isResourceFromCustomTool(resource)) {
                    sources.add(resource);
                }
            }
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e);
        }
        return sources;
    }

    /**
     * Does nothing for a folder without sources. Otherwise the order matters: setup, create the
     * output folder, create an empty subdir file, then write its content. clearData then resets
     * the shared generator for the next folder.
     */
    private void generateSubDir(IContainer subDir, List<IResource> sources, List<IPath> subDirs, List<IPath> compilerSourceForSimBuild) throws CoreException{
        if (!sources.isEmpty()) {
           // setup configuration and sources from SubDir
           subDirGenerator.setup(subDir, config, sources, customTools);

           // create the directory if necessary
           VelratorMakefileUtilities.createDirectory(project, subDirGenerator
                   .getOutputFolder().toOSString(), monitor);
           // create subdir.mk so that we can write the dependent files
           VelratorMakefileUtilities.createEmptyFile(project.getLocation().append(
                   subDirGenerator.getOutputSubdirFile()), monitor);

           // generate the makefile content for sub-module level
           subDirGenerator.generateSubdirFile();

           // record sub-module path
           subDirs.add(subDirGenerator.getOutputSubdirFile().removeFirstSegments(1));

           // The first map pass passes null, so simulation sources come only from the normal pass.
           if (isGlobalOptimizationSelected() && compilerSourceForSimBuild != null) {
              compilerSourceForSimBuild.addAll(subDirGenerator.getCompilerSourceForSimBuild());
           }

           subDirGenerator.clearData();
        }
    }

  /**
   * Writes <config>/makefile.init with the generated-file header and a PATH line ending in the
   * resolved ${TCINSTALL} followed by "bin". The text is concatenated as-is, so only a value
   * ending in a separator yields a bin subfolder. On Windows the path is converted to its short
   * form.
   */
  protected void generateMakeSupportFiles() {
        // create the makefile.init file containing miscellaneous settings
        StringBuilder makeInit = new StringBuilder();
        makeInit.append(VelratorMakefileUtilities.getAutogeneratedMessage())
                .append(NEWLINE);

        makeInit.append("PATH := $(PATH):"); //$NON-NLS-1$
        String tcInstall = VelratorToolUtilities.parsePlaceHolder(config, "${TCINSTALL}")+"bin";
        if(VelratorMakefileUtilities.isWindows()) {
            tcInstall = VelratorMakefileUtilities.getShortPath(tcInstall);
        }
        makeInit.append(tcInstall);
        String name = config.getName() + File.separator + "makefile.init"; //$NON-NLS-1$
        IFile file = project.getFile(name);
        VelratorMakefileUtilities.save(makeInit, file);
    }

    /**
     * Reports progress only when a monitor exists and is not cancelled.
     */
    protected void updateMonitor(String msg) {
        if ((monitor != null) && (!monitor.isCanceled())) {
            monitor.subTask(msg);
            monitor.worked(1);
        }
    }

    /**
     * Maps a removed source folder to its output folder: src/mod under build folder Debug gives
     * Debug/src/mod. The folder is force-deleted if present; a failure is logged, not thrown.
     */
    private void removeGeneratedDirectory(IResource subDir) {
        IPath moduleRelativePath = subDir.getProjectRelativePath();
        IPath buildRoot = getBuildWorkingDir();
        if (buildRoot == null) {
            return;
        }
        IPath moduleOutputPath = buildRoot.append(moduleRelativePath);
        IFolder folder = project.getFolder(moduleOutputPath);
        if (folder.exists()) {
            try {
                folder.delete(true, new NullProgressMonitor());
            } catch (Exception e) {
                RTcMBPluginUtils.logException("", e);
            }
        }
    }
}
