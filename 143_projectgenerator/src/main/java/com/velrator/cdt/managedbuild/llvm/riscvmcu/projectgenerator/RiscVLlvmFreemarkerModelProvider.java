package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractMBFreemarkerModelProvider;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Fills the template model of RISC-V LLVM projects: the device name, the source extension, the
 * project type and whether the Smart Configurator is chosen.
 */
public class RiscVLlvmFreemarkerModelProvider extends AbstractMBFreemarkerModelProvider<RiscVLlvmProjectGenerationModel> {

	@Override
	public void populateModel(@NonNull RiscVLlvmProjectGenerationModel pgModel,
			@NonNull Map<String, Object> freeMarkerModel) {
		super.populateModel(pgModel, freeMarkerModel);
		freeMarkerModel.put("smartConfigurator", //$NON-NLS-1$
				Arrays.asList(pgModel.getCodeAssistTools()).contains(RiscVLlvmProjectGenerator.SMC_TOOL_ID));
		freeMarkerModel.put("extension", pgModel.isCppProject() ? "cpp" : "c"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		freeMarkerModel.put("projectType", pgModel.getProjectType()); //$NON-NLS-1$
	}
}
