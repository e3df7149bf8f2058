/*
 * Runs legacy conversion for CCRX projects: it gives the superclass CCRXModelFactory as the
 * factory class and builds a new CCRXConverter on each createConverter call, with
 * @NonNullByDefault making unannotated types non-null.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.project;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractLegacyProjectConverterRunner;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class LegacyProjectConverterRunner extends AbstractLegacyProjectConverterRunner<CCRXConverisonModel, CCRXMBOptionsData> {

	public LegacyProjectConverterRunner() {
		super(CCRXModelFactory.class);
	}

	@Override
	protected @NonNull IProjectConverter createConverter(@NonNull CCRXConverisonModel model) {
		return new CCRXConverter(model);
	}

}
