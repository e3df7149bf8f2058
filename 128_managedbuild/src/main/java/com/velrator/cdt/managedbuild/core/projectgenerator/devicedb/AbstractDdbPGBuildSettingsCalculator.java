package com.velrator.cdt.managedbuild.core.projectgenerator.devicedb;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;
import com.velrator.cdt.build.core.projectgenerator.devicedb.AbstractPgToolData;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstract class which may be extended by project generators
 * to implement build setting calculations for the default
 * project types which support DDB
 * 
 * @param <T> - The {@link IProjectGenerationModel} which is used by the enclosing Project Generator
 * @param <D> - The specific {@link AbstractPgToolData} implementation used by this build settings calculator
 * 
 * @see AbstractPgToolData
 */
public abstract class AbstractDdbPGBuildSettingsCalculator<T extends IProjectGenerationModel, D extends AbstractPgToolData<?>> implements IProjectGenerationBuildSettingsCalculator<T>
{
	/**
	 * Id and class together select the tool data entry; the class also fixes the Optional's
	 * element type.
	 */
	private final @NonNull Class<D> toolDataClass;
	private final @NonNull String toolDataId;

	protected AbstractDdbPGBuildSettingsCalculator(@NonNull String toolDataId, @NonNull Class<D> toolDataClass)
	{
		this.toolDataId = toolDataId;
		this.toolDataClass = toolDataClass;
	}
	
	/**
	 * Fetch the tool data, of the tool data type supported by this build settings calculator, for the device held by the {@link DdbPGDevice}. 
	 * @param dev - The DdbPGDevice being used to define build settings
	 * @param projectType - The project type. May be null; not used when fetching the tool data
	 * @return The toolDataClass instance, or <code>null</code> if the tool data was not found or could not be read
	 */
	protected final @Nullable D getToolDataForDevice(@NonNull DdbPGDevice dev, @Nullable String projectType)
	{
		// Any CoreException is logged and turned into null, so callers treat a read failure the
		// same as absent tool data.
		try
		{
			/*
			 * Reference devices fetched using DeviceBroker always contain a null ddbProjectType, so we don't need to pass one here to fetch them 
			 */
			Optional<D> toolDataOpt = dev.getDeviceConfiguration().getDevice().<D>getToolData(toolDataId, toolDataClass);
			if(!toolDataOpt.isPresent())
			{
				return null;
			}
			else
			{
				return toolDataOpt.get();
			}
		} catch (CoreException e)
		{
			ILog.of(this.getClass()).error("Error getting tool data to calculate build settings", e);
		    return null;
		}
	}
}
