package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

/**
 * The library project generates no device files of its own and declares no generated source
 * directories.
 */
public class RiscVLlvmLibraryPGFileCalculator
        extends AbstractXmiProjectGenerationFileCalculator<RiscVLlvmProjectGenerationModel> {

    @Override
    public IPGFile[] calculateFiles(@NonNull RiscVLlvmProjectGenerationModel fPgModel) {
        return new IPGFile[0];
    }

    @Override
    public IPath[] getGeneratedSourceDirectories(RiscVLlvmProjectGenerationModel fPgModel) {
        return new IPath[0];
    }
}
