/*
 * Chooses which device-database files a CCRX project generation produces, and which generated
 * source directories it declares. calculateFiles first checks the model, then looks up tool data
 * for the device. It gathers the device's base files plus any RTOS files through
 * getFilesForCCRXDevice and passes them to getCalculateFiles. That method filters each candidate
 * through generateSubCommonFiles or generateRTOSFiles, depending on whether an RTOS is used. On
 * the RTOS path, projName.cfg is swapped for a CCRXPgFile named after the project. The only fields
 * are static final name lists, read by the filters.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.devicedb.AbstractDdbProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGFile;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;

/**
 * The ignore, RTOS and low-level lists are matched against the exact, case-sensitive file name;
 * the support list is matched against the lowercased extension of the destination path.
 */
public class CCRXPGFileCalculator
		extends AbstractDdbProjectGenerationFileCalculator<CCRXProjectGenerationModel, CCRXPgToolData> {

	/** The Constant LIST_DEFAUT_SUPPORT_FILES. */
	private static final List<String> LIST_DEFAUT_SUPPORT_FILES = Arrays.asList("c", //$NON-NLS-1$
			"cpp", //$NON-NLS-1$
			"s", //$NON-NLS-1$
			"h"); //$NON-NLS-1$

	/** The Constant LIST_DEFAULT_IGNORE_FILES. */
	private static final List<String> LIST_DEFAULT_IGNORE_FILES = Arrays.asList("main.c"); //$NON-NLS-1$

	/** The Constant LIST_DEFAULT_RTOS_SUPPORT_FILES. */
	private static final List<String> LIST_DEFAULT_RTOS_SUPPORT_FILES = Arrays.asList("dbsct.c", //$NON-NLS-1$
			"resetprg.c"); //$NON-NLS-1$

	/** The Constant LIST_DEFAULT_RTOS_FILES. */
	private static final List<String> LIST_DEFAULT_RTOS_FILES = Arrays.asList("projName.cfg", //$NON-NLS-1$
			"trcLONG_cmt.src", //$NON-NLS-1$
			"trcSW_cmt.src"); //$NON-NLS-1$

	/** The Constant LIST_DEFAULT_RTOS_IGNORE_FILES. */
	private static final List<String> LIST_DEFAULT_RTOS_IGNORE_FILES = Arrays.asList("stacksct.h", //$NON-NLS-1$
			"intprg.c", //$NON-NLS-1$
			"vect.h", //$NON-NLS-1$
			"vecttbl.c", //$NON-NLS-1$
			"main.c"); //$NON-NLS-1$

	/** The Constant LIST_LOW_LEVEL_FILES. */
	private static final List<String> LIST_LOW_LEVEL_FILES = Arrays.asList("lowlvl.src", //$NON-NLS-1$
			"lowsrc.c", //$NON-NLS-1$
			"lowsrc.h"); //$NON-NLS-1$

	/**
	 * Instantiates a new CCRXPG file calculator.
	 */
	public CCRXPGFileCalculator() {
		// Hands the base calculator an identifier string and CCRXPgToolData.class, which matches
		// the tool data type this class is declared with.
		super("com.velrator.cdt.managedbuild.velrator.ccrx", CCRXPgToolData.class); //$NON-NLS-1$
	}

	@Override
	public IPGFile[] calculateFiles(@NonNull CCRXProjectGenerationModel fPgModel) {
		// Files are calculated when an RTOS is used, or for a non-library project whose code
		// assist tool is empty or needs no option change. A library project without RTOS, or one
		// whose code assist tool needs options modified, gets an empty array.
		if (CCRXUtilities.isUsedRtos(fPgModel) ||
				(!fPgModel.isLibProject() &&
						(CCRXUtilities.checkEmptyCodeAssistTool(fPgModel) || !CCRXUtilities.isNeedModifyOptionForCodeAssistTool(fPgModel)))) {

			IPGDevice pgDev = fPgModel.getDevice();
			CCRXPgToolData toolData = null;
			// The instanceof test also rejects null, and only a DdbPGDevice supplies the device
			// configuration needed for the tool data lookup.
			if (pgDev != null && pgDev instanceof DdbPGDevice) {
				final DdbPGDevice device = (DdbPGDevice) pgDev;
				IDeviceConfiguration deviceConfig = device.getDeviceConfiguration();
				// When this lookup returns null, the method falls through to the empty array.
				toolData = CCRXUtilities.getToolDataForDevice(deviceConfig, ""); //$NON-NLS-1$
				if (toolData != null) {
					return getCalculateFiles(getFilesForCCRXDevice(device, fPgModel, toolData), fPgModel);
				}
			}
		}

		return new IPGFile[0];
	}

	/**
	 * Filters the device files down to the ones to generate for the model.
	 *
	 * @param listPGFile  the candidate files
	 * @param fPgModel  the project generation model
	 * @return the files to generate
	 */
	protected IPGFile @NonNull [] getCalculateFiles(DdbPGFile[] listPGFile, CCRXProjectGenerationModel fPgModel) {
		List<IPGFile> listDdbFile = new ArrayList<>();

		// isUseCodeAssistTool is true when the model's code assist tool is not empty; it changes
		// only the RTOS path.
		boolean isSupportRTOS = CCRXUtilities.isUsedRtos(fPgModel);
		boolean isUseCodeAssistTool = !CCRXUtilities.checkEmptyCodeAssistTool(fPgModel);
		// If use RTOS, only add some files
		if (isSupportRTOS) {
			IRtosInstance rtosInstance = fPgModel.getRtosInstance();
			// An RTOS without an instance yields no files at all, before any filtering.
			if (rtosInstance == null) {
				return new DdbPGFile[0];
			}
			if (isUseCodeAssistTool) {
				listDdbFile = new ArrayList<>();
			}
		}
		for (DdbPGFile pgFile : listPGFile) {
			String pgFileName = pgFile.getFileName();
			// Each candidate goes through exactly one helper: the common filter without an RTOS,
			// the RTOS filter with one.
			if (!isSupportRTOS) {
				generateSubCommonFiles(listDdbFile, pgFile);
			} else {
				generateRTOSFiles(listDdbFile, pgFile, isUseCodeAssistTool, fPgModel);
			}
			// Neither helper ever adds a low-level file, so this is the only way they enter the
			// result, and only when the stored IOStream value is non-null and its string form is
			// non-empty. For example, lowsrc.c is added once when IOStream holds a non-empty value
			// and is dropped when it is empty.
			if (LIST_LOW_LEVEL_FILES.contains(pgFileName)) {
				if (fPgModel.getStoreValuePage().get(CCRXProjectGenerationModel.IO_STREAM) != null) {
					String ioStream = fPgModel.getStoreValuePage().get(CCRXProjectGenerationModel.IO_STREAM).toString();
					if (!ioStream.isEmpty()) {
						listDdbFile.add(pgFile);
					}
				}
			}
		}
		// The result keeps candidate order, so base device files come before RTOS files.
		IPGFile[] ddbUsedFilesList = listDdbFile.toArray(new IPGFile[listDdbFile.size()]);
		if (ddbUsedFilesList == null) {
			ddbUsedFilesList = new IPGFile[0];
		}
		return ddbUsedFilesList;
	}

	protected final DdbPGFile[] getFilesForCCRXDevice(@NonNull final DdbPGDevice dev,
			@NonNull CCRXProjectGenerationModel fPgModel, CCRXPgToolData toolData) {
		List<DdbPGFile> ddbFiles = new ArrayList<>();
		// Starts with the base calculator's files for this device and project type, so they
		// precede any RTOS files.
		ddbFiles.addAll(Arrays.asList(super.getFilesForDevice(dev, fPgModel.getProjectType())));
		if (CCRXUtilities.isUsedRtos(fPgModel)) {
			// RTOS files are read from the tool data under a fixed key; if there is no entry for
			// it, only the base files are returned.
			CCRXRTOSData rtosData = toolData.getRTOSData("com.velrator.e2s.rtos"); //$NON-NLS-1$
			if (rtosData != null) {
				List<@NonNull DdbPGFile> rtosFiles = rtosData.getFiles();
				ddbFiles.addAll(rtosFiles);
			}
		}
		return ddbFiles.toArray(DdbPGFile[]::new);
	}

	/**
	 * Generate RTOS files.
	 *
	 * @param listDdbFile  the list ddb file
	 * @param pgFile  the PG file
	 * @param isUseCodeAssistTool  whether the CodeAssist tool is used
	 * @param fPgModel  the project generation model
	 */
	private void generateRTOSFiles(List<IPGFile> listDdbFile, DdbPGFile pgFile, boolean isUseCodeAssistTool,
			CCRXProjectGenerationModel fPgModel) {
		String pgFileName = pgFile.getFileName();

		// The RTOS ignore list takes precedence over every other list, so main.c or vect.h is
		// dropped even when no code assist tool is used.
		if (LIST_DEFAULT_RTOS_IGNORE_FILES.contains(pgFileName)) {
			return;
		}
		// RTOS files are kept whatever the code assist setting; renameCfgFile changes only
		// projName.cfg.
		if (LIST_DEFAULT_RTOS_FILES.contains(pgFileName)) {
			listDdbFile.add(renameCfgFile(pgFile, fPgModel));
		}
		// With a code assist tool nothing else is added here. Without one, dbsct.c and resetprg.c
		// are kept as they are, and every other file falls back to the common extension filter.
		if (!isUseCodeAssistTool) {
			if (LIST_DEFAULT_RTOS_SUPPORT_FILES.contains(pgFileName)) {
				listDdbFile.add(pgFile);
			} else {
				generateSubCommonFiles(listDdbFile, pgFile);
			}
		}

	}

	/**
	 * Renames cfg file to fPgModel.getProjectName()
	 *
	 * @param pgFile
	 * @param fPgModel
	 * @return
	 */
	private IPGFile renameCfgFile(DdbPGFile pgFile, CCRXProjectGenerationModel fPgModel) {
		// The comparison ignores case. For a project named blinky, the result is a new CCRXPgFile
		// named blinky.cfg with the original loader string; any other file is returned unchanged.
		if ("projName.cfg".equalsIgnoreCase(pgFile.getFileName())) { //$NON-NLS-1$
			return new CCRXPgFile(fPgModel.getProjectName() + ".cfg", pgFile.getLoaderString()); //$NON-NLS-1$
		}
		return pgFile;
	}

	/**
	 * Generate common files.
	 *
	 * @param listDdbFile  the list ddb file
	 * @param pgFile  the PG file
	 */
	private void generateSubCommonFiles(List<IPGFile> listDdbFile, DdbPGFile pgFile) {
		String pgFileName = pgFile.getFileName();
		// The extension comes from the destination path, not the file name. It is null for a path
		// without one, and such a file is excluded.
		String fileExtension = pgFile.getDestPath().getFileExtension();
		boolean containsFileExtension = fileExtension != null
				&& LIST_DEFAUT_SUPPORT_FILES.contains(fileExtension.toLowerCase(Locale.ENGLISH));
		if (containsFileExtension) {
			// main.c is never added here, and low-level files are left to the IOStream check in
			// getCalculateFiles. For example, a destination ending in Foo.CPP lowercases to cpp
			// and is kept, while readme.txt is dropped.
			if (!LIST_DEFAULT_IGNORE_FILES.contains(pgFileName) && !LIST_LOW_LEVEL_FILES.contains(pgFileName)) {
				listDdbFile.add(pgFile);
			}
		}
	}

	/* (non-javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.devicedb.AbstractDdbProjectGenerationFileCalculator#getSupportFileIds(com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel)
	 */

	@Override
	public @NonNull Set<@NonNull String> getSupportFileIds(@NonNull CCRXProjectGenerationModel fPgModel) {
		// Returns a new mutable set holding a single support file id, whatever the model.
		return new HashSet<>(Arrays.asList("com.velrator.ide.supportfiles.rx.ccrx.projectgeneration.pgSupportFileTarget")); //$NON-NLS-1$
	}
	/* (non-javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator#getGeneratedSourceDirectories(java.lang.Object)
	 */

	@Override
	public IPath[] getGeneratedSourceDirectories(CCRXProjectGenerationModel fPgModel) {
		IPath[] paths = super.getGeneratedSourceDirectories(fPgModel);
		boolean isSupportRTOS = CCRXUtilities.isUsedRtos(fPgModel);

		if (isSupportRTOS) {
			// With an RTOS, cfg_output is appended after the base directories, so a base array of
			// length 1 becomes length 2 with cfg_output last.
			paths = Arrays.copyOf(paths, paths.length + 1);
			paths[paths.length - 1] = new Path("cfg_output"); //$NON-NLS-1$
		}
		// This empty result overrides the RTOS entry for library projects. Without an RTOS, it
		// applies when the code assist tool needs its options modified.
		if ((CCRXUtilities.isNeedModifyOptionForCodeAssistTool(fPgModel) && !isSupportRTOS)
				|| fPgModel.isLibProject()) {
			return new IPath[0];
		}
		return paths;
	}
}
