/*
 * Writes the project's build information to buildinfo.json for CMake builds when a system
 * property, whose default depends on the compiler, allows it. The enable flag is fixed at
 * construction. save checks the location, then serializes only the @Expose fields of the record
 * returned by toDDSCProjectBuildInformationRecord.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.AbstractBuildInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.eclipse.core.runtime.ILog;

public class CmakeBuildInfo extends AbstractBuildInfo {

  /**
   * Field initializers run after the super constructor, so fCompilerType is already set here. For
   * GCC the build is on unless the property is exactly false; for other compilers it is on only
   * when the property is exactly true.
   */
  private final boolean isCMakeBuildEnabled =
      isProperty("com.velrator.cdt.ddsc.standalone.cmakeBuild", this.fCompilerType == CompilerType.GCC); //$NON-NLS-1$

  public CmakeBuildInfo(File saveLocation, CompilerType compilerType,
      Supplier<IDeviceFamilyContext> deviceContextSupplier) {
    super(saveLocation, compilerType, deviceContextSupplier);
  }

  @Override
  public void save() {
    if (this.fSaveLocation == null) {
      ILog.get().error("Attempt to save build info to non-existent save location"); //$NON-NLS-1$
      return;
    }

    if (isCMakeBuildEnabled) {
      // The file goes in the parent folder of the save location, not in the save location itself.
      File buildInfoFile = new File(this.fSaveLocation.getParent(), "buildinfo.json"); //$NON-NLS-1$
      Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation()
          .create();
      try {
        // Missing folders are created first; any I/O failure is logged and not rethrown.
        Files.createDirectories(buildInfoFile.getParentFile().toPath());
        Files.writeString(buildInfoFile.toPath(), gson.toJson(toDDSCProjectBuildInformationRecord()),
            StandardCharsets.UTF_8);
      } catch (IOException e) {
        ILog.get().error("Could not save buildinfo.json", e); //$NON-NLS-1$
      }
    }
  }

  private static boolean isProperty(String property, boolean defaultVal) {
    // Comparisons are case-sensitive: with defaultVal true, an unset property gives true, and so
    // does the value FALSE.
    return defaultVal ? !Boolean.FALSE.toString().equals(System.getProperty(property))
        : Boolean.TRUE.toString().equals(System.getProperty(property));
  }

}
