package com.velrator.cdt.build.core.projectgenerator.targetxmi;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.Cpu;
import projgen.Device;
import projgen.DocFile;
import projgen.File;
import projgen.ProjectGeneratorSetting;

/**
 * Abstract class for calculating files for project generation using XMIs.
 *
 * @param <T> The {@link IProjectGenerationModel} subclass for which this file calculator is calculating files.
 */
public abstract class AbstractXmiProjectGenerationFileCalculator<T extends IProjectGenerationModel>
		implements IProjectGenerationFileCalculator<T> {

	/**
	 * Return files attached to the device's overriding settings for this project type
	 *
	 * @param dev         The device to search
	 * @param projectType project type Name
	 * @return The matching files
	 */
	private File[] getProjectTypeFilesForDevice(@NonNull Device dev, @NonNull String projectType) {

		ArrayList<File> xmiFiles = new ArrayList<>();

		// first check if the overriding settings have project generator settings
		for (ProjectGeneratorSetting pgs : dev.getOverridingProjectGeneratorSettings()) {
			// Only settings whose short name equals the project type exactly contribute; several
			// matching settings all add their files.
			if (projectType.equals(pgs.getShortName())) {
				xmiFiles.addAll(pgs.getFile());
			}
		}

		return xmiFiles.toArray(new File[xmiFiles.size()]);
	}

	/**
	 * Return files attached to the CPU's settings for this project type
	 *
	 * @param cpu         The CPU to search
	 * @param projectType project type Name
	 * @return The matching files
	 */
	private File[] getProjectTypeFilesForDevice(@NonNull Cpu cpu, @NonNull String projectType) {

		ArrayList<File> xmiFiles = new ArrayList<>();
		for (ProjectGeneratorSetting pgs : cpu.getProjectGeneratorSettings()) {
			if (projectType.equals(pgs.getShortName())) {
				xmiFiles.addAll(pgs.getFile());
			}
		}

		return xmiFiles.toArray(new File[xmiFiles.size()]);
	}

	/**
	 * Return a list of files that can be used with this device
	 *
	 * @param dev         The device to search for projects
	 * @param projectType projectType or {@code null}
	 * @return A list of files or an empty list
	 */
	private File[] getGenericProjectTypeFilesForDevice(@NonNull Device dev, @Nullable String projectType) {
		ArrayList<File> xmiFiles = new ArrayList<>();
		// Device files come first, then CPU files, then the CPU's project-type files, and this
		// order is kept in the result.
		xmiFiles.addAll(dev.getFile());

		// look for the CPU object and see if files apply here also
		Cpu cpu = TargetXmiHelper.getCpuObjForObj(dev);
		if (cpu != null) {
			xmiFiles.addAll(cpu.getFile());

			// With a null project type only the unconditional device and CPU files are returned.
			if (projectType != null) {
				File[] pgTypeFiles = getProjectTypeFilesForDevice(cpu, projectType);
				Collections.addAll(xmiFiles, pgTypeFiles);
			}
		}

		return xmiFiles.toArray(new File[xmiFiles.size()]);
	}

	/**
	 * Get the files for the device and the project type specified.
	 */
	protected final XmiPGFile @NonNull [] getFilesForDevice(@NonNull Device dev, @Nullable String projectType) {
		File[] xmiFiles = new File[0];
		// search the project type specific files first
		if (projectType != null) {
			// Device overriding settings win: if they give any files for this project type, CPU
			// and generic files are not looked at at all.
			xmiFiles = getProjectTypeFilesForDevice(dev, projectType);
		}

		// if we have no specific files, then search the generic files
		if (xmiFiles.length == 0) {
			// Reached also when the overriding settings matched but listed no files, so an empty
			// override falls back to the generic set.
			xmiFiles = getGenericProjectTypeFilesForDevice(dev, projectType);
		}

		List<XmiPGFile> files = new ArrayList<>();
		for (File xmiFile : xmiFiles) {
			// Destination is computed per file, so a subclass overriding getDestPathForFile
			// changes every entry.
			files.add(new XmiPGFile(xmiFile, getDestPathForFile(xmiFile)));
		}
		XmiPGFile[] toReturn = files.toArray(new XmiPGFile[files.size()]);
		if (toReturn == null) {
			toReturn = new XmiPGFile[0];
		}
		return toReturn;
	}

	/**
	 * Return doc files attached to the device's overriding settings for this project type
	 *
	 * @param dev         The device to search
	 * @param projectType project type Name
	 * @return The matching doc files
	 */
	private DocFile[] getProjectTypeDocFilesForDevice(@NonNull Device dev, @NonNull String projectType) {

		ArrayList<DocFile> xmiDocFiles = new ArrayList<>();

		// first check if the overriding settings have project generator settings
		for (ProjectGeneratorSetting pgs : dev.getOverridingProjectGeneratorSettings()) {
			if (projectType.equals(pgs.getShortName())) {
				xmiDocFiles.addAll(pgs.getDocFile());
			}
		}

		return xmiDocFiles.toArray(new DocFile[xmiDocFiles.size()]);
	}

	/**
	 * Return doc files attached to the CPU's settings for this project type
	 *
	 * @param cpu         The CPU to search
	 * @param projectType project type Name
	 * @return The matching doc files
	 */
	private DocFile[] getProjectTypeDocFilesForDevice(@NonNull Cpu cpu, @NonNull String projectType) {

		ArrayList<DocFile> xmiDocFiles = new ArrayList<>();
		for (ProjectGeneratorSetting pgs : cpu.getProjectGeneratorSettings()) {
			if (projectType.equals(pgs.getShortName())) {
				xmiDocFiles.addAll(pgs.getDocFile());
			}
		}

		return xmiDocFiles.toArray(new DocFile[xmiDocFiles.size()]);
	}

	/**
	 * Return a list of doc files that can be used with this device
	 *
	 * @param dev         The device to search for projects
	 * @param projectType projectType or {@code null}
	 * @return A list of files or an empty list
	 */
	private DocFile[] getGenericProjectTypeDocFilesForDevice(@NonNull Device dev, @Nullable String projectType) {
		ArrayList<DocFile> xmiDocFiles = new ArrayList<>();
		xmiDocFiles.addAll(dev.getDocFile());

		// look for the CPU object and see if files apply here also
		Cpu containingCpu = TargetXmiHelper.getCpuObjForObj(dev);
		if (containingCpu != null) {
			xmiDocFiles.addAll(containingCpu.getDocFile());

			if (projectType != null) {
				DocFile[] pgTypeDocFiles = getProjectTypeDocFilesForDevice(containingCpu, projectType);
				Collections.addAll(xmiDocFiles, pgTypeDocFiles);
			}
		}

		return xmiDocFiles.toArray(new DocFile[xmiDocFiles.size()]);
	}

	/**
	 * Get the doc files for the device and the project type specified.
	 */
	protected final XmiPGDocFile @NonNull [] getDocFilesForDevice(@NonNull Device dev, @Nullable String projectType) {
		DocFile[] xmiFiles = new DocFile[0];
		// search the project type specific files first
		if (projectType != null) {
			// Same precedence as for regular files: device overriding doc files replace the
			// generic ones entirely when any are present.
			xmiFiles = getProjectTypeDocFilesForDevice(dev, projectType);
		}

		// if we have no specific files, then search the generic files
		if (xmiFiles.length == 0) {
			// An empty or missing override falls back to the device, CPU and CPU project-type doc
			// files.
			xmiFiles = getGenericProjectTypeDocFilesForDevice(dev, projectType);
		}

		List<XmiPGDocFile> files = new ArrayList<>();
		for (DocFile xmiFile : xmiFiles) {
			files.add(new XmiPGDocFile(xmiFile, getDestPathForDocFile(xmiFile)));
		}
		XmiPGDocFile[] toReturn = files.toArray(new XmiPGDocFile[files.size()]);
		if (toReturn == null) {
			toReturn = new XmiPGDocFile[0];
		}
		return toReturn;
	}

	/**
	 * Get the path for the XmiFile.
	 *
	 * @param file The XMI file
	 * @return The destination path in the generated source directory
	 */
	protected @NonNull IPath getDestPathForFile(File file) {
		// Files are placed by their short name directly in the generated source folder, so two
		// files with the same short name map to the same destination.
		IPath newPath = new Path("${velrator.projectgen.model:pgBase.genSource}") //$NON-NLS-1$
				.addTrailingSeparator().append(file.getShortName());
		Assert.isNotNull(newPath);
		return newPath;
	}

	/**
	 * Get the path for the XmiDocFile.
	 *
	 * @param file The XMI doc file
	 * @return The destination path in the docs directory
	 */
	protected @NonNull IPath getDestPathForDocFile(DocFile file) {
		// Doc files map to "docs/<shortName>", matching the folder used by the Device DB doc
		// files.
		IPath newPath = new Path("docs").addTrailingSeparator().append(file.getShortName()); //$NON-NLS-1$
		Assert.isNotNull(newPath);
		return newPath;
	}

	@Override
	public @NonNull IPath[] getGeneratedSourceDirectories(T fPgModel) {
		return new IPath[0];
	}

	@Override
	public @Nullable IPath getDefaultBaseGeneratedSourceDirectory(@NonNull T fPgModel) {
		return new Path("generate"); //$NON-NLS-1$
	}
}
