package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

/**
 * Interface abstracting platform companion entry
 * known from ToolingSupport.xml as <component> Element
 *
 */
public interface IToolingManifestPlatformCompanionEntry extends IToolingManifestEntry {

	/**
	 * Saved as the "type" attribute of the component element.
	 */
	public String getPlatformType();
	public String getCompanionId();
}
