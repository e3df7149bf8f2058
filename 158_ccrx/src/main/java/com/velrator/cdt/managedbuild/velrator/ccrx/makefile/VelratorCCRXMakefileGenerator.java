/*
 * Generates makefiles for CC-RX projects on top of the shared generator, reading the inherited
 * config and project fields throughout. setup creates the make helper with source extensions from
 * four content types, adds the RTOS configurator output as a build subdirectory when that tool is
 * enabled, and passes the console output mode to the subdirectory generator. Overrides decide
 * which files are sources, which tools count as compiler or common tools, and whether inter-module
 * or map optimization is on. generateMakeSupportFiles writes makefile.init and copies a bundled
 * template as object.mk, and regenerateMakefiles logs project data after the base run.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.makefile;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakefileGenerator;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorMakefileUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;
import org.eclipse.core.internal.content.ContentTypeManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.osgi.framework.Bundle;

@SuppressWarnings("restriction")
public class VelratorCCRXMakefileGenerator extends AbstractVelratorMakefileGenerator {
	public static final String C_SOURCE_TYPEID = "org.eclipse.cdt.core.cSource";
	public static final String CPP_SOURCE_TYPEID = "org.eclipse.cdt.core.cxxSource";
	/**
	 * The .cp and DSP ids are plugin-defined; the other three content types come from CDT.
	 */
	public static final String CP_SOURCE_TYPEID = "com.velrator.cdt.managedbuild.velrator.core.cpContentType";
	public static final String ASM_SOURCE_TYPEID = "org.eclipse.cdt.core.asmSource";
	public static final String DSP_SOURCE_TYPEID = "com.velrator.cdt.managedbuild.velrator.core.dspContentType";

	/**
	 * Used together by addRTOSCfgFolder and getSourcesInFolder so the configurator output folder
	 * yields just one source, cfg_output/ritable.src.
	 */
	private static final String CONFIGURATOR_OUTPUT_FOLDER = "cfg_output";
	private static final String CONFIGURATOR_OUTPUT_SRCS = "ritable.src";

	/**
	 * True only when the inter-module optimization option selects level2 or level3. A missing
	 * option, any other level, or an exception while reading (which is logged) gives false.
	 */
	@Override
	protected boolean isGlobalOptimizationSelected() {
		IOption mapOptimize = VelratorToolUtilities.getOptionById(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization");
		try {
			if (mapOptimize == null) {
				return false;
			}
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level2".equals(mapOptimize
					.getSelectedEnum())
					|| "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level3".equals(mapOptimize
							.getSelectedEnum())) {
				return true;
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

	@Override
	protected boolean isMapOptimizationSelected() {
		return CCRXUtilities.isMapOptimizationSelected(config);
	}

	/**
	 * Classifies by the content types matched for the file name. Assembler source is recognised
	 * only from the first matched type, while in a DSP project a DSP type anywhere in the list
	 * also counts. Compiler sources are judged by CCRXUtilities.isSupportCompilerSource, and no
	 * matched type means false.
	 */
	@Override
	protected boolean isVelratorSourceFile(IResource resource) {
		IContentType[] contentType = ContentTypeManager.getInstance().findContentTypesFor(resource.getName());
		if (contentType != null && contentType.length != 0) {
			boolean isAssemblerSource = ASM_SOURCE_TYPEID.equals(contentType[0].getId());
			if (isDspProject()) {
				isAssemblerSource = isAssemblerSource
						|| Stream.of(contentType).anyMatch(type -> DSP_SOURCE_TYPEID.equals(type.getId()));
			}
			if (CCRXUtilities.isSupportCompilerSource(project, contentType) || isAssemblerSource) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps the console command option of the current configuration to the mode word given to the
	 * subdirectory generator. With no selection, the option's default value is turned into its
	 * enum id, so a default that resolves to the OFF id yields "off". An unknown id or a
	 * BuildException falls back to "multi".
	 */
	protected String getOutputSubcommandType() {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
		IOption commandInConsole = VelratorToolUtilities.getOptionById(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console");
		try {
			String selectedID = commandInConsole.getSelectedEnum() == null ? commandInConsole
					.getEnumeratedId((String) commandInConsole.getDefaultValue()) : commandInConsole.getSelectedEnum();
			switch (selectedID) {
			case "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console.SINGLE":
				return "single";
			case "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console.OFF":
				return "off";
			case "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console.MULTI":
				return "multi";
			default:
				return "multi";
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
			return "multi";
		}
	}

	/**
	 * Whether the DSP assembler is supported and its tool is enabled.
	 * @return boolean: true, DSP project; false Non DSP project
	 */
	private boolean isDspProject(){
		ITool tool = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp");
		if (!CCRXUtilities.isOSSupportDSPAssembler() || tool == null || !tool.isEnabled()){
			return false;
		}else {
			return true;
		}
	}

	/**
	 * The make helper must exist before its extensions are set, and addRTOSCfgFolder runs before
	 * the subdirectory generator is created. The extension list is gathered from the C, C++, .cp
	 * and assembler content types; the DSP type is not in it.
	 */
	@Override
	protected void setup() {
		List<String> sourceExt = new ArrayList<String>();
		make = new VelratorCCRXMakeGenerationHelper();
		IContentType cSourceType = ContentTypeManager.getInstance().getContentType(C_SOURCE_TYPEID);
		sourceExt.addAll(Arrays.asList(cSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));
		IContentType cppSourceType = ContentTypeManager.getInstance().getContentType(CPP_SOURCE_TYPEID);
		sourceExt.addAll(Arrays.asList(cppSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));
		//*.cp and *.CP source files
		IContentType cpSourceType = Platform.getContentTypeManager().getContentType(CP_SOURCE_TYPEID);
		sourceExt.addAll(Arrays.asList(cpSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));
		IContentType asmSourceType = ContentTypeManager.getInstance().getContentType(ASM_SOURCE_TYPEID);
		sourceExt.addAll(Arrays.asList(asmSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));
		make.setSourceExtension(sourceExt);

		addRTOSCfgFolder();

		subDirGenerator = new VelratorCCRXSubdirGenerator();
		subDirGenerator.setSubcommandOutputType(getOutputSubcommandType());
	}

	/**
	 * Matches on the tool's base id. The librarian counts only when generate mode is unavailable,
	 * the converter only when sub-command and converter output are unavailable, and the RTOS
	 * configurator only while it is disabled. Compiler, assembler, common and DSP tools always
	 * count; a null or any other tool gives false.
	 */
	@Override
	protected boolean isCompilerOrCommonTool(ITool tool) {
		if (tool != null) {
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian".equals(tool.getBaseId())) {
				return !CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(tool);
			}
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.converter".equals(tool.getBaseId())) {
				return !CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(config);
			}
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig".equals(tool.getBaseId())) {
				return !tool.isEnabled();
			}
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler".equals(tool.getBaseId())
					|| "com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler".equals(tool.getBaseId())
					|| "com.velrator.cdt.managedbuild.velrator.ccrx.base.common".equals(tool.getBaseId())
					|| "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp".equals(tool.getBaseId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected ITool getCompilerTool() {
		return VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
	}

	/**
	 * makefile.init is saved before object.mk is written, so a failure copying the template, which
	 * is only logged, still leaves makefile.init in place.
	 */
	@Override
	protected void generateMakeSupportFiles() {

		StringBuilder makeInit = new StringBuilder();

		makeInit.append(VelratorMakefileUtilities.getAutogeneratedMessage()).append(
				IManagedBuilderMakefileGenerator.NEWLINE);

		makeInit.append("PATH := $(PATH)").append(IManagedBuilderMakefileGenerator.NEWLINE);

		String tcInstall = "";
		String tcIncludedLib = "";
		IPath tcPath = getToolchainPath(config);
		// Without toolchain info both folders stay empty strings when handed to getShortPath. For
		// an install at C:\tc, INC_RX gets the short form of C:\tc\include, and RXC_LIB and BIN_RX
		// both get that of C:\tc\bin.
		if (tcPath != null) {
			tcInstall = tcPath.append("bin").toOSString();
			tcIncludedLib = tcPath.append("include").toOSString();
		}

		makeInit.append("export INC_RX=").append(VelratorMakefileUtilities.getShortPath(tcIncludedLib)).append(
				IManagedBuilderMakefileGenerator.NEWLINE);
		makeInit.append("export RXC_LIB=").append(VelratorMakefileUtilities.getShortPath(tcInstall)).append(
				IManagedBuilderMakefileGenerator.NEWLINE);
		makeInit.append("export BIN_RX=").append(VelratorMakefileUtilities.getShortPath(tcInstall)).append(
				IManagedBuilderMakefileGenerator.NEWLINE);

		// Written inside the project folder named after the configuration.
		IFile file = project.getFile(config.getName() + File.separator + "makefile.init");
		VelratorMakefileUtilities.save(makeInit, file);

		Path path = new Path("makefileTemplate/sources.mk");
		Bundle bundle = Platform.getBundle("com.velrator.cdt.managedbuild.velrator.ccrx");
		// The template comes from makefileTemplate/sources.mk in the plugin bundle, and
		// try-with-resources closes the stream. An existing object.mk is overwritten with force
		// set and history kept; otherwise it is created.
		try (InputStream objectFile = FileLocator.openStream(bundle, path, false);) {
			String name = config.getName() + File.separator + "object.mk";
			file = project.getFile(name);
			if (file.exists()) {
				file.setContents(objectFile, true, true, new NullProgressMonitor());
			} else {
				file.create(objectFile, true, new NullProgressMonitor());
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}
	}

	/**
	 * return toolchain path with given configuration.
	 * @param configuration
	 * @return IPath of toolchain
	 */
	private IPath getToolchainPath(IConfiguration configuration) {
		IPath path = null;
		if(configuration != null) {
			// Null when the configuration is null or ToolchainInfoStore has no instance for it.
			IToolchainInstance instance = ToolchainInfoStore.getToolchainInfo(configuration);
			if(instance != null) {
				path = instance.getPath();
			}
		}

		return path;
	}

	/**
	 * add "cfg_output/ritable.src" to the build subdirectories, if the rtosconfig tool is enabled
	 */
	private void addRTOSCfgFolder() {
		ITool rtosTool = VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig");
				if ((rtosTool != null) && (rtosTool.isEnabled())) {
					appendBuildSubdirectory(project.getFile(CONFIGURATOR_OUTPUT_FOLDER + File.separator
							+ CONFIGURATOR_OUTPUT_SRCS));
				}
	}

	/**
	 * For any folder named cfg_output while the RTOS configurator tool is enabled, the only source
	 * reported is its ritable.src handle, whether or not that file exists. Every other folder gets
	 * the base behaviour.
	 */
	@Override
	protected List<IResource> getSourcesInFolder(IContainer folder) {
		IResource res;
		ITool rtosTool = VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig");
				if ((rtosTool != null) && (rtosTool.isEnabled())
						&& CONFIGURATOR_OUTPUT_FOLDER.equals(folder.getName())) {
					List<IResource> sources = new LinkedList<IResource>();
					res = folder.getFile(Path.fromPortableString(CONFIGURATOR_OUTPUT_SRCS));
					sources.add(res);
					return sources;
				} else {
					return super.getSourcesInFolder(folder);
				}
	}

	/**
	 * Logging runs after the base regeneration and does not change the returned status; if the
	 * base throws a CoreException, nothing is logged.
	 */
	@Override
	public MultiStatus regenerateMakefiles() throws CoreException {
		MultiStatus status = super.regenerateMakefiles();
		VelratorToolUtilities.logProjectInfo(project, CCRXUtilities.getProjectLogData(project, config), true);
		return status;
	}
}
