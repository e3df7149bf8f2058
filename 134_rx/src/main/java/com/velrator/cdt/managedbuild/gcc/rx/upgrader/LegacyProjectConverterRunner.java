/*
 * Connects the generic legacy project converter runner to the RX upgrader. The runner's base is
 * given the RX model factory class, and each conversion model it produces is turned into an
 * RXConverter.
 */
package com.velrator.cdt.managedbuild.gcc.rx.upgrader;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractLegacyProjectConverterRunner;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class LegacyProjectConverterRunner extends AbstractLegacyProjectConverterRunner<RXConverisonModel, RXMBOptionsData> {

	public LegacyProjectConverterRunner() {
		super(RXModelFactory.class);
	}
	
	@Override
	protected @NonNull IProjectConverter createConverter(RXConverisonModel conversionModel) {
		return new RXConverter(conversionModel);
	}	
}
