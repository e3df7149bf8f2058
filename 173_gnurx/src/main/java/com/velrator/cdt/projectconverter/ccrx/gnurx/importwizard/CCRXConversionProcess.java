package com.velrator.cdt.projectconverter.ccrx.gnurx.importwizard;

import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.Activator;
import com.velrator.cdt.projectconverter.ccrx.gnurx.project.LegacyProjectConverterRunner;
import com.velrator.cdt.projectconverter.ccrx.gnurx.source.CCRXSourceConverter;
import com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.CCRXImportPageUtilities;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * This class describes the various conversion processes and calls them in the
 * proper sequence.
 *
 */
@SuppressWarnings("nls")
public class CCRXConversionProcess {

    private static final String ERROR = "Error";

    private static StringBuilder collectLogInfo = new StringBuilder();

    public static final String NEWLINE = "\n";

    /**
     * Creates conversion entry point.
     *
     * @param project
     *            IProject on which conversion should occur
     */
    public void invokeModules(final IProject project) {
        try {
            IWorkbench wb = PlatformUI.getWorkbench();
            IProgressService ps = wb.getProgressService();
            // The run is forked off the UI thread and can be cancelled. Anything the runnable
            // throws comes back wrapped in InvocationTargetException and is only logged.
            ps.run(true, true, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    // extract related files and process the related files(*)
                    generateSupportFiles(monitor);
                    // create info map
                    CCRXImportPageUtilities.getInstance().createInfoMap();
                    // The order matters. The info map is built before getInfoMap is read for the
                    // info file, and source conversion runs before project conversion. Each step
                    // after support file extraction catches and logs its own checked exceptions,
                    // so one failing step does not stop the later ones.
                    CCRXImportPageUtilities pageUtilities = CCRXImportPageUtilities.getInstance();
                    // create the info file
                    CCRXImportPageUtilities.getInstance().createInfoFileWithIResource(project,
                            pageUtilities.getInfoMap());
                    // do other convert
                    doAdditional(project);
                    // instantiate the actual conversion
                    instantiateConversion(project, monitor);
                }
            });
        } catch (InvocationTargetException | InterruptedException e) {
            Activator.log(ERROR, e);
        }
    }

    /**
     * Extracts the support files to the local metadata directory and processes
     * them.
     *
     * @param monitor
     *            The progress monitor to report to
     */
    private void generateSupportFiles(IProgressMonitor monitor) {
        try {
            // A CoreException is logged and the remaining steps still run with whatever was
            // extracted.
            CCRXImportPageUtilities.getInstance().extractSupportFiles(getSupportFileIds(), monitor);
        } catch (CoreException e) {
            Activator.log("Error on extracting support files", e);
        }
    }

    /**
     * Obtains the id(s) of the desired support files.
     *
     * @return {@code Set<String>} of support file ids to process
     */
    public Set<@NonNull String> getSupportFileIds() {
        // Returns a new mutable set holding a single id on every call.
        return new HashSet<>(
                Arrays.asList("com.velrator.ide.supportfiles.rx.gcc.projectgeneration.pgSupportFileTarget")); //$NON-NLS-1$
    }

    /**
     * Runs the legacy project conversion on the given project.
     *
     * @param project
     *            IProject on which conversion should occur
     * @param monitor
     *            The progress monitor to report to
     */
    private void instantiateConversion(IProject project, IProgressMonitor monitor) {
        try {
            // Every Exception is caught so a conversion failure is logged and does not escape the
            // progress runnable.
            LegacyProjectConverterRunner runner = new LegacyProjectConverterRunner();
            runner.runConversion(project, monitor);
        } catch (Exception e) {
            Activator.log(ERROR, e);
        }
    }

    /**
     * This method is for further conversion process.
     *
     * @param project
     *            IProject on which conversion should occur
     */
    private void doAdditional(IProject project) {
        try {
            new CCRXSourceConverter().convertSource(project);
        } catch (IOException e) {
            Activator.log(ERROR, e);
        }

    }

    /**
     * Appends the given string to the collected log information.
     *
     * @param logInfo
     *            String (Conversion Operation name)
     */
    public static void setLogInfo(String logInfo) {
        // The builder is static and shared by all instances. Text is appended exactly as given,
        // with no separator added.
        collectLogInfo.append(logInfo);
    }
}
