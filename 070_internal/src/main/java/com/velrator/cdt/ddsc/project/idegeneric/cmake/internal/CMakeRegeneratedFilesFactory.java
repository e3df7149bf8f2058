/*
 * Builds the FreeMarker inputs for two generated CMake files, GeneratedCfg.cmake and
 * GeneratedSrc.cmake, from the project generation settings. getFreemarkerDataModel merges a
 * configuration map (toolchain flags, target device, architecture, secure bundle location) with a
 * source map (source globs, include and link directories, libraries, macros), then adds fixed
 * toolchain entries. The toolchain generator from ToolchainCMakeGeneratorFactory is the shared
 * collaborator: it fills FPU options and build-config flags, supplies the build command options,
 * and edits the configuration map last through postProcessModelMap. Project-relative paths are
 * prefixed with ${CMAKE_CURRENT_SOURCE_DIR}, and the secure bundle path with
 * ${PROJECT_PARENT_DIR}.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.internal.project.build.BuildOptionsGenerator;
import com.velrator.cdt.ddsc.internal.project.build.IBuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.build.IBuildOptionsGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectFreemarkerFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.idegeneric.internal.DeviceZoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CMakeRegeneratedFilesFactory extends AbstractIdeProjectFreemarkerFileGeneratorFactory {

  private static final String FS = "/"; //$NON-NLS-1$
  /**
   * Separator for multi-entry values: a newline followed by four spaces, so each joined entry
   * lands on its own indented line in the template output.
   */
  private static final String NEW_LINE = "\n    "; //$NON-NLS-1$

  /**
   * CMake variable prefixed to project-relative paths; CMake expands it to the source directory it
   * is currently processing.
   */
  private static final String ROOT_SOURCE_PATH = "${CMAKE_CURRENT_SOURCE_DIR}"; //$NON-NLS-1$

  /**
   * Matches a bundle path under one of the four standard CMake build-type folders; the groups are
   * the prefix up to build/, the build type, and the trailing /...sbd file name.
   */
  private static final Pattern smartBundleLocationPattern = Pattern
      .compile("(^.*/build/)(Debug|Release|MinSizeRel|RelWithDebInfo)(/[^/]*sbd)"); //$NON-NLS-1$
  
  /**
   * Matches a bundle path whose output folder starts with build/cmake.arm.; group 2 covers that
   * whole folder, including build/, so it is replaced as one unit.
   */
  private static final Pattern smartBundleLocationPatternOnE2Studio = Pattern
	      .compile("(^.*/)(build/cmake[.]arm[.].*)(/[^/]*sbd)"); //$NON-NLS-1$
  /**
   * Both patterns define exactly three capture groups.
   */
  private static final int SMART_BUNDLE_PATTERN_GROUP_COUNT = 3;

  /**
   * Extensions globbed in every source directory; S and s are listed separately so that each case
   * gets its own glob.
   */
  private static final List<String> SOURCE_FILE_EXTS = //
      List.of("c", "cpp", "cc", "cxx", "S", "s", "asm", "sx", "msa"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

  public CMakeRegeneratedFilesFactory() {
    // Registers a regeneration-enabled getter that answers true for every settings value.
    setRegenEnabledGetter(s -> true);
  }

  @Override
  protected Map<IPath, IPath> getFreemarkerTemplates(IIdeProjectGenSettings settings) {
    final IPath templateDir = new Path("template"); //$NON-NLS-1$

    // Each key is a template path ending in .ftl and each value is the output path it renders to,
    // e.g. template/cmake/GeneratedCfg.cmake.ftl produces cmake/GeneratedCfg.cmake.
    final Map<IPath, IPath> templates = new HashMap<>();
    templates.put(templateDir.append("cmake/GeneratedCfg.cmake").addFileExtension("ftl"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        new Path("cmake/GeneratedCfg.cmake")); //$NON-NLS-1$
    templates.put(templateDir.append("cmake/GeneratedSrc.cmake").addFileExtension("ftl"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        new Path("cmake/GeneratedSrc.cmake")); //$NON-NLS-1$
    return templates;
  }

  @Override
  protected Map<String, String> getFreemarkerDataModel(IIdeProjectGenSettings settings) {
    final Map<String, String> model = new HashMap<>();
    // Configuration entries go in first and source entries second, so a key present in both would
    // take the source value; the fixed puts below override either.
    model.putAll(getConfigurationMap(settings));
    model.putAll(getSourceFilesMap(settings));
    // RASC_SECURE_O is set only for non-secure projects; otherwise the key is absent from the
    // model.
    if (settings.getDdscProject().isNonSecureProject()) {
      model.put("RASC_SECURE_O", "secure.o"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    model.put("RASC_DEVICE_FAMILY", settings.getFamilyContext().getFamilyId()); //$NON-NLS-1$
    model.put("RASC_COMPILER", settings.getDdscProject().getCompilerType().toString()); //$NON-NLS-1$
    model.put("objectCopyOutputFormat", //$NON-NLS-1$
        ToolchainCMakeGeneratorFactory.getGenerator(settings).getObjectCopyOutputFormat());
    model.put("LINKER_OUTPUT_FILE_FORMAT", //$NON-NLS-1$
        ToolchainCMakeGeneratorFactory.getGenerator(settings).getLinkOutputFileFormat());
    // For secure projects this points at UserNscApiFiles.txt in the source root; otherwise the key
    // is present with an empty value.
    model.put("NSCAPI_LIST_FILE", //
        settings.isSecure() ? (ROOT_SOURCE_PATH + FS + "UserNscApiFiles.txt") : ""); //$NON-NLS-1$ //$NON-NLS-2$
    // With the default link output format this yields ${PROJECT_NAME}.elf.
    model.put("TARGET_NAME", "${PROJECT_NAME}." //$NON-NLS-1$ //$NON-NLS-2$
        + ToolchainCMakeGeneratorFactory.getGenerator(settings).getLinkOutputFileFormat());

    return model;
  }

  /**
   * Builds the toolchain and device entries. Two maps stay separate: initialOptions (cpuFamily
   * plus FPU options) only feeds the build options generator, while modelMap becomes the result.
   */
  private static Map<String, String> getConfigurationMap(IIdeProjectGenSettings ideProjectGenSettings) {
    final Map<String, String> initialOptions = new HashMap<>();

    String targetArchitecture = ideProjectGenSettings.getTargetArch();
    initialOptions.put("cpuFamily", targetArchitecture); //$NON-NLS-1$

    final IToolchainCMakeGenerator generator = ToolchainCMakeGeneratorFactory.getGenerator(ideProjectGenSettings);
    generator.applyFpuOptions(targetArchitecture, initialOptions);

    final Map<String, String> modelMap = new HashMap<>();
    // Flags written here come before the fixed entries below, so a toolchain key with the same
    // name as one of them is overwritten.
    generator.setBuildConfigFlags(ideProjectGenSettings, modelMap);

    // R7FA4W3x devices additionally link the stdc++ library.
    if (ideProjectGenSettings.getTargetDevice().startsWith("R7FA4W3")) { //$NON-NLS-1$
      // Adds to the project itself rather than to the model map, and the call repeats on each
      // generation.
      ideProjectGenSettings.getDdscProject().addLibraryFile("stdc++"); //$NON-NLS-1$
    }

    final List<IBuildCommandOption> optionList = generator.getBuildCommandOptions(ideProjectGenSettings);
    // The flag getters below read from buildOptionsGenerator, so initialise must run before them;
    // it receives the source root as base path and the toolchain's link output file.
    final IBuildOptionsGenerator buildOptionsGenerator = new BuildOptionsGenerator(optionList);
    buildOptionsGenerator.initialise(ideProjectGenSettings.getDdscProjectBuildInformation(), ROOT_SOURCE_PATH,
        generator.getLinkOutputFile(), initialOptions);

    final String deviceGeneratedFolderName =
        new DeviceFamilyConstants(ideProjectGenSettings.getFamilyContext()).getGeneratedFolderName();

    modelMap.put("RASC_TARGET_DEVICE", ideProjectGenSettings.getTargetDeviceCommand()); //$NON-NLS-1$
    // The multi-core debug device name is added only for multi-core devices; single-core models
    // lack the key.
    if (DeviceZoneUtils.isMultiCoreDevice(ideProjectGenSettings)) {
      modelMap.put("RASC_MULTICORE_DEVICE_NAME", //$NON-NLS-1$
          ideProjectGenSettings.getDeviceFamilyIdeSettings().getMultiCoreDebugDeviceName(
              ideProjectGenSettings.getTargetDeviceCommand(), ideProjectGenSettings.getCore()));
    }
    modelMap.put("RASC_TARGET_ARCH", targetArchitecture); //$NON-NLS-1$
    modelMap.put("RASC_PROJECT_NAME", ideProjectGenSettings.getDdscProject().getName()); //$NON-NLS-1$
    modelMap.put("RASC_TOOLCHAIN_NAME", ideProjectGenSettings.getDdscProject().getCompilerType().toString()); //$NON-NLS-1$
    modelMap.put("RASC_CMAKE_ASM_FLAGS", cmakeFormat(buildOptionsGenerator.getAsmFlags())); //$NON-NLS-1$
    modelMap.put("RASC_CMAKE_C_FLAGS", cmakeFormat(buildOptionsGenerator.getCFlags())); //$NON-NLS-1$
    modelMap.put("RASC_CMAKE_CXX_FLAGS", cmakeFormat(buildOptionsGenerator.getCppFlags())); //$NON-NLS-1$
    modelMap.put("RASC_CMAKE_EXE_LINKER_FLAGS", cmakeFormat(buildOptionsGenerator.getExeLinkerFlags())); //$NON-NLS-1$
    modelMap.put("RASC_ASM_FILES", ROOT_SOURCE_PATH + "/" + deviceGeneratedFolderName + "/*.asm"); //$NON-NLS-1$ //$NON-NLS-2$
    // Excluded paths become one space-separated string, e.g. ra/a.c and src/b.c give
    // ${CMAKE_CURRENT_SOURCE_DIR}/ra/a.c ${CMAKE_CURRENT_SOURCE_DIR}/src/b.c; no exclusions give
    // an empty string.
    modelMap.put("RASC_EXCLUDED_SOURCE_FILES", //$NON-NLS-1$
        ideProjectGenSettings.getDdscProjectBuildInformation().getExcludedFilePaths().stream()
            .map(p -> ROOT_SOURCE_PATH + "/" + p) //$NON-NLS-1$
            .collect(Collectors.joining(" "))); //$NON-NLS-1$
    // The bundle path is made relative to the parent of the project location and then rebased on
    // ${PROJECT_PARENT_DIR}; e.g. parent /ws and bundle /ws/projS/build/Debug/projS.sbd give
    // projS/build/Debug/projS.sbd before substitution.
    if (ideProjectGenSettings.getSecureBundleLoc() != null) {
      IPath parentFolder =
          Path.fromOSString(ideProjectGenSettings.getLocation().getParentFile().toPath().toAbsolutePath().toString());
      IPath rel = ideProjectGenSettings.getSecureBundleLoc().makeRelativeTo(parentFolder);
      modelMap.put("RASC_SMART_BUNDLE_LOCATION", // $NON-NLS-1$
          "${PROJECT_PARENT_DIR}/" + substituteBuildPath(rel.toPortableString())); // $NON-NLS-1$
    }

    // Runs last, so the toolchain sees and may change every entry built above.
    generator.postProcessModelMap(modelMap);

    return modelMap;
  }
  
  /**
   * Replaces the configuration folder in a relative bundle path with a CMake variable. For
   * example, projS/build/Debug/projS.sbd matches the first pattern and becomes
   * projS/build/${CMAKE_BUILD_TYPE}/projS.sbd. projS/build/cmake.arm.gcc/projS.sbd fails that
   * pattern, matches the second and becomes projS/${VAR_CMAKE_BUILD_CONFIG_OUTPUT}/projS.sbd. Any
   * other path is returned unchanged.
   */
  private static String substituteBuildPath(String location) {
	  Matcher matcher = smartBundleLocationPattern.matcher(location);
	  // In the replacement string, the escaped dollar keeps ${...} as literal text instead of
	  // reading it as a group reference.
	  if(matcher.matches() && matcher.groupCount() == SMART_BUNDLE_PATTERN_GROUP_COUNT) {
		  /* location inside a CMake build type folder */
		  return matcher.replaceAll("$1\\${CMAKE_BUILD_TYPE}$3"); //$NON-NLS-1$
	  }
	  matcher = smartBundleLocationPatternOnE2Studio.matcher(location);
	  if(matcher.matches() && matcher.groupCount() == SMART_BUNDLE_PATTERN_GROUP_COUNT) {
		  /* location on 'e2 studio' */
		  return matcher.replaceAll("$1\\${VAR_CMAKE_BUILD_CONFIG_OUTPUT}$3"); //$NON-NLS-1$
	  }
	  return location;
  }

  /**
   * Turns option strings into one semicolon-separated CMake list and splits entries that hold
   * several options. E.g. [" -O2  -g", "-Wall"] splits into "", "-O2", "-g" and "-Wall"; the empty
   * piece is dropped, and the result is -O2;-g;-Wall.
   */
  private static String cmakeFormat(List<String> argList) {
    return argList.stream()
        .map(s -> s.split("\\s+")) //$NON-NLS-1$
        .flatMap(ss -> Stream.of(ss)) // split elements that contain whitespace
        .filter(Objects::nonNull) // remove null elements
        .map(String::trim) // trim each element
        .filter(s -> !s.isEmpty()) // remove any whitespace or empty elements
        .collect(Collectors.joining(";")); // $NON-NLS-1$
  }

  /**
   * All six values are joined strings, so Map.of receives no nulls. Directory-style lists use
   * NEW_LINE, while macro definitions are joined with ; as a CMake list; empty inputs give empty
   * strings.
   */
  private static Map<String, String> getSourceFilesMap(IIdeProjectGenSettings ideProjectGenSettings) {
    final IDDSCProjectBuildInformation buildInfo = ideProjectGenSettings.getDdscProjectBuildInformation();
    return Map.of(
        "SOURCE_DIRS", String.join(NEW_LINE, getSourcePaths(buildInfo)), //$NON-NLS-1$
        "INCLUDE_DIRS", String.join(NEW_LINE, getIncludePaths(buildInfo)), //$NON-NLS-1$
        "LINK_DIRS", String.join(NEW_LINE, getLinkDirs(buildInfo)), //$NON-NLS-1$
        "LINK_LIBS", String.join(NEW_LINE, getLinkLibraries(buildInfo)), //$NON-NLS-1$
        "COMPANION_SOURCE_DIRS", String.join(NEW_LINE, getCompanionSourcePaths(buildInfo)), //$NON-NLS-1$
        "RASC_CMAKE_DEFINITIONS", String.join(";", getDefinedMacros(buildInfo))); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Project include paths come first, in their given order, followed by the source root and then
   * the binary directory.
   */
  private static List<String> getIncludePaths(IDDSCProjectBuildInformation buildInfo) {
    final List<String> includeDirs = new ArrayList<>();
    for (String includePath : buildInfo.getIncludePaths()) {
      includeDirs.add(ROOT_SOURCE_PATH + "/" + includePath); //$NON-NLS-1$
    }
    includeDirs.add(ROOT_SOURCE_PATH);
    includeDirs.add("${CMAKE_CURRENT_BINARY_DIR}/"); //$NON-NLS-1$

    return includeDirs;
  }

  private static List<String> getSourcePaths(IDDSCProjectBuildInformation buildInfo) {
    return getSourcePatterns(buildInfo.getSourcePaths());
  }

  private static List<String> getCompanionSourcePaths(IDDSCProjectBuildInformation buildInfo) {
    return getSourcePatterns(buildInfo.getCompanionSourcePaths());
  }

  private static List<String> getSourcePatterns(List<String> sourcePaths) {
    final List<String> sourcePatterns = new ArrayList<>();
    for (String sourcePath : sourcePaths) {
      for (String sourceFileExtension : SOURCE_FILE_EXTS) {
        sourcePatterns.add(ROOT_SOURCE_PATH + "/" + sourcePath + "/*." + sourceFileExtension); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    return sourcePatterns;
  }

  /**
   * The LinkedHashSet keeps first-seen order and drops repeats, so the root and script folder stay
   * first. The quoted workspace script entry is skipped outright. An unquoted
   * ${workspace_loc:/${ProjName}}/script is pruned to script and then merges into the existing
   * ${CMAKE_CURRENT_SOURCE_DIR}/script entry.
   */
  private static List<String> getLinkDirs(IDDSCProjectBuildInformation buildInfo) {
    final LinkedHashSet<String> linkDirs = new LinkedHashSet<>();
    linkDirs.add(ROOT_SOURCE_PATH);
    /* add the default 'script' folder */
    linkDirs.add(ROOT_SOURCE_PATH + "/script"); //$NON-NLS-1$
    final Set<String> defaultLibs = Set.of("\"${workspace_loc:/${ProjName}}/script\""); //$NON-NLS-1$
    for (String libraryPath : buildInfo.getLibraryPaths()) {
      if (!defaultLibs.contains(libraryPath)) {
        libraryPath = pruneWorkspaceVariables(libraryPath);
        linkDirs.add(ROOT_SOURCE_PATH + "/" + libraryPath); //$NON-NLS-1$
      }
    }
    return new ArrayList<>(linkDirs);
  }

  /**
   * Null yields an empty string. Otherwise every occurrence of the workspace project prefix is
   * removed, e.g. ${workspace_loc:/${ProjName}}/libs becomes libs; paths without the prefix come
   * back unchanged.
   */
  protected static String pruneWorkspaceVariables(String path) {

    if (path == null) {
      return ""; //$NON-NLS-1$
    }

    return path.replace("${workspace_loc:/${ProjName}}/", ""); //$NON-NLS-1$ //$NON-NLS-2$
  }

  private static List<String> getLinkLibraries(IDDSCProjectBuildInformation buildInfo) {
    return new ArrayList<>(buildInfo.getLibraryNames());
  }

  private static List<String> getDefinedMacros(IDDSCProjectBuildInformation buildInfo) {
    return new ArrayList<>(buildInfo.getDefinedMacros());
  }

}
