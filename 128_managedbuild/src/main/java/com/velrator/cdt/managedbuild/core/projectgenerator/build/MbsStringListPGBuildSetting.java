/*
 * Build setting carrying a string array with type code 0, plus a merge flag readable through
 * isMerge.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator.build;

public final class MbsStringListPGBuildSetting extends AbstractMbsPGSetting<String[]>
{
	private boolean fMerge;
	
	public MbsStringListPGBuildSetting(String baseId, String[] value, boolean merge)
	{
		super(baseId, 0, value);
		fMerge = merge;
	}
	
	public boolean isMerge()
	{
		return fMerge;
	}
}
