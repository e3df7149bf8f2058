/*
 * Build setting carrying a Boolean value, created with type code 0.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator.build;

public final class MbsBooleanPGBuildSetting extends AbstractMbsPGSetting<Boolean>
{
	public MbsBooleanPGBuildSetting(String baseId, Boolean value)
	{
		super(baseId, 0, value);
	}
}
