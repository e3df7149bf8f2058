/*
 * Plugs the DS5 factory into the legacy conversion runner and gives the base class a DS5Converter
 * for each conversion model it produces.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractLegacyProjectConverterRunner;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class LegacyProjectConverterRunner
		extends AbstractLegacyProjectConverterRunner<DS5ConverisonModel, DS5MBOptionsData> {

	public LegacyProjectConverterRunner() {
		super(DS5ModelFactory.class);
	}

	@Override
	protected @NonNull IProjectConverter createConverter(@NonNull DS5ConverisonModel model) {
		// A new converter is created for each model.
		return new DS5Converter(model);
	}

}
