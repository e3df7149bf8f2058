package com.velrator.cdt.synergy.pagecommon.utils;

import com.velrator.cdt.synergy.pagecommon.Activator;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;
import com.velrator.cdt.synergy.toolchain.settings.SynergyToolchainSettingsException;
import com.velrator.common.utilities.CoreUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.w3c.dom.Document;

/**
 * This class provides commonly used project manipulation functions.
 */
public class CommonProjectUtils {

/**
   * This is the common private service prefix for all pin configurator plugins.
   */
  public static final String VELRATOR_PIN_CLASS_PREFIX = "com.velrator.cdt.synergy.pinconfigurator."; //$NON-NLS-1$

  /**
   * A couple of constants used for project directory names
   */
  private static final String MODULE_DEFAULTS_FOLDER = ".module_descriptions"; //$NON-NLS-1$
  private static final String SYNERGY_CONFIGURATION_XML_FILENAME = "configuration.xml"; //$NON-NLS-1$
  private static final String SYNERGY_INSTALLEDPACKS_XML_FILENAME = "installedpacks.xml"; //$NON-NLS-1$
  private static final String SYNERGY_PINS_GEN_OUTPUT_FOLDER     = "synergy_cfg/ssp_cfg/bsp"; //$NON-NLS-1$
  private static final String SYNERGY_GEN_FOLDER = "synergy_gen"; //$NON-NLS-1$
  private static final String SYNERGY_GEN_SOURCE_FOLDER = "src/" + SYNERGY_GEN_FOLDER; //$NON-NLS-1$

  /** Key for the secure build command. */
  @Deprecated
  public static final String SECURE_BUILD_COMMAND = "SECURE_BUILD_COMMAND"; //$NON-NLS-1$

  /**
   * Placeholder location of the synergy build utilities.
   */
  @Deprecated
  public static final String SYNERGY_BUILD_UTILS_LOC = "${velrator.support.targetLoc:synergy-build}";  //$NON-NLS-1$

  /**
   * Get the project file path
   * @param project
   * @return path String file path
   */
  @Deprecated
  public static String getProjectLocation(IProject project) {
    IPath location = project.getLocation();
    return location.toPortableString();
  }

  /**
   * Get the project file path
   * @param iSyngeryProject
   * @return string  containing file path
   */
  @Deprecated
  public static String getProjectLocation(ISynergyProject iSyngeryProject) {
    IPath location = iSyngeryProject.getLocation();
    return location.toPortableString();
  }

  /**
   * Returns the currently selected project in the Workspace
   *
   * @return IProject or Null if nothing is selected
   */
  public static IProject getCurrentProject() {
    IWorkbenchWindow fIWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    if (fIWorkbenchWindow != null) {
      Object selection = fIWorkbenchWindow.getSelectionService().getSelection();
      Object selectedResource = (selection instanceof IStructuredSelection) ? ((IStructuredSelection) selection).getFirstElement() : null;
      if (selectedResource instanceof IAdaptable) {
        return ((IAdaptable) selectedResource).getAdapter(IProject.class);
      }
    }
    return null;
  }

  /**
   * Get the SSP Installation Module Definitions Directory.
   *
   * @return The default path to the pack module descriptions directory.
   */
  public static String getModuleDescriptionsDirectory() {
    return CommonFileUtils.getSynergyModuleDescriptionsFolder().toPortableString();
  }

  /**
   * @param iSyngeryProject
   * @return the legacy path to the project module descriptions directory.
   */
  public static String getLegacyProjectModuleDescriptionsDirectory(ISynergyProject iSyngeryProject) {
    return getProjectLocation(iSyngeryProject) + '/' + MODULE_DEFAULTS_FOLDER;
  }

  /**
   * Get the project configuration.xml
   *
   * @return The filename of the project configuration file.
   */
  public static String getProjectConfigurationFileName() {
    return SYNERGY_CONFIGURATION_XML_FILENAME;
  }

  /**
   * Get the project installedpacks.xml
   *
   * @return The filename of the project installedpacks file.
   */
  public static String getProjectInstalledPacksFileName() {
    return SYNERGY_INSTALLEDPACKS_XML_FILENAME;
  }

  /**
   * Get the Project Module Defaults Path.
   *
   * @return - ".module_descriptions"
   */
  public static String getProjectModuleDefaultsShortPath() {
    return MODULE_DEFAULTS_FOLDER;
  }

  /**
   * Get the Synergy Platform installation directory
   * @return The installation directory
   */
  public static String getAppInsalltaionDirectory() {
    return CoreUtilities.getInstallationDirectory();
  }

  /**
   * Get the path relative to the project directory where Pin Configurator writes output.
   *
   * @return "synergy_cfg/ssp_cfg/bsp"
   */
  public static String getPinMapperOutputFolder() {
    return SYNERGY_PINS_GEN_OUTPUT_FOLDER;
  }

  /**
   * Get the name of the synergy_gen directory
   *
   * @return "synergy_gen"
   */
  public static String getSynergyGenFolder() {
    return SYNERGY_GEN_FOLDER;
  }

  /**
   * Get the path relative to the project directory where source files are put.
   *
   * @return "src/synergy_gen"
   */
  public static String getSynergyGenSrcFolder() {
    return SYNERGY_GEN_SOURCE_FOLDER;
  }

  /**
   * Copies all files to the specified directory under the root of the project.
   *
   * @param project          target project for copy operation
   * @param filePathnamesToCopy
   * @param subDirectoryUnderProject
   * @return True if all files were copied successfully
   */
  public static boolean copyFilesToProject(ISynergyProject project, List<File> filePathnamesToCopy,
      IPath subDirectoryUnderProject) {
    if (project != null) {
      return copyFilesToProject(project, filePathnamesToCopy, subDirectoryUnderProject, null);
    } else {
      return false;
    }
  }

  /**
   * Copies all files to the specified directory under the root of the project.
   *
   * @param project          target project for copy operation
   * @param filePathnamesToCopy
   * @return True if all files were copied successfully
   */
  public static boolean copyFilesToProjectRoot(ISynergyProject project, List<File> filePathnamesToCopy) {
    if (project != null) {
      return copyFilesToProject(project, filePathnamesToCopy, null, null);
    } else {
      return false;
    }
  }

  /**
   * Copies all files to the specified directory under the root of the project.
   *
   * @param project          target project for copy operation
   * @param filePathnamesToCopy
   * @param subDirectoryUnderProject
   * @param filesThatFailedToCopy
   * @return True if all files were copied successfully
   */
  public static boolean copyFilesToProject(ISynergyProject project, List<File> filePathnamesToCopy,
      IPath subDirectoryUnderProject, Set<File> filesThatFailedToCopy) {
    // The result begins false and turns true only when the project has a non-empty location, so a
    // project with no location copies nothing and reports failure even for an empty list.
    boolean result = false;

    IPath projectFolder = project.getLocation();
    if (projectFolder != null && !projectFolder.isEmpty()) {
      result = true;
      IPath targetPath = projectFolder;
      if (subDirectoryUnderProject != null && !subDirectoryUnderProject.isEmpty()) {
        targetPath = projectFolder.append(subDirectoryUnderProject);
      }
      // A missing or unreadable source marks the whole call as failed but the loop goes on, so
      // every other file is still copied and each failure is recorded in the optional set.
      for (File srcFile : filePathnamesToCopy) {
        IPath copyFileName = targetPath.append(srcFile.getName());
        File destFile = copyFileName.toFile();
        // The target folder is created before each copy because Files.copy does not create parent
        // directories; calling mkdirs on a folder that already exists does no harm.
        targetPath.toFile().mkdirs();
        try {
          if (srcFile.exists()) {
            // Only copy if the files' contents differ
            if (!FileUtils.contentEquals(srcFile, destFile)) {
              // REPLACE_EXISTING is required because Files.copy otherwise throws when the
              // destination already exists with different contents.
              Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
          } else {
            result = false;
            if( filesThatFailedToCopy != null ){
              filesThatFailedToCopy.add( srcFile );
            }
          }
        } catch (IOException e) {
          Activator.logException(e);
          result = false;
          if( filesThatFailedToCopy != null ){
            filesThatFailedToCopy.add( srcFile );
          }
        }
      }
    }
    return result;
  }

  /**
   * Renames the specified destination file in the given project
   *
   * @param iProject Project containing the file to rename
   * @param projectFileToRename File to be renamed
   * @param newFileName New name for the specified file
   * @return True if the file was renamed
   */
  public static boolean renameFileInProject(ISynergyProject iProject, String projectFileToRename, String newFileName) {
    boolean blnRename = false;

    // Make the path absolute within the project
    String filePath = projectFileToRename;
    // A path that already begins with the project location is used as given; any other path is
    // taken as relative to the project root.
    String appRootDir = iProject.getLocation().toOSString();
    if (filePath.startsWith(appRootDir) == false) {
      // A separator is added only when the relative path lacks one, so "src/a.c" becomes
      // "<root>/src/a.c" and "/src/a.c" is not doubled.
      if (filePath.startsWith("\\") == false && filePath.startsWith("/") == false) { //$NON-NLS-1$ //$NON-NLS-2$
        filePath = "/" + filePath; //$NON-NLS-1$
      }
      filePath = appRootDir + filePath;
    }

    File fileOriginal = new File(filePath);
    String destFilePath = fileOriginal.getParent();
    // The parent may or may not end in a separator, so one is added only when needed before the
    // new name is appended; the file stays in its own folder.
    if (destFilePath.endsWith("\\") == false && destFilePath.endsWith("/") == false) { //$NON-NLS-1$ //$NON-NLS-2$
      destFilePath += "/"; //$NON-NLS-1$
    }
    destFilePath += newFileName;

    if (fileOriginal.exists()) {
      File fileDest = new File(destFilePath);

      try {
        // renameTo reports most failures by returning false rather than throwing, so a false
        // result without a logged exception is the normal failure case.
        blnRename = fileOriginal.renameTo(fileDest);

      } catch (Exception err) {
        // Failure!
        Activator.logException(err);
      }
    }

    return (blnRename);
  }

  /**
   * Opens the requested Eclipse Perspective using the IWorkbench interface
   *
   * @param id PerspectiveID to open
   */
  public static void openPerspective(final String id) {
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    try {
      // showPerspective switches the given window to the perspective, opening it there when it is
      // not yet open.
      PlatformUI.getWorkbench().showPerspective(id, window);
    } catch (WorkbenchException e1) {
      System.out.println("ERROR! Unable to open Perspective"); //$NON-NLS-1$
      // window may be null when no workbench window is active; the dialog depends on a window
      // being present.
      MessageDialog.openError(window.getShell(), "Error Opening Perspective", "Could not open Perspective with ID: " + id); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /**
   * Selects and expands the specified resource in the Eclipse Project Explorer
   *
   * @param resource The Eclipse resource to select and expand
   */
  public static void selectAndExpandProjectExplorer(final IResource resource) {
    // Run asynchronously on the display thread because the workbench and viewer calls below must
    // happen on the UI thread, and this method may be called from elsewhere.
    Display.getDefault().asyncExec(new Runnable() {

      @Override
      public void run() {
        // Select the resource in the Project Explorer
        IWorkbenchPage activePage = null;
        IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (activeWorkbenchWindow != null) {
          activePage = activeWorkbenchWindow.getActivePage();
        }
        if (activePage != null) {
          IViewPart viewPart = activePage.findView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$
          if (viewPart != null) {
            ProjectExplorer projectExplorer = (ProjectExplorer) viewPart;
            if (projectExplorer != null) {
              projectExplorer.selectReveal(new StructuredSelection(resource));
              // Expanding one level shows the direct children of the selected resource without
              // opening the whole subtree.
              projectExplorer.getCommonViewer().expandToLevel(resource, 1);
            }
          }
        }
      }
    });
  }

  /**
   * This method attempts to fetch all of the files in a project based on the specified file extension.
   *
   * @param container The <code>IContainer</code> to traverse
   * @param sFileExtension The desired file extension to find
   * @param bRecurse Flag to indicate whether to recursively dive through directories during the search
   * @return A list of IResources matching the file extension criteria
   */
  public static List<IResource> getProjectFilesByExtension(IContainer container, String sFileExtension, boolean bRecurse) {
    List<IResource> listFound = new ArrayList<IResource>();

    try {
      // This loop repeats the body of the recursive helper so that a CoreException from any depth
      // is caught and logged once here and the files found so far are still returned.
      for (IResource member : container.members()) {
        // When bRecurse is false, folders are neither searched nor added; only files directly in
        // this container are checked.
        if (member instanceof IContainer && bRecurse) {
          recurseGetProjectFilesByExtension((IContainer) member, listFound, sFileExtension, bRecurse);
        } else if (member instanceof IFile) {
          // The extension is compared without the dot and ignoring case, so "C" matches "main.c";
          // files with no extension are skipped.
          if (member.getFileExtension() != null && member.getFileExtension().equalsIgnoreCase(sFileExtension)) {
            listFound.add(member);
          }
        }
      }
    } catch (CoreException err) {
      // Failure!
      Activator.logException(err);
    }

    return (listFound);
  }

  /**
   * This method is used to recursively search the project for files in a specified path.
   *
   * @param container The <code>IContainer</code> to recursively traverse
   * @param listFound An existing list of <code>IResource</code> objects where the search results will be added
   * @param sFileExtension The desired file extension to find
   * @param bRecurse Flag to indicate whether recursion into sub-folders/directories should occur
   * @throws CoreException An exception that can occur
   */
  private static void recurseGetProjectFilesByExtension(IContainer container, List<IResource> listFound,
      String sFileExtension, boolean bRecurse) throws CoreException {
    for (IResource member : container.members()) {
      if (member instanceof IContainer && bRecurse) {
        recurseGetProjectFilesByExtension((IContainer) member, listFound, sFileExtension, bRecurse);
      } else if (member instanceof IFile) {
        if (member.getFileExtension() != null && member.getFileExtension().equalsIgnoreCase(sFileExtension)) {
          listFound.add(member);
        }
      }
    }
  }

  /**
   * Attempt to upgrade a legacy project to the currently supported state.
   *
   * @param synergyProject The project to be upgraded.
   * @throws CoreException An exception that can occur
   */
  public static void upgradeLegacyProject(ISynergyProject synergyProject) throws CoreException {

    // Adapt the project
    IProject project = Adapters.adapt(synergyProject, IProject.class);
    // Upgrade the Eclipse project
    if (project != null) {
      // The Eclipse-level folder move is done first, then the project model's own upgrade, which
      // runs even when adaptation to IProject fails.
      upgradeLegacyProject(project);
    }

    synergyProject.upgradeLegacyProject();
  }

  /**
   * Moves ssp/.module_descriptions to .module_descriptions at the project root. Nothing happens
   * when the new folder already exists, so this can be called on every open without overwriting
   * current data.
   */
  public static void upgradeLegacyProject(IProject project) throws CoreException {
    // Move the module descriptions directory out of the legacy ssp folder
    IFolder moduleDescriptionsFolder = project.getFolder(MODULE_DEFAULTS_FOLDER);
    if (!moduleDescriptionsFolder.exists()) {
      IFolder moduleDescriptionsFolderLegacy = project.getFolder("ssp/.module_descriptions"); //$NON-NLS-1$
      if (moduleDescriptionsFolderLegacy.exists()) {
        // force=true lets the move proceed even when the workspace is out of sync with the file
        // system.
        moduleDescriptionsFolderLegacy.move(moduleDescriptionsFolder.getFullPath(), true, null);
        IStatus status = new Status(IStatus.INFO, "com.velrator.cdt.synergy.pagecommon", "Module descriptions migrated in project '" //$NON-NLS-1$ //$NON-NLS-2$
            + project.getName() + "'"); //$NON-NLS-1$
        Activator.getDefault().getLog().log(status);
      }
    }
  }

  /**
   * Get the project's Device Name
   *
   * @param project The actual Project to get the name of the targeted device
   * @return The Device Name as a String corresponding to the actual device name
   */
  public static String getProjectDeviceName(IProject project) {
    String deviceName = null;

    if (project != null) {
      QualifiedName qualName = new QualifiedName("com.velrator.cdt.synergy.pagecommon", "#TargetName#"); //$NON-NLS-1$ //$NON-NLS-2$

      try {
        // The session property acts as a cache for the device name; it is kept in memory only and
        // is empty again after restart.
        deviceName = (String) project.getSessionProperty(qualName);
      } catch (CoreException ce) {
        // Do nothing
      }

      // On a cache miss the name is read from configuration.xml and cached only when it is found,
      // so a project without it is read again on the next call.
      if (deviceName == null) {
        ConfigurationSettings configSettings = getProjectConfigSettingsReadOnly(project);
        if (configSettings != null) {
          deviceName = (String) configSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
          if (deviceName != null) {
            try {
              project.setSessionProperty(qualName, deviceName);
            } catch (CoreException ce) {
              // Do nothing
            }
          }
        }
      }
    }

    return deviceName;
  }
  /**
   * Set the project's Device Name
   *
   * @param project The actual Project to set the corresponding device name of the targeted device
   * @param shortName The Device Name as a String corresponding to the actual device name
   */
  public static void setProjectDeviceName(IProject project,String shortName){
    QualifiedName qualName = new QualifiedName("com.velrator.cdt.synergy.pagecommon", "#TargetName#"); //$NON-NLS-1$ //$NON-NLS-2$
    try {
      // Keeps the cache in step with the name read by getProjectDeviceName, which checks this
      // session property first.
      project.setSessionProperty(qualName,shortName);
    } catch (CoreException ce) {
      Activator.logException(ce);
    }
  }

  /**
   * Get the project's configuration.xml settings
   *
   * @param project The project
   * @return The configuration settings for the project
   */
  @Deprecated
  public static ConfigurationSettings getProjectConfigSettings(IProject project) {
    ConfigurationSettings projectConfigSettings = null;
    Document docConfig = getProjectConfigurationDocument(project);
    if (docConfig != null) {
      projectConfigSettings = new ConfigurationSettings();
      projectConfigSettings.load(docConfig);
    }
    return projectConfigSettings;
  }

  /**
   * Get the project's configuration.xml settings
   *
   * @param docConfig The configuration file (if any) for the project
   * @return The configuration settings for the project
   */
  public static ConfigurationSettings getProjectConfigSettings(Document docConfig) {
    ConfigurationSettings projectConfigSettings = null;
    if (docConfig != null) {
      projectConfigSettings = new ConfigurationSettings();
      projectConfigSettings.load(docConfig);
    }
    return projectConfigSettings;
  }

  /**
   * Get the project's configuration.xml settings
   *
   * If it's known that the settings will be read but not written use this method.
   *
   * @param project The project
   * @return The read only configuration settings for the project
   */
  public static ConfigurationSettings getProjectConfigSettingsReadOnly(IProject project) {
    ConfigurationSettings projectConfigSettings = null;
    Document docConfig = getProjectConfigurationDocument(project);
    if (docConfig != null) {
      projectConfigSettings = new ConfigurationSettings();
      // The read-only load is used because the settings here are only read, not written back.
      projectConfigSettings.loadReadOnly(docConfig);
    }
    return projectConfigSettings;
  }

  /**
   * Get the Document representing the project's configuration.xml
   *
   * @param synergyProject The project to use for getting the configuration document
   * @return the Document or null if unable to find
   */
  @Deprecated
  public static Document getProjectConfigurationDocument(ISynergyProject synergyProject) {
    // Adapt the project
    IProject project = Adapters.adapt(synergyProject, IProject.class);
    return getProjectConfigurationDocument(project);
  }

  /**
   * Get the Document representing the project's configuration.xml
   *
   * @param project The project to use for getting the configuration document
   * @return the Document or null if unable to find
   */
  public static Document getProjectConfigurationDocument(IProject project) {
    // A closed project cannot be read through the workspace, so null is returned, just as for a
    // missing configuration.xml.
    if (project.isOpen()) {
      try {
        IFile fileConfiguration = project.getFile(getProjectConfigurationFileName());
        if (!fileConfiguration.exists()) {
          return null;
        }
        // The raw location is used so that a linked configuration.xml is read from its real place
        // on disk.
        IPath pathTemp = fileConfiguration.getRawLocation();
        File file = pathTemp.toFile();
        return DocumentUtils.parseDocument( file );
      } catch (Exception e) {
        Activator.logException(e);
      }
    }
    return null;
  }

  /**
   * Determine whether the tool-chain for the components contained
   * in the Map requires secure-builds
   * @param settings Map containing toolName/toolValue pairs
   * @return always false
   * @deprecated Tool-chain specific settings SHOULD be external to platform code.
   */
  @Deprecated
  public static boolean needsSecureBuild(Map<String, Object> settings) {
    return false;
  }

  /**
   * Determine whether the tool-chain for the specified project
   * requires secure-builds
   * @param project The project to check the tool-chain constraints for secure builds
   * @return always false
   * @deprecated Tool-chain specific settings SHOULD be external to platform code.
   */
  @Deprecated
  public static boolean needsSecureBuild(IProject project) {
    return false;
  }

  /**
   * Set the command line prefix for use in making secure builds
   *
   * @param settings The calling settings
   * @param buildConfig
   * @return always true
   * @throws SynergyToolchainSettingsException An exception that can occur
   * @deprecated Tool-chain specific settings SHOULD be external to platform code.
   */
  @Deprecated
  public static boolean addSecureBuildCommandPrefix(ISynergyToolchainSettings settings,
      IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException {
    return true;
  }

  /**
   * Set the environment for secure build ELF patching if necessary
   * @param project The project to be secure built
   * @deprecated Tool-chain specific settings SHOULD be external to platform code.
   */
  @Deprecated
  public static void setEnvironmentForSecureBuild(IProject project) {
  }

}
