package com.velrator.cdt.ddsc.scripting.e2;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ease.modules.ScriptParameter;
import org.eclipse.ease.modules.WrapToScript;

/**
 * A script module used to build projects from scripts and capture the build output.
 */
public class DDSCBuildConsoleScriptModule {

    private static final String CDT_CONSOLE_PROPERTY = "org.eclipse.cdt.core.console";
    private static final String BUILD_CONSOLE_ID = "com.velrator.cdt.ddsc.scripting.e2.BuildConsole";

    @WrapToScript
    public static final String SYSTEM_CONSOLE_ID = "org.eclipse.cdt.core.systemConsole";

    @WrapToScript
    public static final int FULL_BUILD = IncrementalProjectBuilder.FULL_BUILD;

    @WrapToScript
    public static final int CLEAN_BUILD = IncrementalProjectBuilder.CLEAN_BUILD;

    @WrapToScript
    public static final int INCREMENTAL_BUILD = IncrementalProjectBuilder.INCREMENTAL_BUILD;

    /**
     * Builds a project using the specified {@code buildKind} of build.
     * The specified kind may be, valid build kind currently supported are
     * {@link #CLEAN_BUILD} {@link #FULL_BUILD} {@link #INCREMENTAL_BUILD}
     *
     * @param projectName       name of the project to be build
     * @param buildKind         kind of build
     * @param consoleOutputPath file the build output is appended to, if not empty
     * @throws IOException
     * @throws CoreException
     * @return the message while build project
     */
    @WrapToScript
    public String buildProject(String projectName, int buildKind, @ScriptParameter(defaultValue = "") String consoleOutputPath)
            throws IOException, CoreException {
        IProject project = ResourcesPlugin.getWorkspace()
                .getRoot()
                .getProject(projectName);
        // An inaccessible project, closed or not existing, is rejected before the console property
        // is touched.
        if (project == null || !project.isAccessible()) {
            throw new IllegalArgumentException("project is not accessible for build");
        }

        // override the 'org.eclipse.cdt.core.console' property to redirect
        // build messages to the BuildConsole. Save the previously set console Id
        String existingConsole = System.getProperty(CDT_CONSOLE_PROPERTY);
        // Only builds started while this property is set are redirected; the previous value is
        // saved so it can be restored even if the build throws.
        System.setProperty(CDT_CONSOLE_PROPERTY, BUILD_CONSOLE_ID);
        String output = "";
        try {
            // build the project using the specified kind
            project.build(buildKind, new NullProgressMonitor());
        } finally {
            // Restore the old console Id
            setBuildConsoleProperty(existingConsole);
            // The buffer is removed here on every path, so a later build of the same project
            // starts empty; if the console never asked for a stream, the output stays empty.
            try {
                output = OutputStreamManager.getInstance()
                        .closeOutputStream(project);
            } catch (IllegalArgumentException e) {
                // no console stream was opened for this build; nothing was captured
            }
        }
        // A null or empty path skips the file; otherwise the text is appended, so repeated calls
        // build up one log, and the file is created if it is missing.
        if (consoleOutputPath != null && !consoleOutputPath.isEmpty()) {

            Files.writeString(Path.of(consoleOutputPath), output, StandardOpenOption.APPEND, StandardOpenOption.CREATE); // append but create file if necessary
        }
        return output;
    }

    @WrapToScript
    public String getBuildConsoleProperty() {
        return System.getProperty(CDT_CONSOLE_PROPERTY);
    }

    /**
     * A null id clears the property instead of setting it, since System.setProperty rejects null
     * values; this lets the restore step put back an absent property. Returns the previous value.
     */
    @WrapToScript
    public String setBuildConsoleProperty(String consoleId) {
        if (consoleId == null) {
            return System.clearProperty(CDT_CONSOLE_PROPERTY);
        } else {
            return System.setProperty(CDT_CONSOLE_PROPERTY, consoleId);
        }
    }
}
