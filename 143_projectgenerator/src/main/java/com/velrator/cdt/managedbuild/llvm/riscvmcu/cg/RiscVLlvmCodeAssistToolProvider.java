package com.velrator.cdt.managedbuild.llvm.riscvmcu.cg;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;

/**
 * Handles the model data of the code assist tool for RISC-V LLVM projects, as the generic
 * provider fills it.
 */
public class RiscVLlvmCodeAssistToolProvider
		extends AbstractCodeAssistToolAttributeProvider<RiscVLlvmProjectGenerationModel> {
}
