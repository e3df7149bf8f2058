package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.AbstractCubeSuiteProjectImporter;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * 
 *         The wizard class for handling import CA78KR projects
 */
public class ImportCA78K0RWizard extends Wizard implements IImportWizard {
    /**
     * Finish is enabled only through setCanFinish; the pages must call it, because canFinish()
     * never checks page completeness itself.
     */
    boolean canFinish2 = false;
    /**
     * Exit code of the last list-file run of the converter; -1 until one finishes. backUpSource
     * moves the files only when this is 0.
     */
    protected int result = -1;

    private final static String HYPHEN_CHARACTER_SET = "-character_set="; //$NON-NLS-1$
    private final static String ANSI_COMMAND = "-ansi"; //$NON-NLS-1$
    private final static String HYPHEN_OUTPUT = "-o="; //$NON-NLS-1$
    /**
     * Suffix added to the full source path, so "main.c" is backed up as "main.c_bak".
     */
    private final static String backupExt = "_bak"; //$NON-NLS-1$
    /**
     * Suffix added to the full source path with no dot, so converter output for "main.c" is
     * "main.ctmp".
     */
    private final static String tempExt = "tmp"; //$NON-NLS-1$

    private static final String CPROJECT_WIZARD = "CProjectWizard"; //$NON-NLS-1$
    private static final String IMPORTER_EXTENSION_ID = "com.velrator.cdt.importexport.commonproject.csImporter"; //$NON-NLS-1$
    private static final String TOOLCHAINID_ATT = "toolchainId"; //$NON-NLS-1$
    private static final String IMPORTER_ATT = "importer"; //$NON-NLS-1$

    /**
     * The page containing the main selection
     */
    private ImportCA78K0RMainPage fMainPage;

    private boolean isGenerateIoDefine = false;
    private boolean isGenerateStartupFile = false;

    /**
     * Create an object of our wizard
     */
    public ImportCA78K0RWizard() {
    	// clear the default project type and category labels
    	org.eclipse.cdt.internal.ui.newui.Messages.CDTMainWizardPage_DefaultProjectType = "";
    	// These are static fields shared by every CDT wizard in this session, so clearing them
    	// here also affects other wizards opened later.
    	org.eclipse.cdt.internal.ui.newui.Messages.CDTMainWizardPage_DefaultProjectCategory = "";
    }

    /**
     * The argument is ignored, so callers cannot set a different title.
     */
    @Override
    public void setWindowTitle(String newTitle) {
        super.setWindowTitle(Messages.CA78K0RImportProjectTitle);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    @Override
    public void addPages() {
        fMainPage = new ImportCA78K0RMainPage(CUIPlugin.getResourceString(CPROJECT_WIZARD));
        fMainPage.setTitle(Messages.CA78K0RImportProjectTitle);
        fMainPage.setDescription(Messages.CA78K0RImportProjectDesc);
        addPage(fMainPage);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#canFinish()
     */
    @Override
    public boolean canFinish() {
        return canFinish2;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
    public boolean performFinish() {

        CommonProjectConvertor convertor = null;

        // The converter comes from the main page when it is current, otherwise from the
        // managed-build wizard page property; if neither gives one, the cast yields null and
        // getProjectNames throws.
        if (getContainer().getCurrentPage() instanceof ImportCA78K0RMainPage) {
            convertor = (CommonProjectConvertor) ((ImportCA78K0RMainPage) getContainer().getCurrentPage())
                    .getProjectConverter();
        } else {
            Object obj = MBSCustomPageManager.getPageProperty(
                    "org.eclipse.cdt.managedbuilder.ui.wizard.NewModelProjectWizardPage", //$NON-NLS-1$
                    "Convertor Object"); //$NON-NLS-1$
            convertor = (CommonProjectConvertor) obj;
        }

        List<String> projectNames = convertor.getProjectNames();

        for (String projectName : projectNames) {

            // project is the field that the conversion helpers and the ConvertCA78K0R runnable
            // read, so it must be set before the import and conversion run for each project.
            project = CCorePlugin.getWorkspace().getRoot().getProject(projectName);

            // parameters of a project
            // get the value whether user want to convert the source file on the
            // fly or not.

            boolean isConvertSource = false;

            // The results of getSourceConverter and isKeepBackupSource are discarded here;
            // convertSource reads them again. The two generate flags are saved in fields for the
            // later steps.
            if (fMainPage instanceof ImportCA78K0RMainPage) {
				fMainPage.getSourceConverter();
				isConvertSource = fMainPage.isConvertSource();
				fMainPage.isKeepBackupSource();
				isGenerateIoDefine = fMainPage.isGenerateIoDefine();
				isGenerateStartupFile = fMainPage.isGenerateStartupFile();
			}

            if (isConvertSource) {
                CommonProject commonProj = convertor.getProjectByName(projectName);
                // The flag stays set only until the project is created; it is cleared again after
                // convertSource.
                commonProj.setConvertCA78(true);
            }

            // generate a project
            AbstractCubeSuiteProjectImporter<?> getImporter = getImporter(convertor.getToolChainType(projectName));
            try {
                CommonProject commonProject = convertor.getProjectByName(projectName);
                CommonProjectLogger.getInstance().clearLoggedData();
                CommonProjectLogger.setCommonProject(commonProject);

                if (getImporter != null) {
                	// This must run before createProject, which reads the generate flag; the flag
                	// is cleared again after conversion.
                	checkProjectGenerateFile(convertor, projectName, isGenerateIoDefine, isGenerateStartupFile);
                    getImporter.setGdbHardwareServer(convertor.getCubeSuiteDebugMap()
                            .get("DEBUG_HARDWARE_VALUE"));
                    getImporter.createProject(commonProject,
                            convertor.getCubeSuiteDebugMap().get("TARGET VALUE"));

                    // Source conversion runs after the project exists, because relative paths are
                    // resolved against project.getLocation().
                    convertSource(convertor, projectName);
                    convertor.getProjectByName(projectName).setConvertCA78(false);
                    convertor.getProjectByName(projectName).setGenerateFile(false);
                    VelratorImportExportUltilities.getInstance().generateFileForCA78K0RProject(
                            convertor.getCubeSuiteDebugMap().get("TARGET VALUE"), projectName,
                            convertor.getProjectBaseDirectory(projectName), isGenerateStartupFile,
                            isGenerateIoDefine);
                    VelratorImportExportUltilities.getInstance()
                            .logConversionData(convertor, projectName);
                }
                VelratorImportExportUltilities connectedObject = VelratorImportExportUltilities
                        .getInstance();
                // Indexing runs even when no importer matched the tool chain.
                connectedObject.triggerIndexingProcess(projectName);
            } catch (Exception e) {
                // A failure in one project is logged and the loop goes on to the next one;
                // performFinish always returns true.
                RCommonImporterPlugin.logException(e);
            }
        }
        return true;
    }

    private void convertSource(CommonProjectConvertor convertor, String projectName) {

        AbstractCubeSuiteProjectImporter<?> getImporter = getImporter(convertor
                .getToolChainType(projectName));
        // Options are converted even when source conversion is turned off.
        if (getImporter != null) {
            getImporter.converCubeSuiteOptions(convertor.getProjectByName(projectName));
        }

        String converterPath = ""; //$NON-NLS-1$
        boolean isConvertSource = false;
        boolean isKeepBackupSource = false;

        if (fMainPage instanceof ImportCA78K0RMainPage) {
			converterPath = fMainPage.getSourceConverter();
			isConvertSource = fMainPage.isConvertSource();
			isKeepBackupSource = fMainPage.isKeepBackupSource();
		}

        // With conversion off, only the option conversion above takes place.
        if (!isConvertSource) {
            return;
        }
        /**
         * in each build mode, we convert source by convert per build mode. so,
         * we can get the convert sources command by
         * generateIndividualConvertCommand and
         * getConvertCommandFromCompileOption
         */
        List<CommonProject.CommonBuildMode> buildModes = convertor.getBuildModes(projectName);
        List<String> filesNeedToConvert = new ArrayList<String>();

        for (String file : getActualSourceFilePaths(convertor, projectName)) {
            // Only ".c" and ".h" files, in any case, are sent to the converter.
            if (file.toLowerCase(Locale.ENGLISH).endsWith(".c")
                    || file.toUpperCase(Locale.ENGLISH).endsWith(".H")) {
                filesNeedToConvert.add(file);
            }
        }

        // Each build mode converts and renames the files again, so with several modes every later
        // pass reads the output of the earlier one.
        for (CommonProject.CommonBuildMode mode : buildModes) {
            Map<String, String> spaceSourceFileCommand = new HashMap<String, String>();
            // some source file can be either convert by common option or individual options.
            // so, if it convert by common option, we get from the option.
            // if we get again from individual option, we will convert source that
            // way.So, we record all source path that are convert by individual
            // option and skip it in common option.
            // check Individual Option first

            String convertCommandFile = saveConvertCommandToTextFile(mode,
                    filesNeedToConvert, spaceSourceFileCommand);
            // The converter is given the list file as one argument, for example
            // "-l=C:\ws\proj\<uuid>".
            String commandListfile = "-l="; //$NON-NLS-1$
            executeConvertSource(converterPath, commandListfile + convertCommandFile,
                    spaceSourceFileCommand);
            // save original file to backup
            backUpSource(filesNeedToConvert, isKeepBackupSource);

            // delete convert command list file
            try {
                File filePath = new File(convertCommandFile);
                // A failure to delete is only logged, so the list file can stay in the project
                // folder.
                Files.delete(filePath.toPath());
            } catch (Exception e) {
                RCommonImporterPlugin.logException(e);
            }
        }
    }

    private void backUpSource(List<String> filesNeedToConvert, boolean isKeepBackupSource) {
        // A non-zero or unset exit code leaves the originals in place and any ".ctmp" outputs
        // unmoved.
        if (result != 0)
			return;
        if (isKeepBackupSource) {
			// Backup must come before the rename, because the rename overwrites the original path.
			backupSourceFile(filesNeedToConvert);
		}

        renameConvertSourceOutput(filesNeedToConvert);

    }

    /**
     * Get individual convert command file compile.
     * 
     * @param compileOptions
     * @return
     */
    private String getConvertCommandFromCompileOption(List<String> compileOptions) {
        // For example, "-character_set=sjis" and "-ansi" become "-c=sjis -A". Other options are
        // dropped.
        StringBuilder commands = new StringBuilder();
        String charaterCodeConvertCommand = "-c="; //$NON-NLS-1$
        String ansiCovertCommand = "-A"; //$NON-NLS-1$
        boolean haveASNICommand = false;
        for (String option : compileOptions) {
            // replaceFirst treats the prefix as a regex; the prefix has no special characters, so
            // it matches literally.
            if (option.startsWith(HYPHEN_CHARACTER_SET)) {
                commands.append(charaterCodeConvertCommand)
                        .append(option.replaceFirst(HYPHEN_CHARACTER_SET, ""))//$NON-NLS-1$
                        .append(" "); //$NON-NLS-1$
            } else if (option.startsWith(ANSI_COMMAND)) {
                // Any option that starts with "-ansi" counts, not only the exact option.
                haveASNICommand = true;
            }
        }

        if (haveASNICommand) {
            commands.append(ansiCovertCommand);
        }

        return commands.toString();
    }

    /**
     * Generate convert command from individual options
     * 
     * @param mode
     * @return
     */
    private Map<String, String> generateIndividualConvertCommand(CommonProject.CommonBuildMode mode) {
        Map<String, String> individualConvertCommand = new HashMap<String, String>();
        // Only per-file sets whose name ends in ".c" get a command; ".h" files always use the
        // mode's common options.
        for (CommonProject.IndividualOptionsSet set : mode.IndividualOptions) {
            if (set.Name.toLowerCase(Locale.ENGLISH).endsWith(".c")) {
                String file = set.Name;
                String command = getConvertCommandFromCompileOption(set.Options.CompileOptions);
                // put it to convert commands
                individualConvertCommand.put(file, command);
            }
        }
        return individualConvertCommand;
    }

    /**
     * Get absolute path of file if its path is relative
     * 
     * @param file
     * @param project
     * @return
     */
    private IPath getAbsolutePath(String file,
            IProject project) {
        IPath filepath = Path.fromOSString(file);
        if (!filepath.isAbsolute()) {
            IPath projectPath = project.getLocation();
            // enhance for relative path not belong to project
            if (filepath.segmentCount() > 0 && "..".equals(filepath.segment(0))) { //$NON-NLS-1$
                // it match to outside project
                while ("..".equals(filepath.segment(0))) { //$NON-NLS-1$
                    // remove leading ".." segment from file path
                    filepath = filepath.removeFirstSegments(1);
                    // remove last segment from project location
                    projectPath = projectPath.removeLastSegments(1);
                }
                // now file path become like <project path outside>\<folder>\file.c
                filepath = Path.fromOSString(projectPath.toOSString() + "\\" //$NON-NLS-1$
                        + filepath.toOSString());
            } else {
                // in case the file path is in the path of project
                // but relative path.
                filepath = Path.fromOSString(projectPath.toOSString() + "\\"
                        + file);
            }
        }
        return filepath;
    }

    /**
     * Save all convert options of mode to file and return file path that we just save.
     * 
     * @param mode
     * @return
     */
    private String saveConvertCommandToTextFile(CommonProject.CommonBuildMode mode,
            List<String> filesNeedToConvert, Map<String, String> myArrayList) {
        // the space path will not be available in list command file.
        // to collect it, and convert one by one source file.
        StringBuilder allConvertCommand = new StringBuilder();

        Map<String, String> individualCommands = generateIndividualConvertCommand(mode);

        Set<String> keys = individualCommands.keySet();

        // Per-file entries are written first and skipped later in the common loop, so each file
        // gets only one command per mode.
        for (String individualFile : keys) {
            IPath filePath = getAbsolutePath(individualFile, project);
            // Files that do not exist on disk are silently left out of the conversion.
            if (filePath.toFile().exists()) {
                // check whether file path contains blank space
                if (filePath.toOSString().contains(" ")) { //$NON-NLS-1$
                    // put in map to convert use runtime
                    myArrayList.put(filePath.toOSString(), individualCommands.get(individualFile));
                } else {
                    // These list lines use the raw relative name without quotes, while common
                    // entries are quoted. Both resolve against the project folder, which is the
                    // converter's working directory.
                    allConvertCommand.append(individualCommands.get(individualFile)).append(" "); //$NON-NLS-1$
                    String inputPath = individualFile;
                    String outputPath = individualFile + tempExt;
                    allConvertCommand.append(inputPath).append(" ").append(outputPath).append( //$NON-NLS-1$
							System.lineSeparator());
                }
            }
        }

        String commonCommand = getConvertCommandFromCompileOption(mode.Options.CompileOptions);

        for (String file : filesNeedToConvert) {
            // The match compares raw strings, so the same file written differently in the two
            // sources is converted twice.
            if (keys.contains(file)) {
                // this file is converted in individual options
                // please skip this
                continue;
            }
            IPath filePath = getAbsolutePath(file, project);
            if (filePath.toFile().exists()) {
                if (filePath.toOSString().contains(" ")) { //$NON-NLS-1$
                    // put in map to convert use runtime
                    myArrayList.put(filePath.toOSString(), commonCommand);
                } else {
                    allConvertCommand.append(commonCommand).append(" "); //$NON-NLS-1$
                    String inputPath = file;
                    String outputPath = file + tempExt;
                    allConvertCommand.append(VelratorToolUtilities.doubleQuotePath(inputPath))
                            .append(" ")
                            .append(VelratorToolUtilities.doubleQuotePath(outputPath)).append( //$NON-NLS-1$
							System.lineSeparator());
                }
            }
        }

        // save all convert command to a file, and return that file
        String converterFile = ""; //$NON-NLS-1$
        try {
            String guid = UUID.randomUUID().toString();
            // A random name keeps list files from different build modes from colliding in the
            // project folder.
            converterFile = project.getLocation().toOSString() + File.separator + guid;
            File converterCommand = new File(converterFile);
            // If writing fails, the path is still returned and the converter is given a missing or
            // partial file.
            BufferedWriter out = new BufferedWriter(new FileWriter(converterCommand));
            out.write(allConvertCommand.toString());
            out.flush();
            out.close();
        } catch (Exception e) {
            RCommonImporterPlugin.logException(e);
        }
        return converterFile;
    }

    private void backupSourceFile(List<String> filesNeedToConvert) {
        for (String file : filesNeedToConvert) {
            try {
                IPath path = getAbsolutePath(file, project);
                if (path.toFile().exists()) {
                    // save _bak file
                    // replace if exist _bak file
                    Files.move(Paths.get(path.toOSString()),
                            Paths.get(path.toOSString() + backupExt),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception e) {
                RCommonImporterPlugin.logException(e);
            }
        }
    }

    /**
     * Run the source converter with the given command list file in a progress dialog.
     * 
     * @param converterModulePath
     * @param converCommandFile
     */
    private void executeConvertSource(String converterModulePath, String converCommandFile,
            Map<String, String> spaceSourceFileCommand) {
        IRunnableWithProgress runnable = new ConvertCA78K0R(converterModulePath, converCommandFile,
                spaceSourceFileCommand);
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
        try {
            // The runnable is forked and can be cancelled; a failure is logged and result keeps
            // its last value.
            dialog.run(true, true, runnable);
        } catch (InterruptedException | InvocationTargetException e) {
            RCommonImporterPlugin.logException(e);
        }
    }

    private void renameConvertSourceOutput(List<String> filesNeedToConvert) {
        for (String file : filesNeedToConvert) {
            try {
                IPath originalPath = getAbsolutePath(file, project);
                File filePath = new File(originalPath.toOSString() + tempExt);
                // Files with no converter output are left as they are; if a backup moved them
                // away, the original path stays empty.
                if (filePath.exists()) {
                    // replace original source with converted output
                    Files.move(filePath.toPath(), Paths.get(originalPath.toOSString()),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception e) {
                RCommonImporterPlugin.logException(e);
            }
        }
    }

    /**
     * Get importer for toolchain.
     * @param toolchainId
     * @return
     */
    private AbstractCubeSuiteProjectImporter<?> getImporter(String toolchainId) {
        IConfigurationElement[] config;

        try {
            config = Platform.getExtensionRegistry().getConfigurationElementsFor(IMPORTER_EXTENSION_ID);
            for (IConfigurationElement entity : config) {
                // The first extension whose toolchainId matches wins. No match, or a failure while
                // creating it, gives null.
                if (toolchainId.equals(entity.getAttribute(TOOLCHAINID_ATT))) {
                    return (AbstractCubeSuiteProjectImporter<?>) entity.createExecutableExtension(IMPORTER_ATT);
                }
            }
        } catch (Exception e) {
            RCommonImporterPlugin.logException(e);
        }

        return null;
    }

    class ConvertCA78K0R implements IRunnableWithProgress {
        private String converterModulePath;
        private String converCommandFile;
        private Map<String, String> spaceSourceFileCommand;

        public ConvertCA78K0R(String converterModulePath, String converCommandFile,
                Map<String, String> spaceSourceFileCommand) {
            super();
            this.converterModulePath = converterModulePath;
            this.converCommandFile = converCommandFile;
            this.spaceSourceFileCommand = spaceSourceFileCommand;
        }

        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException,
                InterruptedException {

            try {
                // execute command
                ProcessBuilder proBuilder = new ProcessBuilder(converterModulePath,
                        converCommandFile);
                proBuilder.directory(project.getLocation().toFile());
                proBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
                proBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
                Process process = proBuilder.start();
                // Only this exit code is recorded; the exit codes of the per-file runs for paths
                // with spaces are ignored.
                result = process.waitFor();
                // deal with source path that have space
                if (!spaceSourceFileCommand.isEmpty()) {
                    Set<Map.Entry<String,String>> set = spaceSourceFileCommand.entrySet();
                    for(Map.Entry<String,String> entry : set) {
                        String filePath = entry.getKey();
                        String fileCommand = entry.getValue();
                        // The per-file runs give the input path, the command and an explicit "-o="
                        // output path ending in "tmp", so the rename step picks them up.
                        List<String> commandArgs = new ArrayList<String>();
                        commandArgs.add(converterModulePath);
                        commandArgs.add(filePath);
                        for (String option : fileCommand.trim().split("\\s+")) { //$NON-NLS-1$
                            if (!option.isEmpty()) {
                                commandArgs.add(option);
                            }
                        }
                        commandArgs.add(HYPHEN_OUTPUT + filePath + tempExt);
                        proBuilder.command(commandArgs);
                        process = proBuilder.start();
                        process.waitFor();
                    }
                }
            } catch (IOException e) {
                RCommonImporterPlugin.logException(e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
     * org.eclipse.jface.viewers.IStructuredSelection)
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    public void setCanFinish(boolean canFinish) {
        canFinish2 = canFinish;

    }

    /**
	 * this method will get all actual sources files from project which will
	 * convert with correct linking path
	 *
	 * @param convertor
	 * @param projectName
	 * @return
	 */
	private List<String> getActualSourceFilePaths(CommonProjectConvertor convertor,
			String projectName) {

		CommonProject commonProj = convertor.getProjectByName(projectName);

		if (commonProj != null) {
			Map<String, List<String>> importedSourcePathMap = commonProj.getImportedSourcePathMap();

			return new ArrayList<String>(importedSourcePathMap.keySet());

		}

		return new ArrayList<String>();

	}

	private IProject project = null;


	/**
	 * This method is used for check isGenerateStartupFile or isGenerateIoDefine is true.
	 * If it true then set value for commonproject class.
	 * @param convertor - used for check common project information.
	 * @param projectName - used for check project.
	 * @param isGenerateIoDefine - generate ioRegDefine file
	 * @param isGenerateStartupFile - generate startup and sighandler file.
	 */
	private void checkProjectGenerateFile(CommonProjectConvertor convertor, String projectName, boolean isGenerateIoDefine, boolean isGenerateStartupFile) {
		// The flag is only ever set to true here; performFinish resets it after generation.
		if (isGenerateIoDefine || isGenerateStartupFile) {
			convertor.getProjectByName(projectName).setGenerateFile(true);
		}
	}

}
