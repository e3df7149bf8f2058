package com.velrator.cdt.ddsc.project;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Interface to an externalized DDSc CPDT project build information.<br>
 * This interface should be used for read-only purposes since changing the build
 * information externally then requires code to apply it to the associated CPDT
 * project. Where needed, use the separate {@link IDDSCProject} interface for
 * updating the build information in a given IDE.
 *
 */
public interface IDDSCProjectBuildInformation {

   /**
    * List of macros defined in the build configuration.
    *
    * For "define MACRO", use just "MACRO" for the macro string.<br>
    * For "define MACRO=value", use "MACRO=value" for the macro string.
    *
    * @return List of macros.
    */
   public List<String> getDefinedMacros();

   /**
    * Path list of source files and folders included in the build configuration.
    *
    * @return List of user-added source paths.
    */
   public List<String> getSourcePaths();

   /**
    * List of source files excluded from the build configuration.
    *
    * @return List of excluded file paths.
    */
   public List<String> getExcludedFilePaths();

   /**
    * List of include file paths in the build configuration.
    *
    * @return List include files.
    */
   public List<String> getIncludePaths();

   /**
    * List of library file paths in the build configuration.
    *
    * @return List of library paths.
    */
   public List<String> getLibraryPaths();

   /**
    * List of library names in the build configuration.
    *
    * @return List of library names.
    */
   public default List<String> getLibraryNames() {
       // Empty by default so older implementations still compile; an empty list means no library
       // names.
       return Collections.emptyList();
   }

   /**
    * List of object files in the build configuration.
    *
    * @return List of object files.
    */
   public List<String> getObjectFiles();

   /**
    * Gets the linker script specified for the build configuration.
    *
    * @return Name of linker script including ".ld" suffix, or empty string.
    */
   public String getLinkerScript();

   /**
    * Gets the name of the device targeted in the build configuration.
    *
    * @return The device name or empty string.
    */
   public String getTargetDeviceName();

   /**
    * Gets the default entry symbol.
    *
    * @return Entry point symbols, or empty string.
    */
   public String getEntrySymbol();

   /**
    * Get the build configuration name for which this build information applies.
    *
    * @return Project build configuration name.
    */
   public String getBuildConfigurationName();

   /**
    * Checks if the configuration is enabled for generating pre-build source and
    * header files.
    *
    * @return true if pre-build content generation is enabled.
    */
   public boolean isPreBuildContentGenEnabled();

   /**
    * Checks if the configuration is enabled for generating post-build source and
    * header files.
    *
    * @return true if post-build content generation is enabled.
    */
   public boolean isPostBuildContentGenEnabled();

   /**
    * Checks if the project uses a TZ device.
    *
    * @return true if using a TZ device.
    */
   public boolean isTargetDeviceSupportsTrustZone();

   /**
    * Gets the device command if used for the selected device.
    *
    * @return The device command or empty string.
    */
   public default String getTargetDeviceCommand() {
       // The empty-string defaults here and below mean the value is unset, never null.
       return ""; //$NON-NLS-1$
   }

   /**
    * Get the target device core name.
    *
    * @return Target device core name.
    */
   public default String getTargetCoreName() {
       return ""; //$NON-NLS-1$
   }

   /**
    * Obtain all available device options. Label -> Selection.
    *
    * @return All available device options.
    */
   public default Map<String, String> getBuildOptionsMap() {
       // Keys are option labels and values are the chosen selections.
       return Collections.emptyMap();
   }

   /**
    * Obtain all available tool settings.
    *
    * @return All available tool settings.
    */
   public default List<DdscToolSettings2> getToolSettings() {
       // Returns no tool settings by default; implementations override it when settings exist.
       return Collections.emptyList();
   }

   /**
    * Extra source paths that go with the main ones; empty unless an implementation overrides it.
    */
   public default List<String> getCompanionSourcePaths() {
       return Collections.emptyList();
   }

}
