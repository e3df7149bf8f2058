/*
 * Refreshes coverage for a list of binaries in one debug session. For each binary it runs a DSF
 * query on the session executor and blocks until the line listing completes. It records whether
 * mapping finished and, when the query returns true, fills in the binary's functions from the
 * session's ELF symbols if it has none yet. Enabled binaries are then passed to
 * GetCoverageJob.processBinaryInstructions when the session has a coverage service. The monitor is
 * closed and the session root set again at the end, even when processing throws.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.ElfFileContents;
import com.velrator.cdt.debug.coverage.services.DSFCoverageServicesManager;
import com.velrator.cdt.debug.coverage.view.Messages;

import java.io.File;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * <code>Job</code> to get coverage binary file.
 */
public class GetCoverageBinaryJob extends Job {
    private CoverageSessionModel sessionModel;
    private List<CoverageBinary> sourceFiles;

    /**
     * Constructor.
     * @param name : Name of Supplied Job
     * @param sessionModel : All debug session information
     * @param sourceFiles : Coverage binaries to process
     */
    public GetCoverageBinaryJob(final String name, final CoverageSessionModel sessionModel,
            final List<CoverageBinary> sourceFiles) {
        super(name);
        this.sourceFiles = sourceFiles;
        this.sessionModel = sessionModel;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected IStatus run(final IProgressMonitor monitor) {
        // Without a DSF session nothing runs and the monitor is never started.
        if (sessionModel.getDSFSession() == null) {
            return Status.OK_STATUS;
        }
        monitor.beginTask(Messages.Coverageview_125, IProgressMonitor.UNKNOWN);

        // Reading coverage data
        try {
            for (CoverageBinary coverageBinary : sourceFiles) {
                final File binaryFilename = new File(coverageBinary.getTitle());

                /* Checking is Mapping complete or not */
                final Query<Boolean> query = new Query<Boolean>() {
                    @Override
                    protected void execute(final DataRequestMonitor<Boolean> rm) {
                        // Runs on the session executor; the request monitor carries the Boolean
                        // back to query.get below.
                        DSFCoverageServicesManager.getInstance().listLinesInActiveFile(coverageBinary, sessionModel.getDSFSession(), rm);

                    }
                };
                sessionModel.getExecutor().execute(query);
                try {
                    // Blocks this job thread until the executor completes the query. A failure
                    // here or in symbol loading is only logged, and the binary is still processed
                    // below.
                    final Boolean isSet = query.get();
                    if (isSet != null) {
                        coverageBinary.setMapComplete(isSet);
                    }
                    // A null result loads no symbols, and the binary is then still processed.
                    if (Boolean.TRUE.equals(isSet)) {
                        // Symbols are added only while the function list is empty, so repeated
                        // runs do not add them twice.
                        if (coverageBinary.getFunctions().isEmpty()) {
                            coverageBinary.addFunctions(ElfFileContents.getInstance().getElf(sessionModel.getSessionID()).getSymbols());
                        }
                    }
                } catch (Exception e) {
                    CoveragePlugin.logException(e);
                }

                monitor.subTask(Messages.GetCoverageBinaryJob_0 + binaryFilename);

                // Only an enabled binary is processed, and only when the session has a coverage
                // service; an exception thrown in there leaves run, after the finally block.
                if ((sessionModel.getCoverageService() != null) && coverageBinary.getIsEnabled()) {
                    GetCoverageJob.processBinaryInstructions(sessionModel, coverageBinary, binaryFilename, monitor);
                }
            }
        } finally {
            monitor.done();
            // Hands the current root back to its setter after every binary, including when the
            // loop throws.
            sessionModel.setSourceCoverageRoot(sessionModel.getSourceCoverageRoot());
        }
        return Status.OK_STATUS;
    }
}
