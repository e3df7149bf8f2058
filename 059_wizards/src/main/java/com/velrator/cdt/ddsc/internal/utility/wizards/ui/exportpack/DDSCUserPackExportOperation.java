package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack;

import com.velrator.cdt.ddsc.coreutils.simple.IPathPair;
import com.velrator.cdt.ddsc.coreutils.simple.StringUtils;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.generate.ModuleDescriptionGenerator;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.generate.PackGenerator;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.generate.PdscGenerator;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.generate.ToolingManifestGenerator;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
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
 * DDSC User Pack Export Operation class
 *
 * BUSINESS LOGIC of the DDSC Export User Pack
 *
 */
public class DDSCUserPackExportOperation implements IRunnableWithProgress {


	private final static String PROGRESS_TITLE = Messages.DDSCUserPackExportOperation_Progress_Title;
	private final static String PROGRESS_MAIN_EXPORT_PACK = Messages.DDSCUserPackExportOperation_Progress_Exporting;
	private final static String PROGRESS_INITIAL_SETUP_ACTIVITIES = Messages.DDSCUserPackExportOperation_Progress_InitialSetup;
	private final static String PROGRESS_COPY_COMPONENT_FILES = Messages.DDSCUserPackExportOperation_Progress_CopyingComponentFiles;
	private final static String PROGRESS_CREATING_PDSC_FILE = Messages.DDSCUserPackExportOperation_Progress_CreatingPdsc;
	private final static String PROGRESS_GENERATING_MODULE_XMLS = Messages.DDSCUserPackExportOperation_Progress_CreatingMDFiles;
	private final static String PROGRESS_CREATING_TOOLING_SUPPORT_MANIFEST = Messages.DDSCUserPackExportOperation_Progress_CreatingToolingManifest;
	private final static String PROGRESS_GENERATING_PACK_FILE = Messages.DDSCUserPackExportOperation_Progress_CreatingPack;

	private static final String FAILURE_MISSING_COMPONENT_FILES = Messages.DDSCUserPackExportOperation_Error_MissingComponentFiles;
	private static final String FAILURE_CREATE_TEMP_FOLDER = Messages.DDSCUserPackExportOperation_Error_TempFolderFailed;
	private final static String FAILURE_CREATE_PDSC_FILE = Messages.DDSCUserPackExportOperation_Error_CreatingPdsc;
	private final static String FAILURE_CREATE_PACK_FILE = Messages.DDSCUserPackExportOperation_Error_CreatingPack;
	private final static String FAILURE_CREATE_MOD_DESCRIP_FILES = Messages.DDSCUserPackExportOperation_Error_CreatingMDFiles;
	private final static String FAILURE_CREATE_TOOLING_SUPPORT_MANIFEST = Messages.DDSCUserPackExportOperation_Error_CreatingToolingManifest;
	private final static String FAILURE_CREATE_BSP_HEADER_FILE = Messages.DDSCUserPackExportOperation_Error_CreatingBspHeaderFile;


	// caters for the forced source template attribute usage
	private final static String BSP_FORCE_TEMPLATE_SELECT_ATTRIBUTE = "user_board";

	/**
	 * Keyword to determine a file is to dummy up for source,
	 * but should be excluded from those extracted from the defined FSP project
	 */
	private final static String GENERATED_COMPONENT_SOURCE = "GeneratedOnly";

	/**
	 * Constants related to the generated board.h file
	 */
	private final static String BSP_HEADER_GUARD_IFNDEF  = "#ifndef BSP_H_" ;  //$NON-NLS-1$
	private final static String BSP_HEADER_DEFINE  = "#define BSP_H_" ;  //$NON-NLS-1$
	private final static String BSP_HEADER_PURPOSE = "// This file was generated automatically in the absence of an expected exported file " ;  //$NON-NLS-1$
	private final static String BSP_HEADER_TODO = "/* TODO: add your own BSP API here */" ;  //$NON-NLS-1$
	private final static String BSP_HEADER_GUARD_ENDIF = "#endif /* BSP_H_ */" ;  //$NON-NLS-1$


	// our progress monitor
	private IProgressMonitor monitor;

	private DDSCUserPackExportData data;

	private IDDSCProject ddscProject;
	// our configuration help, with .cproject data wrapped up
	private DDSCProjectConfigurationHelper projectConfigHelper;

	private Exception exception = null;


	// status returned from processing
	private int statusResult = IStatus.OK;

	// path and file name of the successful result
	private Path pathResultPathName;


	/**
	 * Constructor
	 * @param exportData - Data needed to export the user pack
	 * @param project - DDSC project associated with the export user pack
	 * @param configHelper - based on the project, get the correct configurations and their details
	 */
	public DDSCUserPackExportOperation(DDSCUserPackExportData exportData, IDDSCProject project , DDSCProjectConfigurationHelper configHelper) {
		data = exportData;
		ddscProject = project;
		projectConfigHelper = configHelper;
	}


	/**
	 * Main creation pack method
	 * @throws Exception if we have issues
	 */
	protected void performPackExport()  throws Exception{

		// Main activity progress bar will perform 7 units of work
		int totalWork = 7;
		if (monitor != null) {
			monitor.beginTask(PROGRESS_MAIN_EXPORT_PACK, totalWork);
		}

		boolean success = true;


		// get a temporary working folder (as we have files from perhaps multiple
		// locations, so find a convenient and safe working folder)
		Path tempFolder = getTempFolder();
		// getTempFolder returns null only after it has stored an IOException in exception, so the
		// throw below is never a throw of null.
		if (tempFolder == null) {
			// exception was set and will be used by the Eclipse progress box
			throw exception;
		}
		if (monitor != null) {
			monitor.worked(1);
		}

		// Every stage after the first is skipped once success turns false, so a failed copy stops
		// the PDSC and pack from being built from partial contents.
		try {


	        // Apply initial setting generation and modification actions
			if (monitor != null) {
				monitor.subTask(PROGRESS_INITIAL_SETUP_ACTIVITIES);
			}
	        success = performPreCreationActivities(tempFolder, monitor);
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
					// Cancellation is polled only between stages and only when a monitor exists;
					// the last stage is not followed by a check, so a finished pack is never
					// reported as cancelled.
					checkCanceled(monitor);
				}
			}

			// now we can copy the components' source files to the work folder
			if (success) {
				if (monitor != null) {
					monitor.subTask(PROGRESS_COPY_COMPONENT_FILES);
				}
				success = copyComponentsSource(tempFolder, monitor);
			}
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
					checkCanceled(monitor);
				}
			}

			// Now create the module description files
			if (success) {
				if (monitor != null) {
					monitor.subTask(PROGRESS_GENERATING_MODULE_XMLS);
				}
				success = generateModuleDescriptionFiles(tempFolder, monitor);
			}
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
					checkCanceled(monitor);
				}
			}


			// Now create the Tooling Support Manifest file
			if (success) {
				if (monitor != null) {
					monitor.subTask(PROGRESS_CREATING_TOOLING_SUPPORT_MANIFEST);
				}
				success = createToolingSupportManifestFile(tempFolder, monitor);
			}
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
					checkCanceled(monitor);
				}
			}

			// Now create the PDSC file in our temp working folder
			if (success) {
				if (monitor != null) {
					monitor.subTask(PROGRESS_CREATING_PDSC_FILE);
				}
				success = createPDSCFile(tempFolder, monitor);
			}
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
					checkCanceled(monitor);
				}
			}


			// Now create the pack file in the pack destination folder
			if (success) {
				if (monitor != null) {
					monitor.subTask(PROGRESS_GENERATING_PACK_FILE);
				}
				success = createPackFile(tempFolder, monitor);
			}
			if (success) {
				if (monitor != null) {
					monitor.worked(1);
				}
			}


		} catch (Exception e) {
			// Logged here and again in run(); the rethrow is needed so run() can end the task,
			// with the status coming from getStatus().
			UtilityWizardsPlugin.logException(e);
			throw e;
		} finally {
			// The temp folder is removed on success, failure and cancel alike, and a delete error
			// is only logged so it never hides the export result.
			try {
				FileUtils.deleteDirectory(tempFolder.toFile());
			} catch (Exception e) {
				UtilityWizardsPlugin.logException(e);
			}
		}
	}


	/**
	 * Creates an xml file containing the contents of our data for later reference / diagnostics / debugging
	 * @param destinationFolder - target folder to create the file
	 * @param monitor - progress montor instance
	 * @throws IOException
	 */
	private boolean performPreCreationActivities(Path destinationFolder, IProgressMonitor monitor)  throws IOException {
		// Always true on return; a failure in this stage surfaces only as an IOException.
		boolean success = true;

		// Only BSP board packs get the board.h check and the template attribute rewrite, and the
		// header check runs first so the rewrite also covers a header added there.
		if (data.getPackType() == DDSCUserPackExportData.eUserPackType.PACKTYPE_BSPBOARD) {
			// check that we have the BSP board's board.h file currently used
			checkBspTemplateHeaderFile(destinationFolder);
			// check if need to change the source templates associated with the BSP
			checkForceSourceTemplateAttribute();
		}
		// The settings file is written into the temp folder, so it is zipped into the pack along
		// with everything else.
		data.saveData(destinationFolder.resolve("userpackexportsettings.xml").toString()); //$NON-NLS-1$

		return success;
	}




	/**
	 * Check that if have an existing source template file.
	 * If not then create one.
	 * @param destinationFolder - folder where we are creating the pack
	 * @throws IOException if file operation fails
	 */
	private void checkBspTemplateHeaderFile(Path destinationFolder) throws IOException {

		// get our template source header file path and name
		StringBuilder sbBspHeaderRelativePath = new StringBuilder();
		// The relative path takes the form family/board/boardName/board.h and must match the file
		// path names held by the BSP component exactly, because the comparison below is a plain
		// string equality.
		sbBspHeaderRelativePath.append(ddscProject.getDeviceFamilyContext().getFamilyTag());
		sbBspHeaderRelativePath.append("/"); //$NON-NLS-1$
		sbBspHeaderRelativePath.append("board"); //$NON-NLS-1$
		sbBspHeaderRelativePath.append("/"); //$NON-NLS-1$
		sbBspHeaderRelativePath.append(data.getBspBoardNameSolid());
		sbBspHeaderRelativePath.append("/"); //$NON-NLS-1$
		sbBspHeaderRelativePath.append("board.h"); //$NON-NLS-1$

        // find out if we have named file within our source header section
		// and if not then we will dummy up the file
		boolean bspHeaderAlreadyPresent = false;

		// a mutable version of our bsp component
		ModuleDetails bspBoardComponentCopy = data.getBspBoardComponent().getMutableCopy();
		List<ModuleFileDetails> bspSourceFiles = bspBoardComponentCopy.getFiles();
		for (ModuleFileDetails bspSourceFile : bspSourceFiles) {
			if (bspSourceFile.getFilePathName().equals(sbBspHeaderRelativePath.toString())) {
				bspHeaderAlreadyPresent = true;
				break;
			}
		}

		// if was not found then we will dummy up the header file now
		if (!bspHeaderAlreadyPresent) {
			// The dummy header is written straight into the temp folder, because no source file
			// exists to copy it from.
			try {
				// generate the file to be put into the destination folder
				String bspHeaderFilePathName = destinationFolder.toString() + "/" + sbBspHeaderRelativePath.toString();
				File headerFile = new File(bspHeaderFilePathName);
				// The parent folders are created first since Files.writeString does not create
				// missing directories.
				headerFile.getParentFile().mkdirs();

				// main header content
				StringBuilder contentBuffer = new StringBuilder();
				contentBuffer.append(BSP_HEADER_GUARD_IFNDEF + System.lineSeparator());
				contentBuffer.append(BSP_HEADER_DEFINE + System.lineSeparator());
				contentBuffer.append(System.lineSeparator());
				contentBuffer.append(BSP_HEADER_PURPOSE + sbBspHeaderRelativePath + System.lineSeparator());
				contentBuffer.append(System.lineSeparator());
				contentBuffer.append(BSP_HEADER_TODO + System.lineSeparator());
				contentBuffer.append(System.lineSeparator());
				contentBuffer.append(BSP_HEADER_GUARD_ENDIF + System.lineSeparator());

				// write our stringbuffer out to the file
				Files.writeString(headerFile.toPath(),contentBuffer.toString());

			} catch (IOException e) {
				// show popup error dialog
				CommonUiUtils.showMessageDialog(MessageFormat.format(FAILURE_CREATE_BSP_HEADER_FILE, e.getMessage()), PROGRESS_TITLE, SWT.ICON_ERROR);
				// The error status is set before rethrowing so getStatus() reports ERROR even
				// though the exception leaves this stage.
				statusResult = IStatus.ERROR;
				throw e;
			}

			// create the moduleFileDetails for board.h
			ModuleFileDetails bspHeaderFileDetails = new ModuleFileDetails(sbBspHeaderRelativePath.toString(),"header", "", "", bspBoardComponentCopy.getComponentVersion().toString(), "",null);
			// The GeneratedOnly property makes copyComponentsSource skip this entry, so the copy
			// step never tries to copy a file that was only generated.
			bspHeaderFileDetails.addProperty(GENERATED_COMPONENT_SOURCE, ""); //$NON-NLS-1$ // property just indicates dummied up


			// add our file to the component object
			bspBoardComponentCopy.addFile(bspHeaderFileDetails);

			// replace it in data before we start the export
			data.setComponentsBsp(new ArrayList<IModuleDetails>(Arrays.asList(bspBoardComponentCopy)));
		}

	}


	/**
	 * Check bsp list of source files to see if the template attribute requires any changing
	 * as requested by the caller
	 */
	private void checkForceSourceTemplateAttribute() {

		// FORCE marks every BSP source and library file as a template with select user_board;
		// REMOVE clears both values; LEAVE returns without changes.
		DDSCUserPackExportData.eForceSourceTemplateAttrType forceTemplateType = data.getSourceTemplateAttributeType();

		// do nothing if we should leave the template attribute as it is
		if (forceTemplateType == DDSCUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE) {
			return;
		} else {
			// else we may need to change the attribute and select name of all source files
			IModuleDetails bspComponent = data.getBspBoardComponent();

			// consider both "source" and "library" sections
			List<ModuleFileDetails> bspSourceFiles = new ArrayList<>();
			// These are the component's own file objects, not copies, so setting attributes on
			// them changes the component held in data directly.
			bspSourceFiles.addAll(bspComponent.getFiles());
			bspSourceFiles.addAll(bspComponent.getLibraryFiles());

			// iterate thru all source files and change the template and select attributes as requested

			if (!bspSourceFiles.isEmpty()) {
				for (ModuleFileDetails bspSourceFile : bspSourceFiles) {
					if (forceTemplateType == DDSCUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_FORCE) {
						// set the template attribute
						bspSourceFile.setAttribute("template"); //$NON-NLS-1$
						// set the select
						bspSourceFile.setSelectName(BSP_FORCE_TEMPLATE_SELECT_ATTRIBUTE);
					} else if (forceTemplateType == DDSCUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_REMOVE) {
						// remove the template attribute
						bspSourceFile.setAttribute(""); //$NON-NLS-1$
						// remove the select
						bspSourceFile.setSelectName(""); //$NON-NLS-1$
					}
				}
			}

		}
	}



	/**
	 * Copies the components' source files to our destination folder
	 * where we are going to create our xml pack
	 * @param destinationFolder
	 * @param monitor
	 * @throws Exception if we have issues
	 */
    private boolean copyComponentsSource(Path destinationFolder, IProgressMonitor monitor) throws Exception {

    	boolean allFilesCopied = true;

    	// build up a list of the files we want to copy
    	List<IModuleDetails> listComponents;
		// Standard packs copy the components the user selected; every other pack type copies the
		// BSP board components.
		if (data.getPackType() == DDSCUserPackExportData.eUserPackType.PACKTYPE_STANDARD) {
			listComponents = data.getComponentsUserSelected();
		} else {
			listComponents = data.getComponentsBspBoard();
		}
		int countToCopy = 0;
		List<IPathPair> listFilesToCopy = new ArrayList<>();
		for (IModuleDetails module : listComponents) {
			for (ModuleFileDetails moduleFile : module.getFiles()) {
				// Files marked GeneratedOnly are written into the temp folder by an earlier stage
				// and must not be counted, or countToCopy would never match countCopied.
				if (!moduleFile.hasProperty(GENERATED_COMPONENT_SOURCE)) {
					// obtain the path and name of our source file
					IPath pathSourceFileName = (IPath)moduleFile.getData(ExportUserPackConstants.KEY_ORIGINAL_MODULE_FILE_RESOURCE);
					// The original resource path stored under KEY_ORIGINAL_MODULE_FILE_RESOURCE is
					// used first; without it the pack-relative file name is used as the source.
					if (pathSourceFileName == null ) {
						pathSourceFileName = new org.eclipse.core.runtime.Path(moduleFile.getFilePathName());
					}
					if (!pathSourceFileName.isAbsolute() && this.ddscProject != null) {
						// a relative file name is relative to the project: prefix the project's absolute path (as resource API does not appear to handle relative paths)
						pathSourceFileName = this.ddscProject.getLocation().append(pathSourceFileName);
					}
					// Each pair links the file's path inside the pack to the source location it is
					// copied from.
					listFilesToCopy.add(new IPathPair(moduleFile.getFilePathName(), pathSourceFileName));
					countToCopy++;
				}
			}
		}

		// copy the files to the file system
		IPath pathDestinationFolder = new org.eclipse.core.runtime.Path(destinationFolder.toString());
		List<IPath> filesFailedToCopy = new ArrayList<IPath>();
		int countCopied = PackGenerator.copyProjectFilesToLocation(this.ddscProject, listFilesToCopy, pathDestinationFolder, true, false, filesFailedToCopy, monitor);
		// Success requires exactly one copy per counted file; any shortfall lists the failed paths
		// in a dialog and fails the stage.
		if (countCopied != countToCopy) {
			List<String> listFilesNotCopied = StringUtils.convertIPathsToStrings(filesFailedToCopy, false);

			// show popup error with problem
			CommonUiUtils.showMessageListDialog(FAILURE_MISSING_COMPONENT_FILES, PROGRESS_TITLE,  listFilesNotCopied, SWT.ICON_ERROR);
			allFilesCopied = false;
			statusResult = IStatus.ERROR;
		}

		return allFilesCopied;

    }



	/**
	 * Generate the PDSC file using the PDSC generator
	 * @param destinationFolder
	 * @param monitor
	 */
	private boolean createPDSCFile(Path destinationFolder, IProgressMonitor monitor) {
		boolean success = true;
		try {
			PdscGenerator pdscGen = new PdscGenerator(data);
			success =  pdscGen.generate(destinationFolder);
		} catch (Exception e) {
			UtilityWizardsPlugin.logException(e);
			success = false;
		}
		if (!success) {
			// show popup error message
			CommonUiUtils.showMessageDialog(FAILURE_CREATE_PDSC_FILE, PROGRESS_TITLE, SWT.ICON_ERROR);
			statusResult = IStatus.ERROR;
		}
		return success;
	}


	/**
	 * generate the module description files. One for each new general component stored the data object.
	 * @param destinationFolder - represents the folder name where the files will be created
	 * @param monitor
	 */
	private boolean generateModuleDescriptionFiles(Path destinationFolder, IProgressMonitor monitor) {
		ModuleDescriptionGenerator mdGenerator = new ModuleDescriptionGenerator(this.data, projectConfigHelper);
		boolean success = mdGenerator.generateModuleDesriptionFiles(new org.eclipse.core.runtime.Path(destinationFolder.toString()));
		if (!success) {
			// show popup error message
			CommonUiUtils.showMessageDialog(FAILURE_CREATE_MOD_DESCRIP_FILES, PROGRESS_TITLE, SWT.ICON_ERROR);
			statusResult = IStatus.ERROR;
		}
		return success;
	}



	/**
	 * Genearte the tooling support manifest file
	 * @param destinationFolder - represents the folder name where the files will be created
	 * @param monitor
	 */
	private boolean createToolingSupportManifestFile(Path destinationFolder, IProgressMonitor monitor) {
		ToolingManifestGenerator generator = new ToolingManifestGenerator(this.data);
		boolean success = generator.generateToolingManifestFile(destinationFolder);
		if (!success) {
			// show popup error message
			CommonUiUtils.showMessageDialog(FAILURE_CREATE_TOOLING_SUPPORT_MANIFEST, PROGRESS_TITLE, SWT.ICON_ERROR);
			statusResult = IStatus.ERROR;
		}
		return success;
	}




	/**
	 * Generate the pack file using the Pack generator
	 * @param folderPackContents - represents the folder name where the contents of the pack files were created
	 * @param monitor
	 */
	private boolean createPackFile(Path folderPackContents, IProgressMonitor monitor) {
		boolean success = true;
		try {
			// generate the zip file
			IPath packContentsFolder = new org.eclipse.core.runtime.Path (folderPackContents.toString());
			// The pack file is written to the chosen destination outside the temp folder, so it
			// remains after the temp folder is deleted.
			IPath pathPackFile = new org.eclipse.core.runtime.Path (data.getPackFullPathName().toString());
			success = PackGenerator.createPackFromFolderContent(packContentsFolder, pathPackFile, monitor );
			// Set even when the generator returns false, so a caller should check getStatus()
			// before trusting this path.
			pathResultPathName = data.getPackFullPathName();
		} catch (Exception e) {
			UtilityWizardsPlugin.logException(e);
			success = false;
		}
		if (!success) {
			// show popup error with problem
			CommonUiUtils.showMessageDialog(FAILURE_CREATE_PACK_FILE, PROGRESS_TITLE, SWT.ICON_ERROR);
			statusResult = IStatus.ERROR;
		}
		return success;
	}



	/**
	 * Obtain a temporary folder in the system temp space
	 * @return the temporary folder, or null if it could not be created
	 */
	private Path getTempFolder() {
		Path tempDirectory = null;
		try {
			// Each run gets its own newly created directory with the prefix rauserpack, so runs
			// running side by side do not share files.
			tempDirectory = Files.createTempDirectory("rauserpack");
		} catch (IOException e) {
			tempDirectory = null;
			this.exception = new IOException (FAILURE_CREATE_TEMP_FOLDER, e);
		}
		return tempDirectory;
	}





	/**
	 * Check for Cancel Button and set the eclispe progress indicator accordingly
	 *
	 * @param monitor
	 * @throws InterruptedException
	 */
	private void checkCanceled(IProgressMonitor monitor) throws InterruptedException {
		// The InterruptedException is stored in exception so getStatus() can return it with the
		// CANCEL severity.
		if (monitor.isCanceled()) {
			this.statusResult = IStatus.CANCEL;
			this.exception = new InterruptedException();
			throw (InterruptedException) this.exception;
		}
	}

	/**
	 * Get the wizard status after the execution is completed.
	 * @return - Status of wizard
	 */
	public IStatus getStatus () {
		// The severity is also passed as the status code, and the exception is null unless the
		// export threw an exception or the run was cancelled.
		return new Status(this.statusResult, "com.velrator.cdt.ddsc.utility.wizards", this.statusResult, null, this.exception); //$NON-NLS-1$
	}


	/**
	 * Null until the pack stage has run.
	 */
	public Path getResultPathName() {
		return this.pathResultPathName;
	}

	/**
	 * Run method is the main thread called by wizard to begin main processing
	 */
	@Override
	public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
		// The monitor may be null; each stage checks for that, but the finally block below calls
		// done() on it without a null check.
		this.monitor = progressMonitor;
		try {
			// call the main performing method
			performPackExport();
		} catch (Exception e) {
			// Any FINAL exception is logged; the result is reported through getStatus()
			UtilityWizardsPlugin.logException(e);
			if (this.statusResult != IStatus.CANCEL) {
				this.statusResult = IStatus.ERROR;
				this.exception = e;
			}
			// Exceptions are never rethrown to the wizard, so callers must read the outcome from
			// getStatus().
			return;
		} finally {
			monitor.done();
		}
	}

}
