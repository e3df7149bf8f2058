/*
 * Converts a fixed array of projects as a progress runnable and gathers one status per project
 * into a MultiStatus, read afterwards through getResult. For each project, convertProject reads
 * its stored legacy info and looks up a converter by that info's toolchain name. It checks that
 * the converter accepts the project, then runs it on a one-unit child monitor. The first failing
 * step returns an error status naming the project. Only an OK conversion removes the project's
 * legacy marker.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.ILegacyProjectConverterRunner;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyProjectConverterContributionManager;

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
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Executes a conversion on the given {@link IProject}s.
 */
@NonNullByDefault
public class LegacyProjectConversionRunner implements IRunnableWithProgress {

    /**
     * Projects as passed to the constructor; run skips null entries but still counts their work
     * unit.
     */
    private IProject[] fProjects;

    /**
     * Null until run has processed every project; then it holds the combined status.
     */
    private @Nullable MultiStatus fResult;

    public LegacyProjectConversionRunner(IProject[] conversionTargets) {
        fProjects = conversionTargets;

    }

    /**
     * Protected, so a subclass can override the lookup. A null result means there is no converter
     * for that toolchain name and yields the no-converter error.
     */
    protected @Nullable ILegacyProjectConverterRunner getRunnerForToolchain(String tc) {
        return LegacyProjectConverterContributionManager.getInstance().getE2Studio5Converter(tc);
    }

    private IStatus convertProject(IProject project, SubMonitor monitor) {
        monitor.beginTask(MessageFormat.format(LegacyProjectConverterMessages.LegacyProjectConversionRunner_Monitor_Task, project.getName()), 1);
        LegacyE2StudioProjectInfo info = null;
        // readProjectInfo is called only when the project holds such info. A missing record and a
        // null read both leave info null and return the read-failed error.
        if (LegacyE2StudioProjectInfo.containsProjectInfo(project)) {
            info = LegacyE2StudioProjectInfo.readProjectInfo(project);
        }

        if (info == null) {
            return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", MessageFormat.format(LegacyProjectConverterMessages.LegacyProjectConversionRunner_Error_ReadDataFailed, project.getName()));
        }

        ILegacyProjectConverterRunner converter = getRunnerForToolchain(info.getToolchainName());

        if (converter == null) {
            return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", MessageFormat.format(LegacyProjectConverterMessages.LegacyProjectConversionRunner_Error_NoConverter, project.getName()));
        }

        if (!converter.isApplicableProject(project)) {
            return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui",
                    MessageFormat.format(LegacyProjectConverterMessages.LegacyProjectConversionRunner_Error_ConverterNotApplicable, project.getName()));
        }

        // default error status
        IStatus converterStatus = new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui",
                MessageFormat.format(LegacyProjectConverterMessages.LegacyProjectConversionRunner_Error_Unknown, project.getName()));

        try {
            // newChild(1) consumes the single unit begun above. Any exception from the converter,
            // runtime ones included, becomes an error status carrying it, so the remaining
            // projects still run.
            converterStatus = converter.runConversion(project, assertNotNull(monitor.newChild(1)));
        } catch (Exception e) {
            converterStatus = new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", MessageFormat.format(LegacyProjectConverterMessages.LegacyProjectConversionRunner_Error_Generic, project.getName()), e);
        }

        // A failed conversion leaves the marker in place, so the quick fix remains for another
        // attempt.
        if (converterStatus.isOK()) {
            LegacyProjectMarkerHandler.removeLegacyProjectMarker(project);
        }

        monitor.done();
        return converterStatus;
    }

    /**
     * Narrows a nullable value to non-null for the annotation checker; Assert.isNotNull throws
     * AssertionFailedException on null instead of returning.
     */
    private <T> @NonNull T assertNotNull(@Nullable T obj) {
        Assert.isNotNull(obj);
        return obj;
    }

    @Override
    public void run(@Nullable IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // One unit per project, so with 4 projects each conversion advances the caller's monitor
        // by a quarter.
        SubMonitor subMonitor = SubMonitor.convert(monitor, fProjects.length);
        // Starts as OK. MultiStatus takes the highest severity of its children, so one ERROR child
        // makes the whole result fail isOK.
        MultiStatus status = new MultiStatus("com.velrator.cdt.managedbuild.ui", IStatus.OK, LegacyProjectConverterMessages.LegacyProjectConversionRunner_Status_Generic, null);

        for (IProject project : fProjects) {

            if (project != null) {
                status.add(convertProject(project, assertNotNull(subMonitor.newChild(1))));
            } else {
                // should never happen, but...
                subMonitor.worked(1);
            }

        }
        // Published only after the loop, so getResult stays null if run has not finished.
        fResult = status;
        subMonitor.done();
    }

    public @Nullable IStatus getResult() {
        return fResult;
    }

}
