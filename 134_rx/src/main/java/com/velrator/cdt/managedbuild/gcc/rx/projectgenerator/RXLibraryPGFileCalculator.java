/*
 * Supplies the file calculator for RX library projects. It contributes no files and no generated
 * source directories, and it returns empty arrays rather than null so callers can iterate over the
 * result without a check.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

public class RXLibraryPGFileCalculator extends AbstractXmiProjectGenerationFileCalculator<RXProjectGenerationModel> {

    @Override
    public IPGFile[] calculateFiles(@NonNull RXProjectGenerationModel fPgModel) {
        return new IPGFile[0];
    }

    @Override
    public IPath[] getGeneratedSourceDirectories(RXProjectGenerationModel fPgModel) {
        return new IPath[0];
    }

}
