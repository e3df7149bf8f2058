/*
 * Computes the files to generate from the model's device. Only an XMI-backed device contributes,
 * and its files come from the base class for the model's project type. Any other device type, or
 * an XMI device that holds no device, gives an empty array.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

public class AsspPGFileCalculator extends AbstractXmiProjectGenerationFileCalculator<AsspProjectGenerationModel> {

  @Override
  public IPGFile[] calculateFiles(@NonNull AsspProjectGenerationModel fPgModel) {
    IPGDevice pgDev = fPgModel.getDevice();
    Device dev = null;
    // instanceof is false for null, so a model with no device also falls through to the empty
    // result.
    if (pgDev instanceof XmiPGDevice) {
      dev = ((XmiPGDevice) pgDev).getXmiDevice();
    }
    if (dev != null) {
      return super.getFilesForDevice(dev, fPgModel.getProjectType());
    }
    return new IPGFile[0];
  }

  @Override
  public @NonNull Set<@NonNull String> getSupportFileIds(@NonNull AsspProjectGenerationModel fPgModel) {
    // Builds a new mutable set on each call, so callers cannot change what later calls return.
    return new HashSet<>(Arrays.asList("com.velrator.ide.supportfiles.re.projectgeneration.pgSupportFileTarget"));
  }
}
