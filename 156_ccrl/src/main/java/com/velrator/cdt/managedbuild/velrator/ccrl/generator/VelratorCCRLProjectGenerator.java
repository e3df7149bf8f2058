package com.velrator.cdt.managedbuild.velrator.ccrl.generator;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorProjectLogObject;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.helpbook.CHelpBookManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICOutputEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The creator of the executable projects
 *
 *
 */
public class VelratorCCRLProjectGenerator extends AbstractManagedBuildFMGenerator<VelratorCCRLProjectGenerationModel> {

	/** the Velrator Tools project type identifier. */
	public static final String PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.velrator.ccrl.projectType"; //$NON-NLS-1$

	/** The manifest.xml defines all relationships between template's files and generated project */
	public static final String EXECUTABLE_PROJECT_MANIFEST = "bundle:templates/configuration/manifestExecutedRL.xml"; //$NON-NLS-1$
	/**
	 * Help book titles turned on for the code generator, chosen by the default locale's language.
	 */
	private static final String RL78_CG_JA = "rl78_cg_ja"; //$NON-NLS-1$
	private static final String RL78_CG_EN = "rl78_cg_en"; //$NON-NLS-1$
	/**
	 * Created a new instance of {@code VelratorCCRLProjectGenerator}.
	 * @param manifestUri The manifest.xml defines all relationships between template's files and generated project
	 * @param fPgModel The project generation model
	 * @param adapterFactory The factory that creates the adapters for the project generation model.
	 */
	public VelratorCCRLProjectGenerator (String manifestUri,
			@NonNull VelratorCCRLProjectGenerationModel fPgModel,
			@NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRLProjectGenerationModel> adapterFactory){
		super (manifestUri, fPgModel, PROJECT_TYPE_ID, adapterFactory);
	}

	/**
	 * Returns the bundle for executable projects generation resources.
	 *
	 * @return Gets the plug-in (bundle) to use for resolving manifest and template.
	 */
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(VelratorCCRLProjectGenerator.class);
	}

	/**
	 * Sets up the tool chain of the project configuration.
	 * @param configuration the configuration.
	 * @throws CoreException
	 */
	@SuppressWarnings("null")
	@Override
	protected void setupToolchain(@NonNull IConfiguration configuration) throws CoreException {
		// Executable projects keep their help books here, and enableHelpBooks sets them after the
		// contents are generated.
		super.setupToolchain(configuration);
		/* Set the dependency mode of the CC-RL tool chain. */
		VelratorToolUtilities.configDependencyMode("ScanBuildDep", configuration); //$NON-NLS-1$

		/* Create initialize information for the project */
		VelratorBuildUtilities.createMainPGNode(configuration.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrl"); //$NON-NLS-1$
	}

	/**
	 * Returns the name of the program produced by this configuration.
	 * @return name of the program produced by this configuration.
	 */
	@SuppressWarnings("null")
	protected @NonNull String computeProgramName(IConfiguration configuration) {
		// The first output directory is used, and with none the program path starts from an empty
		// path.
		ICOutputEntry[] outPaths = configuration.getBuildData().getOutputDirectories();
		IPath programPath = outPaths.length > 0 ? outPaths[0].getFullPath() : Path.EMPTY;
		String artifactName = configuration.getArtifactName();
		ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
		try
		{
			// Macros in the artifact name are resolved for this configuration. On failure the raw
			// name is logged and kept.
			artifactName = varManager.resolveValue(artifactName, "", //$NON-NLS-1$
					"", ManagedBuildManager.getDescriptionForConfiguration(configuration)); //$NON-NLS-1$
		} catch (CdtVariableException e) {
			CCRLMBPluginUtils.logException("Error resolving program name", e); //$NON-NLS-1$
		}
		// For example, output directory Debug and artifact name app give Debug/app.x.
		programPath = programPath.addTrailingSeparator().append(artifactName);
		programPath = programPath.addFileExtension("x"); //$NON-NLS-1$
		String path = programPath.toPortableString();
		// Never returns null, and an empty string stands in for a missing path.
		return path != null ? path : new String();
	}

	@Override
	public void generateProjectContents(@NonNull IProject project,
			@NonNull Map<String, Object> model, @Nullable IProgressMonitor pMonitor)
			throws CoreException {
		super.generateProjectContents(project, model, pMonitor);

		// This runs after the contents are generated so the project and its code assist settings
		// exist.
		this.enableHelpBooks(project);

		/* Log the project status information. */
		VelratorProjectLogObject settingInfo = CCRLUtilities.getProjectLogData(project, null);
		VelratorToolUtilities.logProjectInfo(project, settingInfo, false);

		/* Register the MISRA custom builder for the project */
		VelratorMisraUtilities.registerCustomBuilder(project);

		Map<String, String> extLangsMap = new HashMap<>();
		extLangsMap.put(CCorePlugin.CONTENT_TYPE_CSOURCE, "com.velrator.cdt.managedbuild.velrator.core.extendc"); //$NON-NLS-1$
		extLangsMap.put(CCorePlugin.CONTENT_TYPE_CXXSOURCE, "com.velrator.cdt.managedbuild.velrator.core.extendcpp"); //$NON-NLS-1$
		extLangsMap.put(CCorePlugin.CONTENT_TYPE_CHEADER, "com.velrator.cdt.managedbuild.velrator.core.extendc"); //$NON-NLS-1$
		extLangsMap.put(CCorePlugin.CONTENT_TYPE_CXXHEADER, "com.velrator.cdt.managedbuild.velrator.core.extendcpp"); //$NON-NLS-1$

		VelratorToolUtilities.addExtendedLanguageMappingToProject(project, extLangsMap);
	}

	/**
	 * All help books are disabled first, so only the locale's code generator book is left on, and
	 * only when that tool is selected.
	 */
	private void enableHelpBooks(@NonNull IProject project) {
		CHelpBookManager helpBook = new CHelpBookManager(project);
		helpBook.setDisabledAllHelpBooks();
		if (this.checkCodeGeneratorExists()) {
			List<String> titles = new ArrayList<>();

			Locale currentLocale = Locale.getDefault();
			/* Enable help book depending on locale value.
			 * When locale is Japanese, ja help should be enabled while
			 * en help book should be enabled when locale is English.
			 */
			if (Locale.JAPANESE.getLanguage().equalsIgnoreCase(currentLocale.getLanguage())) {
				titles.add(RL78_CG_JA);
			} else if (Locale.ENGLISH.getLanguage().equalsIgnoreCase(currentLocale.getLanguage())) {
				titles.add(RL78_CG_EN);
			}

			helpBook.setEnabledHelpBooksFromTitles(titles);
		}
	}

	/**
	 * True only when one of the model's code assist tool ids resolves to the extension with id
	 * "com.velrator.cg.tool". Null ids and unknown tools are skipped.
	 */
	private boolean checkCodeGeneratorExists() {
		String[] toolIds = (fPgModel).getCodeAssistTools();
		if (toolIds != null)
		{
			for (String id:toolIds) {
				if (id != null) {
					ICodeAssistToolExtension extn = CodeAssistToolManager.getInstance().getTool(id);
					if (extn != null) {
						if ("com.velrator.cg.tool".equals(extn.getId())){ //$NON-NLS-1$
							return true;
						}
					}
				}
			}
			return false;
		}
		return false;
	}
}
