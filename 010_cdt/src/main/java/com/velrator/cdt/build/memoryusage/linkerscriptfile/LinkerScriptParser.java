package com.velrator.cdt.build.memoryusage.linkerscriptfile;

import com.google.inject.Injector;
import com.velrator.cdt.debug.memoryusage.view.models.MemoryRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.cdt.linkerscript.LinkerScriptStandaloneSetup;
import org.eclipse.cdt.linkerscript.linkerScript.Assignment;
import org.eclipse.cdt.linkerscript.linkerScript.LExpression;
import org.eclipse.cdt.linkerscript.linkerScript.LNumberLiteral;
import org.eclipse.cdt.linkerscript.linkerScript.LTernaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LUnaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LVariable;
import org.eclipse.cdt.linkerscript.linkerScript.LinkerScript;
import org.eclipse.cdt.linkerscript.linkerScript.LinkerScriptStatement;
import org.eclipse.cdt.linkerscript.linkerScript.Memory;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSection;
import org.eclipse.cdt.linkerscript.linkerScript.SectionsCommand;
import org.eclipse.cdt.linkerscript.linkerScript.impl.AbsoluteCallImpl;
import org.eclipse.cdt.linkerscript.linkerScript.impl.DefinedCallImpl;
import org.eclipse.cdt.linkerscript.linkerScript.impl.LVariableImpl;
import org.eclipse.cdt.linkerscript.linkerScript.impl.StatementAssignmentImpl;
import org.eclipse.cdt.linkerscript.linkerScript.impl.StatementIncludeImpl;
import org.eclipse.cdt.linkerscript.util.LinkerScriptModelUtils;
import org.eclipse.cdt.linkerscript.validation.ILExpressionReducer;
import org.eclipse.cdt.linkerscript.validation.LExpressionReducerImpl;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.IResourceFactory;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;

public class LinkerScriptParser {

	private static final String DOUBLE_QUOTE_STRING = "\"";
	private static final String LLVM_ARM_LINKER_TOOL_ID = "com.velrator.cdt.managedbuild.llvm.arm.tool.linker";
	private static final Pattern LLVM_ARM_LINKER_SCRIPT_CMD_PATTERN = Pattern.compile("-T\\s+\"([^\"]+)\"|-T\\s+([^\\s]+)");
	private static final String GCC_LINKER_SCRIPT_ID = "com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkerScript";
	private static final String ARM_C_PROJECT_LINKER_SCRIPT_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.c.linker.scriptfile";
	private static final String ARM_CPP_PROJECT_LINKER_SCRIPT_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.cpp.linker.scriptfile";
	private static final String ARM_C_PROJECT_LIB_PATH_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.c.linker.paths";
	private static final String GCC_RL_C_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rl78.Linker.option.archiveSearchDirectories";
	private static final String GCC_RX_C_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rx.option.linker.archives.archiveSearchDirectories";
	private static final String ARM_CPP_PROJECT_LIB_PATH_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.cpp.linker.paths";
	private static final String GCC_RL_CPP_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rl78.linker.cpp.option.archiveSearchDirectories";
	private static final String GCC_RX_CPP_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rx.option.linker.cpp.archives.archiveSearchDirectories";
	private static final String RE_C_PROJECT_USER_PATH_ID = "com.velrator.cdt.managedbuild.assp.archives.userIncludePath";
	private static final String RZ_C_PROJECT_USER_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rz.archives.userIncludePath";
	private static final String GCC_RL_C_PROJECT_USER_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rl78.option.linker.userDefinedArchives"; 
	private static final String GCC_RX_C_PROJECT_USER_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rx.option.linker.userDefinedArchives"; 
	private static final String RE_CPP_PROJECT_USER_PATH_ID = "com.velrator.cdt.managedbuild.assp.archives.cpp.userIncludePath";
	private static final String RZ_CPP_PROJECT_USER_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.userIncludePath";
	private static final String GCC_RL_CPP_PROJECT_USER_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rl78.option.linker.cpp.userDefinedArchives";
	private static final String GCC_RX_CPP_PROJECT_USER_PATH_ID = "com.velrator.cdt.managedbuild.gcc.rx.option.linker.cpp.userDefinedArchives";
	private static final String LLVM_LINKER_SCRIPT_ID = "com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkerScript";
	private static final String LLVM_C_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.llvm.rl78.Linker.option.archiveSearchDirectories";
	private static final String LLVM_CPP_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.llvm.rl78.linker.cpp.option.archiveSearchDirectories";
	
	private static final String LLVM_RISCV_LINKER_SCRIPT_ID = "com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkerScript";
	private static final String LLVM_RISCV_C_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.llvm.riscv.linker.option.archiveSearchDirectories";
	private static final String LLVM_RISCV_CPP_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.llvm.riscv.linker.cpp.option.archiveSearchDirectories";


	private static final String LLVM_ARM_C_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.llvm.arm.option.linker.archiveSearchDirectories";
	private static final String LLVM_ARM_CPP_PROJECT_LIB_PATH_ID = "com.velrator.cdt.managedbuild.llvm.arm.linker.cpp.option.archiveSearchDirectories";
	private static final String LLVM_ARM_LINKER_SCRIPT_ID = "com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkerScript";
	
	private static XtextResourceSet resourceSet;

	static {
		// The injector also registers the Xtext linker script language with EMF, which resourceSet
		// needs to parse script files.
		Injector injector = new LinkerScriptStandaloneSetup().createInjectorAndDoEMFRegistration();
		resourceSet = injector.getInstance(XtextResourceSet.class);
		
        // Get global instances from injector
        IResourceFactory resourceFactory = injector.getInstance(IResourceFactory.class);
        IResourceServiceProvider serviceProvider = injector.getInstance(IResourceServiceProvider.class);
        
        // Manually register resource factory for LLVM linker script extension
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("lld", resourceFactory);
        IResourceServiceProvider.Registry.INSTANCE.getExtensionToFactoryMap().put("lld", serviceProvider);
        
        // Manually register resource factory for the "lds" linker script extension
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("lds", resourceFactory);
        IResourceServiceProvider.Registry.INSTANCE.getExtensionToFactoryMap().put("lds", serviceProvider);
	}
	/**
	 * Each pattern's toString() is the key into LINKER_LIBRARIES_MAP and LINKER_SCRIPT_MAP, so a
	 * pattern and its map entries must change together.
	 */
	private static final Pattern VELRATOR_RE_CONFIG_PATTERN = Pattern.compile("^com\\.velrator\\.cdt\\.managedbuild\\.assp\\.\\w.+");
	private static final Pattern VELRATOR_RZ_ARM_EMBEDDED_CONFIG_PATTERN = Pattern.compile("^com\\.velrator\\.cdt\\.managedbuild\\.gcc\\.rz\\.\\w.+");	
	private static final Pattern GCC_FOR_VELRATOR_RL78_CONFIG_PATTERN = Pattern.compile("^com\\.velrator\\.cdt\\.managedbuild\\.gcc\\.rl78\\.\\w.+");
	private static final Pattern LLVM_FOR_VELRATOR_RL78_CONFIG_PATTERN = Pattern.compile("^com\\.velrator\\.cdt\\.managedbuild\\.llvm\\.rl78\\.\\w.+");
	private static final Pattern GCC_FOR_VELRATOR_RX_CONFIG_PATTERN = Pattern.compile("^com\\.velrator\\.cdt\\.managedbuild\\.gcc\\.rx\\.\\w.+");
	private static final Pattern VELRATOR_RA_CONFIG_PATTERN = Pattern.compile("^com\\.velrator\\.cdt\\.managedbuild\\.gnuarm\\.\\w.+");
	private static final Pattern VELRATOR_LLVM_ARM_CONFIG_PATTERN = Pattern.compile("^com\\.velrator\\.cdt\\.managedbuild\\.llvm\\.arm\\.\\w.+");
	private static final Pattern LLVM_FOR_RISCV_CONFIG_PATTERN = Pattern.compile("^com\\.velrator\\.cdt\\.managedbuild\\.llvm\\.riscvmcu\\.\\w.+");
	private static final Pattern VELRATOR_DA_CONFIG_PATTERN = Pattern.compile("^ilg\\.gnuarmeclipse\\.managedbuild\\.cross\\.\\w.+");
	
	/**
	 * Order matters: findConfigPattern returns the first pattern that matches. Every pattern
	 * listed here needs an entry in LINKER_LIBRARIES_MAP, because getLinkerLibrarySearchPaths
	 * looks it up without a default.
	 */
	private static final List<Pattern> CONFIG_PATTERNS = Arrays.asList(VELRATOR_RE_CONFIG_PATTERN, VELRATOR_RZ_ARM_EMBEDDED_CONFIG_PATTERN, GCC_FOR_VELRATOR_RL78_CONFIG_PATTERN,
			LLVM_FOR_VELRATOR_RL78_CONFIG_PATTERN, GCC_FOR_VELRATOR_RX_CONFIG_PATTERN, VELRATOR_RA_CONFIG_PATTERN, VELRATOR_LLVM_ARM_CONFIG_PATTERN, 
			LLVM_FOR_RISCV_CONFIG_PATTERN,VELRATOR_DA_CONFIG_PATTERN);
	
	/**
	 * Option IDs whose values are added as linker search directories for each configuration
	 * family. They are tried in list order, and duplicate paths collapse in the set.
	 */
	private static final Map<String, List<String>> LINKER_LIBRARIES_MAP = Map.ofEntries(
			Map.entry(VELRATOR_RE_CONFIG_PATTERN.toString(), Arrays.asList(ARM_C_PROJECT_LIB_PATH_ID, ARM_CPP_PROJECT_LIB_PATH_ID,
					RE_C_PROJECT_USER_PATH_ID, RE_CPP_PROJECT_USER_PATH_ID)),
			Map.entry(VELRATOR_RZ_ARM_EMBEDDED_CONFIG_PATTERN.toString(), Arrays.asList(ARM_C_PROJECT_LIB_PATH_ID, ARM_CPP_PROJECT_LIB_PATH_ID,
					RZ_C_PROJECT_USER_PATH_ID, RZ_CPP_PROJECT_USER_PATH_ID)),
			Map.entry(GCC_FOR_VELRATOR_RL78_CONFIG_PATTERN.toString(), Arrays.asList(GCC_RL_C_PROJECT_LIB_PATH_ID, GCC_RL_CPP_PROJECT_LIB_PATH_ID,
					GCC_RL_C_PROJECT_USER_PATH_ID, GCC_RL_CPP_PROJECT_USER_PATH_ID)),
			Map.entry(LLVM_FOR_VELRATOR_RL78_CONFIG_PATTERN.toString(), Arrays.asList(LLVM_C_PROJECT_LIB_PATH_ID, LLVM_CPP_PROJECT_LIB_PATH_ID)),
			Map.entry(GCC_FOR_VELRATOR_RX_CONFIG_PATTERN.toString(), Arrays.asList(GCC_RX_C_PROJECT_LIB_PATH_ID, GCC_RX_CPP_PROJECT_LIB_PATH_ID,
					GCC_RX_C_PROJECT_USER_PATH_ID, GCC_RX_CPP_PROJECT_USER_PATH_ID)),
			Map.entry(VELRATOR_RA_CONFIG_PATTERN.toString(), Arrays.asList(ARM_C_PROJECT_LIB_PATH_ID,
					ARM_CPP_PROJECT_LIB_PATH_ID)),
			Map.entry(VELRATOR_LLVM_ARM_CONFIG_PATTERN.toString(), Arrays.asList(LLVM_ARM_C_PROJECT_LIB_PATH_ID, LLVM_ARM_CPP_PROJECT_LIB_PATH_ID)),
			Map.entry(LLVM_FOR_RISCV_CONFIG_PATTERN.toString(), Arrays.asList(LLVM_RISCV_C_PROJECT_LIB_PATH_ID, LLVM_RISCV_CPP_PROJECT_LIB_PATH_ID)),
			Map.entry(VELRATOR_DA_CONFIG_PATTERN.toString(), Arrays.asList(ARM_C_PROJECT_LIB_PATH_ID,ARM_CPP_PROJECT_LIB_PATH_ID))
			);

	/**
	 * Option IDs that name the linker script itself for each configuration family. A family with a
	 * C and a C++ ID reads both, and whichever exists in the tool chain supplies values.
	 */
	private static final Map<String, List<String>> LINKER_SCRIPT_MAP = Map.ofEntries(
			Map.entry(VELRATOR_RE_CONFIG_PATTERN.toString(), Arrays.asList("com.velrator.cdt.managedbuild.assp.option.linkerscript")),
			Map.entry(VELRATOR_RZ_ARM_EMBEDDED_CONFIG_PATTERN.toString(), Arrays.asList("com.velrator.cdt.managedbuild.gcc.rz.option.linkerscript","com.velrator.cdt.managedbuild.gcc.rz.option.cpp.linkerscript")),
			Map.entry(GCC_FOR_VELRATOR_RL78_CONFIG_PATTERN.toString(), Arrays.asList(GCC_LINKER_SCRIPT_ID)),
			Map.entry(LLVM_FOR_VELRATOR_RL78_CONFIG_PATTERN.toString(), Arrays.asList(LLVM_LINKER_SCRIPT_ID)),
			Map.entry(GCC_FOR_VELRATOR_RX_CONFIG_PATTERN.toString(), Arrays.asList(GCC_LINKER_SCRIPT_ID)),
			Map.entry(VELRATOR_RA_CONFIG_PATTERN.toString(), Arrays.asList(ARM_C_PROJECT_LINKER_SCRIPT_ID,ARM_CPP_PROJECT_LINKER_SCRIPT_ID)),
			Map.entry(VELRATOR_LLVM_ARM_CONFIG_PATTERN.toString(), Arrays.asList(LLVM_ARM_LINKER_SCRIPT_ID)),
			Map.entry(LLVM_FOR_RISCV_CONFIG_PATTERN.toString(), Arrays.asList(LLVM_RISCV_LINKER_SCRIPT_ID)),
			Map.entry(VELRATOR_DA_CONFIG_PATTERN.toString(), Arrays.asList(ARM_C_PROJECT_LINKER_SCRIPT_ID,ARM_CPP_PROJECT_LINKER_SCRIPT_ID))
			);

	/**
	 * Finds the configuration pattern that matches the given configuration ID.
	 *
	 * @param configId The configuration ID to match.
	 * @return The configuration pattern that matches the given configuration ID, or an empty string if no match is found.
	 */
	private static String findConfigPattern(String configId) {
	    // The empty string means no family matched. Both maps then yield nothing: getOrDefault
	    // gives an empty list, and the search-path lookup is skipped.
	    String strPattern = "";
	    for (Pattern pattern : CONFIG_PATTERNS) {
	        // find() is used with patterns anchored by "^", so only the start of the ID has to
	        // match.
	        if (pattern.matcher(configId).find()) {
	            strPattern = pattern.toString();
	            break;
	        }
	    }
	    return strPattern;
	}
	
	/**
	 * Retrieves a collection of {@link XtextResource} objects associated with linker resources
	 * @param project The project containing the linker resources.
	 * @return A collection of XtextResource objects representing the linker resources.
	 */
	private Collection<XtextResource> getLinkerResources(IProject project) {
		// Each existing script becomes one resource. A script that fails to load is logged and
		// skipped, so the other scripts are still returned.
		Collection<XtextResource> linkerResources = new LinkedList<>();
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		IConfiguration config = info != null ? info.getDefaultConfiguration() : null;
		if (config != null) {
			for (String linkerFile : getLinkerFiles(config)) {							
				// Empty paths are skipped because a file URI cannot be formed for them.
				if(linkerFile.isEmpty()) {
					continue;
				}
				URI fileURI = URI.createFileURI(linkerFile);
				try {
					// The second argument makes the shared resourceSet load the file on first
					// request. The cast assumes the extension maps to the Xtext factory registered
					// in the static block.
					linkerResources.add((XtextResource) resourceSet.getResource(fileURI, true));
				} catch (Exception e) {
					ILog.of(LinkerScriptParser.class).error("Error getting Linker resources", e);
				}
			}
			return linkerResources;
		}
		return linkerResources;
	}
	/**
	 * Get the IOption object that corresponds to the specified optionID
	 */
	private static IOption getOptionById(IConfiguration configuration, String optionID) {
		// Returns the option from the first filtered tool that defines it. Returns null for a null
		// configuration or when no tool has the option.
		IOption opt = null;
		if (configuration != null) {
			for (ITool tool : configuration.getFilteredTools()) {
				opt = tool.getOptionBySuperClassId(optionID);
				if (null != opt) {
					return opt;
				}
			}
		}
		return opt;
	}

	/**
	 * Retrieves the set of linker scripts associated with the given project configuration.
	 * @param config The project configuration for which to retrieve the linker scripts.
	 * @return A set of strings representing the file paths of the linker scripts associated with the project configuration.
	 */
	public static Set<String> getLinkerFiles(IConfiguration config) {
		// A null config or a null ID gives an empty, mutable set rather than null.
		if (config == null) {
			return new HashSet<>();
		}
		String configID = config.getId();
		if (configID == null) {
			return new HashSet<>();
		}
		
		IOption linkerOpt;
		// LinkedHashSet keeps the scripts in the order they were found and drops a path that was
		// reached twice.
		Set<String> linkerFiles = new LinkedHashSet<>();
		String paternId = findConfigPattern(configID);
		
		//Getting linker script from linker command
		if (VELRATOR_DA_CONFIG_PATTERN.toString().equals(paternId) && config.getToolChain() != null) {
			
			String toolchainId = config.getToolChain().getId();
			//Get the linker script from the linker commad for LLVM
			if(VELRATOR_LLVM_ARM_CONFIG_PATTERN.matcher(toolchainId).find()) {
				linkerFiles.addAll(getLinkerScriptsFromLinkerCommand(config));
				paternId=VELRATOR_LLVM_ARM_CONFIG_PATTERN.toString();
			}
		}
		for (String optionId : LINKER_SCRIPT_MAP.getOrDefault(paternId, Collections.emptyList())) {
			linkerOpt = getOptionById(config, optionId);
			if ( linkerOpt == null) {
				continue;
			}
			// Search paths are used only when an option value does not resolve directly to an
			// existing file.
			Set<String> searchPaths = getLinkerLibrarySearchPaths(config);
			try {
				for (String linkerFilePath : linkerOpt.getStringListValue()) {
					if(!linkerFilePath.isEmpty()) {
						// Macros are expanded first and quotes removed after, so a quoted path
						// containing a macro still resolves.
						String path = parsePlaceHolder(config, linkerFilePath).replaceAll(DOUBLE_QUOTE_STRING, "");
						if(isFileExist(path)) {
							linkerFiles.add(path);
						}
						else {
							// The unexpanded value is passed here; getLinkerScriptFileBySearchPath
							// expands macros after joining it with each directory.
							getLinkerScriptFileBySearchPath(config, linkerFiles, searchPaths, linkerFilePath);
						}
					}
				}
			} catch (BuildException e) {
				// A failed option read is logged, and the files already collected are still
				// returned.
				ILog.of(LinkerScriptParser.class).error("Error getting Linker files from config", e);
			}
		}
		return linkerFiles;
	}
	/**
	 * Retrieves a list of linker script files from the linker command for LLVM ARM.
	 * @param config the configuration containing the linker command
	 * @return a list of linker script files
	 */
	private static List<String> getLinkerScriptsFromLinkerCommand(IConfiguration config) {
		
		if (config == null) {
			return new ArrayList<>();
		}

		// Only the first linker tool with this superclass is inspected.
		ITool[] linkers = config.getToolsBySuperClassId(LLVM_ARM_LINKER_TOOL_ID);

		if(linkers.length==0) {
			return new ArrayList<>();
		}
		String toolCmd = linkers[0].getToolCommand();

		// Group 1 captures a quoted argument without its quotes, and group 2 an unquoted one. For
		// example, -T "my map.ld" -T b.ld yields "my map.ld" and then "b.ld".
		Matcher matcher = LLVM_ARM_LINKER_SCRIPT_CMD_PATTERN.matcher(toolCmd);
		String linkerFileName="";

		List<String> linkerScriptList = new ArrayList<>();

		while (matcher.find()) {
			if (matcher.group(1) != null) {
				linkerFileName= matcher.group(1);
			} else if (matcher.group(2) != null) {
				linkerFileName= matcher.group(2);
			}

			if(!linkerFileName.isEmpty()) {
				// The file name is resolved against the ${CWD} build directory, not the project
				// root. Names that do not exist there are dropped.
				String linkerScriptPath = parsePlaceHolder(config, "${CWD}") + File.separator + linkerFileName.replace("\"", "");
				if(isFileExist(linkerScriptPath)) {
					linkerScriptList.add(linkerScriptPath);
				}
			}
		}
		
		return linkerScriptList;
	}

	/**
	 * Attempts to find and add linker scripts in the provided list of search paths to the provided set of 'linkerFiles'.
	 *
	 * @param config the configuration containing the linker script file
	 * @param linkerFiles a set of linker script files
	 * @param searchPaths a set of search paths where the linker scripts may be found
	 * @param linkerFilePath the name of the linker script to be searched for
	 */
	private static void getLinkerScriptFileBySearchPath(IConfiguration config, Set<String> linkerFiles, Set<String> searchPaths,	String linkerFilePath) {
		// Every search directory that contains the file contributes a path, so the same script
		// name can be added more than once from different directories.
		for (String searchPath : searchPaths) {
			if(!searchPath.isEmpty()) {
				// Quotes are removed before joining so they do not end up in the middle of the
				// path.
				String otherLinkerScriptPath = searchPath + File.separator + linkerFilePath.replaceAll(DOUBLE_QUOTE_STRING, "");
				String path =  parsePlaceHolder(config, otherLinkerScriptPath).replaceAll(DOUBLE_QUOTE_STRING, "");
				if(isFileExist(path)) {
					linkerFiles.add(path);
				}
			}
		}
	}

	/**
	 * Retrieves the value of user-provided link library and adds it to the provided set of searchpaths.
	 * @param config A reference to the project configuration.
	 * @param searchPaths A set of search paths where the linker script may be found.
	 * @param optionID The ID of the option whose value is being retrieved.
	 */
	private static void getOptionValue(IConfiguration config, Set<String> searchPaths, String optionID) {
		
		IOption opt = getOptionById(config, optionID);
		try {
			// Starts empty so that a missing option, or an option of another value type, adds
			// nothing.
			String [] optionValue = new String[0];						
			// Only LIBRARY_PATHS and STRING_LIST option types are read; any other type adds no
			// paths.
			if (opt != null && opt.getValueType() == IOption.LIBRARY_PATHS) {
				optionValue = opt.getLibraryPaths();
			}
			else if(opt != null && opt.getValueType() == IOption.STRING_LIST) {
				optionValue = opt.getStringListValue();
			}
			if (null != optionValue && optionValue.length > 0) {
				for (final String linkerFilePath : optionValue) {

					if (!linkerFilePath.isEmpty()) {
						// Each value is macro-expanded and unquoted before it is stored, so
						// callers can join it directly with a file name.
						searchPaths.add(parsePlaceHolder(config, linkerFilePath).replaceAll(DOUBLE_QUOTE_STRING, ""));
					}
				}
			}
		} catch (BuildException e) {
			ILog.of(LinkerScriptParser.class).error("Error getting option value", e);
		}
	}

	/**
	 * Retrieves a set of linker library search paths from the provided configuration.
	 *
	 * @param config the configuration containing the linker library search paths
	 * @return a set of linker library search paths
	 */
	private static Set<String> getLinkerLibrarySearchPaths(IConfiguration config) {
		
		// Insertion order is kept so that ${CWD} is searched first, followed by the options in map
		// order.
		Set<String> searchPaths = new LinkedHashSet<>();
		if (config == null) {
			// A null config gets an empty set, which callers handle as "no search paths".
			return new HashSet<>();
		}

		String configId = config.getId();
		String patternId = findConfigPattern(configId);
		if (!patternId.isEmpty()) {
			//Add project dir as part of search path for each configuration
			searchPaths.add(parsePlaceHolder(config, "${CWD}"));

			// The get is safe without a default because findConfigPattern only returns keys
			// present in LINKER_LIBRARIES_MAP.
			for (String optionId : LINKER_LIBRARIES_MAP.get(patternId)) {
				getOptionValue(config, searchPaths, optionId);
			}
			return searchPaths;
		}
		return searchPaths;
	}
	
	/**
	 * Checks if a given file exists in the file system.
	 * @param path The path of the file to check for existence
	 * @return true if the file exists, false otherwise
	 */
	private static boolean isFileExist(String path) {
		// Checks the local file system only. Directories are rejected so that a bare search
		// directory is never taken as a script.
		IFileStore fileStore = EFS.getLocalFileSystem().getStore(new Path(path));
		if (!fileStore.fetchInfo().isDirectory() && fileStore.fetchInfo().exists()) {
			return true;
		}
		return false;
	}
	
	private static String parsePlaceHolder(IConfiguration config, String value) {
		try {
			IBuildMacroProvider macro = ManagedBuildManager.getBuildMacroProvider();
			// Macros are resolved in the configuration's context. A value that cannot be resolved
			// is logged and returned unchanged, so callers always get a string.
			return macro.resolveValueToMakefileFormat(value, "", " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, config);
		} catch (Exception e) {
			ILog.of(LinkerScriptParser.class).error("Error parsing place holder", e);
			return value;
		}
	}
	
	/**
	 * Extracts all OutputSection objects from the given linker script. Retrieves all the sections included in the linker script
	 * by traversing the statements of the linker script. It filters out only those statements that are instances of SectionsCommand
	 * and retrieves all the OutputSectionCommand objects from them. The method then filters out only those OutputSectionCommand
	 * objects that are instances of OutputSection and returns them in a list.
	 * @param linkerScript The linker script object containing the sections to be extracted.
	 * @return A list of OutputSection objects extracted from the given linker script.
	 */
	private List<OutputSection> getAllSectionsFromLinkerScript(LinkerScript linkerScript) {
	    // Only top-level SECTIONS blocks are scanned, and only output sections inside them. Other
	    // section commands, such as assignments, are dropped.
	    return linkerScript.getStatements().stream().filter(stmt -> stmt instanceof SectionsCommand)
	            .map(stmt -> (SectionsCommand) stmt)
	            .flatMap(sectionsCommand -> sectionsCommand.getSectionCommands().stream())
	            .filter(command -> command instanceof OutputSection).map(command -> (OutputSection) command)
	            .collect(Collectors.toList());
	}

	/**
	 * Loads the resource and returns true if the resource was successfully loaded.
	 * @param resource the XtextResource to load
	 * @return true if the resource was successfully loaded, false otherwise
	 */
	private boolean loadResource(XtextResource resource) {
		// Unloading first forces a fresh parse, so changes to the file since the last call are
		// picked up.
		resource.unload();
		try {
			resource.load(Collections.emptyMap());
		} catch (IOException e) {
			ILog.of(LinkerScriptParser.class).error("Error loading resource", e);
			return false;
		}
		// Syntax errors are logged but still count as success; the partial model is used as far as
		// it parses.
		if (!resource.getErrors().isEmpty()) {
			ILog.of(LinkerScriptParser.class).error("Error in the linker script file: " + resource.getErrors().toString());
		}
		return true;
	}

	/**
	 * Builds a list of MemoryRegion objects for the given project.
	 * @param project The project to build the memory region list for.
	 * @return The list of MemoryRegion objects for the given project.
	 */
	public List<MemoryRegion> buildMemoryRegionList(IProject project) {

		// Any exception below is logged, and the list built up to that point is returned instead
		// of the exception propagating.
		List<MemoryRegion> memoryRegions = new ArrayList<>();
		List<OutputSection> matchingSections = new ArrayList<>();
		// Memories from all scripts are merged. buildMemorySizeMap keys by name, so a region
		// defined twice keeps the size of the later definition.
		Set<Memory> memories = new LinkedHashSet<>();
		Map<String, Assignment> statementAssignMap = new HashMap<>();
		try {
			for (XtextResource resource : getLinkerResources(project)) {
				
				if(!loadResource(resource)) {
					continue;
				}

				LinkerScript linkerScript =  LinkerScriptModelUtils.getOrCreateLinkerScript(resource);
				// Merged across scripts, so length variables are resolved against the
				// assignments of every script that loaded; a later script wins for a shared name.
				statementAssignMap.putAll(collectLinkerAssignments(project, linkerScript));
				matchingSections.addAll(getAllSectionsFromLinkerScript(linkerScript));
				memories.addAll(LinkerScriptModelUtils.getAllMemories(linkerScript));
			}

			// Regions are produced only for memories whose size could be resolved. An unresolved
			// region is left out even if sections map to it.
			Map<String, Long> memorySizeMap = buildMemorySizeMap(memories,statementAssignMap);
			Map<String, Set<String>> memorySectionsMap = buildSectionMap(matchingSections);

			for (Map.Entry<String, Long> entry : memorySizeMap.entrySet()) {
				if(entry != null) {
					MemoryRegion memoryRegion = new MemoryRegion();
					memoryRegion.setRegionName(entry.getKey());
					memoryRegion.setSize(entry.getValue());
					// This is null for a region that no output section is placed in.
					memoryRegion.setSections(memorySectionsMap.get(entry.getKey()));
					memoryRegions.add(memoryRegion);
				}
			}
			return memoryRegions;
			
		} catch (Exception e) {
			ILog.of(LinkerScriptParser.class).error("Error building memory region list", e);
		}
		return memoryRegions;
	}
	/*
	 * Collects all linker assignments from the given linker script and build map object.
	 * 
	 * @param project IProject instance representing the current project
	 * @param linkerScript LinkerScript instance representing the linker script 
	 * @return Map<String, Assignment> containing all the linker assignments collected from the linker script
	 */
	private Map<String, Assignment> collectLinkerAssignments(IProject project, LinkerScript linkerScript){
		// Included scripts are collected first and the main script last. A name assigned in both
		// therefore keeps the main script's value, because put overwrites.
		Map<String, Assignment> assignments = new HashMap<>();
		List<XtextResource> includeResources = loadLinkerIncludeResources(linkerScript,project);
		if(!includeResources.isEmpty()) {
			for (XtextResource resource : includeResources) {
				collectAssignment(assignments,LinkerScriptModelUtils.getOrCreateLinkerScript(resource));
			}
		}
		collectAssignment(assignments,linkerScript);
		
		return assignments;
	}
	
	/*
	 * Collects assignments from the given linker script and adds them to the provided 'assignments' map.
	 * 
	 * @param assignments A map containing the assignments collected so far.
	 * @param linkerScript The linker script from which the assignments will be collected.
	 */
	private void collectAssignment(Map<String, Assignment> assignments, LinkerScript linkerScript) {
		if(linkerScript == null || linkerScript.getStatements().isEmpty()) {
			return;
		}
		for (LinkerScriptStatement statement : linkerScript.getStatements()) {
			// Only top-level assignment statements are read; assignments inside SECTIONS are not
			// collected.
			if (statement instanceof StatementAssignmentImpl) {
				
				StatementAssignmentImpl statementAssignment = (StatementAssignmentImpl) statement;

				// Assignments without a name are skipped because the name is the map key.
				if (statementAssignment.getAssignment() != null && statementAssignment.getAssignment().getName() != null) {
					assignments.put(statementAssignment.getAssignment().getName(), statementAssignment.getAssignment());
				}
			}
		}		
	}
	
	/*
	 * Loads the linker include resources for a given linker script and project.
	 * 
	 * @param linkerScript The linker script to include resources for.
	 * @param project The project containing the linker script.
	 * @return A list of XtextResource objects representing the loaded linker include resources.
	 */
	private List<XtextResource> loadLinkerIncludeResources(LinkerScript linkerScript, IProject project){
        
        if(linkerScript == null || project == null) {
            return Collections.emptyList();        
        }

        IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);

        if(info == null || info.getDefaultConfiguration() == null) {
            return Collections.emptyList();
        }

        List<XtextResource> includeResources = new ArrayList<>();

        IConfiguration config = info.getDefaultConfiguration();

        for (LinkerScriptStatement statement : linkerScript.getStatements()) {
            if (statement instanceof StatementIncludeImpl) {
                
                StatementIncludeImpl statementInclude = (StatementIncludeImpl) statement;

                // The include name is macro-expanded and unquoted. A name that is not an existing
                // path is then tried against each linker search directory.
                String linkerFilePath =  parsePlaceHolder(config,
                        statementInclude.getName()).replaceAll("\"", "");
                
                if(isFileExist(linkerFilePath)) {
                    addLinkerIncludeSource(includeResources, linkerFilePath);
                }
                else {
                    findIncludeSourceFromLinkerPath(config, linkerFilePath, includeResources);
                }
            }
        }
        return includeResources;
    }

    /*
     * Finds the linker include source from a given linker script file and its search paths.
     * @param config The current build configuration.
     * @param linkerFilePath The path to the linker script file.
     * @param includeResources A list to store the linker include source files.
     */
	
    private  void findIncludeSourceFromLinkerPath(IConfiguration config,String linkerFilePath,List<XtextResource> includeResources) {
        // Missing config or an empty name ends the search with nothing added.
        if(config== null || linkerFilePath == null || linkerFilePath.isEmpty()) {
            return;
        }
        Set<String> searchPaths = getLinkerLibrarySearchPaths(config);
        if(searchPaths.isEmpty()) {
            return;
        }
        for (String searchPath : searchPaths) {
            if(!searchPath.isEmpty()) {
                // Same joining rule as getLinkerScriptFileBySearchPath: every matching directory
                // adds a resource.
                String otherLinkerScriptPath = searchPath + File.separator + linkerFilePath.replaceAll("\"", "");
                String path =  parsePlaceHolder(config, otherLinkerScriptPath).replaceAll("\"", "");
                if(isFileExist(path)) {
                    addLinkerIncludeSource(includeResources, path);
                }
            }
        }
    }


    /*
     * Adds the linker script in to the include list.
     */
    private  void addLinkerIncludeSource(List<XtextResource> includeResources, String linkerFilePath) {
        URI fileURI = URI.createFileURI(linkerFilePath);
        if (fileURI != null) {
            // The second argument loads the include through the shared resourceSet, so a file
            // already requested is returned from the set.
            Resource resource = resourceSet.getResource(fileURI, true);
            if (resource != null) {
                includeResources.add((XtextResource) resource);
            }
        }
    }

	/**
	 * Builds a map of memory size for each memory in the project.
	 * @param memories A set of memories for which memory size needs to be calculated.
	 * @param assignments A map of linker assignments used to resolve variable memory lengths.
	 * @return A map that contains all the memories along with their respective sizes.
	 */
	private Map<String, Long> buildMemorySizeMap(Set<Memory> memories, Map<String, Assignment> assignments) {
		Map<String, Long> memorySizeMap = new HashMap<>();
		// The reducer turns a length expression into a number when it is built from constants. For
		// example, LENGTH = 0x40000 gives 262144.
		LExpressionReducerImpl impl = new LExpressionReducerImpl();
		if (memories != null) {
			for (Memory memory : memories) {
				if (memory == null || memory.getName() == null || memory.getName().isEmpty()) {
					continue;
				}
				//This checks whether the memory length is constant value.
				if (impl.reduceToLong(memory.getLength()).isPresent()) {
					memorySizeMap.put(memory.getName(), impl.reduceToLong(memory.getLength()).get());
				} else {
					if (memory.getLength() instanceof LVariable) {

						getMemoryLengthFromAssignments((LVariable) memory.getLength(), assignments, memorySizeMap, memory, impl);
					}
				}
			}

		}
		return memorySizeMap;
	}
	/*
	 * Retrieves the assignment value from the given LVariable. This method uses statement assignments to calculate the assignment.
	 * 
	 * @param variableValue the LVariable to retrieve the assignment from
	 * @param assignments a map of assignments
	 * @param memorySizeMap a map to store memory sizes
	 * @param memory the memory to retrieve the assignment from
	 * @param reducer the expression reducer to apply to the assignment
	 */
	private void getMemoryLengthFromAssignments(LVariable variableValue, Map<String, Assignment> assignments, Map<String, Long> memorySizeMap, Memory memory, ILExpressionReducer reducer) {
		// The length is recorded only when the variable's assignment is a plain number literal, or
		// a ternary whose chosen branch names a variable assigned a number literal.
		Assignment assignment;
		if (assignments == null || assignments.isEmpty()) {
			return;
		}
		// Variables are matched by name against the collected assignments; an unknown name leaves
		// the region without a size.
		if (assignments.containsKey(variableValue.getFeature())) {
			assignment = assignments.get(variableValue.getFeature());
			if (assignment.getExp() instanceof LTernaryOperation) {
				// The ternary is replaced by the assignment of the variable its chosen branch
				// names. It may be null if that branch cannot be followed.
				assignment = getTernaryOperationAssignment((LTernaryOperation) assignment.getExp(), assignments);
			}
			if (assignment != null && assignment.getExp() instanceof LNumberLiteral) {
				addMemorySizeToMap((LNumberLiteral) assignment.getExp(), memorySizeMap, memory, reducer);
			}
		}
	}
	
	/*
	 * Adds the size of a memory region to a map of memory sizes.
	 * 
	 * @param expression the LNumberLiteral expression representing the memory size
	 * @param memorySizeMap the map of memory sizes
	 * @param memory the memory object representing the memory region
	 * @param reducer the reducer object used to calculate the memory size
	 */
	private void addMemorySizeToMap(LNumberLiteral expression, Map<String, Long> memorySizeMap, Memory memory, ILExpressionReducer reducer) {
		// An empty result from the reducer leaves the map unchanged for this region.
		Optional<Long> valOpt = reducer.reduceToLong(expression);
		if (valOpt.isPresent()) {
			memorySizeMap.put(memory.getName(), valOpt.get());
		}
	}
	/*
	 * Retrieves the assignment statement from a ternary operation based on the given assignments.
	 * 
	 * @param expression The ternary operation to extract the assignment statement from.
	 * @param assignments The assignments to use in the extraction process.
	 * @return The extracted assignment statement, or null if no assignment could be found.
	 */
	private Assignment getTernaryOperationAssignment(LTernaryOperation expression, Map<String, Assignment> assignments) {

		// Null is returned when the chosen branch is none of a variable, ABSOLUTE(variable) or a
		// nested ternary, or when the variable it names has no assignment.
		Assignment assignment = null;
		LExpression partResult = getIfConditionResult(expression, assignments);
		if (partResult instanceof LVariableImpl) {
			LVariableImpl lvar = (LVariableImpl) partResult;
			if (assignments.containsKey(lvar.getFeature())) {
				assignment = assignments.get(lvar.getFeature());
			}
		} else if (partResult instanceof AbsoluteCallImpl) {
			AbsoluteCallImpl abs = (AbsoluteCallImpl) partResult;
			LVariableImpl var = null;
			if (abs.getExp() instanceof LVariableImpl) {
				var = (LVariableImpl) abs.getExp();
			}
			if (var != null && assignments.containsKey(var.getFeature())) {
				assignment = assignments.get(var.getFeature());
			}
		} else if (partResult instanceof LTernaryOperation) {
			// Nested ternaries are followed recursively until a variable is reached.
			assignment = getTernaryOperationAssignment((LTernaryOperation) partResult, assignments);
		}
		return assignment;
	}
	
	/*
	 * Returns the result of the if-else condition in a ternary operation, based on the provided assignments.
	 * 
	 * @param expression the ternary operation expression
	 * @param assignments a map of assignments
	 * @return the result of the if-else condition in the ternary operation expression
	 */
	private LExpression getIfConditionResult(LTernaryOperation expression, Map<String, Assignment> assignments) {
		// Only DEFINED(name) and !DEFINED(name) conditions are evaluated, with "defined" meaning
		// the name appears in the collected assignments. Any other condition yields null.
		LExpression condition = expression.getCondition();
		LExpression partResult = null;
		if (condition instanceof DefinedCallImpl) {
			if (assignments.containsKey(((DefinedCallImpl) condition).getName())) {
				// With DEFINED true, the if part is chosen; with DEFINED false, the then part is
				// chosen.
				partResult = expression.getIfPart();
			} else {
				partResult = expression.getThenPart();
			}
		} else if (condition instanceof LUnaryOperation && "!".equals(((LUnaryOperation) condition).getFeature())) {
			LExpression operand = ((LUnaryOperation) condition).getOperand();
			// The negated form selects the opposite branch from the plain DEFINED case.
			if (operand instanceof DefinedCallImpl && assignments.containsKey(((DefinedCallImpl) operand).getName())) {
				partResult = expression.getThenPart();
			} else {
				partResult = expression.getIfPart();
			}
		}
		return partResult;
	}
	
	/*
	 * Builds a map of memory regions and their associated sections.
	 * 
	 * @param sections The list of OutputSections to be included in the map.
	 * @return A map containing the memory regions and their associated sections.
	 */
	private Map<String, Set<String>> buildSectionMap(List<OutputSection> sections){
		
		// Sections without a memory region (no ">REGION") are skipped. Section names are collected
		// per region, so a repeated name appears once.
		Map<String, Set<String>> sectionMapResult =new HashMap<>();
		if(sections != null) {
			for (OutputSection section : sections) {
				if (section == null || section.getMemory() == null || section.getMemory().isEmpty()) {
					continue;
				}
				sectionMapResult.putIfAbsent(section.getMemory(),	new HashSet<>());
				sectionMapResult.get(section.getMemory()).add(section.getName());
			}
		}
		return sectionMapResult;
	}
}
