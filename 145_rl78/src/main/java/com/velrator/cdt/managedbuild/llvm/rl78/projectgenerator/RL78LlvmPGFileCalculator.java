/*
 * Chooses the template files to generate for an RL78 LLVM project from the target description of
 * its selected device.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

/**
 * {@link IProjectGenerationFileCalculator} for the {@link RL78LlvmProjectGenerationModel}.
 */
public class RL78LlvmPGFileCalculator
        extends AbstractXmiProjectGenerationFileCalculator<RL78LlvmProjectGenerationModel> {

  /**
   * Only an XmiPGDevice carries the device model the base-class lookup needs. A null or other
   * device gives an empty array; otherwise files are chosen by device and project type.
   */
  @Override
  public IPGFile[] calculateFiles(@NonNull RL78LlvmProjectGenerationModel fPgModel) {
    IPGDevice pgDev = fPgModel.getDevice();
    Device dev = null;
    if (pgDev instanceof XmiPGDevice) {
      dev = ((XmiPGDevice) pgDev).getXmiDevice();
    }

    if (dev == null) {
      return new IPGFile[] {};
    }
    return super.getFilesForDevice(dev, fPgModel.getProjectType());
  }

  @Override
  public @NonNull Set<@NonNull String> getSupportFileIds(
      @NonNull RL78LlvmProjectGenerationModel fPgModel) {
    // Returns a new mutable set holding one fixed support file id, the same for every model.
    return new HashSet<>(Arrays.asList("com.velrator.ide.supportfiles.rl78.llvm.projectgeneration.pgSupportFileTarget")); //$NON-NLS-1$
  }
}
