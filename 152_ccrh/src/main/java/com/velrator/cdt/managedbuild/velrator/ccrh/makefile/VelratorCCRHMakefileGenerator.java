/*
 * Generates makefiles for CCRH projects by giving CCRH-specific answers to the shared Velrator
 * makefile generator. setup installs the CCRH make helper with the C and assembler file
 * extensions. It also installs a subdirectory generator and tells it how subcommands are shown in
 * the console. isVelratorSourceFile, isCompilerOrCommonTool and the tool getters answer the base
 * class from the configuration field config. After the base work, generateMakeSupportFiles copies
 * a bundled sources.mk template into the configuration folder, and regenerateMakefiles logs
 * project data once the base regeneration returns.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakefileGenerator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.osgi.framework.Bundle;

/**
 * Make file generator for Velrator CCRH Toolchain
 * <br/>
 */
public class VelratorCCRHMakefileGenerator extends AbstractVelratorMakefileGenerator {

	/**
	 * setup reads the file extensions of these two ids, and isVelratorSourceFile compares a file's
	 * first content type against them.
	 */
	private static final String C_SOURCE_TYPEID = "org.eclipse.cdt.core.cSource"; //$NON-NLS-N$
	private static final String ASM_SOURCE_TYPEID = "org.eclipse.cdt.core.asmSource"; //$NON-NLS-N$

	/**
	 * @see com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakefileGenerator#isGlobalOptimizationSelected()
	 */
	@Override
	protected boolean isGlobalOptimizationSelected() {
		return CCRHApplicationCalculatorUtilities.isGlobalOptimizationSelected(config);
	}
	
	@Override
	protected boolean isMapOptimizationSelected() {
		return CCRHApplicationCalculatorUtilities.isMapOptimizationSelected(config);
	}

	/**
	 * @see com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakefileGenerator#isVelratorSourceFile(org.eclipse.core.resources.IResource)
	 */
	@Override
	protected boolean isVelratorSourceFile(IResource resource) {
		// The lookup uses the file name only. Only the first content type returned is compared, so
		// a name whose first type is neither C nor assembler source gives false even if a later
		// type would match. A name with no content type also gives false.
		IContentType[] contentType = Platform.getContentTypeManager().findContentTypesFor(resource.getName());
		if (contentType != null && contentType.length != 0) {
			boolean isCompilerSource = C_SOURCE_TYPEID.equals(contentType[0].getId());
			boolean isAssemblerSource = ASM_SOURCE_TYPEID.equals(contentType[0].getId());
			if (!isCompilerSource && !isAssemblerSource) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps the common tool's console option to the mode passed to the subdirectory generator.
	 * SINGLE gives "single", OFF gives "off", and MULTI or any other value keeps "multi". Any
	 * exception is logged and leaves "multi", including a missing tool or option, or a null
	 * selection reaching the switch.
	 */
	private String getOutputSubcommandType() {
		String outputCmdType = "multi";
		try {
			ITool commonTool = getCommonTool();
			IOption commandInConsoleOpt = commonTool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console");
			String optValue = commandInConsoleOpt.getSelectedEnum();
			switch (optValue) {
			case "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console.MULTI":
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console.SINGLE":
				outputCmdType = "single";
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console.OFF":
				outputCmdType = "off";
				break;
			default:
				break;
			}
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting type of output subcommand in console", e);
		}
		return outputCmdType;
	}

	/**
	 * @see com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakefileGenerator#setup()
	 */
	@Override
	protected void setup() {
		// Collects every file extension of the C and assembler content types, so sources are
		// recognized by the same types that isVelratorSourceFile checks.
		List<String> sourceExt = new ArrayList<String>();
		make = new VelratorCCRHMakeGenerationHelper();
		IContentType cSourceType = Platform.getContentTypeManager().getContentType(C_SOURCE_TYPEID);
		sourceExt.addAll(Arrays.asList(cSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));
		IContentType asmSourceType = Platform.getContentTypeManager().getContentType(ASM_SOURCE_TYPEID);
		sourceExt.addAll(Arrays.asList(asmSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));
		make.setSourceExtension(sourceExt);
		subDirGenerator = new VelratorCCRHSubdirGenerator();
		// The option is read once here, so the mode stays fixed until setup runs again.
		subDirGenerator.setSubcommandOutputType(getOutputSubcommandType());
	}	

	/**
	 * @see com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakefileGenerator#isCompilerOrCommonTool(org.eclipse.cdt.managedbuilder.core.ITool)
	 */
	@Override
	protected boolean isCompilerOrCommonTool(ITool tool) {
		// The converter counts only while the converter output option is unchecked. The assembler
		// is matched through CCRHUtilities.getRootToolBaseId, while the compiler and common tool
		// must match their own base id exactly.
		if("com.velrator.cdt.managedbuild.velrator.ccrh.base.converter".equals(tool.getBaseId())) {
			return !(CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(config));
		} else if("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equals(tool.getBaseId()) ||
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler".equals(CCRHUtilities.getRootToolBaseId(tool))
				|| "com.velrator.cdt.managedbuild.velrator.ccrh.base.common".equals(tool.getBaseId())) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected ITool getCompilerTool() {
		return VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
	}

	private ITool getCommonTool() {
		// getOutputSubcommandType is the only caller of getCommonTool in this class.
		return VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrh.base.common");
	}
	
	@Override
	protected void generateMakeSupportFiles() {
		// The base support files are written first. The bundled template is then copied to
		// <configuration name>/sources.mk in the project. An existing copy is replaced with force
		// and keep-history set.
		super.generateMakeSupportFiles();
		final Path path = new Path("makefileTemplate/sources.mk");
		Bundle bundle = Platform.getBundle("com.velrator.cdt.managedbuild.velrator.ccrh");
		// try-with-resources closes the template stream on success or failure. A missing bundle or
		// template, or a write error, is logged rather than thrown, so generation goes on.
		try (InputStream objectFile = FileLocator.openStream(bundle, path, false)) {
			String name = config.getName() + File.separator + "sources.mk";
			IFile file = project.getFile(name);
			if (file.exists()) {
				file.setContents(objectFile, true, true, new NullProgressMonitor());
			} else {
				file.create(objectFile, true, new NullProgressMonitor());
			}
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error during create file makefileTemplate/sources.mk", e);
		}
	}

	@Override
	public MultiStatus regenerateMakefiles() throws CoreException {
		// Project info is logged only when the base regeneration returns normally. A CoreException
		// skips the logging and propagates, and the base status is returned unchanged.
		MultiStatus status = super.regenerateMakefiles();
		VelratorToolUtilities.logProjectInfo(project, CCRHUtilities.getProjectLogData(project, config), true);
		return status;
	}
}
