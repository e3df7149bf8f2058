package com.velrator.cdt.ddsc.scripting.e2;

import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGeneration;
import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;
import com.velrator.cdt.ddsc.scripting.generation.DdscProjectGenScriptModule2;

import org.eclipse.ease.modules.WrapToScript;

/**
 * Extends the base generation module with a static helper that scripts call to get an FSP-specific
 * project generator.
 */
public class E2DdscProjectGenScriptModule extends DdscProjectGenScriptModule2 {

	/**
	 * Get the project generation helper for a FSP version on a device family
	 *
	 * @param familyContextId id of the device family context
	 * @param fspVersion version of the FSP
	 * @return the project generation object with the specified device family context and fspVersion
	 */
	@WrapToScript
	public static IProjectGeneration projectGenerationFor(String familyContextId, String fspVersion) {
		// Both arguments are passed through unchanged; any check on the family id or version is
		// left to ProjectGeneration.
		return ProjectGeneration.forFsp(familyContextId, fspVersion);
	}
}
