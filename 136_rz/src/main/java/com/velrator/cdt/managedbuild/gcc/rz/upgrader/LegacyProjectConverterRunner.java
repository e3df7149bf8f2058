/*
 * Runs legacy RZ project conversion. It hands the base runner RzModelFactory to build conversion
 * models, and creates one RzConverter for each model it is given.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractLegacyProjectConverterRunner;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class LegacyProjectConverterRunner
    extends AbstractLegacyProjectConverterRunner< RzConverisonModel, RzMBOptionsData >
{
    public LegacyProjectConverterRunner()
    {
        // The factory class is passed to the base runner rather than an instance of it.
        super(RzModelFactory.class);
    }

    @Override
    protected @NonNull IProjectConverter createConverter(RzConverisonModel model)
    {
        return new RzConverter(model);
    }
}
