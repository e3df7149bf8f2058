/*
 * Exports the CC-RX managed-build settings of a project into a CommonProject model and writes that
 * model as XML for a CubeSuite project. generateFile fills basic project data, source files and
 * device data, then extractBuildInfo turns each configuration into a build mode. Each build mode
 * gets a configuration-level option set, one option set per file resource configuration, and one
 * per file inside a folder that has its own settings. extractToolOptions runs the compiler,
 * assembler, linker (which also appends converter options) and library generator passes in that
 * order. mapBuildFlag is instance state set by the compiler pass and read at the end of the linker
 * pass, so that order must be kept.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.csimportexport.exporter;

import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.CommonProjectXMLParser;
import com.velrator.cdt.commonprojectconversion.ProjectExporter;
import com.velrator.cdt.commonprojectconversion.VelratorExportUtilities;
import com.velrator.cdt.importexport.commonproject.cubesuiteexporter.ICubeSuiteProjectExporter;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.utilities.CCRXLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Export the managed make CC-RX open option configuration
 * to a Cube Suite Commecial Project.
 */
public class CCRXCSOptionsExport implements ICubeSuiteProjectExporter {
    /**
     * Prefix that marks an include-path flag; a matching flag is recorded as an included path and
     * is still added as an option.
     */
    private static final String COMMAND_OPTION_INCLUDE = "-include="; //$NON-NLS-1$
    /**
     * Prefix that marks a macro flag; a matching flag is recorded as a macro and is still added as
     * an option.
     */
    private static final String COMMAND_OPTION_DEFINE = "-define="; //$NON-NLS-1$
    /**
     * Any compiler flag containing this workspace-based output location is dropped, because the
     * compiler pass appends its own output flags after the loop.
     */
    private static final String COMMAND_OPTION_VALUE_OUTPUT_FILE = "${workspace_loc:\\${ProjName}\\${ConfigName}}"; //$NON-NLS-1$
    /**
     * A compiler flag equal to this string is dropped; the same text is the start of the
     * replacement flag "-output=obj=${CONFIGDIR}\${FILELEAF}.obj" built after the loop.
     */
    private static final String COMMAND_OPTION_VALUE_OUTPUT_FILE_FORMAT = "-output=obj"; //$NON-NLS-1$
    /**
     * Carries one fact from the compiler pass to the linker pass within a single
     * extractToolOptions call: whether any compiler flag contained "-map=".
     */
    private boolean mapBuildFlag = false;
	// List options which one of its value belong to path format
   private static final List<String> CCRX_OPTION_PATH = Arrays.asList(
				"-include=", //$NON-NLS-1$
				"-preinclude=", //$NON-NLS-1$
				"-file_inline_path=", //$NON-NLS-1$
				"-obj_path=", //$NON-NLS-1$
				"-file_inline=" //$NON-NLS-1$
			);

	// List of IDs alternative options which PlaceHolder
	private static final List<String> CCRX_OPTION_USE_PLACEHOLDER = Arrays.asList(
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.include", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.preInclude", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fileInlinePath", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fileInline", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.include", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFileCommand", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.sectionForbid", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.absoluteForbid", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fileInline", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput" //$NON-NLS-1$
			);

	// List of IDs alternative options which Quote Usage
	private static final List<String> CCRX_OPTION_USE_QUOTE = Arrays.asList(
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.include", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.preInclude", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fileInlinePath", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fileInline", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.include", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFileCommand", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fileInline", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput" //$NON-NLS-1$
			);

    /*
     * (non-Javadoc) Export the CC-RX open configuration to CS commercial Project by "xml"
     */
    @Override
    public boolean generateFile(IProject project, String filename) {
        // A null project returns false before any model is built or file touched.
        if (project == null) {
            return false;
        }

        // Write_V1_00_XML is later called on this parser, after setBasicInfoProject has received
        // both the parser and the model.
        CommonProjectXMLParser commonProjectXMLParser = new CommonProjectXMLParser();
        CommonProject commonProject = new CommonProject();
        // The linked resource map is stored first because every extractOptionsFromTool call below
        // reads it back through getLinkedResourceMap.
        commonProject.setLinkedResourceMap(ProjectExporter.getLinkedResourcesLocation(project));
        // get the information from the project and store in the common project
        // structure
        ProjectExporter.setBasicInfoProject(commonProjectXMLParser, commonProject, project, filename);

        // Checked after the basic info is set; when it fails the method returns false and no XML
        // is written.
        if (ProjectExporter.isPathFileExisted(filename) == false) {
            return false;
        }
        try {
            // Any CoreException from here to the refresh, including from project.members(), is
            // logged and turns the result into false.
            ProjectExporter.addSourceFiles(project, project.members(), commonProject);
            // The CPU and device-name option IDs and the "RX" family tell the shared helper where
            // to read the target device.
            ProjectExporter.extractTargetDeviceInfo(project, commonProject,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName",
                    "RX");
            // Build modes and their options must be in the model before the code generation info
            // is added and the XML is written.
            extractBuildInfo(project, commonProject);
            ProjectExporter.extractCodeGenInfo(project, commonProject);
            commonProjectXMLParser.Write_V1_00_XML(filename);
            // Refreshes the whole project tree so the workspace sees the file that was just
            // written.
            project.refreshLocal(IResource.DEPTH_INFINITE, null);

        } catch (CoreException e) {
            // The exception is logged with an empty message; the caller only gets false.
            CCRXMBPluginUtils.logException("", e);
            return false;
        }
        return true;
    }

    //extract all build info into commonProject
    private void extractBuildInfo(IProject project, CommonProject commonProject) {
        // The toolchain name is set even when the project has no managed build info.
        ProjectExporter.setInfoToolchain(project, commonProject, "CC-RX");
        ProjectExporter.getSourceFile(project);
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        // Without managed build info the model keeps only the toolchain data and gets no build
        // modes.
        if (buildInfo == null) {
            return;
        }
        // The project type comes from the default configuration only, and handleForBuildMode reads
        // it for every configuration, so it must be set before the loop.
        setProjectType(commonProject, buildInfo.getDefaultConfiguration());
        IManagedProject managedPrj = buildInfo.getManagedProject();
        if (managedPrj == null) {
            return;
        }
        // Each configuration becomes one build mode; the index from AddBuildMode keys every option
        // set added for that configuration.
        for (IConfiguration config : managedPrj.getConfigurations()) {
        	int buildmode = commonProject.AddBuildMode(config.getName());
            handleForBuildMode(buildInfo, commonProject, config, buildmode);
            handleIndividualResource(project, commonProject, config, buildmode);
            handleFolderResource(project, commonProject, config, buildmode);
            
			// Excluded files are recorded after the option sets, once per build mode.
			ProjectExporter.addExcludeFileToCommonProject(project, commonProject, config, buildmode);
        }
    }

	private void handleForBuildMode(IManagedBuildInfo buildInfo, CommonProject commonProject,
		IConfiguration config, int buildmode) {
		// A negative index is skipped here, so no active flag, options, link order or build steps
		// are set for that configuration.
		if (buildmode >= 0) {
            // The active flag is true only for the configuration equal to the default
            // configuration.
            boolean active = buildInfo.getDefaultConfiguration().equals(config);
        	commonProject.SetBuildModeActive(buildmode, active);
        	CommonProject.OptionsSet exportOptions = commonProject.GetOptionSet(buildmode);
            //import tool options
            extractToolOptions(config.getFilteredTools(), config, exportOptions, commonProject);
			// For a Library project this runs after extraction, so it overrides any generate mode
			// set by handleLibrarianMode and drops every library option just collected.
			if ("Library".equals(commonProject.GetProjectType())) {
				exportOptions.SetGenerateMode("None");
				exportOptions.LibraryOptions.clear();
			}
			// The list stays empty when the filtered tools have no linker.
			List<String> linkOrderList = extractLinkOrder(config.getFilteredTools(), config);
            for (String file : linkOrderList) {
            	commonProject.AddLinkOrderFile(buildmode, file);
            }
			//put pre-build, post-build tools to the result files
			exportOptions.SetPostBuildStep(config.getPostbuildStep());
			exportOptions.SetPreBuildStep(config.getPrebuildStep());
		}
	}

    /**
     * Gives every file resource configuration with tools and an existing path its own option set,
     * keyed by the OS-style path.
     */
    private void handleIndividualResource(IProject project, CommonProject commonProject,
                                          IConfiguration config, int buildmode) {
        // add header paths, defined symbols and additional compiler flag options for each file if have.
        IResourceConfiguration[] infos = config.getResourceConfigurations();
        for (IResourceConfiguration info : infos) {
        	ITool[] tools = info.getToolsToInvoke();
            if (tools.length > 0) {
            	IPath path = info.getPath();
                // A null path or a path no longer in the project is skipped without an option set.
                if ((path != null) && (project.exists(path))) {
                	CommonProject.OptionsSet individualOptions = commonProject.AddIndividualOptionSet(buildmode, path.toOSString());
                    extractToolOptions(info.getToolsToInvoke(), config, individualOptions, commonProject);
                }
			}
        }
    }

    private void handleFolderResource(IProject project, CommonProject commonProject,
                                      IConfiguration config, int buildmode) {
        // Files inside folders with folder-level settings get temporary file configurations, so
        // their effective options can be read the same way as in handleIndividualResource.
        IResourceInfo[] resourceInfos = config.getResourceInfos();

        ArrayList<IResourceConfiguration> newFiles = new ArrayList<>();
        List<IResourceInfo> resourceFolders = new ArrayList<>(); // save the resource
        // as folders
        for (IResourceInfo resourceInfo : resourceInfos) {
            // check if resource is folder and not project or parent
            if ((resourceInfo instanceof IFolderInfo) && (resourceInfo.getPath().segmentCount() > 0)) {
                resourceFolders.add(resourceInfo);
            }
        }
        // if folder's resource found, get all files inside the folder and save
        // files in resources
        if (!resourceFolders.isEmpty()) {
            // The full folder list is passed with each folder to getFilesFromFolder.
            IResourceInfo[] resourceFolderArr = resourceFolders.toArray(new IResourceInfo[0]);
            for (IResourceInfo resourceInfo : resourceFolders) {
                List<IResource> innerFiles = ProjectExporter
                                             .getFilesFromFolder((IFolderInfo)resourceInfo, resourceFolderArr);
                for (IResource files : innerFiles) {
                    // Files that already have a resource configuration are skipped, as
                    // handleIndividualResource has already exported them for this build mode.
                    if (config.getResourceConfiguration(files.getFullPath().toOSString()) == null) {
                        newFiles.add(config.createResourceConfiguration(project.getFile(files
                                     .getProjectRelativePath())));
                    }
                }
            }
        }

        // re-loop resource info structure to get source files and options for
        // folder. Loop resource saved instead of resource info
        for (IResourceConfiguration info : newFiles) {
        	ITool[] tools = info.getToolsToInvoke();
            if (tools.length > 0) {
            	IPath path = info.getPath();
                if ((path != null) && (project.exists(path))) {
                	CommonProject.OptionsSet individualOptions = commonProject.AddIndividualOptionSet(buildmode, path.toOSString());
                    extractToolOptions(info.getToolsToInvoke(), config, individualOptions, commonProject);
                }
			}
            // Removal happens after the options are read, so the project configuration ends with
            // the same resource configurations it had before the export.
            config.removeResourceConfiguration(info);
        }
    }

    // extract the open source options
    private void extractToolOptions(ITool[] tools, IConfiguration iConfiguration,
		   								CommonProject.OptionsSet exportOptions, CommonProject commonProject) {
        // Reset so a "-map=" seen while filling an earlier option set does not add the map option
        // to this one.
        mapBuildFlag = false;
        // The compiler pass must run before the linker pass, which reads mapBuildFlag at its end.
        extractCCRXCompilerOptions(tools, iConfiguration, exportOptions, commonProject);
        extractCCRXAssemblerOptions(tools, exportOptions, commonProject);
        extractCCRXLinkerOptions(tools, iConfiguration, exportOptions, commonProject);
        extractCCRXLibraryOptions(tools, iConfiguration, exportOptions, commonProject);
	}


    private void extractCCRXCompilerOptions(ITool[] tools, IConfiguration iConfiguration,
    		CommonProject.OptionsSet exportOptions, CommonProject commonProject) {
	    // With no compiler tool in the array, this option set gets no compile options at all, not
	    // even the fixed output flags.
	    ITool tool = VelratorExportUtilities.getToolFromArray(tools, "compiler");
		if (tool == null) {
	    	return;
	    }
	    List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool, CCRX_OPTION_USE_PLACEHOLDER,CCRX_OPTION_USE_QUOTE,commonProject.getLinkedResourceMap());
		flags = VelratorExportUtilities.separateCommand(flags);
		for (String flag : flags) {
    		// Each separated flag has its placeholders converted, using CCRX_OPTION_PATH to know
    		// which options carry paths.
    		flag = VelratorExportUtilities.convertPlaceholderFormat(flag,CCRX_OPTION_PATH);
	    	// Drops tokens not starting with "-", flags that refer to ${TCINSTALL}, and both forms
	    	// of the object output flag, which are replaced after the loop.
	    	if (!flag.startsWith("-") || flag.contains("${TCINSTALL}") || flag.equals(COMMAND_OPTION_VALUE_OUTPUT_FILE_FORMAT) || flag.contains(COMMAND_OPTION_VALUE_OUTPUT_FILE)) //$NON-NLS-1$ //$NON-NLS-2$
	    		continue;
			// Define and include flags are not exclusive and do not continue, so they are recorded
			// as macro or path and also reach AddCompileOption.
			if (flag.startsWith(COMMAND_OPTION_DEFINE)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions,COMMAND_OPTION_DEFINE,flag,"macro");
            }
			if (flag.startsWith(COMMAND_OPTION_INCLUDE)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions,COMMAND_OPTION_INCLUDE,flag,"includedPath");
			}
            // The "-map=" flag itself is still added as a compile option.
            if (flag.contains("-map="))
                mapBuildFlag = true;
            // A combined "-output=prep -prep_path..." token is added as two options, and the whole
            // token is skipped.
            if (handleOutputPrep(flag, exportOptions)) {
                continue;
            }

            exportOptions.AddCompileOption(flag);
		}
		// Language options are added after the loop, followed by the fixed object output flags.
		handleLangOption(tool, exportOptions);
		// The concatenation yields "-output=obj=${CONFIGDIR}\${FILELEAF}.obj".
		exportOptions.AddCompileOption(COMMAND_OPTION_VALUE_OUTPUT_FILE_FORMAT + "=" + "${CONFIGDIR}" + "\\" + "${FILELEAF}" + ".obj"); //$NON-NLS-1$ //$NON-NLS-2$
		exportOptions.AddCompileOption("-obj_path=${CONFIGDIR}"); //$NON-NLS-1$
	}
    // Add the LANG options, which are implemented as common options
    private void handleLangOption(ITool tool, CommonProject.OptionsSet exportOptions) {
        try {
            // Each language option adds the command of its selected enum value; an option that is
            // not found adds nothing.
            IOption langCOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC");
            if(langCOpt != null) {
                String enumlangCCommand = langCOpt.getEnumCommand(langCOpt.getSelectedEnum());
                exportOptions.AddCompileOption(enumlangCCommand);
            }

            IOption langCppOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileCpp");
            if(langCppOpt != null) {
                String enumlangCppCommand = langCppOpt.getEnumCommand(langCppOpt.getSelectedEnum());
                exportOptions.AddCompileOption(enumlangCppCommand);
            }
        } catch (BuildException e) {
            // The catch covers both lookups, so a BuildException on the C option also skips the
            // C++ option.
            CCRXMBPluginUtils.logException("", e);
        }
    }

    private boolean handleOutputPrep(String option, CommonProject.OptionsSet exportOptions) {
        // output prep
        Pattern pattern = Pattern.compile("(-output=prep)\\s(-prep_path.*)");
        Matcher matcher = pattern.matcher(option);
        if (matcher.matches()){
            exportOptions.AddCompileOption(matcher.group(1));
            exportOptions.AddCompileOption(matcher.group(2));
            return true;
        }
        return false;
    }

    private void extractCCRXAssemblerOptions(ITool[] tools, CommonProject.OptionsSet exportOptions, CommonProject commonProject) {
	    // With no assembler tool, nothing is added, including the fixed output directory.
	    ITool tool = VelratorExportUtilities.getToolFromArray(tools, "assembler");
		if (tool == null) {
	    	return;
	    }

	    List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool, CCRX_OPTION_USE_PLACEHOLDER,CCRX_OPTION_USE_QUOTE,commonProject.getLinkedResourceMap());
		flags = VelratorExportUtilities.separateCommand(flags);
		for (String flag : flags) {
    		flag = VelratorExportUtilities.convertPlaceholderFormat(flag,CCRX_OPTION_PATH);
			// Every "-output=" flag is dropped and replaced by "-output=${CONFIGDIR}" after the
			// loop.
			if ((!flag.startsWith("-")) || (flag.startsWith("-output="))) //$NON-NLS-1$ //$NON-NLS-2$
	    		continue;
			if (flag.startsWith(COMMAND_OPTION_DEFINE)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions,COMMAND_OPTION_DEFINE,flag,"macro");
            }
			if (flag.startsWith(COMMAND_OPTION_INCLUDE)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions,COMMAND_OPTION_INCLUDE,flag,"includedPath");
			}
			// Define and include flags reach this line too, after being recorded as macro or path.
			exportOptions.AddAssembleOption(flag);
		}
		exportOptions.AddAssembleOption("-output=${CONFIGDIR}"); //$NON-NLS-1$
	}

    private void extractCCRXLinkerOptions(ITool[] tools, IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions, CommonProject commonProject) {
	    // With no linker tool, the linker, converter and map handling are all skipped for this
	    // option set.
	    ITool tool = VelratorExportUtilities.getToolFromArray(tools, "linker");
		if (tool == null) {
	    	return;
	    }
        List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool, CCRX_OPTION_USE_PLACEHOLDER,CCRX_OPTION_USE_QUOTE,commonProject.getLinkedResourceMap());
        flags = VelratorExportUtilities.separateCommand(flags);
        for (String flag : flags) {
            flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRX_OPTION_PATH);
            if (!flag.startsWith("-"))
                continue;
            // The list-option conversion runs before the output-option conversion on each flag.
            flag = VelratorExportUtilities.handleListOption(flag);
            flag = VelratorExportUtilities.handleOutputOption(flag);
            exportOptions.AddLinkOption(flag);
        }
        // After the generic flags come, in this order: stack, compress and debug; input files;
        // start; pre-linker mode; converter options; and last the map option.
        handleOptionsRelatedToSimBuild(tool,iConfiguration,exportOptions);
        handleInputFileOption(commonProject.getLinkedResourceMap(),tool,iConfiguration,exportOptions);
        handleStartOption(tool, iConfiguration, exportOptions);
        handlePrelinkerValue(iConfiguration,exportOptions);
        extractCCRXConverterOptions(tools, iConfiguration, exportOptions, commonProject);

        // mapBuildFlag is an instance field that is set by the compiler pass and cleared at the
        // start of each tool set, so the map option is added only when this tool set contained
        // "-map=".
        if(mapBuildFlag){
            handleMapOptionInMapBuild(tool, iConfiguration, exportOptions);
        }
	}

    /**
     * Stack and compress are added through addBooleanOption; the debug enum command is added only
     * when its applicability calculator exists and reports the option enabled.
     */
    private void handleOptionsRelatedToSimBuild(ITool tool, IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions) {
        // handle stack section option
        IOption stackOption = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.stack");
        VelratorExportUtilities.addBooleanOption(tool, iConfiguration, stackOption,stackOption.getCommand(),exportOptions);
        // handle compress option
        IOption compressOption = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.compress");
        VelratorExportUtilities.addBooleanOption(tool, iConfiguration, compressOption, compressOption.getCommand(),exportOptions);
        // handle debug option
        try {
            IOption debugOption = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug");
            IOptionApplicability debugOptionCalculator = debugOption.getApplicabilityCalculator();
            // A missing calculator counts as disabled, so no debug option is exported.
            if((debugOptionCalculator == null) || !(debugOptionCalculator.isOptionEnabled(iConfiguration, tool,debugOption))){
                return;
            }
            String debugEnumVal = debugOption.getEnumCommand(debugOption.getSelectedEnum());
            exportOptions.AddLinkOption(debugEnumVal);
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
    }

    /**
     * Maps the three pre-linker enum IDs to "NotUse", "Auto" and "Use"; any other selected value
     * leaves the pre-linker setting unchanged.
     */
    private void handlePrelinkerValue(IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions) {
        // prelink export option
        try {
            IOption linkerNoprelinkOpt = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker");
            String enumNoprelinkOpt = linkerNoprelinkOpt.getSelectedEnum();
            switch (enumNoprelinkOpt) {
            case "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.no":
                exportOptions.SetPreLinker("NotUse");
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.auto":
                exportOptions.SetPreLinker("Auto");
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.yes":
                exportOptions.SetPreLinker("Use");
                break;
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
    }

    /**
     * Adds "-start=" with the trimmed string value, so a value of " SEC " gives "-start=SEC"; a
     * disabled option or blank value adds nothing.
     */
    private void handleStartOption(ITool tool, IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions) {
        try {
            IOption linkerStart = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.linkerSection");
            IOptionApplicability appCalculatorLinkerStart = linkerStart.getApplicabilityCalculator();
            if(!appCalculatorLinkerStart.isOptionEnabled(iConfiguration,tool,linkerStart) || linkerStart.getStringValue().isBlank()){
                return;
            }
            String linkerStartCommand = "-start="+ linkerStart.getStringValue().trim();
            exportOptions.AddLinkOption(linkerStartCommand);
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
    }

    /**
     * Input files are exported only when a calculator exists, reports the option enabled, and the
     * list is neither null nor empty.
     */
    private void handleInputFileOption(Map<String, IResource> linkedResourceMap, ITool tool, IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions) {
        IOption linkerInputFile = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile");
        IOptionApplicability appCalculatorLinkerInputFile = linkerInputFile.getApplicabilityCalculator();
        try {
            String[] listcommandInputFile = linkerInputFile.getBasicStringListValue();
            if(appCalculatorLinkerInputFile == null || !appCalculatorLinkerInputFile.isOptionEnabled(iConfiguration, tool, linkerInputFile)
                    || VelratorToolUtilities.isStringListNullOrEmpty(listcommandInputFile)){
                return;
            }
            VelratorExportUtilities.handleInputFileOptionCommand(linkedResourceMap,iConfiguration,exportOptions,listcommandInputFile);
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
    }

    /**
     * The map option is exported only when its calculator exists and reports it enabled.
     */
    private void handleMapOptionInMapBuild(ITool tool, IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions) {
        IOption linkerMapOption = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.map");
        IOptionApplicability appCalculatorLinkerMapOption = linkerMapOption.getApplicabilityCalculator();
        if(appCalculatorLinkerMapOption == null || !appCalculatorLinkerMapOption.isOptionEnabled(iConfiguration, tool,linkerMapOption)){
            return;
        }
        String projArtifactName = VelratorToolUtilities.parsePlaceHolder(iConfiguration,iConfiguration.getArtifactName());
        // An artifact name "app" gives -map="1st/app.bls" where the separator is "/", and uses a
        // backslash where the separator is "\".
        String mapLinkerCommand = "-map=\"1st"+File.separatorChar+ projArtifactName +".bls\"";
        exportOptions.AddLinkOption(mapLinkerCommand);
    }

    /**
     * With no converter tool, the linker options get no "-end" or "-exit" markers.
     */
    private void extractCCRXConverterOptions(ITool[] tools,IConfiguration iConfiguration,CommonProject.OptionsSet exportOptions, CommonProject commonProject) {
	    ITool tool = VelratorExportUtilities.getToolFromArray(tools, "converter");
		if (tool == null) {
	    	return;
        }
	    //handle output hex file option enablement
	    try {
            IOption outputHexFileOpt = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputHexFile");
            IOptionApplicability applicabilityCalculator = outputHexFileOpt.getApplicabilityCalculator();
            // Converter options are exported only when the hex-output option is enabled and set to
            // true.
            if(!applicabilityCalculator.isOptionEnabled(iConfiguration, tool, outputHexFileOpt) || !outputHexFileOpt.getBooleanValue()){
                return;
            }
            // "mot" is the default; the mot, hex and bin checks run in that order and the first
            // true one sets the type.
            String outputType = "mot";
            if(CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(iConfiguration)){
                outputType = "mot";
            } else if (CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(iConfiguration)) {
                outputType = "hex";
            } else if (CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(iConfiguration)) {
                outputType = "bin";
            }
            //list command collected
            List<String> flags = CCRXUtilities.collectConverterCommands(iConfiguration,outputType);
            flags = VelratorExportUtilities.separateCommand(flags);
            // "-end" and the closing "-exit" wrap the converter options inside the link option
            // list.
            exportOptions.AddLinkOption("-end");
            handleConvertOptionWithOutputFileDirectory(tool, iConfiguration, exportOptions, flags, outputType);
            handleConvertOptionWithDivisionOutputFile(tool, iConfiguration, exportOptions, flags, outputType);
            exportOptions.AddLinkOption("-exit");
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
	}

    /**
     * The output flag is added when its calculator says the option is used on the command line;
     * artifact "app" with type "hex" gives -output="app.hex" before handleOutputOption adjusts it.
     */
    private void handleConvertOptionWithOutputFileDirectory(ITool tool, IConfiguration iConfiguration,CommonProject.OptionsSet exportOptions, List<String> flags, String outputType) {
        //handle output file directory
        IOption converterOutput = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputFileDirectory");
        IOptionApplicability appCalculatorOutput = converterOutput.getApplicabilityCalculator();
        if (appCalculatorOutput.isOptionUsedInCommandLine(iConfiguration, tool, converterOutput)) {
            String projectArtifactName = VelratorToolUtilities.parsePlaceHolder(iConfiguration, iConfiguration.getArtifactName());
            String commandoutput = "-output=" + "\"" + projectArtifactName + "." + outputType + "\"";
            commandoutput = VelratorExportUtilities.handleOutputOption(commandoutput);
            exportOptions.AddLinkOption(commandoutput);
        }
        // isSpace is false here, so "-space=" flags are left out of this section.
        handleConvertOption(flags, exportOptions, false);
    }

    /**
     * The division section is written only when the option for the output type is enabled and its
     * list is not empty.
     */
    private void handleConvertOptionWithDivisionOutputFile(ITool tool, IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions, List<String> flags, String outputType) {
        //handle output divison option
        IOption divisionOutput = CCRXUtilities.getDivisionOutputByOutputType(iConfiguration,outputType);
        IOptionApplicability appCalculatorOutputDivision = divisionOutput.getApplicabilityCalculator();
        try {
            boolean isOutputDivisionEmpty = VelratorToolUtilities.isStringListNullOrEmpty(divisionOutput.getBasicStringListValue());
            if(appCalculatorOutputDivision.isOptionEnabled(iConfiguration, tool, divisionOutput) && !isOutputDivisionEmpty){
                // This extra "-end" goes straight onto the link option list, opening a second
                // section inside the one opened in extractCCRXConverterOptions.
                exportOptions.GetLinkOptions().add("-end");
                String commandOutputDivision = VelratorExportUtilities.getHandlerCommandGenerator(divisionOutput,tool);
                VelratorExportUtilities.addLinkOptionWithMultipleCommand(exportOptions,commandOutputDivision);
                // The converter flags are added again here, this time keeping "-space=" flags.
                handleConvertOption(flags, exportOptions, true);
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
    }

    private void handleConvertOption(List<String> flags, CommonProject.OptionsSet exportOptions, boolean isSpace) {
        for(String flag : flags){
            flag = VelratorExportUtilities.convertPlaceholderFormat(flag,CCRX_OPTION_PATH);
            // Non-option tokens and "-output=" flags are dropped, as each section adds its own
            // output flag.
            if ((!flag.startsWith("-")) || (flag.startsWith("-output="))) //$NON-NLS-1$ //$NON-NLS-2$
                continue;
            // "-space=" flags are kept only in the division-output section.
            if(flag.startsWith("-space=") && !isSpace){
                continue;
            }
            VelratorExportUtilities.addLinkOptionWithMultipleCommand(exportOptions,flag);
        }
    }

    private void extractCCRXLibraryOptions(ITool[] tools, IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions, CommonProject commonProject) {
        // The library pass looks up its tool under "Library Generator"; if it is absent, the
        // generate mode is left unchanged.
        ITool tool = VelratorExportUtilities.getToolFromArray(tools, "Library Generator");
        if (tool == null) {
            return;
        }
        List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool, CCRX_OPTION_USE_PLACEHOLDER,
                CCRX_OPTION_USE_QUOTE,commonProject.getLinkedResourceMap());
        flags = VelratorExportUtilities.separateCommand(flags);
        for (String flag : flags) {
            flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRX_OPTION_PATH);
            if (!flag.startsWith("-")) //$NON-NLS-1$
                continue;
            // Output flags are converted but kept, unlike in the compiler and assembler passes.
            flag = VelratorExportUtilities.handleOutputOption(flag);
            exportOptions.AddLibraryOption(flag);
        }
        handleLibrarianMode(iConfiguration, exportOptions);
    }

    /**
     * Maps the four librarian mode enum IDs to generate modes; any other selected value leaves the
     * mode as it was.
     */
    private void handleLibrarianMode(IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions) {
        try {
            IOption librarianModeOpt = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode");
            String enumLibrarianModeOpt = librarianModeOpt.getSelectedEnum();
            switch (enumLibrarianModeOpt) {
            case "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildOnlyWhenOptionsChanged":
                exportOptions.SetGenerateMode("BuildOptionChanged");
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.useExistingLibrary":
                exportOptions.SetGenerateMode("UseExistingStandardLibrary");
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildLibraryEveryTime":
                exportOptions.SetGenerateMode("BuildAlways");
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.donotAddLibrary":
                exportOptions.SetGenerateMode("None");
                break;
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
    }

    /**
     * Returns the link order for the linker tool, or an empty list when no linker is present.
     */
    private List<String> extractLinkOrder(ITool[] tools, IConfiguration config) {
		ArrayList<String> linkOrder = new ArrayList<>();

	    ITool tool = VelratorExportUtilities.getToolFromArray(tools, "linker");
		if (tool != null) {
        	CCRXLinkerOrderListValueSupportCalculator linkOrderInit = new CCRXLinkerOrderListValueSupportCalculator(config, false);
        	IOption linkageOrderListOpt = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.noneLinkageOrderList"); //$NON-NLS-1$
        	String[] values = linkOrderInit.getLinkOrder(config, linkageOrderListOpt);
    		// setLinkOrder fills linkOrder from the computed values, so the list is returned after
    		// this call.
    		ProjectExporter.setLinkOrder(linkOrder, config, values);
	    }
        return linkOrder;
    }

    /**
     * An "absolute" output type makes an Application and any other selection a Library; if any
     * exception is thrown it is logged and the type falls back to Application.
     */
    private void setProjectType(CommonProject commonProject, IConfiguration config) {
        try {
            IOption linkerOutput = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
            if ("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute".equals(linkerOutput.getSelectedEnum())) {
                commonProject.SetProjectType("Application");
            } else {
                commonProject.SetProjectType("Library");
            }
        } catch (Exception e) {
        	CCRXMBPluginUtils.logException("", e);
            commonProject.SetProjectType("Application");
        }
    }
}
