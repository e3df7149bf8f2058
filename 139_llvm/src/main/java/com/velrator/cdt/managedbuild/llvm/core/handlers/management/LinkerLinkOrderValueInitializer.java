/*
 * Works out, for one build configuration, the object files and libraries a linker should receive
 * and the order it should receive them in. The constructor does all the work at once. It walks the
 * project tree and gathers source files by extension, skipping configuration output folders and
 * excluded source entries. It then finds the tool that builds each source and the object path that
 * tool writes. Every object path goes into linkOrderItems, with compiler and assembler objects
 * also tracked separately. The library generator output and the linker's additional input files
 * are appended after them. The getters hand out the live lists and strings held in the fields.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers.management;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.utils.PluginUtils;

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
	private static final String DOT_C = "c"; //$NON-NLS-1$
	private static final IPath DOT_SLASH_PATH = new Path("./");
	private static final String PERCENTAGE = "%"; //$NON-NLS-1$
	private static final String BACKSLASH = "\\"; //$NON-NLS-1$

	/**
	 * Sources in the order the tree walk visits them; this order becomes the object order in
	 * linkOrderItems.
	 */
	private ArrayList<IResource> sourceFlies = new ArrayList<>();;
	private ArrayList<IResource> dspAsmFlies = new ArrayList<>();;
	/**
	 * Quoted object paths produced by a non-custom Compiler or Assembler tool, or by a DSP
	 * Assembler tool when the configuration supports it.
	 */
	private ArrayList<String> internalObjects = new ArrayList<>();;
	/**
	 * Subset of internalObjects whose tool name is exactly "Compiler"; this check is
	 * case-sensitive, while isCompilerOrAssemler ignores case.
	 */
	private ArrayList<String> internalObjectsCompiler = new ArrayList<>();;
	private ArrayList<String> linkerInput = new ArrayList<>();;
	private String libGenLibrary = ""; //$NON-NLS-1$
	private String stdLibrary = ""; //$NON-NLS-1$
	private String mallocLibrary = ""; //$NON-NLS-1$
	private String runtimeLibrary = ""; //$NON-NLS-1$
	/**
	 * Final link order: source objects first, then the library generator output if any, then the
	 * linker's additional input files.
	 */
	private ArrayList<String> linkOrderItems = new ArrayList<>();; // ALL

	/**
	 * Read by isExcludedBuildFile during the walk, so it must be set before getAllLinkOrderItems
	 * runs; null when no configuration is given.
	 */
	private ICSourceEntry[] sourceEntries;
	/**
	 * Either the quoted ".\lib<artifact>.a" path or an empty string.
	 */
	private String gnuLibgenLibrary = "";// gnu //$NON-NLS-1$

	/**
	 * Matched case-sensitively against the extension, so "cpp" and "CPP" are listed separately and
	 * a file such as "x.Cpp" is not collected.
	 */
	private static final List<String> GNU_SUPPORTED_SOURCE = Arrays.asList("C", "c", "S", "asm", "cc", "CC", "cxx", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"CXX", "cpp", "CPP", "c++", "C++", "s", "src", "Src", "SRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private static final String STR_COMPILER = "Compiler";
	private static final String DOT_FLASH = ".\\";
	private static final String DOT = ".";
	private static final String LIB = "lib";
	private static final String A = "a";
	private static final String ASSEMBLER = "Assembler"; //$NON-NLS-1$
	private static final String DSP_ASSEMBLER = "DSP Assembler"; //$NON-NLS-1$

	/**
	 * A null configuration leaves every list empty and sourceEntries null; the assignment comes
	 * first because the walk below reads sourceEntries.
	 */
	public LinkerLinkOrderValueInitializer(IConfiguration currentConfig) {
		this.sourceEntries = currentConfig != null ? currentConfig.getSourceEntries() : null;
		getAllLinkOrderItems(currentConfig);
	}

	public List<String> getInternalObjects() {
		return internalObjects;
	}
	
	public List<String> getInternalObjectsCompiler() {
		return internalObjectsCompiler;
	}

	public List<IResource> getSourceFlies() {
		return this.sourceFlies;
	}

	public List<String> getLinkerInput() {
		return this.linkerInput;
	}

	public String getlibGenLibrary() {
		return this.libGenLibrary;
	}

	public String getStdLibrary() {
		return this.stdLibrary;
	}

	public String getMallocLibrary() {
		return this.mallocLibrary;
	}

	public String getRuntimeLibrary() {
		return this.runtimeLibrary;
	}

	public String getGNUlibGenLibrary() {
		return this.gnuLibgenLibrary;
	}

	public List<String> getLinkOrderItems() {
		return this.linkOrderItems;
	}

	/**
	 * collect Linker Link Order Items
	 *
	 * @param currentConfig - configuration
	 */
	public void getAllLinkOrderItems(IConfiguration currentConfig) {
		if (currentConfig == null) {
			return;
		}

		IProject project;
		try {
			project = getProject(currentConfig);
			if (project == null) {
				return;
			}
			// Refreshing the whole tree first means files created outside the workspace are seen
			// by members() and the recursive walk.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			IResource[] members = project.members();
			members = reorderResources(members);
			for (IResource member : members) {
				getAllFiles(member, project, currentConfig);
			}
			
			sourceFlies.addAll(dspAsmFlies);
			
			// getObjects returns an empty array for a null tool, so a file with no matching tool
			// adds nothing and the tool-name checks below are never reached with null.
			for (IResource resource : sourceFlies) {
				ITool tool = getToolFromResource(currentConfig, resource);
				IPath[] paths = getObjects(tool, currentConfig, resource);
				for (IPath path : paths) {
					this.linkOrderItems.add(LinkerLinkOrderCommon.doubleQuotePath(path.toString()));
					if (isCompilerOrAssemler(tool) || isDspAssemlerTool(currentConfig, tool)) {
						internalObjects.add(LinkerLinkOrderCommon.doubleQuotePath(path.toString()));
						if (STR_COMPILER.equals(tool.getName())) {
							internalObjectsCompiler.add(LinkerLinkOrderCommon.doubleQuotePath(path.toString()));
						}
					}
				}
			}
			// Adding the GNU lib generator output as '.\libXXX.a'
			this.gnuLibgenLibrary = getGNULibgenOutput(currentConfig);
			// The library is appended only when the library type option selects a project-built
			// library; otherwise the lookup returns an empty string.
			if (!getGNULibgenOutput(currentConfig).isEmpty()) {
				linkOrderItems.add(this.gnuLibgenLibrary);
			}

			// get Additional Input Files
			IToolChain toolchain = currentConfig.getToolChain();
			ITool[] tools = toolchain.getTools();

			ITool linker = null;
			// Only the first tool named exactly "Linker" is used; its additional input files are
			// appended verbatim after all objects and the library.
			for (ITool tool : tools) {
				if ("Linker".equals(tool.getName())) { //$NON-NLS-1$
					linker = tool;
					break;
				}
			}
			if (linker != null) {
				// retrieve common linker-option
				IOption linkerAdditionalInputsOption = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.common.additionalInputFiles"); //$NON-NLS-1$

				// retrieve gnu linker-option
				ArrayList<String> gnuLnkInput = null;
				if (linkerAdditionalInputsOption != null) {
					gnuLnkInput = new ArrayList<>(Arrays.asList(linkerAdditionalInputsOption.getUserObjects()));
				}

				if (gnuLnkInput != null) {
					this.linkOrderItems.addAll(gnuLnkInput);
				}
			}
		} catch (BuildException e) {
			// A failure stops collection midway, and the lists keep whatever was gathered before
			// it.
			LlvmPluginUtils.logException("BuildException", e);
		} catch (CoreException e) {
			LlvmPluginUtils.logException("CoreException", e);
		}
	}

	/**
	 * Depth-first recursion. The generated and excluded checks run before the type check, so
	 * excluding a folder prunes its whole subtree.
	 */
	private void getAllFiles(IResource resource, IProject project, IConfiguration currentConfig) {
		if (isGeneratedResource(resource, project) || isExcludedBuildFile(resource)) {
			return;
		}
		if (resource.getType() == IResource.FILE) {
			String ext = resource.getFileExtension();
			// A file without an extension gives null, which the list does not contain, so it is
			// skipped.
			if (GNU_SUPPORTED_SOURCE.contains(ext)) {
				sourceFlies.add(resource);
			}

		} else if (resource.getType() == IResource.FOLDER) {
			IResource[] members = null;
			try {
				// An IFolder is also an IContainer, so folders take this first branch.
				if (resource instanceof IContainer) {
					members = ((IContainer) resource).members(IContainer.INCLUDE_PHANTOMS);
				} else if (resource instanceof IFolder) {
					members = ((IFolder) resource).members(IContainer.INCLUDE_PHANTOMS);
				}
			} catch (CoreException e) {
				LlvmPluginUtils.logException("CoreException in getAllFiles", e);
			}
			if (members != null) {
				members = reorderResources(members);
				for (IResource member : members) {
					getAllFiles(member, project, currentConfig);
				}
			}
		}
	}

	/**
	 * Custom build steps contribute every declared output whose extension LinkerLinkOrderCommon
	 * accepts as a link item. Any other tool contributes one object derived from the source name
	 * and the tool's output extension. An empty result means the source adds nothing to the link.
	 */
	private IPath[] getObjects(ITool tool, IConfiguration currentConfig, IResource resource) {
		List<IPath> ret = new ArrayList<>();

		if (tool != null) {
			if (tool.getCustomBuildStep()) {
				IOutputType[] outTypes = tool.getOutputTypes();
				if (outTypes != null && outTypes.length > 0) {
					for (IOutputType type : outTypes) {
						String[] outputNames = type.getOutputNames();
						if (outputNames != null) {
							for (int i = 0; i < outputNames.length; i++) {
								String outputExtension = PluginUtils.getFileExtension(outputNames[i]);
								if (LinkerLinkOrderCommon.isVelratorLinkOrderItem(outputExtension)) {
									// Each kept output name is forced to start with ".\", for
									// example "gen.o" becomes ".\gen.o".
									if (outputNames[i].startsWith(DOT_FLASH) == false) {
										outputNames[i] = DOT_FLASH + outputNames[i];
									}

									IPath result = Path.fromPortableString(outputNames[i]);
									ret.add(result);
								}
							}
						}
					}
				}
			} else {
				String inputExtension = resource.getFileExtension();
				String outputExtension = tool.getOutputExtension(inputExtension);
				// An empty or null output extension means the tool produces no object for this
				// input.
				if (outputExtension != null && outputExtension.length() > 0) {
					ret.add(getObjectFromExtension(tool, currentConfig, resource, outputExtension));
				}
			}
		}
		return ret.toArray(new IPath[ret.size()]);
	}

	/**
	 * Builds a name pattern with "%" for the source base name and then substitutes it. For
	 * example, src/main.c with output extension "o", outside the whole-program case, gives pattern
	 * ".\src\%.o" and text ".\src\main.o". In the whole-program case (a non-custom Compiler on the
	 * RXC or CCRL toolchain), or for files at the project root, the folder is dropped and the
	 * result is ".\main.o". The exception is a .c file that has its own resource configuration,
	 * which keeps the folder prefix.
	 */
	private IPath getObjectFromExtension(ITool tool, IConfiguration currentConfig, IResource resource, String outputExtension) {
		String newOutputExtension = DOT + outputExtension;

		boolean isWholeProgram = isVelratorRXCorCCRLProject(currentConfig);
		if (isWholeProgram == true) {
			isWholeProgram = isCompiler(tool);
		}

		String namePattern;

		if ( !resource.getParent().getProjectRelativePath().isEmpty() && (isWholeProgram == false)) {
			namePattern = DOT_FLASH + resource.getParent().getProjectRelativePath() + BACKSLASH + PERCENTAGE;
		} else if (DOT_C.equalsIgnoreCase(resource.getFileExtension())) {
			IResourceConfiguration rcCfg = currentConfig.getResourceConfiguration(resource.getFullPath().toOSString());
			if(rcCfg != null) {
				namePattern = DOT_FLASH + resource.getParent().getProjectRelativePath() + BACKSLASH + PERCENTAGE;
			} else {
				namePattern = DOT_FLASH + PERCENTAGE;
			}
		} else {
			namePattern = DOT_FLASH + PERCENTAGE;
		}

		if (newOutputExtension.length() > 0)
			namePattern += newOutputExtension;
		IPath namePatternPath = Path.fromPortableString(namePattern);
		return resolvePercent(namePatternPath, resource.getLocation());
	}

	/**
	 * The base name is the last segment of the source location with its extension removed, so
	 * "/p/src/main.c" yields "main".
	 */
	private IPath resolvePercent(IPath outPath, IPath sourceLocation) {
		String fileName = sourceLocation.removeFileExtension().lastSegment();
		// The source base name replaces every "%" literally, so '$' or '\' in the name are kept
		// as they are.
		String outName = outPath.toPortableString().replace(PERCENTAGE, fileName);
		IPath result = Path.fromPortableString(outName);
		// When the pattern starts with the "./" path, the substituted result is appended under it
		// again so that prefix is kept.
		return DOT_SLASH_PATH.isPrefixOf(outPath) ? DOT_SLASH_PATH.append(result) : result;
	}

	/**
	 * Returns null when the configuration has no managed project; the owner is cast to IProject
	 * without a check.
	 */
	private IProject getProject(IConfiguration currentConfig) {
		IManagedProject mprj = currentConfig.getManagedProject();
		IProject proj = null;
		if (mprj != null)
			proj = (IProject) mprj.getOwner();
		return proj;
	}

	/**
	 * check Generated Resource
	 *
	 * @param resource
	 * @param project
	 * @return true - isGeneratedResource
	 */
	private boolean isGeneratedResource(IResource resource, IProject project) {
		IPath path = resource.getProjectRelativePath();
		String[] configNames = ManagedBuildManager.getBuildInfo(project).getConfigurationNames();
		IPath root;
		for (String name : configNames) {
			root = new Path(name);
			if (root.isPrefixOf(path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * check Excluded Build File
	 *
	 * @param resource
	 * @return isExcludedResource
	 */
	private boolean isExcludedBuildFile(IResource resource) {
		IPath path = resource.getProjectRelativePath();
		return (CDataUtil.isExcluded(path, this.sourceEntries));
	}

	/**
	 * Indexes the first library generator tool, so the toolchain must contain at least one tool
	 * with that superclass id. With artifact name "app" the result is ".\libapp.a", passed through
	 * doubleQuotePath. A BuildException is logged and yields an empty string.
	 */
	private String getGNULibgenOutput(IConfiguration currentConfig) {
		IToolChain toolchain = currentConfig.getToolChain();
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.libgen");
		IOption gnuLibgenLibTyopeOpt = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.libraryType");
		String libgenLibPath = "";
		try {
			if (gnuLibgenLibTyopeOpt != null && gnuLibgenLibTyopeOpt.getSelectedEnum().contains("projectBuilt")) {
				String artifactName;
				if (currentConfig instanceof IMultiConfiguration) {
					artifactName = ((IMultiConfiguration) currentConfig).getArtifactName();
				} else {
					artifactName = PluginUtils.getBuildArtifactName(currentConfig);
				}
				libgenLibPath = DOT_FLASH + LIB + artifactName + DOT + A;
				return LinkerLinkOrderCommon.doubleQuotePath(libgenLibPath);

			} else
				return libgenLibPath;
		} catch (BuildException e) {
			LlvmPluginUtils.logException("BuildException in getGnuLibgenOutput", e);
		}
		return libgenLibPath;
	}

	/**
	 * Puts folders first, in reverse of their given order, and then files in their given order;
	 * members of any other type are dropped. For example, [a.c, F1, b.c, F2] becomes [F2, F1, a.c,
	 * b.c], so objects from subfolders precede those of the files beside them.
	 */
	private IResource[] reorderResources(IResource[] resources) {
		ArrayList<IResource> allResource = new ArrayList<>();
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

	/**
	 * Compares against the exact toolchain names, case-sensitively.
	 */
	private boolean isVelratorRXCorCCRLProject(IConfiguration currentConfig) {
		String tcName = currentConfig.getToolChain().getName();
		boolean rxcTC = "Velrator RXC Toolchain".equals(tcName); //$NON-NLS-1$
		boolean ccrlTC = "Velrator CCRL Toolchain".equals(tcName); //$NON-NLS-1$
		if ((rxcTC) || (ccrlTC))
			return true;
		else
			return false;
	}

	// Meet the conditions . It is compiler or assembler in toolchain and is not
	// custom build.
	private boolean isCompilerOrAssemler(ITool tool) {
		if (tool.getCustomBuildStep())
			return false;

		boolean isCompiler = STR_COMPILER.equalsIgnoreCase(tool.getName());
		boolean isCAssemler = ASSEMBLER.equalsIgnoreCase(tool.getName());
		if (!isCompiler && !isCAssemler)
			return false;

		return true;
	}

	/**
	 * Requires both configuration support for the DSP assembler and a tool name equal to "DSP
	 * Assembler" ignoring case; custom build steps never qualify.
	 */
	private boolean isDspAssemlerTool(IConfiguration currentConfig, ITool tool) {
		if (tool.getCustomBuildStep())
			return false;

		boolean isSupportDsp = PluginUtils.isSupportDspAssembler(currentConfig);
		boolean isDspTool = DSP_ASSEMBLER.equalsIgnoreCase(tool.getName());
		if (isSupportDsp && isDspTool)
			return true;

		return false;
	}

	private boolean isCompiler(ITool tool) {
		if (tool.getCustomBuildStep())
			return false;

		return STR_COMPILER.equalsIgnoreCase(tool.getName());
	}

	// Can get a tool from IFileInfo. can get tool from IFolderInfo
	private ITool getToolFromResource(IConfiguration currentConfig, IResource resource) {
		IPath rcProjRelPath = resource.getProjectRelativePath();
		IResourceInfo rcInfo = currentConfig.getResourceInfo(rcProjRelPath, false);

		String inputExtension = resource.getFileExtension();
		ITool tool = null;
		if (rcInfo instanceof IFileInfo) {
			IFileInfo fi = (IFileInfo) rcInfo;
			tool = null;
			ITool[] tools = fi.getToolsToInvoke();
			if (tools != null && tools.length > 0) {
				tool = tools[0];
				for (ITool candidate : tools) {
					if (candidate.getCustomBuildStep() == false) {
						tool = candidate;
						break;
					}
				}
			}
		} else {
			IFolderInfo foInfo = (IFolderInfo) rcInfo;
			tool = foInfo.getToolFromInputExtension(inputExtension);
		}

		return tool;

	}

}
