/*
 * Computes the managed-build option values an RL78 LLVM project receives for one build
 * configuration. The single method fills one list in two independent stages. When the model has a
 * device, it reads options from the builder option map the base class supplies for that device,
 * plus values that depend on whether the configuration is the release one. When the project is not
 * an existing one, it appends default compiler, linker, library and warning options and values
 * from the model's own flags. The list is returned as an array in insertion order.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.targetxmi.AbstractXmiPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.llvm.rl78.management.RL78CpuTypeEnum;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

import projgen.BuilderOptions;

public class RL78LlvmPGBuildSettingsCalculator
        extends AbstractXmiPGBuildSettingsCalculator<RL78LlvmProjectGenerationModel> {

  /**
   * Macro for CPP
   */
  private static final String MACRO_CPP = "CPPAPP"; //$NON-NLS-1$

  /**
   * The two stages are guarded separately. A model without a device still gets the defaults for a
   * new project, while an existing project without a device yields an empty array. The MDA option
   * id can be added twice: once from the device data and once from the model's code generation
   * flag.
   */
  @Override
  public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(
      @NonNull RL78LlvmProjectGenerationModel pgModel,
      @NonNull IBuildConfigurationMapping configMapping) {

      ArrayList<IPGBuildSetting<?>> settings = new ArrayList<>();

    IPGDevice device = pgModel.getDevice();
    if (device != null) {
      // Keys carry a leading dot. The map must hold a .cpu entry whose value is the name of an
      // RL78CpuTypeEnum constant. A missing entry makes getValue throw NullPointerException and an
      // unknown name makes valueOf throw IllegalArgumentException, and either one aborts the whole
      // calculation.
      Map<String, BuilderOptions> builderMapOptions = super.getBuilderOptionsMapForDevice(device);

      BuilderOptions hasSMSValue = builderMapOptions.get(".HasSMS"); //$NON-NLS-1$
      BuilderOptions isMdaDisabled = builderMapOptions.get(".disableMda"); //$NON-NLS-1$

      // An absent option counts as false. Boolean.parseBoolean accepts only "true" in any letter
      // case, so a value such as "1" or "yes" also gives false.
      boolean hasSMS = (hasSMSValue == null) ? false : Boolean.parseBoolean(hasSMSValue.getValue());
      boolean isG15 = (isMdaDisabled == null) ? false : Boolean.parseBoolean(isMdaDisabled.getValue());

      BuilderOptions hasFAAValue = builderMapOptions.get(".HasFAA"); //$NON-NLS-1$
      boolean hasFAA = (hasFAAValue == null) ? false : Boolean.parseBoolean(hasFAAValue.getValue());

      // The FAA pair is written only when the device declares the option at all. The device's
      // value sets availability, while the enabled flag always starts out false.
      if (builderMapOptions.get(".HasFAA") != null) //$NON-NLS-1$
      {
        settings.add(new MbsBooleanPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.rl78.option.faaAssembler.hasFaa", //$NON-NLS-1$
            hasFAA));
        settings.add(new MbsBooleanPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.rl78.option.faaAssembler.isFaaEnabled", //$NON-NLS-1$
            false));
      }

      // True for every configuration except the release one, compared ignoring case. For the
      // release base id this is false, so below noDebugInfo is false and flto is true. For any
      // other base id, such as a debug configuration, noDebugInfo is true and flto is false.
      boolean releaseConfigUncheck =
          !"com.velrator.cdt.managedbuild.llvm.rl78.configuration.release" //$NON-NLS-1$
              .equalsIgnoreCase(configMapping.getBaseId());

      // Written only when the device lists the key; otherwise this option is left out of the list.
      if (builderMapOptions.get(".HasSMS") != null) //$NON-NLS-1$
      {
        settings.add(new MbsBooleanPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.core.option.smsAssembler.object.hasSmsAssembler", //$NON-NLS-1$
            hasSMS));
      }

      // The one .disableMda value drives both settings, so they always match when written.
      if (builderMapOptions.get(".disableMda") != null) //$NON-NLS-1$
      {
        // Set both option bMdaDisabled and bIsG15
        settings.add(new MbsBooleanPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.disableMda", //$NON-NLS-1$
            isG15));
        settings.add(new MbsBooleanPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.rl78.option.isG15", //$NON-NLS-1$
            isG15));
      }

      // add cpu subtarget
      settings.add(new MbsStringPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuTyperl78", //$NON-NLS-1$
          RL78CpuTypeEnum
              .valueOf(builderMapOptions.get(".cpu").getValue()).getValue())); //$NON-NLS-1$

      // enable/disable library generator settings page
      if (pgModel.isCppProject()) {
        // The library generator's standard library page is marked applicable exactly when the
        // model is a C++ project.
        settings.add(new MbsBooleanPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.core.option.libgen.libstd.applicability", //$NON-NLS-1$
            true));
      } else {
        settings.add(new MbsBooleanPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.core.option.libgen.libstd.applicability", //$NON-NLS-1$
            false));
      }

      // create objcopy file
      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjcopy", //$NON-NLS-1$
          Boolean.TRUE));

      settings.add(new MbsStringPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option.deviceShortName", //$NON-NLS-1$
          device.getBuilderDeviceName()));
      // Assumes the device is an XmiPGDevice; any other IPGDevice implementation makes this cast
      // throw ClassCastException.
      settings.add(new MbsStringPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option.deviceCommand", //$NON-NLS-1$
          ((XmiPGDevice) device).getXmiDevice().getDeviceCommand()));
      /* Add faa assembler build settings */
      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.rl78.faa.option.noDebugInfo", //$NON-NLS-1$
          releaseConfigUncheck));
      settings.add(new MbsStringPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.rl78.faa.option.faaSection", //$NON-NLS-1$
          "")); //$NON-NLS-1$
      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.rl78.faa.option.label", //$NON-NLS-1$
          true));

      /* Add lfto Build Option based on configuration */
      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option.optimization.flto", //$NON-NLS-1$
          !releaseConfigUncheck));
    }

    // Everything from here on is added only when generating a new project, so for an existing
    // project none of these values reach the list.
    if (!pgModel.isExistingProject()) {
      // For C++ projects the same CPPAPP symbol is added to the assembler defines and to both
      // compiler macro lists, so sources built by any of the three tools see it.
      if (pgModel.isCppProject()) {
        // Add macro for assembler and compiler
        settings.add(new MbsStringListPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.core."
                + "option.assembler.includes.symbolDefines", //$NON-NLS-1$
            new String[] {MACRO_CPP}, true));
        settings.add(new MbsStringListPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.rl78.compilercpp.macro", //$NON-NLS-1$
            new String[] {MACRO_CPP}, true));
        settings.add(new MbsStringListPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.rl78.Compiler.macro", //$NON-NLS-1$
            new String[] {MACRO_CPP}, true));
      }

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.64bitdouble", //$NON-NLS-1$
          pgModel.get64Double()));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option.debug.debugLevel", //$NON-NLS-1$
          true));

      // Repeats the MDA option id set above from device data, this time taking its value from the
      // model's code generation flag. It is added even when the device has no .disableMda entry.
      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.disableMda", //$NON-NLS-1$
          pgModel.getCodeGeneration()));

      // The stack-size warning here and the readelf stack option below both follow the model's
      // single warnStack flag.
      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option" //$NON-NLS-1$
              + ".debug.warnStackSize", //$NON-NLS-1$
          pgModel.getWarnStack()));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option" //$NON-NLS-1$
              + ".readelf.stack", //$NON-NLS-1$
          pgModel.getWarnStack()));
      // ==================== llvm options
      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core." //$NON-NLS-1$
              + "option.optimization.functionsections", //$NON-NLS-1$
          true));

      settings.add(new MbsStringPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.rl78.option.selectLib", //$NON-NLS-1$
          "com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator" //$NON-NLS-1$
              + ".settings.selectLibrary.newLib")); //$NON-NLS-1$

      // The model's pbuild flag picks between the project-built and the pre-built library type.
      // False, the field's default, selects pre-built.
      settings.add(new MbsStringPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.rl78.option.libraryType", //$NON-NLS-1$
          pgModel.getLibraryTypePBuild()
              ? "com.velrator.cdt.managedbuild.llvm.core." //$NON-NLS-1$
                  + "option.librarygenerator" //$NON-NLS-1$
                  + ".settings.libraryType" //$NON-NLS-1$
                  + ".projectBuilt" //$NON-NLS-1$
              : "com.velrator.cdt.managedbuild.llvm.core." //$NON-NLS-1$
                  + "option.librarygenerator" //$NON-NLS-1$
                  + ".settings.libraryType" //$NON-NLS-1$
                  + ".preBuilt")); //$NON-NLS-1$

      // CCRL Project Mode check if
      if ("CCRL Project Mode" //$NON-NLS-1$
          .equals(pgModel.getProjectType())) {
        // Exact, case-sensitive match on the project type string; any other type, including null,
        // turns the extension off.
        settings.add(new MbsBooleanPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.rl78.Compiler.frenesasExtension", //$NON-NLS-1$
            true));
      } else {
        settings.add(new MbsBooleanPGBuildSetting(
            "com.velrator.cdt.managedbuild.llvm.rl78.Compiler.frenesasExtension", //$NON-NLS-1$
            false));
      }

      // add optimization level and warning options
      settings.add(new MbsStringPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option." //$NON-NLS-1$
              + "optimization.optimizationLevel", //$NON-NLS-1$
          "com.velrator.cdt.managedbuild.llvm.core." //$NON-NLS-1$
              + "option.optimization." //$NON-NLS-1$
              + "optimizationLevel.debug")); //$NON-NLS-1$

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option.warnings.allwarn", //$NON-NLS-1$
          true));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option.warnings.extrawarn", //$NON-NLS-1$
          true));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option.warnings.conversion", //$NON-NLS-1$
          true));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core." //$NON-NLS-1$
              + "option.warnings.uninitialized", //$NON-NLS-1$
          true));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core." //$NON-NLS-1$
              + "option.warnings.unused", //$NON-NLS-1$
          true));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core." //$NON-NLS-1$
              + "option.warnings.shadow", //$NON-NLS-1$
          true));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild." //$NON-NLS-1$
              + "llvm.core.option.warnings" //$NON-NLS-1$
              + ".pointerarith", //$NON-NLS-1$
          true));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm" //$NON-NLS-1$
              + ".core.option.warnings.agreggatereturn", //$NON-NLS-1$
          true));

      settings.add(new MbsBooleanPGBuildSetting(
          "com.velrator.cdt.managedbuild.llvm.core.option" //$NON-NLS-1$
              + ".warnings.missingdeclaration", //$NON-NLS-1$
          true));

      // add Linker Miscellaneous Orphan Section
      settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt." //$NON-NLS-1$
          + "managedbuild.llvm.core.option.linker.misc.inputsections", //$NON-NLS-1$
          true));

      settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt." //$NON-NLS-1$
          + "managedbuild.llvm.core.option.optimization.fnoaliasing", //$NON-NLS-1$
          true));
    }

    // Passing a zero-length array makes toArray allocate a new array of the list's size, keeping
    // the order in which settings were added.
    IPGBuildSetting[] arrays = settings.toArray(new IPGBuildSetting[] {});
    Assert.isNotNull(arrays);
    return arrays;
  }
}
