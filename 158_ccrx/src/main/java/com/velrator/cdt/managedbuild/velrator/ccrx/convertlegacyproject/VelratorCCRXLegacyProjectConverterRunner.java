/*
 * Binds the CCRX legacy conversion to the shared runner base: the base class gets the model
 * factory class to use, and createConverter supplies the converter for a model built with it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyproject;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractLegacyProjectConverterRunner;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModelFactory;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class VelratorCCRXLegacyProjectConverterRunner extends AbstractLegacyProjectConverterRunner<VelratorCCRXLegacyProjectConversionModel, VelratorCCRXMBOptionsData> {

    public VelratorCCRXLegacyProjectConverterRunner() {
        super(VelratorCCRXLegacyProjectConversionModelFactory.class);
    }

    /**
     * Lets a subclass pass its own factory class in place of
     * VelratorCCRXLegacyProjectConversionModelFactory, as long as it produces the same model and
     * options-data types.
     */
    protected VelratorCCRXLegacyProjectConverterRunner(
            Class<? extends AbstractVelratorLegacyProjectConversionModelFactory<VelratorCCRXLegacyProjectConversionModel, VelratorCCRXMBOptionsData>> factoryClass) {
        super(factoryClass);
    }

    /**
     * Returns a new converter on each call, handing the model straight to its constructor.
     */
    @Override
    protected @NonNull IProjectConverter createConverter(VelratorCCRXLegacyProjectConversionModel model) {
        return new VelratorCCRXLegacyProjectConverter(model);
    }
}
