/*
 * Resolves which FSP pack version to use for a device family by checking the caller's version
 * against the versions of the installed FSP pack files. If the requested version is installed it
 * is kept; otherwise the greatest installed version is chosen.
 */
package com.velrator.cdt.ddsc.internal.pagecommon.genassist;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;

import java.util.Map;

public class ContentGenAssistUtils {
	private ContentGenAssistUtils() {
	}

	/**
	 * @return installed fsp version, same as passed in parameter (uninstalled candidate) or latest
	 */
	public static String getInstalledFspVersion(IDeviceFamilyContext context, String fspVersion) {
		// The pack manager is looked up per context, so the version map reflects the packs known
		// for that device family.
		IPackIOManager manager = PackIOManagerFactory.getInstance().getPackManager(context);
		Map<String, String> fspVersions = manager.getFSPPackFilesVersions();

		// An exact string match on the map values returns the caller's version unchanged, skipping
		// parsing entirely.
		if (fspVersions.containsValue(fspVersion)) {
			return fspVersion;
		}

		// With an empty version map the stream is empty, so the caller's version is returned as
		// the fallback.
		return fspVersions.values().stream()
			.map(v -> SemVersion.getValidatedVersion(v))
			.max((v1, v2) -> SemVersion.compareVersions(v1, v2, true))
			.map(SemVersion::toString)
			.orElse(fspVersion);
	}

}
