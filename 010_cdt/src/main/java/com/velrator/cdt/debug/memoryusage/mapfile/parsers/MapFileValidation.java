package com.velrator.cdt.debug.memoryusage.mapfile.parsers;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.VelratorLinkerMapFileUtilities;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;

public final class MapFileValidation {
  /**
   * Written only by the path-based and project-based isValidMapFile on the GCC branch; other
   * toolchains leave the previous value in place, so readers see the result of the last GCC check.
   */
  private static volatile boolean isValidKPITGNU;

  private MapFileValidation() {
    // Restrict users to instantiate this class
  }

  public static boolean isValidKPITGNU() {
    return isValidKPITGNU;
  }

  /**
   * Returns false for null or empty names, for paths that are missing or unreadable, and for
   * invalid path strings, which are logged rather than thrown.
   */
  public static boolean isExist(String fileName) {
    boolean isExist = false;
    if (fileName == null || fileName.isEmpty()) {
      return isExist;
    }
    try {
      Path filePath = Paths.get(fileName);
      if (filePath.toFile().exists() && Files.isReadable(filePath)) {
        isExist = true;
      }
    } catch (Exception ex) {
      ILog.of(MapFileValidation.class).error("Error checking whether the map file exists and readable", ex);
    }

    return isExist;
  }

  /**
   * Ensures that the passed <code>fileName</code> exist and correct file
   * format.
   *
   * @param fileName file name to parse
   * @param toolchainId toolchain id
   * @return true if the file is correct format, false otherwise
   */
  public static boolean isValidMapFile(String fileName, String toolchainId) {
    // Checked before isExist so that an empty toolchain id never reaches the ProjectUtils
    // toolchain tests.
    if (fileName == null || fileName.isEmpty() || toolchainId == null || toolchainId.isEmpty()) {
      return false;
    }
    boolean isValid = false;
    if (isExist(fileName)) {
      ProjectUtils projectUtils = ProjectUtils.getInstance();
      // Order matters: the Velrator test runs first, so an id matching several families is handled
      // as Velrator; an id matching none returns false.
      if (projectUtils.isVelratorToolchain(toolchainId)) {
        if (projectUtils.isLibraryProject(fileName)) {
          isValid = isValidVelratorLbpFile(fileName);
        }
        else {
          isValid = isValidVelratorMapFile(fileName);
        }
      }
      else if (projectUtils.isGnuArmToolchain(toolchainId)) {
        isValid = isValidKPITGNUMapFile(fileName);
      }
      else if (projectUtils.isLLVMToolchain(toolchainId)) {
        isValid = isValidLLVMMapFile(fileName);
      }
      else if (projectUtils.isGccToolchain(toolchainId)) {
        // Library projects are recognised from the file name here, but from the IProject in the
        // overload below.
        if (projectUtils.isLibraryProject(fileName)) {
          isValid = isValidVelratorLbpFile(fileName);
        }
        else {
          isValid = isValidVelratorMapFile(fileName);
        }
        // Fall back to the KPIT GNU map format when the Velrator formats do not match
        if (!isValid) {
          isValid = isValidKPITGNUMapFile(fileName);
          if (isValid) {
            isValidKPITGNU = true;
          }
          else {
            isValidKPITGNU = false;
          }
        }
        else {
          isValidKPITGNU = false;
        }
      }
    }
    return isValid;
  }

  /**
   * Ensures that the passed <code>project</code> contains correct file format
   * MAP or LBP file.
   *
   * @param project The selected project.
   * @param toolchainId toolchain id
   * @return true if the project file is correct format, false otherwise.
   */
  public static boolean isValidMapFile(IProject project, String toolchainId) {
    boolean isValid = false;
    if (project == null || toolchainId == null || toolchainId.isEmpty()) {
      return isValid;
    }
    String mapFilePath = VelratorLinkerMapFileUtilities.getInstance().getMapFilePath(project);
    if (mapFilePath == null || mapFilePath.isEmpty()) {
      return false;
    }
    ProjectUtils projectUtils = ProjectUtils.getInstance();
    // Unlike the path-based overload, GCC is tested before GNU ARM, and GCC goes straight to the
    // KPIT check without trying the Velrator formats first.
    if (ProjectUtils.getInstance().isVelratorToolchain(toolchainId)) {
      if (projectUtils.isLibraryProject(project)) {
        isValid = isValidVelratorLbpFile(mapFilePath);
      }
      else {
        isValid = isValidVelratorMapFile(mapFilePath);
      }
    }
    else if (ProjectUtils.getInstance().isGccToolchain(toolchainId)) {
      isValid = isValidKPITGNUMapFile(mapFilePath);
      // Only this branch updates the flag; Velrator, GNU ARM and LLVM leave it unchanged.
      isValidKPITGNU = isValid;
    }
    else if (ProjectUtils.getInstance().isGnuArmToolchain(toolchainId)) {
      isValid = isValidKPITGNUMapFile(mapFilePath);
    }
    else if (ProjectUtils.getInstance().isLLVMToolchain(toolchainId)) {
      isValid = isValidLLVMMapFile(mapFilePath);
    }

    return isValid;
  }

  /**
   * This method パスで指定したライブラリ情報ファイルのフォーマットが正しいかチェックする
   * マメソッド.<br>
   *
   * @param fileName ライブラリ情報ファイル名(フルパス)
   * @return true=ライブラリ情報ファイルのフォーマットが正しい<br>
   *         false=ライブラリ情報ファイルのフォーマットが正しくない
   */
  private static boolean isValidVelratorLbpFile(String fileName) {
    final var token1 = LocalMessages.LbpFormat_Velrator_Token1;
    final var token2 = LocalMessages.LbpFormat_Velrator_Token2;

    boolean isvalid = false;
    try (var streamMapfile = new FileInputStream(new File(fileName));
        var reader = new BufferedReader(new InputStreamReader(streamMapfile))){
      // Both tokens must appear as whole lines
      int validCount = 0;
      String line;
      while ((line = reader.readLine()) != null && validCount < 2) {
        if (token1.equalsIgnoreCase(line) || token2.equalsIgnoreCase(line)) {
          validCount++;
        }
      }
      // Two hits of the same token also reach 2, so the presence of both distinct tokens is not
      // enforced.
      isvalid = validCount == 2;
    }
    catch (IOException ex) {
      ILog.of(MapFileValidation.class).error("Error checking whether Velrator lbp file format is correct", ex);
    }
    
    return isvalid;
  }

  /**
   * This method パスで指定したマップファイルのフォーマットが正しいかチェックするマメソッド.<br>
   *
   * @param fileName マップファイル名(フルパス)
   * @return true=マップファイルのフォーマットが正しい<br>
   *         false=マップファイルのフォーマットが正しくない
   */
  private static boolean isValidVelratorMapFile(String fileName) {
    // Lines are lower-cased before matching, so the pattern must stay lower case; the empty
    // alternative makes the trailing "attribute" column optional.
    final var beginToken = "\\s*section\\s+start\\s+end\\s+size\\s+align\\s*(|(attribute))\\s*";
    boolean isvalid = false;

    try (var streamMapfile = new FileInputStream(new File(fileName));
        var reader = new BufferedReader(new InputStreamReader(streamMapfile))){
      String line;
      while ((line = reader.readLine()) != null) {
        // matches() needs the whole line to fit, so a header with extra columns is rejected. An
        // unreadable file gives false plus a log entry.
        if (line.toLowerCase(Locale.ENGLISH).matches(beginToken)) {
          isvalid = true;
          break;
        }
      }
    }
    catch (IOException ex) {
      ILog.of(MapFileValidation.class).error("Error checking whether Velrator map file format is correct", ex);
    }
    
    return isvalid;
  }

  /**
   * This method パスで指定したマップファイルのフォーマットが正しいかチェックするマメソッド.<br>
   *
   * @param fileName マップファイル名(フルパス)
   * @return true=マップファイルのフォーマットが正しい<br>
   *         false=マップファイルのフォーマットが正しくない
   */
  private static boolean isValidLLVMMapFile(String fileName) {
    boolean isValid = false;
    try (var streamMapfile = new FileInputStream(new File(fileName));
        var reader = new BufferedReader(new InputStreamReader(streamMapfile))){
      // If the session not found yet, then read all lines
      String line;
      while ((line = reader.readLine()) != null) {
        // Lower case because the line is lower-cased before matching; the whole line must be this
        // column header.
        String token1 = "\\s*vma\\s+lma\\s+size\\s+align\\s+out\\s+in\\s+symbol\\s*";
        if (line.toLowerCase(Locale.ENGLISH).matches(token1)) {
          isValid = true;
          break;
        }
      }
    }
    catch (IOException ex) {
      ILog.of(MapFileValidation.class).error("Error checking if LLVM map file is valid", ex);
    }
    
    return isValid;
  }

  /**
   * This method パスで指定したマップファイルのフォーマットが正しいかチェックするマメソッド.<br>
   *
   * @param fileName マップファイル名(フルパス)
   * @return true=マップファイルのフォーマットが正しい<br>
   *         false=マップファイルのフォーマットが正しくない
   */
  private static boolean isValidKPITGNUMapFile(String fileName) {
    boolean isvalid = false;
    // Lower case for the same reason; the heading may only have surrounding whitespace.
    final var beginToken = "\\s*linker\\s+script\\s+and\\s+memory\\s+map\\s*";

    try (var streamMapfile = new FileInputStream(new File(fileName));
        var reader = new BufferedReader(new InputStreamReader(streamMapfile))){
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.toLowerCase(Locale.ENGLISH).matches(beginToken)) {
          isvalid = true;
          break;
        }
      }
    }
    catch (IOException ex) {
      ILog.of(MapFileValidation.class).error("Error checking whether KPIT GNU map file format is correct", ex);
    }

    return isvalid;
  }

}
