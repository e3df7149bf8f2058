/*
 * Code assist project type whose id is simply the string given to the constructor;
 * @NonNullByDefault makes that string non-null.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator.codeassist;

import com.velrator.cdt.build.core.codeassist.ICodeAssistProjectType;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class MbsCodeAssistProjectType implements ICodeAssistProjectType
{
	private String fMbsType;

	public MbsCodeAssistProjectType(String mbsType)
	{
		fMbsType = mbsType;
	}
	
	public @NonNull String getId()
	{
		return fMbsType;
	}
}
