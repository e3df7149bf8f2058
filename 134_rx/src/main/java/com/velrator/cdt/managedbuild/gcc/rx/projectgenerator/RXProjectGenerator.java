/*
 * Generates GCC RX managed-build projects from a template manifest, driven by an
 * RXProjectGenerationModel and its adapter factory. After the common toolchain setup, it applies
 * RX options and macros and adjusts the linker script path and includes when the SMC tool is
 * chosen. It then resets the project's help books and finally records the model's toolchain
 * instance on the configuration. Once the project contents are written, it adds the
 * compile-commands (CDB) nature and logs project information. The model's code-assist tool IDs
 * decide both the SMC adjustments and whether the code generator help book is turned on.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.helpbook.CHelpBookManager;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.utils.GCCRXPluginUtils;
import com.velrator.cdt.managedbuild.jsoncdb.api.CompileCommandsNature;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * ProjectGenerator for creating GCC RX projects
 */
public class RXProjectGenerator extends AbstractManagedBuildFMGenerator<RXProjectGenerationModel> {

	public final static String EXECUTABLE_PROJECT_MANIFEST_RX = "bundle:templates/ExampleCProject/manifest.xml";
	public static final String GCC_RX_PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.gcc.rx.projectType.update";

	public static final String CG_TOOL_ID = "com.velrator.cg.tool";
	public static final String SMC_TOOL_ID = "com.velrator.smc";

	private static final String RX_CG_JA = "rx_cg_ja";
	private static final String RX_CG_EN = "rx_cg_en";

	public RXProjectGenerator(
			String manifestPath,
			@NonNull RXProjectGenerationModel pgModel,
			@NonNull IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel> adapterFactory) {
		super(manifestPath, pgModel, GCC_RX_PROJECT_TYPE_ID, adapterFactory);
	}

	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(RXProjectGenerator.class);
	}

	@Override
	protected void setupToolchain(IConfiguration config) throws CoreException {
		// Runs first so the RX options and macros below are applied on top of the common toolchain
		// setup.
		super.setupToolchain(config);

		try {
			PluginUtils.setOptionsForToolchain(config);
			PluginUtils.addMacro(config, fPgModel.isCppProject());
			PluginUtils.addMacroForAssembler(config, fPgModel.isCppProject());

			// The linker script path is changed and includes are removed only when the SMC tool is
			// among the model's code-assist tools.
			if (GCCRXPluginUtils.checkSupportCodeAssistTool(fPgModel, SMC_TOOL_ID)) {
				// Support SMC
				GCCRXPluginUtils.changePathForLinkerScript(config);
				PluginUtils.removeIncludes(config);
			}

			IProject project = config.getOwner().getProject();
			if (project != null) {
				enableHelpBooks(project);
			}

		} catch (BuildException e) {
			// A BuildException from any step in the block skips the steps after it, help books
			// included, but is only logged so setup continues.
			RxGccMBPluginUtils.logException("Unable to find option", e);
		}

		// This runs even after a logged BuildException; a null toolchain instance fails the Assert
		// and aborts setup with an exception.
		IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();
		Assert.isNotNull(toolchainInstance);
		ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
	}

	/**
	 * All help books are disabled first, then the code generator book is enabled only when that
	 * tool is selected; for example, with default locale ja_JP the language ja matches
	 * Locale.JAPANESE and rx_cg_ja is added.
	 */
	protected void enableHelpBooks(@NonNull IProject project) {
		CHelpBookManager helpBook = new CHelpBookManager(project);

		//Disable all help books
		helpBook.setDisabledAllHelpBooks();

		//Enable CG help book
		if(checkCodeGeneratorExists()) {
			List<String> titles = new ArrayList<String>();
			Locale currentLocale = Locale.getDefault();
			if(Locale.JAPANESE.getLanguage().equalsIgnoreCase(currentLocale.getLanguage())) {
				titles.add(RX_CG_JA);
			}
			else if(Locale.ENGLISH.getLanguage().equalsIgnoreCase(currentLocale.getLanguage())){
				titles.add(RX_CG_EN);
			}
			// For a language other than Japanese or English the title list stays empty, so no book
			// is named for enabling.
			helpBook.setEnabledHelpBooksFromTitles(titles);
		}
	}

	/**
	 * Check whether Code Generator is used.
	 *
	 * @return true : Used, false : Not used
	 */
	private boolean checkCodeGeneratorExists() {
		// Each ID is resolved through CodeAssistToolManager and the resolved extension's ID is
		// compared with CG_TOOL_ID; a null array, null IDs and unresolved tools all count as not
		// used.
		String[] toolIds = fPgModel.getCodeAssistTools();

		if (toolIds != null) {
			for (String id : toolIds) {
				if (id != null) {
					ICodeAssistToolExtension extn = CodeAssistToolManager.getInstance().getTool(id);
					if (extn != null) {
						if (CG_TOOL_ID.equals(extn.getId())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void generateProjectContents(
			@NonNull IProject project,
			@NonNull Map<String, Object> model,
			@Nullable IProgressMonitor pMonitor) throws CoreException {

		// The superclass writes the project contents before the CDB nature is added and project
		// information is logged.
		super.generateProjectContents(project, model, pMonitor);

		// add CDB nature
		CompileCommandsNature.addCdbNature(project, pMonitor);

		// log project info
		PluginUtils.logProjectInfo(project, false);
	}
}
