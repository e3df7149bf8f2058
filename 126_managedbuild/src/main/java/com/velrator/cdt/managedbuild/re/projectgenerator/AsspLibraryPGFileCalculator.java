/*
 * File calculator for library projects that generates nothing from the model. Both the file list
 * and the source directory list are empty arrays, and the only support file id returned is the
 * single target id below.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

public class AsspLibraryPGFileCalculator extends AbstractXmiProjectGenerationFileCalculator<AsspProjectGenerationModel> {

  @Override
  public IPGFile[] calculateFiles(@NonNull AsspProjectGenerationModel fPgModel) {
    return new IPGFile[0];
  }

  @Override
  public IPath[] getGeneratedSourceDirectories(AsspProjectGenerationModel fPgModel) {
    return new IPath[0];
  }

  @Override
  public @NonNull Set<@NonNull String> getSupportFileIds(@NonNull AsspProjectGenerationModel fPgModel) {
    // Builds a new mutable set on each call, so a caller that changes it does not affect later
    // results.
    return new HashSet<>(Arrays.asList("com.velrator.ide.supportfiles.re.projectgeneration.pgSupportFileTarget"));
  }

}
