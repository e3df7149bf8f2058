package com.velrator.cdt.build.core.projectgenerator.devicedb;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstract class for calculating files for project generation using Device DB. User must supply the ToolData it's
 * looking for along with the ToolData's class.
 *
 * @param <T> The {@link IProjectGenerationModel} subclass for which this file calculator is calculating files.
 */
public abstract class AbstractDdbProjectGenerationFileCalculator<T extends IProjectGenerationModel, D extends AbstractPgToolData<?>>
		implements IProjectGenerationFileCalculator<T> {

	private final @NonNull Class<D> toolDataClass;

	private final @NonNull String toolDataId;

	/**
	 * Constructs a new class.
	 *
	 * @param toolDataId    The ID of the ToolData that's being calculated.
	 * @param toolDataClass The class of the ToolData subclass being calculated.
	 */
	protected AbstractDdbProjectGenerationFileCalculator(@NonNull String toolDataId, @NonNull Class<D> toolDataClass) {
		this.toolDataId = toolDataId;
		this.toolDataClass = toolDataClass;
	}

	/**
	 * Gets all files for the toolDataId and toolDataClass that are applicable to the device.
	 */
	protected final DdbPGFile @NonNull [] getFilesForDevice(@NonNull DdbPGDevice dev, @Nullable String projectType) {
		// Both lookups catch CoreException and only log it, so a failing device lookup yields an
		// empty array, never an exception; a device without this tool data also yields an empty
		// array.
		List<DdbPGFile> files = new ArrayList<>();
		try {
			// The tool data is matched on both the ID and the class given to the constructor; data
			// with the right ID but another class gives an empty Optional.
			Optional<D> toolDataOpt = dev.getDeviceConfiguration().getDevice().getToolData(toolDataId, toolDataClass);
			if (toolDataOpt.isPresent()) {
				D toolData = toolDataOpt.get();
				// Only files whose package and mode filters accept this device configuration are
				// kept, in the order the tool data lists them.
				toolData.getFiles().stream().filter(f -> f.isApplicable(dev.getDeviceConfiguration()))
						.forEach(files::add);
			}
		} catch (CoreException e) {
			// The logger is tied to the runtime subclass, so the entry is attributed to the
			// concrete calculator's bundle.
			ILog.of(getClass()).error("Error getting file list", e); //$NON-NLS-1$
		}
		return files.toArray(new DdbPGFile[files.size()]);
	}

	/**
	 * Same as getFilesForDevice but for the "docs" entries; projectType is accepted for symmetry
	 * and is not used by either method.
	 */
	protected final DdbPGDocFile @NonNull [] getDocFilesForDevice(@NonNull DdbPGDevice dev,
			@Nullable String projectType) {
		List<DdbPGDocFile> files = new ArrayList<>();
		try {
			Optional<D> toolDataOpt = dev.getDeviceConfiguration().getDevice().getToolData(toolDataId, toolDataClass);
			if (toolDataOpt.isPresent()) {
				D toolData = toolDataOpt.get();
				// Doc files go through the same package and mode applicability filter as regular
				// files.
				toolData.getDocFiles().stream().filter(f -> f.isApplicable(dev.getDeviceConfiguration()))
						.forEach(files::add);
			}
		} catch (CoreException e) {
			ILog.of(getClass()).error("Error getting file list", e); //$NON-NLS-1$
		}
		return files.toArray(new DdbPGDocFile[files.size()]);
	}

	@Override
	public @NonNull IPath[] getGeneratedSourceDirectories(T fPgModel) {
		return new IPath[0];
	}

	@Override
	public @Nullable IPath getDefaultBaseGeneratedSourceDirectory(@NonNull T fPgModel) {
		// A relative path, so it is resolved against the project by the caller.
		return new Path("generate"); // $NON-NLS-1$
	}
}
