/*
 * Adapts the shared FreeMarker project generator so that the file list and the template model come
 * from objects handed in at construction rather than being looked up from the model. The base
 * class calls the two overridden getters with a model argument, which both ignore, returning the
 * stored calculator and provider. The source bundle hook returns null.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.generator;

import com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMGenerator;
import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class DeviceMigrationFMGenerator<T extends IProjectGenerationModel>
		extends AbstractVelratorFMGenerator<T> {

	private @NonNull IProjectGenerationFileCalculator<T> fFileCalc;
	private @NonNull IFreemarkerModelProvider<T> fFreemarkerProvider;

	/**
	 * @param pgModel
	 * @param fileCalc  to calculate generated files and source directories
	 * @param freemarkerProvider to provide the freemarker templates and model for regeneration
	 */
	public DeviceMigrationFMGenerator(@NonNull T pgModel, @NonNull IProjectGenerationFileCalculator<T> fileCalc, @NonNull IFreemarkerModelProvider<T> freemarkerProvider) {

		// Only the generation model is passed up; the base class's first argument is given as
		// null.
		super(null, pgModel);
		fFileCalc = fileCalc;
		fFreemarkerProvider = freemarkerProvider;
	}


	/* (non-Javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMGenerator#getFileCalculator(com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel)
	 */
	@Override
	protected @Nullable IProjectGenerationFileCalculator<T> getFileCalculator(@NonNull T pgModel) {

		// The pgModel argument is ignored; each call returns the same calculator that was passed
		// to the constructor.
		return fFileCalc;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMGenerator#getFreemarkerModelProvider(com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel)
	 */
	@Override
	protected @Nullable IFreemarkerModelProvider<T> getFreemarkerModelProvider(@NonNull T pgModel) {

		// The pgModel argument is ignored here as well; the provider from the constructor is
		// returned unchanged.
		return fFreemarkerProvider;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMGenerator#getSourceBundle()
	 */
	@Override
	protected Bundle getSourceBundle() {

		return null;
	}

}
