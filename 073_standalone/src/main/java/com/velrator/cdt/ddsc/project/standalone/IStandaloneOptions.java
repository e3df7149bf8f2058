package com.velrator.cdt.ddsc.project.standalone;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Option keys and accessors that drive standalone project generation from the command line or a
 * run configuration.
 */
public interface IStandaloneOptions {

  /**
   * Name of the build information file used when no other name is given.
   */
  public static final String DEFAULT_BUILDINFO_FILENAME = "buildinfo.ipcf"; //$NON-NLS-1$

  /** File path pointing to the configuration file that shall be used */
  static final String CMD_OPTION_CONFIGURATION = "configuration"; //$NON-NLS-1$

  /** Device Family */
  static final String CMD_OPTION_DEVICE_FAMILY = "devicefamily"; //$NON-NLS-1$

  /** Boolean flag: new solution generation */
  static final String CMD_OPTION_NEW_SOLUTION = "newsolution"; //$NON-NLS-1$

  /** Boolean flag: new FSP project generation */
  static final String CMD_OPTION_NEW_FSP_PROJECT = "newfspproject"; //$NON-NLS-1$

  /** Flag which specifies which compiler should be targeted while building the project */
  static final String CMD_OPTION_COMPILER = "compiler"; //$NON-NLS-1$

  /** Flag which specifies which compiler version should be targeted while building the project */
  static final String CMD_OPTION_TOOLCHAIN_VERSION = "toolchainversion"; //$NON-NLS-1$

  /** Flag which specifies which build configuration name will be created */
  static final String CMD_OPTION_BUILD_CONFIGURATION_NAME = "buildconfiguration"; //$NON-NLS-1$

  /** Additional option used to set the packs location */
  static final String CMD_OPTION_PACKS_LOCATION = "packslocation"; //$NON-NLS-1$

  /** Additional option used to set the packs URL */
  static final String CMD_OPTION_PACKS_URL = "packsurl"; //$NON-NLS-1$

  /** Additional option used to set custom source extraction location */
  static final String CMD_OPTION_EXTRACT_LOCATION = "extractlocation"; //$NON-NLS-1$

  /** Optional parameter: full path of the executable file. */
  static final String CMD_OPTION_EXECUTABLE_FILE = "executablefile"; //$NON-NLS-1$

  /** Option refers to the customer API file with a list of NSC functions */
  static final String CMD_OPTION_USER_NSC_API_FILE = "usernscapifile"; //$NON-NLS-1$

  /**
   * Defaults to null, so implementations that do not override it report no IDE project type.
   */
  default IdeProjectFamilyType getIdeProjectType() {
    return null;
  }
  
  /** File path pointing to the configuration file that shall be used */
  IPath getConfigurationFile();

  /** Prefix of Build Artifact */
  String getDevicePrefix();

  /** Project directory location */
  IPath getProjectDir();

  /** Name of the eclipse project */
  String getProjectName();

  /** Name of the user src folder */
  IPath getUserSrcDirName();

  /** Compiler type which will be activated for project */
  CompilerType getCompilerType();

  /** Flag which specifies which compiler version should be targeted while building the project */
  String getToolchainVersion();

  /** Whether the extracted files shall be kept */
  boolean isKeepFiles();

  /** Make decision whether the files should be decrypt or keep as such */
  @Deprecated(since = "1.15", forRemoval = true)
  boolean isDecryptFiles();

  /** Flag which specifies on command line if C++ project shall be generated instead of C */
  boolean isCppProject();

  /**
   * StandaloneOptions always answers EXECUTABLE here.
   */
  BuildArtefactType getBuildArtefactType();

  /** Device Family */
  String getDeviceFamily();

  /** File path pointing to the user file with a NSC API list */
  IPath getUserNscApiListFilePath();

  /** specify multi-projects Solution Project */
  default boolean isSolutionProject() {
    // Only implementations that override this ever report a multi-project solution.
    return false;
  }

  /** 
   * There are more options in the "Run configuration" or as "commandline argument" 
   * Those are host tool options. They need to be transferred via this option map 
   */
  default Map<String, String> getOptionMap() {
    // The default is an empty immutable map, so callers must not add entries to it.
    return Collections.emptyMap();
  }
}
