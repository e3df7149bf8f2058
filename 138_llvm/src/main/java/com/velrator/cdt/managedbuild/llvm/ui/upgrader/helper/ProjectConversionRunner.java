/*
 * Runs the conversion of one Eclipse project as a progress-reporting operation. run logs a start
 * line, collects the outcome in a MultiStatus, hands the project to convertProject when one is
 * set, stores the status and logs an end line. convertProject reads the old toolchain name through
 * ProjectInfo, looks up a converter contribution for that name, checks that the converter accepts
 * the project, and then calls runConversion with the shared logger and the optional data model.
 * Every rejection and every thrown exception becomes an ERROR status. Callers read the outcome
 * through getResult after run returns.
 */
package com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper;

import com.velrator.cdt.managedbuild.llvm.core.internal.projectconverter.ProjectConverterContributionManager;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmConversionDataModel;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmProjectConverterRunner;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ProjectInfo;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.LoggerMessages;
import com.velrator.cdt.managedbuild.llvm.ui.logger.ProjectConverterLogger;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class ProjectConversionRunner implements IRunnableWithProgress {

	/**
	 * The source project
	 */
	private IProject fProject;

	/**
	 * Result status of the run operation
	 */
	private @Nullable MultiStatus fResult;

	/**
	 * Passed unchanged to runConversion; it stays null when the single-argument constructor is
	 * used.
	 */
	private ILlvmConversionDataModel model;

	/** The log handler */
	private ILoggingConverter logger;

	/**
	 * Without a model, converters receive null as their data model.
	 */
	public ProjectConversionRunner(@NonNull IProject project) {
		this.fProject = project;
		this.logger = new ProjectConverterLogger();
	}

	public ProjectConversionRunner(@NonNull IProject project, @NonNull ILlvmConversionDataModel model) {
		this.fProject = project;
		this.logger = new ProjectConverterLogger();
		this.model = model;
	}

	/**
	 * Protected so that subclasses can change how converters are found; a null result makes
	 * convertProject report the no-converter error.
	 */
	protected @Nullable ILlvmProjectConverterRunner getRunnerForToolchain(final String programId) {
		return ProjectConverterContributionManager.getInstance().getLlvmConverter(programId);
	}

	/**
	 * The monitor has one unit of work, and that unit goes to the converter. The checks in order
	 * are toolchain name, converter lookup and applicability; the first one that fails returns its
	 * own ERROR status without running any conversion.
	 */
	private IStatus convertProject(final IProject sourceProject, final SubMonitor subMonitor) {

		subMonitor.beginTask(
				MessageFormat.format(ProjectConverterMessages.ProjectConversionRunner_Monitor_Task, sourceProject.getName()),
				1);

		ProjectInfo projectInfo = new ProjectInfo();
		String programId = projectInfo.getOldToolchainName(sourceProject);

		// An empty toolchain name is reported with the same no-converter message as a failed
		// lookup.
		if (programId.isEmpty()) {
			return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.ui", MessageFormat //$NON-NLS-1$
					.format(ProjectConverterMessages.ProjectConversionRunner_Error_NoConverter, sourceProject.getName()));
		}

		ILlvmProjectConverterRunner converterRunner = getRunnerForToolchain(programId);

		// skip if no converter is available
		if (converterRunner == null) {
			return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.ui", MessageFormat //$NON-NLS-1$
					.format(ProjectConverterMessages.ProjectConversionRunner_Error_NoConverter, sourceProject.getName()));
		}

		if (converterRunner.isApplicableProject(sourceProject) == false) {
			return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.ui", MessageFormat.format( //$NON-NLS-1$
					ProjectConverterMessages.ProjectConversionRunner_Error_ConverterNotApplicable, sourceProject.getName()));
		}

		IStatus result = new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.ui", MessageFormat //$NON-NLS-1$
				.format(ProjectConverterMessages.ProjectConversionRunner_Error_Unknown, sourceProject.getName()));

		try {
			// The converter gets the single child tick. If newChild yielded null, the assertion
			// would throw inside this try and end up as the generic error below.
			result = converterRunner.runConversion(sourceProject, assertNotNull(subMonitor.newChild(1)), logger, this.model);
		} catch (Exception e) {
			result = new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.ui", //$NON-NLS-1$
					MessageFormat.format(ProjectConverterMessages.ProjectConversionRunner_Error_Generic, sourceProject.getName()), e);
		}

		subMonitor.done();

		return result;
	}

	/**
	 * Assert.isNotNull throws an AssertionFailedException on null, so the value returned is
	 * non-null for the null analysis.
	 */
	private <T> @NonNull T assertNotNull(@Nullable T val) {
		Assert.isNotNull(val);
		return val;
	}

	@Override
	public void run(@Nullable IProgressMonitor monitor) throws InvocationTargetException, InterruptedException { // NOSONAR
		// One unit in total, which is consumed either by the project conversion or by worked(1)
		// when no project is set.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 1);

		logger.logMessage(LoggerMessages.Start_Line + LoggerMessages.Conversion_Start_Message + LoggerMessages.Newline);

		// prepare status
		MultiStatus status = new MultiStatus("com.velrator.cdt.managedbuild.llvm.ui", 0, //$NON-NLS-1$
				ProjectConverterMessages.ProjectConversionRunner_Status_Generic, null);

		// convert project
		if (fProject != null) {
			status.add(convertProject(fProject, assertNotNull(subMonitor.newChild(1))));
		} else {
			subMonitor.worked(1);
		}

		// register status
		fResult = status;
		logger.logMessage(LoggerMessages.Start_Line + LoggerMessages.Conversion_End_Message + LoggerMessages.Newline);

		subMonitor.done();
	}

	/**
	 * @return the result
	 */
	public @Nullable IStatus getResult() {
		return fResult;
	}
}
