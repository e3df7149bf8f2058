/*
 * Customizes the shared makefile generator for CC-RL projects. It decides which resources count as
 * buildable sources, which tools are handled as compiler or common tools, and whether intermodule
 * or map optimization is on. setup installs a CC-RL make helper loaded with the source extensions
 * of the C, C++, CP and assembler content types. It also installs a subdirectory generator that is
 * told how subcommand output appears in the console. After the base class writes its support
 * files, a bundled sources.mk template is copied into the configuration folder as object.mk, and
 * each full regeneration ends by logging project information.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakefileGenerator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.internal.content.ContentTypeManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.osgi.framework.Bundle;

public class VelratorCCRLMakefileGenerator extends AbstractVelratorMakefileGenerator {
  /**
   * These content type ids serve both to classify resources and to collect source extensions in
   * setup; the DSP id is consulted only for DSP or FAA projects.
   */
  private static final String C_SOURCE_TYPEID = "org.eclipse.cdt.core.cSource";
  public static final String CPP_SOURCE_TYPEID = "org.eclipse.cdt.core.cxxSource";
  public static final String CP_SOURCE_TYPEID = "com.velrator.cdt.managedbuild.velrator.core.cpContentType";
  private static final String ASM_SOURCE_TYPEID = "org.eclipse.cdt.core.asmSource";
  public static final String DSP_SOURCE_TYPEID = "com.velrator.cdt.managedbuild.velrator.core.dspContentType";

  public VelratorCCRLMakefileGenerator() {

  }
  @Override
  protected boolean isGlobalOptimizationSelected() {
    IOption mapOptimize = VelratorToolUtilities.getOptionById(this.config,
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization");

    try {
      if (mapOptimize == null) {
        return false;
      }
      // Only levels 2 and 3 of the intermodule option count as global optimization; any other
      // selection, a missing option or an exception gives false.
      if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level2"
          .equals(mapOptimize.getSelectedEnum())
          || "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level3"
              .equals(mapOptimize.getSelectedEnum())) {
        return true;
      }
    } catch (Exception e) {
      CCRLMBPluginUtils.logException("", e);
      return false;
    }
    return false;
  }
  @Override
  protected boolean isMapOptimizationSelected() {
    return CCRLUtilities.isMapOptimizationSelected(this.config);
  }

  @Override
  protected boolean isVelratorSourceFile(IResource fileResource) {
    // Files with the smsasm extension are accepted before any content-type lookup, but only when
    // the OS supports the SMS assembler and the SMS assembler tool is enabled; the comparison
    // ignores case.
    if (CCRLUtilities.isOSSupportSMSAssembler()) {
      //handle sms project
      if (isSmsProject()) {
        if ("smsasm"
            .equalsIgnoreCase(fileResource.getFileExtension())) {
          return true;
        }
      }
    }

    //other source file
    IContentType[] contentType =
        ContentTypeManager.getInstance().findContentTypesFor(fileResource.getName());
    // A name with no known content type is never treated as a source file.
    if (contentType == null || contentType.length == 0) {
      return false;
    }

    boolean isCompilerFile = false;
    boolean isAssembler = false;

    // Only the first content type found decides C, C++ and CP status, and C++ and CP count only
    // with the C++ nature; because && binds tighter than ||, a C file is accepted regardless of
    // that nature.
    isCompilerFile |= C_SOURCE_TYPEID.equals(contentType[0].getId())
        || CCRLUtilities.hasCppNature(this.project) && (CPP_SOURCE_TYPEID.equals(contentType[0].getId())
            || CP_SOURCE_TYPEID.equals(contentType[0].getId()));

    isAssembler |= ASM_SOURCE_TYPEID.equals(contentType[0].getId());
    // Unlike the checks above, DSP sources are matched against every content type found for the
    // name, and only when isDspProject is true.
    if (isDspProject()) {
      isAssembler |= Stream.of(contentType).anyMatch(type -> DSP_SOURCE_TYPEID.equals(type.getId()));
    }
    if (!isCompilerFile && !isAssembler) {
      return false;
    }
    return true;
  }

  /**
   * Maps the console option to the subcommand output word handed to the subdirectory generator;
   * unknown ids and a BuildException fall back to multi.
   */
  protected String getOutputSubcommandType() {
    IConfiguration currentConfig =
        VelratorToolUtilities.getCurrentConfig(this.config);
    IOption commandInConsole = VelratorToolUtilities.getOptionById(currentConfig,
        "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cmd.console");
    try {
      // When nothing is selected, the option's default value is converted to its enumerated id so
      // the switch still receives an id.
      String selectedID = commandInConsole.getSelectedEnum() == null
          ? commandInConsole.getEnumeratedId((String) commandInConsole.getDefaultValue())
          : commandInConsole.getSelectedEnum();
      switch (selectedID) {
      case "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cmd.console.SINGLE":
        return "single";
      case "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cmd.console.MULTI":
        return "multi";
      case "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cmd.console.OFF":
        return "off";
      default:
        return "multi";
      }
    } catch (BuildException e) {
      CCRLMBPluginUtils.logException("", e);
    }
    return "multi";
  }

  /**
   * True only when the OS supports the DSP assembler and either the DSP or the FAA tool exists in
   * the configuration and is enabled.
   */
  private boolean isDspProject() {
    if (CCRLUtilities.isOSSupportDSPAssembler()) {
      //handle dsp and faa project
      ITool dspTool = VelratorToolUtilities.getToolBySuperClassId(this.config,
          "com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp");
      ITool faaTool = VelratorToolUtilities.getToolBySuperClassId(this.config,
          "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa");
      if ((dspTool != null && dspTool.isEnabled())
          || (faaTool != null && faaTool.isEnabled())) {
        return true;
      }
    }
    return false;
  }

  private boolean isSmsProject() {
    ITool smsTool = VelratorToolUtilities.getToolBySuperClassId(this.config,
        "com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm");
    if (smsTool != null && smsTool.isEnabled()) {
      return true;
    }
    return false;
  }

  @Override
  protected void setup() {
    List<String> sourceExt = new ArrayList<>();
    // The helper must exist before setSourceExtension is called; DSP extensions are not gathered
    // here, even though isVelratorSourceFile can accept DSP files.
    this.make = new VelratorCCRLMakeGenerationHelper();
    IContentType cSourceType =
        ContentTypeManager.getInstance().getContentType(C_SOURCE_TYPEID);
    sourceExt.addAll(Arrays.asList(cSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));
    IContentType cppSourceType =
        Platform.getContentTypeManager().getContentType(CPP_SOURCE_TYPEID);
    sourceExt.addAll(Arrays.asList(cppSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));

    IContentType cpSourceType =
        Platform.getContentTypeManager().getContentType(CP_SOURCE_TYPEID);
    sourceExt.addAll(Arrays.asList(cpSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));

    IContentType asmSourceType =
        ContentTypeManager.getInstance().getContentType(ASM_SOURCE_TYPEID);
    sourceExt.addAll(Arrays.asList(asmSourceType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));
    this.make.setSourceExtension(sourceExt);

    this.subDirGenerator = new VelratorCCRLSubdirGenerator();
    // The console output mode is computed once per setup from the current configuration's option.
    this.subDirGenerator.setSubcommandOutputType(this.getOutputSubcommandType());
  }

  @Override
  protected boolean isCompilerOrCommonTool(ITool tool) {
    // The librarian counts only when isLibGenUsed is false and the converter only when
    // isOutputHexFile is false; DSP and FAA always count, with FAA compared ignoring case.
    if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian".equals(tool.getBaseId())) {
      return !CCRLApplicationCalculatorUtilities.isLibGenUsed(this.config);
    }
    if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.converter".equals(tool.getBaseId())) {
      return !CCRLApplicationCalculatorUtilities.isOutputHexFile(this.config);
    }
    //handle dsp and faa project
    if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp".equals(tool.getBaseId())
        || "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa".equalsIgnoreCase(tool.getBaseId())) {
      return true;
    }
    // Any base id other than those handled above counts only if it is the compiler, assembler,
    // common or smsasm tool.
    return "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler".equals(tool.getBaseId())
        || "com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler".equals(tool.getBaseId())
        || "com.velrator.cdt.managedbuild.velrator.ccrl.base.common".equals(tool.getBaseId())
        || "com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm".equals(tool.getBaseId());
  }

  @Override
  protected ITool getCompilerTool() {
    return VelratorToolUtilities.getToolBySuperClassId(this.config,
            "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");
  }

  @Override
  protected void generateMakeSupportFiles() {
    super.generateMakeSupportFiles();
    // The template is read from this plugin's bundle, and the target is object.mk inside the
    // folder named after the configuration.
    Path path = new Path("makefileTemplate/sources.mk");
    Bundle bundle = Platform.getBundle("com.velrator.cdt.managedbuild.velrator.ccrl");
    // Try-with-resources closes the template stream after it has been written; any exception is
    // logged and swallowed, so generation continues without object.mk.
    try (InputStream objectFile = FileLocator.openStream(bundle, path, false);) {
      String name = this.config.getName() + File.separator
          + "object.mk";
      IFile file = this.project.getFile(name);
      if (file.exists()) {
        // An existing file is overwritten with force and history kept; otherwise it is created
        // with force set.
        file.setContents(objectFile, true, true, new NullProgressMonitor());
      } else {
        file.create(objectFile, true, new NullProgressMonitor());
      }
    } catch (Exception e) {
      CCRLMBPluginUtils.logException("", e);
    }
  }

  @Override
  public MultiStatus regenerateMakefiles() throws CoreException {
    MultiStatus status = super.regenerateMakefiles();
    // Logging runs after the base regeneration and does not alter the returned status.
    VelratorToolUtilities.logProjectInfo(this.project,
        CCRLUtilities.getProjectLogData(this.project, this.config), true);
    return status;
  }
}
