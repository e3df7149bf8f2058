/*
 * Build setting carrying a single String value, with type code 0.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator.build;

public final class MbsStringPGBuildSetting extends AbstractMbsPGSetting<String>
{
	public MbsStringPGBuildSetting(String baseId, String value)
	{
		super(baseId, 0, value);
	}
}
