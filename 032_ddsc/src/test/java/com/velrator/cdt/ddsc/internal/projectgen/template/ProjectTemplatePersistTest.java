/*
 * Tests that a predefined project template keeps its data through a save to its persisted form and
 * a load back. The data checked is its supported languages, its required capabilities and an empty
 * FSP version range.
 */
package com.velrator.cdt.ddsc.internal.projectgen.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate.ProjectTemplateOrigin;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ProjectTemplatePersistTest {

	/**
	 * Builds a template whose only language is C and whose only required capability is usb. The
	 * FSP version range is the one argument that varies.
	 */
	private static PredefinedProjectTemplate template(String fspVersionRange) {
		PredefinedProjectTemplate template = new PredefinedProjectTemplate("t.xml", "Blinky", "", ProjectTemplateOrigin.ORIGIN_FLEXPACK,
				fspVersionRange, "", "");
		template.addSupportedLang("C");
		template.addRequiredCapability("usb");
		return template;
	}

	@Test
	void languagesAndRequiredCapabilitiesSurviveSaveAndLoad() {
		PredefinedProjectTemplate loaded = ProjectTemplatePersist.load(ProjectTemplatePersist.save(template("1.0.0")), "t.xml",
				ProjectTemplateOrigin.ORIGIN_FLEXPACK);
		assertTrue(loaded.isSupportingLang("C"));
		// Only the saved language is supported after loading, so C++ reads false.
		assertFalse(loaded.isSupportingLang("C++"));
		assertEquals(Set.of("usb"), loaded.getRequiredCapabilities());
	}

	@Test
	void templateWithoutFspVersionRangeSavesAndLoads() {
		PredefinedProjectTemplate loaded = ProjectTemplatePersist.load(ProjectTemplatePersist.save(template("")), "t.xml",
				ProjectTemplateOrigin.ORIGIN_FLEXPACK);
		// An empty range string loads as no range at all.
		assertFalse(loaded.hasFSPVersionRange());
	}
}
