/*
 * Supplies the four helpers that drive RiscV LLVM project generation: the Freemarker model
 * provider, the build-settings calculator, the file calculator and the code-assist tool attribute
 * provider. Each getter returns a new instance and ignores its model argument. The model is later
 * passed to the helper's own methods, as the build-settings and file calculators show.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.cg.RiscVLlvmCodeAssistToolProvider;

import org.eclipse.jdt.annotation.NonNull;

public class RiscVLlvmPGModelAdapterFactory
        implements IManagedBuildProjectGenerationModelAdapterFactory<RiscVLlvmProjectGenerationModel> {

    @Override
    public IFreemarkerModelProvider<RiscVLlvmProjectGenerationModel> getFreemarkerModelProvider(
            RiscVLlvmProjectGenerationModel model) {
        // A fresh provider is made per call, so nothing is shared between generations.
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
    	return new RiscVLlvmPGFileCalculator();
	}

    @Override
    public ICodeAssistToolAttributeProvider<RiscVLlvmProjectGenerationModel> getCodeAssistToolAttributeProvider(
            @NonNull RiscVLlvmProjectGenerationModel model) {
        // The code-assist provider comes from the cg package rather than this one; like the
        // others, it is created anew on each call.
        return new RiscVLlvmCodeAssistToolProvider();
    }

}
