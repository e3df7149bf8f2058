package com.velrator.cdt.ddsc.internal.projectgen.template;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public class ProjTemplateFilterPredicate implements Predicate<PredefinedProjectTemplate> {

	private final static String LANG_CPP = "cpp"; //$NON-NLS-1$
	private final static String LANG_C = "c"; //$NON-NLS-1$
	private final FSPPackUtils packUtils;
	private Predicate<PredefinedProjectTemplate> templatePredicate;

	/**
	 * Creates {@link ProjTemplateFilterPredicate}
	 * 
	 * @param deviceFamilyContext
	 * @param fspVersion
	 * @param boardName
	 * @param deviceName
	 * @param coreName
	 * @param rtosId
	 * @param projectTzType
	 */
	public ProjTemplateFilterPredicate(IDeviceFamilyContext deviceFamilyContext, SemVersion fspVersion,
			String boardName, String deviceName, String coreName, String rtosId, String projectTzType) {

		// The pack utilities are bound to this context; they decide which pack names count as FSP
		// packs.
		packUtils = new FSPPackUtils(deviceFamilyContext);
		// All checks are chained with and(), so evaluation stops at the first one that fails.
		templatePredicate = t -> t.isSupportingBoard(boardName);

		// FSP pack templates must match the FSP version exactly
		templatePredicate = templatePredicate.and(t -> t.isSupportingDevice(deviceName)) //
				.and(t -> t.isSupportingCore(coreName)) //
				.and(t -> t.isSupportingRtos(rtosId)) //
				.and(t -> t.isSupportingProjectTzType(projectTzType)) //
				.and(t -> t.isSupportingCore(coreName)) //
				.and(t -> t.isSupportingFSPVersion(fspVersion)) //
				.and(t -> !isFspPackTemplate(t) || //
						SemVersion.isVersionEqual(fspVersion, getTemplateFspVersion(t)));
	}

	/**
	 * Creates {@link ProjTemplateFilterPredicate}
	 * 
	 * @param deviceFamilyContext
	 * @param fspVersion
	 * @param boardName
	 * @param deviceName
	 * @param coreName
	 * @param rtosId
	 * @param projectTzType
	 * @param capabilities
	 * @param isCppProject
	 */
	public ProjTemplateFilterPredicate(IDeviceFamilyContext deviceFamilyContext, SemVersion fspVersion,
			String boardName, String deviceName, String coreName, String rtosId, String projectTzType,
			Set<String> capabilities, boolean isCppProject) {
		this(deviceFamilyContext, fspVersion, boardName, deviceName, coreName, rtosId, projectTzType);

		// A null capability set becomes empty, so only templates with no requirements pass; the
		// copy keeps later changes by the caller out of the filter.
		Set<String> theCapabilities = (capabilities == null) ? Collections.emptySet() : new HashSet<>(capabilities);

		String lang = isCppProject ? LANG_CPP : LANG_C;

		// Added after the base chain, so these run only when every base check has passed.
		templatePredicate = templatePredicate.and(t -> t.isSupportingRequiredCapabilities(theCapabilities)) //
				.and(t -> t.isSupportingLang(lang));

	}

	@Override
	public boolean test(PredefinedProjectTemplate template) {
		// delegate
		return templatePredicate.test(template);
	}

	/**
	 * Returns null for non-FSP-pack templates or an empty pack version; the equality check then
	 * compares against null.
	 */
	private SemVersion getTemplateFspVersion(PredefinedProjectTemplate template) {

		boolean isFSPPackTemplate = isFspPackTemplate(template);

		if (isFSPPackTemplate && !template.getPackVersion().isEmpty()) {
			return SemVersion.getValidatedVersion(template.getPackVersion());
		}
		return null;

	}

	/**
	 * 
	 * @param template
	 * @return true if this template is FSP Pack template, else false
	 */
	private boolean isFspPackTemplate(PredefinedProjectTemplate template) {
		if (template.hasPackNameAndVersion()) {
			if (packUtils.isFSPPack(template.getPackShortName())) {
				return true;
			}
		}
		return false;
	}
}
