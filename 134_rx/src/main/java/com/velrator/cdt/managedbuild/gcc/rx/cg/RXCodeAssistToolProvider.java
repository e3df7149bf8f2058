/*
 * Passes the code-assist tool attributes for an RX project-generation model straight to the
 * inherited populateModel, adding no RX-specific attributes of its own.
 */
package com.velrator.cdt.managedbuild.gcc.rx.cg;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class RXCodeAssistToolProvider extends AbstractCodeAssistToolAttributeProvider<RXProjectGenerationModel> {

    @Override
    public void populateModel(@NonNull RXProjectGenerationModel pgModel,
            @NonNull Map<String, Object> codeAssistToolAttributes) {
        super.populateModel(pgModel, codeAssistToolAttributes);
    }

}
