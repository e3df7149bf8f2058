/*
 * Describes one device family's identity and settings through getters. The last four getters have
 * defaults, so implementations may omit them: an empty debug-support list, an empty IDE project
 * family set, and empty strings for the information URL and hardware security name.
 */
package com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public interface IDeviceFamilyContext {

	String getFamilyId();

	String getFamilyDisplayName();

	String getNatureId();

	String getTargetId();

	String getSupportUrl();

	String getFamilyTag();

	String getSoftwarePlatformId();

	String getSoftwarePlatformCompanionId();

	String getSoftwarePlatformDisplayName();

	String getFamilyRootName();

	String getFamilyDebugPathFolder();

	default List<String> getSupplementaryDebugSupport() {
		return Collections.emptyList();
	}

	default Set<IdeProjectFamilyType> getSupportedIdeProjectFamilies() {
		return Collections.emptySet();
	}

	default String getInformationUrl() {
		return ""; //$NON-NLS-1$
	}

	default String getFamilyHwSecurityName() {
		return ""; //$NON-NLS-1$
	}

}
