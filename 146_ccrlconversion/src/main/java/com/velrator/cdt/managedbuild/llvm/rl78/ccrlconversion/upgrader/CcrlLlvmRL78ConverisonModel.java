/*
 * Holds one project's conversion state, built by CcrlLlvmRL78ModelFactory. Beyond what the base
 * model keeps, it looks up the enabled toolchain instance that the converter stores into each
 * legacy configuration it converts.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader;

import com.velrator.cdt.managedbuild.llvm.core.projectconversion.AbstractVelratorProjectConversionModel;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ProjectInfo;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public class CcrlLlvmRL78ConverisonModel
    extends AbstractVelratorProjectConversionModel<CcrlLlvmRL78MBOptionsData> {

  protected CcrlLlvmRL78ConverisonModel(final IProject targetProject, final ProjectInfo projectInfo) {

    super(targetProject, projectInfo);
  }

  public @Nullable
  IToolchainInstance getToolchain() {

    return this.getToolchainInstance();
  }

  private @Nullable
  IToolchainInstance getToolchainInstance() {

    String id = this.getIdByToolchainName();
    // Only enabled instances are returned, and the lookup is by the fixed type id from
    // getIdByToolchainName.
    IToolchainInstance[] instances = ToolchainManager.getInstance().getEnabledInstancesByType(id);

    // no enabled toolchain of this type
    if (instances.length == 0) {
      // A null here makes the Assert in CcrlLlvmRL78Converter.doAdditionlConfigConversion throw,
      // so legacy configurations cannot be converted.
      return null;
    }
    // When several instances are enabled, the one ToolchainManager lists first is used.
    return instances[0];
  }

  private String getIdByToolchainName() {
    return "clang_rl78";
  }

}
