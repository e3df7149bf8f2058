/*
 * Extends the GDB launch to keep a DSF services tracker for the debug session and to build the
 * environment GDB is started with. initialize creates the tracker on the DSF executor and waits
 * for it. shutdownSession disposes it once the parent shutdown completes. addCLIProcess uses it,
 * from outside the executor, to fetch GDB's CLI process and register it as a debug process.
 * getLaunchEnvironment merges build environment variables and CDT build variables for the
 * project's configuration, prepends the debug device's support directory and, on Windows, a Python
 * directory to PATH, and returns NAME=value strings.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.dsf.concurrent.ConfinedToDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ThreadSafeAndProhibitedFromDsfExecutor;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.AbstractCLIProcess;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;

public class GdbLaunchVelrator extends GdbLaunch
{
    /**
     * Set inside a task run on the DSF executor in initialize and cleared in shutdownSession's
     * completion handler, which also runs on that executor; addCLIProcess reads it inside a task
     * submitted to the same executor.
     */
    private DsfServicesTracker fTracker;

    public GdbLaunchVelrator(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator)
    {
        super(launchConfiguration, mode, locator);
    }

    @Override
    public void initialize() throws DebugException
    {
        super.initialize();

        // Initialize the tracker object that is responsible for getting the services
        // for a given session.
        Runnable initRunnable = new DsfRunnable() {
            @Override
            public void run() {
                fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), getSession().getId());
            }
        };
        try {
            // get() blocks until the runnable has run, so fTracker is set when initialize returns;
            // a caller on the executor thread would be waiting on its own queue.
            getDsfExecutor().submit(initRunnable).get();
        } catch (InterruptedException | ExecutionException e) {
            new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", 10005, "Error initializing launch", e); //$NON-NLS-1$
        }
    }

    @Override
    public void terminate() throws DebugException {
        super.terminate();
    }

    @ConfinedToDsfExecutor("getSession().getExecutor()")
	@Override
    public void shutdownSession(RequestMonitor rm) 
    {

        // The caller's rm is wrapped so the tracker is released only after the parent shutdown
        // finishes, and rm completes after that.
        super.shutdownSession(
            new RequestMonitor(getDsfExecutor(), rm) {
                @Override
                public void handleCompleted() {
                    // handleCompleted runs whether the parent shutdown succeeded or failed, so the
                    // tracker is disposed in both cases; a second shutdown finds fTracker null and
                    // only completes rm.
                    if (fTracker != null) {
                        fTracker.dispose();
                    }
                    fTracker = null;
                    rm.done();
                }
            }
        );
    }

    /**
     * Blocks on get() until the executor task returns, hence the rule against calling it on that
     * executor; it depends on initialize having created fTracker.
     */
    @ThreadSafeAndProhibitedFromDsfExecutor("getDsfExecutor()")
    public void addCLIProcess(String label) throws CoreException {
        try {
            // Submit the callable for getting the process to the dispatch thread due to thread safety reason.
            AbstractCLIProcess cliProc = getDsfExecutor().submit(() -> {
                IGDBControl gdb = fTracker.getService(IGDBControl.class);
                // Without a registered GDB control service the task yields null and cliProc is
                // null.
                if (gdb != null) {
                    return gdb.getCLIProcess();
                }
                return null;
            }).get();  // Get the process.

            Map<String, String> attributes = new HashMap<>();
            attributes.put("org.eclipse.cdt.dsf.gdb.createProcessType", "org.eclipse.cdt.dsf.gdb.gdbProcess");
            // Add an attribute to identify the new console in the debug view
            attributes.put(IProcess.ATTR_PROCESS_TYPE, "com.velrator.cdt.dsf.gdb.cliConsole");
            DebugPlugin.newProcess(this, cliProc, label, attributes);
        } catch (InterruptedException e) {
            throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", 0,
                            "Interrupted while waiting for get process callable.", e));
        } catch (ExecutionException e) {
            // An exception thrown inside the task arrives wrapped in ExecutionException; its cause
            // is rethrown to the caller.
            throw (CoreException) e.getCause();
        } catch (RejectedExecutionException e) {
            // Thrown when the executor refuses the task, as happens after the session's executor
            // has shut down.
            throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", 0,
                            "Debugger shut down before launch was completed.", e));
        }
    }

    /**
     * Asks the configured debug device for its support-file base directory and returns it in OS
     * form; returns null when no device is configured or when the lookup throws, the latter being
     * logged.
     */
    protected String getGdbInstallLoc()
    {
        try {
            IVelratorGDBDevice dev = HardwareDebugUtils.getGDBJtagDevice(getLaunchConfiguration());
            if (dev == null)
                return null;
            return dev.getSupportFileBasePath(getLaunchConfiguration()).toOSString();
        } catch (Exception e1) {
            Activator.logException("Error getting GDB location", e1);
        }
        return null;
    }

    private static String getPlatformDelimiter()
    {
        // E.g. a prefix of two directories becomes "dirA;dirB;" on Windows and "dirA:dirB:"
        // elsewhere.
        return "win32".equals(Platform.getOS()) ? ";" : ":";
    }

    /**
     * Returns an unresolved CDT variable expression for the Python location, or an empty string
     * off Windows, for the caller to resolve against the build configuration. On Windows it reads
     * gdbdeps.properties from the GDB directory: python=3 selects the python3 support target
     * location, while other values, a missing file or a failed read keep the system-property
     * expression, and a failure is logged.
     */
    protected String getPythonPathPlaceholder(String gdbPath)
    {
        if (!"win32".equals(Platform.getOS()))
            return "";

        String pythonVariable = "${system_property:e2studio.ease.python}";

        try {
            IPath path = Path.fromOSString(gdbPath).addTrailingSeparator().append("gdbdeps.properties");
            File file = path.toFile();

            if (file.exists() && file.isFile()) {
                Properties deps = new Properties();
                // try-with-resources closes the stream even when load fails.
                try (InputStream fis = new FileInputStream(file)) {
                    deps.load(fis);
                }

                switch (deps.getProperty("python")) {
                    case "3":
                        pythonVariable = "${velrator.support.targetLoc:python3}";
                        break;
                    default:
                        // leave pythonVariable with the default value set above
                        break;
                }
            }

        } catch (Exception e) {
            Activator.logException("Error getting Python location", e);
        }

        return pythonVariable;
    }

    /**
     * Worked example on Windows: gdbLoc C:\gdb, Python resolving to the file C:\py\python.exe and
     * an existing PATH of X give PATH C:\gdb;C:\py;X, with PYTHONPATH and PYTHONHOME both C:\py.
     */
    protected void adjustLaunchEnvironment(HashMap<String, String> envMap, ICdtVariableManager manager, ICConfigurationDescription cfg)
            throws CdtVariableException
    {
        StringBuilder pathBuilder = new StringBuilder();

        String gdbLoc = getGdbInstallLoc();

        // add PATH setting for GDB to the current path
        String gdbPath = null;
        if (gdbLoc != null) {
            // The resolved form only serves to find gdbdeps.properties; the raw gdbLoc goes into
            // PATH and is resolved with the rest of the prefix further down.
            gdbPath = manager.resolveValue(gdbLoc, "", null, cfg);
            pathBuilder.append(gdbLoc).append(getPlatformDelimiter());
        }


        // windows specific setup for Python support in GDB
        String pythonPath = manager.resolveValue(getPythonPathPlaceholder(gdbPath), "", null, cfg);

        // A blank result, e.g. from the empty placeholder returned off Windows, leaves PATH and
        // the Python variables untouched.
        if (!pythonPath.isBlank()) {
            IPath pth = Path.fromOSString(pythonPath);

            // if the supplied path is not empty
            if (!pth.isEmpty()) {
                // check if the supplied path is a file, if yes then remove the file from the path because
                // GDB actually needs the path to directory, hence we remove the file element in case
                // user has supplied path to filename
                File file = pth.toFile();
                // isFile is false for a path that does not exist, so such a path is kept as given.
                if (file.isFile()) {
                    // Drops the extension, then the file name: C:\py\python.exe becomes
                    // C:\py\python and then C:\py.
                    pth = pth.removeFileExtension().removeLastSegments(1);
                }

                pythonPath = pth.toOSString();

                pathBuilder.append(pythonPath).append(getPlatformDelimiter());

                envMap.put("PYTHONPATH", pythonPath);
                envMap.put("PYTHONHOME", pythonPath);
            }
        }

        // resolve any other variables now
        String resolved = manager.resolveValue(pathBuilder.toString(), "", null, cfg);

        pathBuilder = new StringBuilder(resolved);

        // With no PATH in the map the value is just the prefix, ending in a delimiter.
        String origPath = envMap.get("PATH");
        if (origPath != null)
            pathBuilder.append(origPath);

        envMap.put("PATH", pathBuilder.toString()); //$NON-NLS-1$
    }

    /**
     * Later sources overwrite earlier ones in the map: build environment variables, then CDT build
     * variables of the chosen configuration, then the PATH and Python changes. The array order
     * follows HashMap iteration and is unspecified.
     */
    public String[] getLaunchEnvironment() throws CoreException {
        IProject project = getProject();

        HashMap<String, String> envMap = new HashMap<>();
        ICProjectDescription projDesc = CoreModel.getDefault().getProjectDescription(project, false);
        ICConfigurationDescription cfg = null;
        // The configuration named by the launch's build-config attribute wins; an empty attribute
        // or an unknown id falls back to the active configuration, and without a C project
        // description cfg stays null.
        if (projDesc != null) {
            String buildConfigID = getLaunchConfiguration().getAttribute(
                    "org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", ""); //$NON-NLS-1$
            if (buildConfigID.length() != 0) {
                cfg = projDesc.getConfigurationById(buildConfigID);
            }
            if (cfg == null) {
                cfg = projDesc.getActiveConfiguration();
            }
        }
        IEnvironmentVariable[] envVars = CCorePlugin.getDefault()
                .getBuildEnvironmentManager().getVariables(cfg, true);
        for (IEnvironmentVariable var : envVars) {
            envMap.put(var.getName(), var.getValue());
        }

        ICdtVariableManager manager = CCorePlugin.getDefault().getCdtVariableManager();
        if (cfg != null) {
            ICdtVariable[] cdtVars = manager.getVariables(cfg);
            for (ICdtVariable var : cdtVars) {
                try {
                    // project_classpath is left out; a variable that fails to resolve is skipped
                    // and keeps any value the build environment gave it. List values are joined
                    // with the host path separator.
                    if (!"project_classpath".equals(var.getName())) {//$NON-NLS-1$
                        String value = manager.resolveValue(var.getStringValue(), "", File.pathSeparator, cfg); //$NON-NLS-1$
                        envMap.put(var.getName(), value);
                    }
                } catch (CdtVariableException e) {
                    // ignore
                }
            }
        }

        // Runs after both sources are merged, so the PATH it extends already holds the build
        // environment's value.
        adjustLaunchEnvironment(envMap, manager, cfg);

        List<String> strings = new ArrayList<>(envMap.size());
        for (Map.Entry<String, String> entry : envMap.entrySet()) {
            // Each entry becomes NAME=value, e.g. PYTHONHOME=C:\py.
            StringBuilder buffer = new StringBuilder(entry.getKey());
            buffer.append('=').append(entry.getValue());
            strings.add(buffer.toString());
        }
        return strings.toArray(new String[strings.size()]);
    }


    /**
     * Returns the handle to the project associated with this launch configuration, or <code>null</code>
     * if none. This method checks PROJECT_ATTR and falls back to the mapped resources of the configuration.
     * 
     * @return project, or <code>null</code> if none
     * @exception CoreException
     *                if getting the project associated with the configuration is unsuccessful
     */
    private IProject getProject() throws CoreException {
        String projectName = getLaunchConfiguration().getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR",
                (String) null);
        IProject project = null;
        if (projectName == null) {
            IResource[] resources = getLaunchConfiguration().getMappedResources();
            if (resources != null && resources.length > 0 && resources[0] instanceof IProject) {
                project = (IProject) resources[0];
            }
        } else {
            // A blank PROJECT_ATTR gives null without consulting mapped resources; only a missing
            // attribute falls back to them, and then only when the first resource is a project.
            projectName = projectName.trim();
            if (projectName.length() == 0) {
                return null;
            }
            project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        }
        // A closed or nonexistent project is reported as none.
        if (project != null && project.isAccessible()) {
            return project;
        }

        return null;
    }
}
