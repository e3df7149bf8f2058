/*
 * Supplies the three helpers that the managed build project generator asks for when it makes a
 * RISC-V LLVM library project: a FreeMarker model provider, a build settings calculator and a file
 * calculator. Each getter ignores the model it is given and returns a new instance on every call.
 * No helper is cached or shared between calls, so this factory keeps no state of its own.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Links the RISC-V LLVM library generator to its template model provider, build settings
 * calculator and file calculator.
 */
public class RiscVLlvmLibraryPGModelAdapterFactory
        implements IManagedBuildProjectGenerationModelAdapterFactory<RiscVLlvmProjectGenerationModel> {

    @Override
    public IFreemarkerModelProvider<RiscVLlvmProjectGenerationModel> getFreemarkerModelProvider(
            RiscVLlvmProjectGenerationModel model) {
        return new RiscVLlvmFreemarkerModelProvider();
    }

    @Override
    public IProjectGenerationBuildSettingsCalculator<RiscVLlvmProjectGenerationModel> getBuildSettingsCalculator(
            @NonNull RiscVLlvmProjectGenerationModel model) {
        return new RiscVLlvmPGBuildSettingsCalculator();
    }

    @Override
    public IProjectGenerationFileCalculator<RiscVLlvmProjectGenerationModel> getFileCalculator(
            @NonNull RiscVLlvmProjectGenerationModel model) {
        return new RiscVLlvmLibraryPGFileCalculator();
    }
}
