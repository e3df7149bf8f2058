/*
 * Build configuration mapping holding a required base id plus an optional name, launch
 * configuration type id and sub-type. The two shorter constructors chain to the four-argument one
 * and pass null for whatever they omit. No method changes a field after construction;
 * setLaunchConfigSubType hands back a new mapping.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class MBSBuildConfigMapping implements IBuildConfigurationMapping
{
	private @NonNull String fBaseId;
	private @Nullable String fName;
	private @Nullable String fLaunchConfigTypeId;
	private @Nullable String fLaunchConfigSubType;
	
	public MBSBuildConfigMapping(@NonNull String baseId, @Nullable String launchConfigTypeId)
	{
		this(baseId, null, launchConfigTypeId, null);
	}
	
	public MBSBuildConfigMapping(@NonNull String baseId, @Nullable String name, @Nullable String launchConfigTypeId)
	{
		this(baseId, name, launchConfigTypeId, null);
	}
	
	public MBSBuildConfigMapping(@NonNull String baseId, @Nullable String name, @Nullable String launchConfigTypeId, @Nullable String launchConfigSubType)
	{
		fBaseId = baseId;
		fName = name;
		fLaunchConfigTypeId = launchConfigTypeId;
		fLaunchConfigSubType = launchConfigSubType;
	}

	@Override
	public String getBaseId()
	{
		return fBaseId;
	}

	@Override
	public String getName()
	{
		return fName;
	}

	@Override
	public String getLaunchConfigTypeId()
	{
		return fLaunchConfigTypeId;
	}

	@Override
	public String getLaunchConfigSubType()
	{
		return fLaunchConfigSubType;
	}

	/**
	 * Copies the base id, name and launch type id into a new mapping with the given sub-type and
	 * leaves this instance unchanged, so callers must keep the returned object.
	 */
	@Override
	public IBuildConfigurationMapping setLaunchConfigSubType(String launchConfigSubType)
	{
		return new MBSBuildConfigMapping(fBaseId, fName, fLaunchConfigTypeId, launchConfigSubType);
	}
}
