/*
 * Starts conversion of legacy CCRL projects. It hands the superclass the CCRL model factory class
 * and creates a CCRL converter for each model the superclass supplies.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyproject;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractLegacyProjectConverterRunner;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModelFactory;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

/**
 * Runs the conversion project operation for the CCRL project.
 */
@NonNullByDefault
public class VelratorCCRLLegacyProjectConverterRunner extends
        AbstractLegacyProjectConverterRunner<VelratorCCRLLegacyProjectConversionModel, VelratorCCRLMBOptionsData> {

    /**
     * Uses the CCRL factory, which accepts only projects whose recorded toolchain name is the CCRL
     * one.
     */
    public VelratorCCRLLegacyProjectConverterRunner() {
        super(VelratorCCRLLegacyProjectConversionModelFactory.class);
    }

    /**
     * Protected so that subclasses can substitute a factory producing the same model and options
     * types.
     */
    protected VelratorCCRLLegacyProjectConverterRunner(
            Class<? extends AbstractVelratorLegacyProjectConversionModelFactory<VelratorCCRLLegacyProjectConversionModel, VelratorCCRLMBOptionsData>> factoryClass) {
        // The factoryClass argument supplies the conversion models.
        super(factoryClass);
    }

    /**
     * Each call returns a new converter bound to the given model, with the default CCRL project
     * type.
     */
    @Override
    protected @NonNull IProjectConverter createConverter(VelratorCCRLLegacyProjectConversionModel model) {

        return new VelratorCCRLLegacyProjectConverter(model);
    }

}
