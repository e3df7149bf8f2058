package com.velrator.cdt.ddsc.internal.pagescore.filters;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;

import java.util.function.Predicate;

/**
 * Keeps the project templates that support the selected board, device, core, RTOS, TrustZone
 * project type and FSP version; a template from an FSP pack must come from the selected FSP
 * version itself.
 */
public class ProjTemplateFilterPredicate implements Predicate<PredefinedProjectTemplate> {

	private final FSPPackUtils packUtils;
	private final Predicate<PredefinedProjectTemplate> templatePredicate;

	public ProjTemplateFilterPredicate(IDeviceFamilyContext deviceFamilyContext, SemVersion fspVersion, String boardName,
			String deviceName, String coreName, String rtosId, String projectTzType) {
		packUtils = new FSPPackUtils(deviceFamilyContext);
		Predicate<PredefinedProjectTemplate> predicate = t -> t.isSupportingBoard(boardName);
		templatePredicate = predicate.and(t -> t.isSupportingDevice(deviceName))
				.and(t -> t.isSupportingCore(coreName))
				.and(t -> t.isSupportingRtos(rtosId))
				.and(t -> t.isSupportingProjectTzType(projectTzType))
				.and(t -> t.isSupportingFSPVersion(fspVersion))
				.and(t -> !isFspPackTemplate(t) || SemVersion.isVersionEqual(fspVersion, getTemplateFspVersion(t)));
	}

	@Override
	public boolean test(PredefinedProjectTemplate template) {
		return templatePredicate.test(template);
	}

	/**
	 * @return the FSP version of an FSP pack template, or <code>null</code> when its pack has no version
	 */
	private static SemVersion getTemplateFspVersion(PredefinedProjectTemplate template) {
		return template.getPackVersion().isEmpty() ? null : SemVersion.getValidatedVersion(template.getPackVersion());
	}

	private boolean isFspPackTemplate(PredefinedProjectTemplate template) {
		return template.hasPackNameAndVersion() && packUtils.isFSPPack(template.getPackShortName());
	}
}
