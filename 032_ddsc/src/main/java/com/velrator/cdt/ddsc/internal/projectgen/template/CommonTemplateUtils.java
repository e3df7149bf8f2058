package com.velrator.cdt.ddsc.internal.projectgen.template;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.external.toolchain.ExternalManagedBuildToolchainManager;
import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;

import java.util.Collections;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.core.templateengine.TemplateInitializationException;
import org.eclipse.cdt.managedbuilder.core.IProjectType;

/**
 * Holds common template utils used by the other template objects
 */
public class CommonTemplateUtils {

	private CommonTemplateUtils() {
	}

	/**
	 * Creates a TemplateInfo for the DDSC Internal Toolchain
	 *
	 * @param isLibraryArtefact
	 * @return TemplateInfo for the ARM GCC Toolchain Type
	 */
	public static TemplateInfo getInternalTemplateInfo(boolean isLibraryArtefact) {
		// Library builds use the CDT static library artefact type and everything else uses the
		// executable type, so the flag alone picks the wizard's artefact filter.
		String buildArtifactType = isLibraryArtefact ? "org.eclipse.cdt.build.core.buildArtefactType.staticLib" //$NON-NLS-1$
				: "org.eclipse.cdt.build.core.buildArtefactType.exe"; //$NON-NLS-1$
		// The ".*" filter lets this template apply to every toolchain, and the empty set and null
		// leave it without toolchain or configuration restrictions.
		return new TemplateInfo("com.velrator.cdt.ra.projectwizard.templates.GnuArmEmbeddedDDSCProject", //$NON-NLS-1$
				buildArtifactType, ".*", "templates/projecttemplates/GnuArmEmbeddedDDSCProject/template.xml", //$NON-NLS-1$ //$NON-NLS-2$
				"com.velrator.cdt.ddsc.projectgen", Collections.emptySet(), //$NON-NLS-1$
				null, false);
	}

	/**
	 * Creates a TemplateInfo for the External ARM Toolchain
	 * 
	 * @param toolchainId       id of the toolchain
	 * @param isLibraryArtefact
	 * @return TemplateInfo for the external toolchain, or null if it has no project type
	 */
	public static TemplateInfo getExternalArmTemplateInfo(String toolchainId, boolean isLibraryArtefact) {
		// The artefact type comes from the external toolchain's own project type and is not hard
		// coded, so a library flag the toolchain does not support yields no template.
		IProjectType projectType = ExternalManagedBuildToolchainManager.getInstance().getProjectType(toolchainId,
				isLibraryArtefact);
		// Callers must handle null here, because a toolchain with no matching project type gets no
		// template.
		if (projectType == null) {
			return null;
		}

		String buildArtifactType = projectType.getBuildArtefactType().toString();
		return new TemplateInfo("com.velrator.cdt.ra.projectwizard.templates.ExternalArmDDSCProject", //$NON-NLS-1$
				buildArtifactType, ".*", "templates/projecttemplates/ExternalArmDDSCProject/template.xml", //$NON-NLS-1$ //$NON-NLS-2$
				"com.velrator.cdt.ddsc.projectgen", Collections.emptySet(), //$NON-NLS-1$
				null, false);
	}

	/**
	 * Creates a TemplateInfo for the LLVM ARM Toolchain
	 *
	 * @param toolchainTypeId   id of the toolchain type
	 * @param isLibraryArtefact
	 * @return TemplateInfo for the LLVM ARM Toolchain Type
	 */
	public static TemplateInfo getLlvmArmTemplateInfo(String toolchainTypeId, boolean isLibraryArtefact) {
		// The toolchain type id is not used, so every LLVM toolchain gets the same template and
		// only the library flag changes the result.
		String buildArtifactType = isLibraryArtefact ? "org.eclipse.cdt.build.core.buildArtefactType.staticLib" //$NON-NLS-1$
				: "org.eclipse.cdt.build.core.buildArtefactType.exe"; //$NON-NLS-1$
		return new TemplateInfo("com.velrator.cdt.ra.projectwizard.templates.LlvmArmDDSCProject", //$NON-NLS-1$
				buildArtifactType, ".*", "templates/projecttemplates/LlvmArmDDSCProject/template.xml", //$NON-NLS-1$ //$NON-NLS-2$
				"com.velrator.cdt.ddsc.projectgen", Collections.emptySet(), //$NON-NLS-1$
				null, false);
	}

	/**
	 * INTERNAL METHOD
	 * 
	 * @param templateInfo
	 * @param configurationSettings
	 * @return the project template, or null if it could not be created
	 */
	public static TemplateCore getProjectTemplate(TemplateInfo templateInfo,
			ConfigurationSettings configurationSettings) {
		// Initialisation failures are logged and turned into a null return instead of propagating,
		// so callers must check for null.
		TemplateCore templateCore = null;
		try {
			templateCore = new TemplateCoreWithSettings(templateInfo, configurationSettings);
		} catch (TemplateInitializationException exception) {
			BundleUtils.logException("Error creating project template", exception); //$NON-NLS-1$
		}
		return templateCore;
	}

}
