package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstract implementation of a converter Runner that uses an implementation of
 * the {@link AbstractVelratorLegacyProjectConversionModelFactory} class to
 * generate a {@link AbstractVelratorLegacyProjectConversionModel} that is used
 * by a concrete implementation of {@link IProjectConverter}
 *
 * @param <M>
 *            The concrete implementation of
 *            {@link AbstractVelratorLegacyProjectConversionModel}
 * @param <D>
 *            The extending class of {@link IMBOptionsData} used by the concrete
 *            model
 */
public abstract class AbstractLegacyProjectConverterRunner<M extends AbstractVelratorLegacyProjectConversionModel<D>, D extends IMBOptionsData>
		implements ILegacyProjectConverterRunner {
	/**
	 * Each call to createFactory builds a fresh instance from this class, so the factory class
	 * needs an accessible no-argument constructor.
	 */
	private Class<? extends AbstractVelratorLegacyProjectConversionModelFactory<M, D>> fFactoryClass;

	/**
	 * Constructor
	 *
	 * @param factoryClass
	 *            The relevant implementation of
	 *            {@link AbstractVelratorLegacyProjectConversionModelFactory} that
	 *            will be used as the factory when a legacy project must be
	 *            converted
	 */
	protected AbstractLegacyProjectConverterRunner(
			Class<? extends AbstractVelratorLegacyProjectConversionModelFactory<M, D>> factoryClass) {

		fFactoryClass = factoryClass;
	}

	/**
	 * Returns null instead of throwing when reflection fails, so the failure is logged and each
	 * caller chooses its own fallback.
	 */
	protected @Nullable AbstractVelratorLegacyProjectConversionModelFactory<M, D> createFactory() {
		try {
			// Class.newInstance rethrows any checked exception from the constructor without
			// wrapping it, so only instantiation and access failures are caught here.
			return fFactoryClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			RMBuildPluginUtils.logException("Error creating project conversion model", e);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.core.projectconversion.legacy.
	 * ILegacyProjectConverterRunner#isApplicableProject(org.eclipse.core.resources.
	 * IProject)
	 */
	@Override
	public boolean isApplicableProject(IProject project) {
		// A factory that cannot be built makes the project count as not applicable instead of
		// failing.
		AbstractVelratorLegacyProjectConversionModelFactory<M, D> factory = createFactory();
		if (factory != null) {
			return factory.isApplicable(project);
		}
		return false;
	}

	protected abstract IProjectConverter createConverter(M model);

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.core.projectconversion.legacy.
	 * ILegacyProjectConverterRunner
	 * #runConversion(org.eclipse.core.resources.IProject,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus runConversion(IProject project, IProgressMonitor monitor) throws CoreException {
		// A new factory is created per run, so no state carries over between conversions.
		AbstractVelratorLegacyProjectConversionModelFactory<M, D> factory = createFactory();
		if (factory != null) {
			// createModel throws CoreException when the project info cannot be read or a
			// configuration cannot be mapped, and the converter is then never created.
			M model = factory.createModel(project);
			IProjectConverter converter = createConverter(model);
			return converter.convert(monitor);
		}
		// Reached only when the factory could not be instantiated; unlike isApplicableProject,
		// this reports the failure to the caller.
		throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.managedbuild.core", //$NON-NLS-1$
				"Error creating project conversion factory")); //$NON-NLS-1$
	}

}
