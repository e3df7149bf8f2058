/*
 * Drives the conversion of an existing project to the RL78 LLVM build model. The base runner
 * builds a conversion model through LlvmRL78ModelFactory, and this class turns that model into an
 * LlvmRL78Converter. runConversion wires these together in a fixed order: factory, then model,
 * then the toolchain taken from the caller's data model, then the logging converter, and finally
 * convert with the monitor.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.upgrader;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.AbstractProjectConverterRunner;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.AbstractVelratorProjectConversionModelFactory;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmConversionDataModel;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmProjectConverter;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class LlvmProjectConverterRunner
		extends AbstractProjectConverterRunner<LlvmRL78ConverisonModel, LlvmRL78MBOptionsData> {

	public LlvmProjectConverterRunner() {
		super(LlvmRL78ModelFactory.class);
	}

	@Override
	protected @NonNull IProjectConverter createConverter(@NonNull LlvmRL78ConverisonModel model) {
		return new LlvmRL78Converter(model);
	}

	@Override
	protected @NonNull ILlvmProjectConverter createConverterWithLogger(@NonNull LlvmRL78ConverisonModel model,
			ILoggingConverter logger) {
		return new LlvmRL78Converter(model, logger);
	}

	@SuppressWarnings("null")
	public IStatus runConversion(IProject project, @NonNull IProgressMonitor monitor, ILoggingConverter logger,
			ILlvmConversionDataModel fModel) throws CoreException {
		AbstractVelratorProjectConversionModelFactory<LlvmRL78ConverisonModel, LlvmRL78MBOptionsData> factory = createFactory();
		if (factory != null) {
			LlvmRL78ConverisonModel model = factory.createModel(project);
			// The toolchain must be set before the converter is built so that the converter sees
			// it. If the caller's model returns null, LlvmRL78ConverisonModel falls back to the
			// first enabled RL78 toolchain.
			model.setToolchainInstance(fModel.getToolchain());
			ILlvmProjectConverter converter = createConverterWithLogger(model, logger);
			return converter.convert(monitor);
		} else {
			// Without a factory no model can be built, so the failure is thrown as an error status
			// under the RL78 plug-in id rather than returned.
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.rl78", //$NON-NLS-1$
					"Error creating project conversion factory")); //$NON-NLS-1$
		}
	}

}
