/*
 * Builds, for one managed-build configuration, the ordered list of object files and libraries to
 * hand to the linker. The constructor does all the work. It walks the project tree folders-first
 * and keeps source files whose extension is supported, skipping any under a configuration's output
 * folder or excluded by the configuration's source entries. For each kept file it picks the
 * building tool and derives that tool's object path. The quoted object paths come first in the
 * link order, then a project-built library from the library generator tool, then the linker's
 * additional input files, all read afterwards through the getters.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers.management;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IMultiConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOutputType;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LinkerLinkOrderValueInitializer {
    private static final String DOT_C = "c";//$NON-NLS-1$
    /**
     * Used by resolvePercent to put a leading "./" back onto a resolved path when the name pattern
     * had one.
     */
    private static final IPath DOT_SLASH_PATH = new Path("./"); //$NON-NLS-1$
    private static final String PERCENTAGE = "%";//$NON-NLS-1$
    /**
     * Supported source files in traversal order; this order becomes the order of the object paths
     * in linkOrderItems.
     */
    private ArrayList<IResource> sourceFlies;
    private ArrayList<IResource> dspAsmFlies;
    private ArrayList<String> internalObjects;
    private ArrayList<String> internalObjectsCompiler;
    private ArrayList<String> linkerInput;
    private String libGenLibrary;
    private String stdLibrary;
    private String mallocLibrary;
    private String runtimeLibrary;
    /**
     * Final result: quoted object paths in source order, then the quoted libgen library if any,
     * then the linker's additional inputs as entered.
     */
    private ArrayList<String> linkOrderItems;
    /**
     * Stays null when no configuration is given; isExcludedBuildFile reads it during traversal.
     */
    private ICSourceEntry[] sourceEntries;
    private String gnuLibgenLibrary;
    /**
     * Matched case-sensitively against the exact extension, so "main.cpp" is kept, "Main.Cpp" and
     * "main.h" are not, and a file without extension never matches.
     */
    private static final List<String> GNU_SUPPORTED_SOURCE = Arrays.asList(
            "C", "c", "S", "asm", "cc", "CC", "cxx", "CXX", "cpp", "CPP", "c++", "C++", "s", "src", "Src", "SRC");  //$NON-NLS-13$
    private static final String STR_COMPILER = "Compiler"; //$NON-NLS-1$
    private static final String DOT_FLASH = "./";
    private static final String DOT = ".";
    private static final String LIB = "lib";
    private static final String A = "a";
    private static final String ASSEMBLER = "Assembler"; //$NON-NLS-1$
    private static final String DSP_ASSEMBLER = "DSP Assembler"; //$NON-NLS-1$

    private static final String PATH_SEPARATOR = "/"; //$NON-NLS-1$

    public LinkerLinkOrderValueInitializer(IConfiguration currentConfig) {
        sourceFlies = new ArrayList<IResource>();
        dspAsmFlies = new ArrayList<IResource>();
        internalObjects = new ArrayList<String>();
        internalObjectsCompiler = new ArrayList<String>();
        linkerInput = new ArrayList<String>();
        libGenLibrary = "";
        gnuLibgenLibrary = "";
        stdLibrary = "";
        mallocLibrary = "";
        runtimeLibrary = "";
        linkOrderItems = new ArrayList<String>();
        // Must be assigned before getAllLinkOrderItems runs, because the traversal's exclusion
        // check reads sourceEntries.
        sourceEntries = currentConfig != null ? currentConfig.getSourceEntries() : null;
        getAllLinkOrderItems(currentConfig);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter this object's result;
     * the other list getters behave the same way.
     */
    public List<String> getInternalObjects() {
        return internalObjects;
    }

    public List<String> getInternalObjectsCompiler() {
        return internalObjectsCompiler;
    }

    public List<IResource> getSourceFlies() {
        return sourceFlies;
    }

    public List<String> getLinkerInput() {
        return linkerInput;
    }

    public String getlibGenLibrary() {
        return libGenLibrary;
    }

    public String getStdLibrary() {
        return stdLibrary;
    }

    public String getMallocLibrary() {
        return mallocLibrary;
    }

    public String getRuntimeLibrary() {
        return runtimeLibrary;
    }

    public String getGNUlibGenLibrary() {
        return gnuLibgenLibrary;
    }

    public List<String> getLinkOrderItems() {
        return linkOrderItems;
    }

    /**
     * Compute all link items
     * Build the result linkOrderItems
     */
    public void getAllLinkOrderItems(IConfiguration currentConfig) {
        // With no configuration every result stays empty. Each call appends to the existing lists
        // without clearing them.
        if (currentConfig == null) {
            return;
        }
        try {
            // A configuration whose managed project has no owner yields empty results.
            IProject project = getProject(currentConfig);
            if (project == null) {
                return;
            }
            // Refreshes the whole tree first so that members() also sees files created on disk
            // outside the workspace.
            project.refreshLocal(IProject.DEPTH_INFINITE, null);
            IResource[] members = project.members();
            // Folders are visited before files at every level, so objects from subfolders come
            // before objects of files in the same folder.
            members = reorderResources(members);
            for (IResource member : members) {
                getAllFiles(member, project, currentConfig);
            }
            // These entries are appended after all sources found by the traversal, so their
            // objects come later in the link order.
            sourceFlies.addAll(dspAsmFlies);
            for (IResource sourceFlie : sourceFlies) {
                // The tool may be null when nothing accepts the file's extension; getObjects then
                // returns an empty array, so the checks below never see a null tool.
                ITool tool = getToolFromResource(currentConfig, sourceFlie);
                IPath[] paths = getObjects(tool, currentConfig, sourceFlie);
                for (IPath path : paths) {
                    linkOrderItems.add(LinkerLinkOrderCommon.doubleQuotePath(path.toString()));
                    // Custom build steps never count here, even if named like a compiler, so their
                    // outputs appear only in linkOrderItems.
                    if (isCompilerOrAssemler(tool) || isDspAssemlerTool(currentConfig, tool)) {
                        internalObjects.add(LinkerLinkOrderCommon.doubleQuotePath(path.toString()));
                        // Exact, case-sensitive match, unlike the case-insensitive test in
                        // isCompilerOrAssemler; a tool named "compiler" lands in internalObjects
                        // but not in internalObjectsCompiler.
                        if (STR_COMPILER.equals(tool.getName())) {
                            internalObjectsCompiler.add(LinkerLinkOrderCommon.doubleQuotePath(path.toString()));
                        }
                    }
                }
            }

            gnuLibgenLibrary = getGNULibgenOutput(currentConfig);
            // Empty unless the library generator's library type selects a project-built library.
            if (!getGNULibgenOutput(currentConfig).isEmpty()) {
                linkOrderItems.add(gnuLibgenLibrary);
            }

            IToolChain toolchain = currentConfig.getToolChain();
            ITool[] tools = toolchain.getTools();
            ITool linker = null;
            for (ITool tool : tools) {
                // Takes the first tool named exactly "Linker"; without one no additional inputs
                // are appended.
                if ("Linker".equals(tool.getName())) {
                    linker = tool;
                    break;
                }
            }
            if (linker != null) {
                IOption linkerAdditionalInputsOption = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.additionalInputFiles");
                ArrayList<String> gnuLnkInput = null;
                if (linkerAdditionalInputsOption != null) {
                    // User objects are added as entered, without passing through doubleQuotePath
                    // like the object paths above.
                    gnuLnkInput = new ArrayList<String>(Arrays.asList(linkerAdditionalInputsOption.getUserObjects()));
                }
                if (gnuLnkInput != null) {
                    linkOrderItems.addAll(gnuLnkInput);
                }
            }
        } catch (BuildException e) {
            // Failures are only logged; whatever was collected before the exception stays in the
            // lists.
            RGccMBPluginUtils.logException("BuildException", e);
        } catch (CoreException e) {
            RGccMBPluginUtils.logException("CoreException", e);
        }
    }

    /**
     * Recursively collects the supported source files of the project into sourceFlies,
     * skipping generated and build-excluded resources.
     */
    private void getAllFiles(IResource resource, IProject project, IConfiguration currentConfig) {
        // Also applied to folders, so an excluded or generated folder is pruned together with
        // everything below it.
        if (isGeneratedResource(resource, project) || isExcludedBuildFile(resource)) {
            return;
        }
        if (resource.getType() == IResource.FILE) {
            String ext = resource.getFileExtension();
            if (GNU_SUPPORTED_SOURCE.contains(ext)) {
                sourceFlies.add(resource);
            }
        } else if (resource.getType() == IResource.FOLDER) {
            IResource[] members = null;
            try {
                // Phantom members are included. If listing fails the folder contributes nothing
                // and traversal goes on with its siblings.
                if (resource instanceof IContainer) {
                    members = ((IContainer) resource).members(IContainer.INCLUDE_PHANTOMS);
                } else if (resource instanceof IFolder) {
                    members = ((IFolder) resource).members(IContainer.INCLUDE_PHANTOMS);
                }
            } catch (CoreException e) {
                RGccMBPluginUtils.logException("CoreException in getAllFiles", e);
            }
            if (members != null) {
                members = reorderResources(members);
                for (IResource member : members) {
                    getAllFiles(member, project, currentConfig);
                }
            }
        }

    }

    private IPath[] getObjects(ITool tool, IConfiguration currentConfig, IResource resource) {
        ArrayList<IPath> ret = new ArrayList<IPath>();
        // Custom build steps take their objects from the declared output names of their output
        // types, not from the extension rule below.
        if (tool != null && tool.getCustomBuildStep()) {
            IOutputType[] outTypes = tool.getOutputTypes();
            if (outTypes != null && outTypes.length > 0) {
                for (IOutputType type : outTypes) {
                    String[] outputNames = type.getOutputNames();
                    if (outputNames != null) {
                        for (int j = 0; j < outputNames.length; j++) {
                            String outputExtension = PluginUtils.getFileExtension(outputNames[j]);
                            // Only outputs whose extension LinkerLinkOrderCommon accepts are kept;
                            // for example "obj/x.o", if accepted, becomes "./obj/x.o" before being
                            // turned into a path.
                            if (LinkerLinkOrderCommon.isVelratorLinkOrderItem(outputExtension)) {
                                // store each output file (may be adjusted with
                                // result resource path)
                                if (!outputNames[j].startsWith("./")) {
                                    outputNames[j] = "./" + outputNames[j];
                                }
                                IPath result = Path.fromPortableString(outputNames[j]);
                                ret.add(result);
                            }
                        }
                    }
                }
            }

        } else if (tool != null) {
            String inputExtension = resource.getFileExtension();
            // The tool's output extension for this input; null or empty yields no object for the
            // file.
            String outputExtension = tool.getOutputExtension(inputExtension);
            if (outputExtension != null && outputExtension.length() > 0) {
                // whole program for Velrator tool chains uses special case about object storage
                ret.add(getObjectFromExtension(tool, currentConfig, resource, outputExtension));
            }
        }
        return ret.toArray(new IPath[ret.size()]);
    }

    private IPath getObjectFromExtension(ITool tool, IConfiguration currentConfig, IResource resource, String outputExtension) {
        outputExtension = DOT + outputExtension;
        String namePattern;
        // Whole-program mode applies only to the compiler of the RXC or CCRL toolchain, and places
        // its objects at the root unless the file has its own settings.
        boolean isWholeProgram = isVelratorRXCorCCRLProject(currentConfig) && isCompiler(tool);
        // Example with extension "o": src/main.c outside whole-program mode gives "./src/%.o". In
        // whole-program mode it gives "./%.o", or "./src/%.o" when src/main.c has a resource
        // configuration. A file at the project root always gets "./%.o" unless it is a .c file
        // with its own settings.
        if (resource.getParent().getProjectRelativePath().isEmpty() || isWholeProgram == true) {
            // The check ignores case, so ".C" files are treated like ".c".
            if (DOT_C.equalsIgnoreCase(resource.getFileExtension())) {
                // The resource configuration is looked up by the file's workspace full path as an
                // OS string; a non-null result means the file has file-specific settings.
                IResourceConfiguration resConfig = currentConfig.getResourceConfiguration(resource.getFullPath().toOSString());
                if (resConfig != null) {
                    // File specific options: object keeps the parent folder path
                    namePattern = DOT_FLASH + String.valueOf(resource.getParent().getProjectRelativePath()) + PATH_SEPARATOR + PERCENTAGE;
                } else {
                    // No file specific options: root level object
                    namePattern = DOT_FLASH + PERCENTAGE;
                }
            } else {
                //For non.c sources
                namePattern = DOT_FLASH + PERCENTAGE;
            }
        } else {
            // Source in a subfolder: object keeps the project relative folder path
            namePattern = DOT_FLASH + String.valueOf(resource.getParent().getProjectRelativePath()) + PATH_SEPARATOR + PERCENTAGE;
        }
        // Add extension if available
        if (outputExtension.length() > 0) {
            namePattern = namePattern + outputExtension;
        }
        IPath namePatternPath = Path.fromPortableString(namePattern);
        // The base name comes from the source file's location, for example "./src/%.o" with
        // /ws/p/src/main.c becomes "./src/main.o".
        return resolvePercent(namePatternPath, resource.getLocation());
    }

    private IPath resolvePercent(IPath outPath, IPath sourceLocation) {
        String fileName = sourceLocation.removeFileExtension().lastSegment();
        // Every "%" in the pattern is replaced, not only the first.
        String outName = outPath.toPortableString().replace(PERCENTAGE, fileName);
        IPath result = Path.fromPortableString(outName);
        return DOT_SLASH_PATH.isPrefixOf(outPath) ? DOT_SLASH_PATH.append(result) : result;
    }

    private IProject getProject(IConfiguration currentConfig) {
        IManagedProject mprj = currentConfig.getManagedProject();
        IProject proj = null;
        if (mprj != null) {
            proj = (IProject) mprj.getOwner();
        }
        return proj;
    }

    private boolean isGeneratedResource(IResource resource, IProject project) {
        IPath path = resource.getProjectRelativePath();
        // Checks the names of all configurations, not only the current one, so a folder named
        // after any configuration such as "Debug" hides everything below it.
        String[] configNames = ManagedBuildManager.getBuildInfo(project).getConfigurationNames();
        for (String name : configNames) {
            IPath root = new Path(name);
            if (root.isPrefixOf(path)) {
                return true;
            }
        }
        return false;
    }

    private boolean isExcludedBuildFile(IResource resource) {
        IPath path = resource.getProjectRelativePath();
        // Exclusion follows the source entries of the configuration given to the constructor.
        return CDataUtil.isExcluded(path, sourceEntries);
    }

    private String getGNULibgenOutput(IConfiguration currentConfig) {
        IToolChain toolchain = currentConfig.getToolChain();
        ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
        // Reads the library type option of the first tool derived from the library generator tool.
        IOption gnuLibgenLibTyopeOpt = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");
        String libgenLibPath = "";

        try {
            // A substring test on the selected enum id; any id containing "projectBuilt" enables
            // the library.
            if (gnuLibgenLibTyopeOpt != null && gnuLibgenLibTyopeOpt.getSelectedEnum().contains("projectBuilt")) {
                String artifactName;
                // Multi-configurations supply their artifact name directly; single configurations
                // go through PluginUtils.getBuildArtifactName.
                if (currentConfig instanceof IMultiConfiguration) {
                    artifactName = ((IMultiConfiguration)currentConfig).getArtifactName();
                } else {
                    artifactName = PluginUtils.getBuildArtifactName(currentConfig);
                }
                // For artifact "app" this gives "./libapp.a", which is then quoted like the object
                // paths.
                libgenLibPath = "./" + LIB + artifactName + "." + A;
                libgenLibPath = LinkerLinkOrderCommon.doubleQuotePath(libgenLibPath);
            }
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("BuildException in getGnuLibgenOutput", e);
        }

        // The empty string means no library, which is how the caller decides whether to append it.
        return libgenLibPath;
    }

    private IResource[] reorderResources(IResource[] resources) {
        ArrayList<IResource> allResource = new ArrayList<IResource>();
        // Folders are taken in reverse order, then files in their original order; other resource
        // types are dropped. For [a.c, F1, b.c, F2] the result is [F2, F1, a.c, b.c].
        for (int i = resources.length - 1; i >= 0; i--) {
            if (resources[i].getType() == IResource.FOLDER) {
                allResource.add(resources[i]);
            }
        }
        for (IResource resource : resources) {
            if (resource.getType() == IResource.FILE) {
                allResource.add(resource);
            }
        }
        return allResource.toArray(new IResource[allResource.size()]);
    }

    private boolean isVelratorRXCorCCRLProject(IConfiguration currentConfig) {
        boolean rxcTC;
        boolean ccrlTC;
        // Toolchain names are compared exactly, including case.
        String tcName = currentConfig.getToolChain().getName();
        rxcTC = "Velrator RXC Toolchain".equals(tcName);
        ccrlTC = "Velrator CCRL Toolchain".equals(tcName);
        if (rxcTC == false && ccrlTC == false) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isCompilerOrAssemler(ITool tool) {
        if (tool.getCustomBuildStep()) {
            return false;
        }
        // Names are compared ignoring case, so "compiler" and "ASSEMBLER" both qualify.
        boolean isCompiler = (STR_COMPILER).equalsIgnoreCase(tool.getName());
        boolean isCAssemler = (ASSEMBLER).equalsIgnoreCase(tool.getName());
        if (isCompiler || isCAssemler) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDspAssemlerTool(IConfiguration currentConfig, ITool tool) {
        if (tool.getCustomBuildStep()) {
            return false;
        }
        // A DSP assembler counts only when the configuration supports DSP assembly, and custom
        // build steps never do.
        boolean isSupportDsp = PluginUtils.isSupportDspAssembler(currentConfig);
        boolean isDspTool = (DSP_ASSEMBLER).equalsIgnoreCase(tool.getName());
        if (isSupportDsp && isDspTool) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isCompiler(ITool tool) {
        if (tool.getCustomBuildStep()) {
            return false;
        } else {
            return (STR_COMPILER).equalsIgnoreCase(tool.getName());
        }
    }

    private ITool getToolFromResource(IConfiguration currentConfig, IResource resource) {

        IPath rcProjRelPath = resource.getProjectRelativePath();
        // With false, this returns the resource info for the path, or for the nearest enclosing
        // folder when the file has none of its own.
        IResourceInfo rcInfo = currentConfig.getResourceInfo(rcProjRelPath, false);
        String inputExtension = resource.getFileExtension();

        ITool tool = null;
        if (rcInfo instanceof IFileInfo) {
            IFileInfo fileInfo = (IFileInfo) rcInfo;
            // Prefers the first tool that is not a custom build step and falls back to the first
            // tool when all of them are.
            ITool[] tools = fileInfo.getToolsToInvoke();
            if (tools != null && tools.length > 0) {
                tool = tools[0];
                for (ITool candidateTool : tools) {
                    if (!candidateTool.getCustomBuildStep()) {
                        tool = candidateTool;
                        break;
                    }
                }
            }
        } else {
            // Any non-file info is used as folder info, and the tool is chosen by the file's
            // extension; the result may be null.
            IFolderInfo foInfo = (IFolderInfo) rcInfo;
            tool = foInfo.getToolFromInputExtension(inputExtension);
        }
        return tool;
    }

}
