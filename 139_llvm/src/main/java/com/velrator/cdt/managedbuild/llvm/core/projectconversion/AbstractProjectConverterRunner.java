package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Base runner that creates a conversion model through a factory class and runs
 * a converter on it.
 */
public abstract class AbstractProjectConverterRunner<M extends @NonNull AbstractVelratorProjectConversionModel<D>, D extends @NonNull IMBOptionsData>
		implements ILlvmProjectConverterRunner {

	private static final String ERROR_CREATING_PROJECT_CONVERSION_FACTORY = "Error creating project conversion factory"; //$NON-NLS-1$
	/**
	 * The factory class needs an accessible no-argument constructor, because newInstance is called
	 * reflectively on every use.
	 */
	private Class<? extends AbstractVelratorProjectConversionModelFactory<M, D>> fFactoryClass;

	protected AbstractProjectConverterRunner(
			Class<? extends AbstractVelratorProjectConversionModelFactory<M, D>> factoryClass) {
		fFactoryClass = factoryClass;
	}

	/**
	 * A new factory is built on each call. Instantiation failures are logged and give null.
	 */
	protected @Nullable AbstractVelratorProjectConversionModelFactory<M, D> createFactory() {
		try {
			return fFactoryClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			LlvmPluginUtils.logException("Error creating project conversion model", e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Returns false when the factory cannot be created, so a broken contribution counts as not
	 * applicable instead of throwing.
	 */
	public boolean isApplicableProject(@NonNull IProject project) {
		AbstractVelratorProjectConversionModelFactory<M, D> factory = createFactory();
		if (factory != null) {
			return factory.isApplicable(project);
		}
		return false;
	}

	/**
	 * <p>
	 * Creates an instance of the Converter that will perform the conversion
	 * </p>
	 * 
	 * @param model
	 *            - Project Conversion Model
	 * @return - Converter
	 */
	@Deprecated
	protected abstract IProjectConverter createConverter(M model);

	/**
	 * <p>
	 * Creates the converter that reports through the given logger
	 * </p>
	 * <em>If not overriden then null is returned</em>
	 * 
	 * @param model
	 *            - Project Conversion Model
	 * @param logger
	 *            - Logger used by the converter
	 * @return - Converter
	 */
	protected ILlvmProjectConverter createConverterWithLogger(M model, ILoggingConverter logger) {
		// Subclasses that rely on the logger overload of runConversion must override this method,
		// or that overload fails with a NullPointerException on the returned null.
		return null;
	}

	@Override
	public IStatus runConversion(@NonNull IProject project, @NonNull IProgressMonitor monitor,
			ILoggingConverter logger) throws CoreException {
		AbstractVelratorProjectConversionModelFactory<M, D> factory = createFactory();
		if (factory != null) {
			M model = factory.createModel(project);
			// The converter is taken from createConverterWithLogger, not from the deprecated
			// createConverter.
			ILlvmProjectConverter converter = createConverterWithLogger(model, logger);
			return converter.convert(monitor);
		}
		// Reached only when the factory could not be instantiated.
		throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", //$NON-NLS-1$
				ERROR_CREATING_PROJECT_CONVERSION_FACTORY));
	}

	@Override
	public IStatus runConversion(IProject project, @NonNull IProgressMonitor monitor, ILoggingConverter logger,
			ILlvmConversionDataModel fModel) throws CoreException {
		// The extra data model argument is ignored, and this delegates to the logger overload.
		return runConversion(project, monitor, logger);
	}

	/**
	 * <p>
	 * runs the converter and performs the conversion for this project. Note that
	 * whatever converter should be contained within the inheriting class.
	 * </p>
	 * 
	 * @param project
	 *            The IProject to be upgraded
	 * @param monitor
	 *            The progress monitor for reporting progress
	 * @return Returns an IStatus describing the success state
	 */
	@Deprecated
	public IStatus runConversion(IProject project, @NonNull IProgressMonitor monitor) throws CoreException {
		AbstractVelratorProjectConversionModelFactory<M, D> factory = createFactory();
		if (factory != null) {
			M model = factory.createModel(project);
			// The deprecated path uses createConverter, which every subclass must implement.
			IProjectConverter converter = createConverter(model);
			return converter.convert(monitor);
		}
		throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", //$NON-NLS-1$
				ERROR_CREATING_PROJECT_CONVERSION_FACTORY));
	}

}
