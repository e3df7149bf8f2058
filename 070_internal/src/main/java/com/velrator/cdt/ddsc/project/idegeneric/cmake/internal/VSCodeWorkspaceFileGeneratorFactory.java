/*
 * Builds the JSON content of a VS Code workspace file for a generated IDE project. The factory
 * hands out a JSON file generator whose object is a workspace model, and its SerializedName
 * annotations give the JSON keys. The folder list starts with the workspace root, followed by
 * every project in the settings' project chain, each made relative to the DDSC project location.
 * The settings section keeps the CMake status bar visible, passes clangd a query driver taken from
 * the toolchain generator, and sets which CMake commands are hidden or inherited.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.google.gson.annotations.SerializedName;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class VSCodeWorkspaceFileGeneratorFactory implements IIdeProjectFileGeneratorFactory {

  private static class Folder {
    @SerializedName("path")
    private String path;

    public Folder() {
      this.path = "";
    }

    /**
     * toPortableString always uses '/' separators, so the stored path does not change with the
     * host OS.
     */
    private static Folder toFolder(IPath path) {
      Folder folder = new Folder();
      folder.path = path.toPortableString();
      return folder;
    }
  }

  /**
   * Root JSON object, holding the folder list and the settings block.
   */
  private static class VSVodeWorkspace {
    @SerializedName("folders")
    private List<Folder> folders;

    @SerializedName("settings")
    private WorkspaceSettings fSettings;

    public VSVodeWorkspace(IIdeProjectGenSettings settings) {
      fSettings = new WorkspaceSettings(settings);

      // The extra slot is for the "." root entry added ahead of the chain.
      folders = new ArrayList<>(settings.getProjectChain().size() + 1);
      IPath baseLocation = settings.getDdscProject().getLocation();
      // For example, with a base of /ws/app and a chain entry at /ws/lib, the result is ../lib.
      List<Folder> projectFolders = settings.getProjectChain().stream().map(e -> e.getLocation().makeRelativeTo(baseLocation))
          .map(Folder::toFolder).toList();
      // the workspace root comes first, followed by the chained projects relative to it
      Folder folder = new Folder();
      folder.path = ".";
      folders.add(folder);
      folders.addAll(projectFolders);
    }
  }

  public static class CMakeAdvancedSettingsEntry {
    @SerializedName("statusBarVisibility")
    private String statusBarVisibility;

    public CMakeAdvancedSettingsEntry(String statusBarVisibility) {
      this.statusBarVisibility = statusBarVisibility;
    }

    /**
     * A LinkedHashMap keeps put order, so the JSON lists hidden commands before inherited ones,
     * and each call returns a fresh map that no other caller shares.
     */
    public static Map<String, CMakeAdvancedSettingsEntry> getDefaultEntryMap() {
      Map<String, CMakeAdvancedSettingsEntry> cmakeAdvancedSettingsMap = new LinkedHashMap<>();
      // hidden commands
      cmakeAdvancedSettingsMap.put("testPreset", new CMakeAdvancedSettingsEntry("hidden"));
      cmakeAdvancedSettingsMap.put("packagePreset", new CMakeAdvancedSettingsEntry("hidden"));
      cmakeAdvancedSettingsMap.put("cpack", new CMakeAdvancedSettingsEntry("hidden"));
      cmakeAdvancedSettingsMap.put("ctest", new CMakeAdvancedSettingsEntry("hidden"));
      cmakeAdvancedSettingsMap.put("workflow", new CMakeAdvancedSettingsEntry("hidden"));
      cmakeAdvancedSettingsMap.put("workflowPreset", new CMakeAdvancedSettingsEntry("hidden"));

      // inherited commands
      cmakeAdvancedSettingsMap.put("build", new CMakeAdvancedSettingsEntry("inherit"));
      cmakeAdvancedSettingsMap.put("launch", new CMakeAdvancedSettingsEntry("inherit"));
      cmakeAdvancedSettingsMap.put("debug", new CMakeAdvancedSettingsEntry("inherit"));
      return cmakeAdvancedSettingsMap;
    }
  }

  public static class WorkspaceSettings {
    private static final String HIDDEN = "hidden";

    private static final String INHERIT = "inherit";

    @SerializedName("cmake.options.statusBarVisibility")
    private String statusBarVisibility;

    @SerializedName("clangd.arguments")
    private List<String> clangdArguments;

    @SerializedName("cmake.options.advanced")
    private Map<String, CMakeAdvancedSettingsEntry> cmakeAdvancedSettingsMap;

    public WorkspaceSettings(IIdeProjectGenSettings settings) {
      statusBarVisibility = "visible";
      // The clangd query-driver argument comes from the toolchain generator for the same settings,
      // so clangd and the toolchain agree on the compiler.
      String queryDriver = ToolchainCMakeGeneratorFactory.getGenerator(settings).getClangdQueryDriver();
      // ${workspaceFolder} is written literally, and VS Code expands it when it passes the
      // arguments to clangd.
      clangdArguments = List.of(queryDriver,
          "--compile-commands-dir=${workspaceFolder}", "--background-index");
      cmakeAdvancedSettingsMap = CMakeAdvancedSettingsEntry.getDefaultEntryMap();
    }

  }

  @Override
  public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
    return new AbstractJsonIdeProjectFileGenerator(settings) {

      @Override
      public IPath getRelativePath() {
        // A settings name of "demo" gives the relative path demo.code-workspace.
        return new Path(settings.getName() + ".code-workspace");
      }

      @Override
      protected Object getObject() {
        // The model is built fresh from the generator's own settings field on each call.
        return new VSVodeWorkspace(ideProjectGenSettings);
      }

    };
  }

}
