/*
 * Base for build settings calculators that read builder options from a target XMI device. The
 * protected helpers cast the device to XmiPGDevice and ask TargetXmiHelper for its options, with
 * or without a project type. The public override flattens that map into option id to value
 * strings, and any other device type yields an empty map.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator.targetxmi;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.BuilderOptions;

public abstract class AbstractXmiPGBuildSettingsCalculator<T extends IProjectGenerationModel> implements IProjectGenerationBuildSettingsCalculator<T>
{
	protected Map<String, BuilderOptions> getBuilderOptionsMapForDevice(@NonNull IPGDevice dev)
	{
		return getBuilderOptionsMapForDevice(dev, null);
	}
	
	/**
	 * Precondition: dev must be an XmiPGDevice, or the cast throws ClassCastException; a null
	 * project type selects the helper overload that takes none.
	 */
	protected Map<String, BuilderOptions> getBuilderOptionsMapForDevice(@NonNull IPGDevice dev, @Nullable String projectType)
	{
		if(projectType != null)
		{
			return TargetXmiHelper.getBuilderOptionsMapForDevice(((XmiPGDevice)dev).getXmiDevice(), projectType);
		}
		else
		{
			return TargetXmiHelper.getBuilderOptionsMapForDevice(((XmiPGDevice)dev).getXmiDevice());
		}
	}
	
	protected List<BuilderOptions> getBuilderOptionsForDevice(@NonNull IPGDevice dev)
	{
		// Uses no project type and copies the map's values into a new list.
		return new ArrayList<BuilderOptions>(getBuilderOptionsMapForDevice(dev).values());
	}
	
	/**
	 * @return - populated map of builder option ids to their values
	 */
	@Override
	public @NonNull Map<@NonNull String, @NonNull String> getBuilderOptionsForDevice(@NonNull T pgModel)
	{
		@NonNull Map<@NonNull String, @NonNull String> retVal = new HashMap<>();
		
		IPGDevice device = pgModel.getDevice();
		if(device instanceof XmiPGDevice)
		{
			Map<String, BuilderOptions> builderMapOptions = getBuilderOptionsMapForDevice(device, pgModel.getProjectType());
			
			for (Map.Entry<String, BuilderOptions> entry : builderMapOptions.entrySet())
			{
			    String key = entry.getKey();
			    // Null keys are skipped and null option values become empty strings, so the result
			    // holds no nulls; an entry whose value is null is stored as its id mapped to "".
			    if(key != null)
			    {
				    @NonNull String attrib = key;
				    @NonNull String val = "";
				    String v = entry.getValue().getValue(); 
				    if(v != null) 
				    	val = v;
				    retVal.put(attrib, val);
			    }
			}
			
			return retVal;
		}
		else return retVal;
	}
}
