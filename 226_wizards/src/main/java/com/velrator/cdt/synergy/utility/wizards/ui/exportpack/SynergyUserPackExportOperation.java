/*
 * Exports the project's components as a user pack, running as a progress operation. run stores the
 * monitor and calls performPackExport, which creates a temp folder and saves the export settings
 * into it. For BSP board packs it also makes sure a bsp.h header exists and rewrites template
 * attributes. It then copies component files, generates module description XMLs, the .pdsc file,
 * and finally the .pack file built from the folder, and deletes the folder. Each step shows an
 * error dialog and sets statusResult when it fails, and the later steps only run while the earlier
 * ones succeed. Callers read getStatus and getResultPathName after run.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.IPathPair;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringUtils;
import com.velrator.cdt.synergy.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.synergy.utility.wizards.exportpack.generate.ModuleDescriptionGenerator;
import com.velrator.cdt.synergy.utility.wizards.exportpack.generate.PackGenerator;
import com.velrator.cdt.synergy.utility.wizards.exportpack.generate.PdscGenerator;
import com.velrator.cdt.synergy.utility.wizards.exportpack.persist.SynergyUserPackExportData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;

/**
 * monitor, exception and statusResult are written while run executes and are never reset, so
 * getStatus reports the latest run on this instance.
 */
public class SynergyUserPackExportOperation implements IRunnableWithProgress {

	private static final String PROGRESS_TITLE = "Synergy";
	private static final String PROGRESS_MAIN_EXPORT_PACK = "Exporting user pack...";
	private static final String PROGRESS_INITIAL_SETUP_ACTIVITIES = "Performing initial setup processing";
	private static final String PROGRESS_COPY_COMPONENT_FILES = "Copying files for components";
	private static final String PROGRESS_CREATING_PDSC_FILE = "Creating pack description file (.pdsc)";
	private static final String PROGRESS_GENERATING_MODULE_XMLS = "Creating component description files (.xml)";
	private static final String PROGRESS_GENERATING_PACK_FILE = "Generating pack file (.pack)";

	/**
	 * Shown above the list of files that could not be copied.
	 */
	private static final String FAILURE_MISSING_COMPONENT_FILES = "Failed to locate one or more required component source files.\n\n" +
			"Note: if the file(s) belong to components from a Pack, ensure that\n" +
			"the component files were generated correctly into the project.\n\n";
	private static final String FAILURE_CREATE_TEMP_FOLDER = "Failed to create temporary folder for export.";
	private static final String FAILURE_CREATE_PDSC_FILE = "Failed to create pack description file (.pdsc).";
	private static final String FAILURE_CREATE_PACK_FILE = "Failed to create pack file to specified location.";
	private static final String FAILURE_CREATE_MOD_DESCRIP_FILES = "Failed to create component module-description files to the specified location.";
	private static final String FAILURE_CREATE_BSP_HEADER_FILE = "Failed to create BSP Board \"bsp.h\" header file\n\n";

	/**
	 * Select name given to every BSP file when the template attribute is forced.
	 */
	private static final String BSP_FORCE_TEMPLATE_SELECT_ATTRIBUTE = "user_board";
	/**
	 * Property key marking files written directly into the temp folder during export;
	 * copyComponentsSource skips them because they have no source to copy from.
	 */
	private static final String GENERATED_COMPONENT_SOURCE = "GeneratedOnly";
	private static final String BSP_HEADER_GUARD_IFNDEF = "#ifndef BSP_H_";
	private static final String BSP_HEADER_DEFINE = "#define BSP_H_";
	private static final String BSP_HEADER_PURPOSE = "// This file was generated automatically in the absence of an expected exported file ";
	private static final String BSP_HEADER_TODO = "/* TODO: add your own BSP API here */";
	private static final String BSP_HEADER_GUARD_ENDIF = "#endif /* BSP_H_ */";

	/**
	 * Set by run; performPackExport guards every use with a null check, so it also tolerates a
	 * null monitor.
	 */
	private IProgressMonitor monitor;
	private SynergyUserPackExportData data;
	private ISynergyProject synergyProject;
	private SynergyProjectConfigurationHelper projectConfigHelper;
	/**
	 * Failure reported by getStatus; set by getTempFolder, checkCanceled and run, but stays null
	 * when a step fails only by returning false.
	 */
	private Exception exception = null;
	/**
	 * Used as both severity and code in getStatus; ERROR on a failed step, CANCEL on cancellation.
	 */
	private int statusResult = IStatus.OK;
	/**
	 * Set only once createPackFromFolderContent returns without throwing, even if it returned
	 * false.
	 */
	private Path pathResultPathName; 
	
	public SynergyUserPackExportOperation(SynergyUserPackExportData exportData,
			ISynergyProject project,
			SynergyProjectConfigurationHelper configHelper) {
		data = exportData;
		synergyProject = project;
		projectConfigHelper = configHelper;
	}

	/**
	 * totalWork of 6 matches the six worked(1) calls made when everything succeeds: temp folder,
	 * setup, copy, XMLs, pdsc and pack.
	 */
	protected void performPackExport() throws Exception {
		// TODO: clarify this number (e.g. verify # of steps)
		int totalWork = 6;
		if (monitor != null) {
			monitor.beginTask(PROGRESS_MAIN_EXPORT_PACK, totalWork);
		}

		// Create temporary folder to hold the pack contents
		// for eventual creation of .pack file
		// folder content will be copied to .pack file, and then
		// the folder will be deleted
		Path tempFolder = getTempFolder();
		// getTempFolder has already stored a wrapped IOException; it is thrown here, before the
		// try block, so the finally cleanup does not run on a null folder.
		if (tempFolder == null) {
			throw exception;
		}

		if (monitor != null) monitor.worked(1);
		// Each step runs only if the previous one returned true; a false result ends the chain
		// quietly, leaving the dialog and statusResult to the step.
		boolean success = true;

		try {
			if (monitor != null) monitor.subTask(PROGRESS_INITIAL_SETUP_ACTIVITIES);
			// Returns true or throws; an IOException from the bsp.h write propagates through the
			// catch below.
			success = performPreCreationActivities(tempFolder, monitor);
			
			// copy component sources to temp folder
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
					// Throws InterruptedException on cancel, which the catch logs and rethrows;
					// the finally block still deletes the temp folder.
					checkCanceled(monitor);
					monitor.subTask(PROGRESS_COPY_COMPONENT_FILES);
				}
				success = copyComponentsSource (tempFolder, monitor);
			}
			
			// Note: we have to create the module descriptions xml file
			// before filling in the '<components>' requirements part of
			// the pdsc file. Otherwise, for example, if an individual composite
			// file component has one or more interfaces "provided", those
			// would not be included in the pdsc file.
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
					checkCanceled(monitor);
					monitor.subTask(PROGRESS_GENERATING_MODULE_XMLS);
				}
				success = generateModuleDescriptionFiles(tempFolder, monitor);
			}
	
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
					checkCanceled(monitor);
					monitor.subTask(PROGRESS_CREATING_PDSC_FILE);
				}
				success = createPDSCFile(tempFolder, monitor);
			}
	
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
					checkCanceled(monitor);
					monitor.subTask(PROGRESS_GENERATING_PACK_FILE);
				}
				success = createPackFile(tempFolder, monitor);
			}
			
			if (success) {
				if (monitor != null) monitor.worked(1);
			}
			
		} catch (Exception e) {
			UtilityWizardsPlugin.logException(e);
			throw e;
		} finally {
			try {
				// Deletion failures are only logged, so they cannot replace the export's own
				// exception or result.
				FileUtils.deleteDirectory(tempFolder.toFile());
			} catch (Exception e) {
				UtilityWizardsPlugin.logException(e);
			}
		}
	}

	/**
	 * Writes the export settings as userpackexportsettings.xml into the temp folder, so the
	 * settings end up inside the pack contents.
	 */
	private boolean performPreCreationActivities(Path destinationFolder, IProgressMonitor monitor) throws IOException {
		boolean success = true;

		// PHASE 1)
		// check if BSP and if so, can we find the bsp.h file generated file?
		// if not, we have to make it
		
		if (data.getPackType() == SynergyUserPackExportData.eUserPackType.PACKTYPE_BSPBOARD) {
			// The header check runs first; it replaces the data's BSP component list before the
			// template attributes are changed.
			checkBspTemplateHeaderFile (destinationFolder);
			checkForceSourceTemplateAttribute();
		}
		
		String fullPathName = destinationFolder.resolve("userpackexportsettings.xml").toString();
        data.saveData(fullPathName);

		return success;
	}
	
	/**
	 * Builds the relative path synergy/board/<board>/bsp.h; for a board named myboard that is
	 * synergy/board/myboard/bsp.h. It compares this exactly, case and slashes included, with each
	 * file path of the component copy.
	 */
	private void checkBspTemplateHeaderFile (Path destinationFolder) throws IOException {
		StringBuilder sbBspHeaderRelativePath = new StringBuilder();
		sbBspHeaderRelativePath.append("synergy/board");
		sbBspHeaderRelativePath.append("/");
		sbBspHeaderRelativePath.append(data.getBspBoardNameSolid());
		sbBspHeaderRelativePath.append("/");
		sbBspHeaderRelativePath.append("bsp.h");
		
		boolean bspHeaderAlreadyPresent = false;
		// Must use a scratch copy of the module to make sure we don't
		// affect the module in the data model
		ModuleDetails bspBoardComponentCopy = data.getBspBoardComponent().getMutableCopy();
		
		List<ModuleFileDetails> bspSourceFiles = bspBoardComponentCopy.getFiles();
		for (ModuleFileDetails bspSourceFile : bspSourceFiles) {
			if (bspSourceFile.getFilePathName().equals(sbBspHeaderRelativePath.toString())) {
				bspHeaderAlreadyPresent = true;
				break;
			}
		}
		
		// do we need to generate the file?
		if (!bspHeaderAlreadyPresent) {
			
			// YES we have to create the file
			try {
				// Absolute target is the temp folder, then "/", then the relative path, so the
				// header sits where the pack layout expects it.
				StringBuilder sbBspHeaderFilePathName = 
						new StringBuilder (new StringBuilder(String.valueOf(destinationFolder.toString())).
						 	append("/").
						 	append(sbBspHeaderRelativePath.toString()).toString());
				
				File headerFile = new File (sbBspHeaderFilePathName.toString());
				// Creates the board folders in the temp tree; the mkdirs result is not checked, so
				// any failure shows up as an IOException from the write.
				headerFile.getParentFile().mkdirs();
				
				StringBuilder contentBuffer = new StringBuilder();
				contentBuffer.append(new StringBuilder (BSP_HEADER_GUARD_IFNDEF).append(System.lineSeparator()).toString());
				contentBuffer.append(new StringBuilder (BSP_HEADER_DEFINE).append(System.lineSeparator()).toString());
				contentBuffer.append(System.lineSeparator());
				
				contentBuffer.append(new StringBuilder (BSP_HEADER_PURPOSE).append((Object) sbBspHeaderRelativePath).
						append(System.lineSeparator()).toString());
				contentBuffer.append(System.lineSeparator());
				
				contentBuffer.append(new StringBuilder (BSP_HEADER_TODO).append(System.lineSeparator()).toString());
				contentBuffer.append(System.lineSeparator());
				contentBuffer.append(new StringBuilder (BSP_HEADER_GUARD_ENDIF).append(System.lineSeparator()).toString());
				
				// This commons-io overload writes with the platform default charset.
				FileUtils.writeStringToFile (headerFile, contentBuffer.toString());

			} catch (IOException e) {
				// Shows the error, marks ERROR and rethrows, so the whole export stops rather than
				// returning false.
				CommonUiUtils.showMessageDialog(new StringBuilder(FAILURE_CREATE_BSP_HEADER_FILE).
						append(e.getMessage()).toString(), PROGRESS_TITLE, SWT.ICON_ERROR);
				statusResult = IStatus.ERROR;
				throw e;
			}
			
			// once created successfully, add the file to files list and save to data
			ModuleFileDetails bspHeaderFileDetails =
					new ModuleFileDetails (sbBspHeaderRelativePath.toString(),
										"header", "", "",
										bspBoardComponentCopy.getComponentVersion().toString(), "", null);
			bspHeaderFileDetails.addProperty(GENERATED_COMPONENT_SOURCE, "");
			bspBoardComponentCopy.addFile(bspHeaderFileDetails);
			
			// save the changes to data so they're picked up in future code steps
			data.setComponentsBsp(new ArrayList<>(Arrays.asList(new IModuleDetails[] {bspBoardComponentCopy})));			
		}
	}
	
	/**
	 * LEAVE changes nothing. FORCE sets attribute "template" and select name user_board on every
	 * regular and library file of the data's BSP component. REMOVE clears both. These changes
	 * apply to the file details returned by the data, not to a scratch copy.
	 */
	private void checkForceSourceTemplateAttribute() {
		SynergyUserPackExportData.eForceSourceTemplateAttrType forceTemplateType = data.getSourceTemplateAttributeType();
		if (forceTemplateType != SynergyUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE) {
			// ok, hand modify source files within BSP for their template attribute
			IModuleDetails bspComponent = data.getBspBoardComponent();
			List<ModuleFileDetails> bspSourceFiles = new ArrayList<>();
			bspSourceFiles.addAll(bspComponent.getFiles());
			bspSourceFiles.addAll(bspComponent.getLibraryFiles());
			
			if (!bspSourceFiles.isEmpty()) {
				for (ModuleFileDetails bspSourceFile : bspSourceFiles) {
					if (forceTemplateType == SynergyUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_FORCE) {
						bspSourceFile.setAttribute("template");
						bspSourceFile.setSelectName(BSP_FORCE_TEMPLATE_SELECT_ATTRIBUTE);
					} else if (forceTemplateType == SynergyUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_REMOVE) {
						bspSourceFile.setAttribute("");
						bspSourceFile.setSelectName("");
					}
				}			
			}
		}
	}

	
	/**
	 * STANDARD packs use the user-selected components and any other pack type uses the BSP board
	 * list. Each file, except GeneratedOnly ones, is queued as a pair of its pack-relative path
	 * and its source location. The result is true only when the copied count equals the queued
	 * count.
	 */
	private boolean copyComponentsSource (Path destinationFolder, IProgressMonitor monitor) throws Exception {
		boolean allFilesCopied = true;

 		List<IModuleDetails> listComponents;
		if (data.getPackType() == SynergyUserPackExportData.eUserPackType.PACKTYPE_STANDARD) {
			listComponents = data.getComponentsUserSelected();
		} else {
			listComponents = data.getComponentsBspBoard();
		}
		
		// get a list of file names in each component to be included
		// in the pack, then collate all into a single list of file names
		int countToCopy = 0;
		List<IPathPair> listFilesToCopy = new ArrayList<>();

		for (IModuleDetails module : listComponents) {
			for (ModuleFileDetails moduleFile : module.getFiles()) {
				
				// skip all files with the property "GeneratedOnly"
				if (moduleFile.hasProperty(GENERATED_COMPONENT_SOURCE)) {
					continue;
				}

				// The source is the ORIGINAL_FILE_SOURCE data when present, otherwise the file's
				// own path. For example, the relative src/a.c in a project at /ws/proj becomes
				// /ws/proj/src/a.c.
				IPath pathSourceFileName = (IPath) moduleFile.getData("ORIGINAL_FILE_SOURCE");
				if (pathSourceFileName == null) {
					// fall back to the file's own path name
					pathSourceFileName = new org.eclipse.core.runtime.Path(moduleFile.getFilePathName());
				}
				
				if (!pathSourceFileName.isAbsolute() && (synergyProject != null) ) {
					// it is relative to the project: preface it with the path to the
					// project (to make it absolute here and now)
					pathSourceFileName = synergyProject.getLocation().append(pathSourceFileName);
				}
				
				// NOTE we copy the file based on its relative location source name to keep
				//      the relative file structure, while reading it from its source location.
				listFilesToCopy.add(new IPathPair(moduleFile.getFilePathName(), pathSourceFileName));
				countToCopy++;
			}
		}
		
		IPath pathDestinationFolder = new org.eclipse.core.runtime.Path(destinationFolder.toString());
		List<IPath> filesFailedToCopy = new ArrayList<>();
		
		int countCopied = PackGenerator.copyProjectFilesToLocation(synergyProject,
															listFilesToCopy, 
															pathDestinationFolder,
															true, 
															false, 
															filesFailedToCopy, 
															monitor);
		// Any shortfall lists the failed files in a dialog and marks ERROR; no exception is
		// raised, so getStatus carries a null exception.
		if (countCopied != countToCopy) {
			List<String> listFilesNotCopied = 
					StringUtils.convertIPathsToStrings(filesFailedToCopy, false);
			
			CommonUiUtils.showMessageListDialog(FAILURE_MISSING_COMPONENT_FILES, PROGRESS_TITLE, 
					listFilesNotCopied, SWT.ICON_ERROR);
			
			allFilesCopied = false;
			statusResult = IStatus.ERROR;
		}

		return allFilesCopied;
	}
	
	
	/**
	 * Exceptions from the generator are logged and turned into a false result rather than
	 * rethrown, so run sees only statusResult ERROR.
	 */
	private boolean createPDSCFile (Path destinationFolder, IProgressMonitor monitor) {
		boolean success = true;
		try {
			PdscGenerator pdscGen = new PdscGenerator(data);
			success = pdscGen.generate(destinationFolder);
			
		} catch (Exception e) {
			UtilityWizardsPlugin.logException(e);			
			success = false;
		}
		if (!success) {
			CommonUiUtils.showMessageDialog(FAILURE_CREATE_PDSC_FILE, PROGRESS_TITLE, SWT.ICON_ERROR);			
			statusResult = IStatus.ERROR;
		}
		
		return success;
	}

	
	/**
	 * Unlike the pdsc and pack steps, exceptions from the generator are not caught here and
	 * propagate out of performPackExport.
	 */
	private boolean generateModuleDescriptionFiles (Path destinationFolder, IProgressMonitor monitor) {

		ModuleDescriptionGenerator mdGenerator = new ModuleDescriptionGenerator(data, projectConfigHelper);				
		boolean success = mdGenerator.generateModuleDesriptionFiles(destinationFolder);
		if (!success) {
			CommonUiUtils.showMessageDialog(FAILURE_CREATE_MOD_DESCRIP_FILES, PROGRESS_TITLE, SWT.ICON_ERROR);
			statusResult = IStatus.ERROR;
		}
		
		return success;
	}

	
	/**
	 * Catches and logs generator exceptions like createPDSCFile, returning false with an error
	 * dialog.
	 */
	private boolean createPackFile (Path folderPackContents, IProgressMonitor monitor) {
		boolean success = true;
		try {
			IPath packContentsFolder = new org.eclipse.core.runtime.Path(folderPackContents.toString());
			IPath pathPackFile = new org.eclipse.core.runtime.Path(data.getPackFullPathName().toString());
			success = PackGenerator.createPackFromFolderContent(packContentsFolder, pathPackFile, monitor);			
			// record the result file name for return to UI
			pathResultPathName = data.getPackFullPathName();
			
		} catch (Exception e) {
			UtilityWizardsPlugin.logException(e);			
			success = false;
		}
		if (!success) {
			CommonUiUtils.showMessageDialog(FAILURE_CREATE_PACK_FILE, PROGRESS_TITLE, SWT.ICON_ERROR);			
			statusResult = IStatus.ERROR;
		}
		return success;
	}

	
	/**
	 * Creates a folder prefixed synergyuserpack in the system temp directory; on failure it
	 * returns null and leaves a wrapped IOException in the exception field.
	 */
	private Path getTempFolder() {
		Path tempDirectory = null;
		try {
			tempDirectory = Files.createTempDirectory("synergyuserpack");
		} catch (IOException e) {
			tempDirectory = null;
			exception = new IOException(FAILURE_CREATE_TEMP_FOLDER, e);
		}
		return tempDirectory;
	}

	/**
	 * Records CANCEL and the InterruptedException before throwing; run keeps them because it only
	 * overwrites the status when it is not CANCEL. It needs a non-null monitor.
	 */
	private void checkCanceled(IProgressMonitor monitor) throws InterruptedException {
		if (monitor.isCanceled()) {
			statusResult = IStatus.CANCEL;
			exception = new InterruptedException();
			throw (InterruptedException) exception;
		}
	}

	/**
	 * The same statusResult is passed as severity and code; exception may be null when a step
	 * failed by returning false.
	 */
	public IStatus getStatus() {
		return new Status(statusResult, "com.velrator.cdt.synergy.utility.wizards", statusResult, null, exception);
	}

	/**
	 * Null unless createPackFile reached the point of recording the pack's full path name.
	 */
	public Path getResultPathName() {
		return pathResultPathName;
	}
	
	/**
	 * Exceptions are not rethrown to the caller; they are logged and kept in the status, so
	 * callers must check getStatus. monitor.done in finally needs a non-null monitor.
	 */
	@Override
	public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
		monitor = progressMonitor;
		try {
			performPackExport();
		} catch (Exception e) {
			UtilityWizardsPlugin.logException(e);
			// On cancellation the InterruptedException stored by checkCanceled is kept, not
			// replaced.
			if (statusResult != IStatus.CANCEL) {
				statusResult = IStatus.ERROR;
				exception = e;
			}
		} finally {
			monitor.done();
		}
	}

	
}
