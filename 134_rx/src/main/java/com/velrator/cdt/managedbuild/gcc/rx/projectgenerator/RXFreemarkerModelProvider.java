/*
 * Adds two template variables for FreeMarker project generation: whether the model supports the
 * given code assist tool, and the source file extension.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.managedbuild.gcc.rx.utils.GCCRXPluginUtils;

import java.util.Map;

public class RXFreemarkerModelProvider implements IFreemarkerModelProvider<RXProjectGenerationModel> {

    @Override
    public void populateModel(RXProjectGenerationModel pgModel, Map<String, Object> freeMarkerModel) {

        boolean smartConfiguratorCheck = GCCRXPluginUtils.checkSupportCodeAssistTool(pgModel, "com.velrator.smc"); //$NON-NLS-1$
        // The extension key is cpp for a C++ project and c for any other project.
        String sourceExtension = pgModel.isCppProject() ? "cpp" : "c"; //$NON-NLS-1$ //$NON-NLS-2$
        freeMarkerModel.put("smartConfigurator", smartConfiguratorCheck); //$NON-NLS-1$
        freeMarkerModel.put("extension", sourceExtension); //$NON-NLS-1$
    }

}
