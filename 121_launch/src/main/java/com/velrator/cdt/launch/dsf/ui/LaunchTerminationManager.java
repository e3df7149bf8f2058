/*
 * Decides, before a debug launch starts, whether older debug sessions and leftover debugger
 * processes must be stopped, and asks the user when needed. terminateCheck collects the other
 * non-group launches, skips the check when the current launch is a child being started by a
 * running launch group, and returns early when old launches and external processes are already
 * gone. Otherwise it runs terminatePrompt synchronously on the SWT display thread, which reads or
 * stores the "alwaysTerminate" preference, terminates launches and repeats a retry/cleanup/cancel
 * dialog. Processes are detected and cleaned up through e2_Cleanup.exe on Windows and through a
 * shell script on other systems.
 */
package com.velrator.cdt.launch.dsf.ui;

import com.velrator.cdt.dsf.gdb.service.GDBServerProcess;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.common.utilities.CoreUtilities;
import com.velrator.hardwaredebug.ui.GdbServerPerferenceConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.dsf.gdb.launching.GDBProcess;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.RuntimeProcess;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Handles mechanism for terminating and cleaning up processes
 */
public class LaunchTerminationManager {
    /**
     * Script file looked up in the DebugComp folder of the installation directory; it is run with
     * the process name and gets "-k" added for kill requests.
     */
    private static final String DEBUG_PROCESS_CHECKER = "debug_process_checker.sh"; //$NON-NLS-1$
	/**
	 * Dialog texts are read once, when the class loads, from the launch.dsf Messages bundle rather
	 * than from this package's Messages class.
	 */
	private static String TERMINATE_DIALOG_TITLE = com.velrator.cdt.launch.dsf.Messages
	                                                   .getString("LaunchTerminationManager.TerminateDialogTitle"); //$NON-NLS-1$
	
	private static String TERMINATE_QUERY_MESSAGE = com.velrator.cdt.launch.dsf.Messages
	                                                    .getString("LaunchTerminationManager.TerminateQueryMessage"); //$NON-NLS-1$
	
	private static String TERMINATE_QUERY_TOGGLE_MESSAGE = com.velrator.cdt.launch.dsf.Messages
	                                                           .getString("LaunchTerminationManager.TerminateQueryToggleMessage"); //$NON-NLS-1$
	
	private static String CLEANUP_QUERY_MESSAGE = com.velrator.cdt.launch.dsf.Messages
	                                                  .getString("LaunchTerminationManager.CleanupQueryMessage"); //$NON-NLS-1$
	
	private static String CLEANUP_QUERY_RETRY_BUTTON_LABEL = com.velrator.cdt.launch.dsf.Messages
	                                                             .getString("LaunchTerminationManager.CleanupQueryRetryButtonLabel"); //$NON-NLS-1$
	
	private static String CLEANUP_QUERY_CLEANUP_BUTTON_LABEL = com.velrator.cdt.launch.dsf.Messages
	                                                               .getString("LaunchTerminationManager.CleanupQueryCleanupButtonLabel"); //$NON-NLS-1$
	
	private static String CLEANUP_QUERY_CANCEL_BUTTON_LABEL = com.velrator.cdt.launch.dsf.Messages
	                                                              .getString("LaunchTerminationManager.CleanupQueryCancelButtonLabel"); //$NON-NLS-1$
	
	private static String ERROR_Message = com.velrator.cdt.launch.dsf.Messages
	                                          .getString("LaunchTerminationManager.Error"); //$NON-NLS-1$

    /**
     * Stored values of the "alwaysTerminate" preference; any other value, including an unset one,
     * makes terminatePrompt ask the user.
     */
    private static String ALWAYS_TERMINATE = "always"; //$NON-NLS-1$

    private static String NEVER_TERMINATE = "never"; //$NON-NLS-1$

    /**
     * Type id of platform launch groups; launches of this type are never collected as old sessions
     * to terminate.
     */
    private static final String LAUNCH_GROUP_ID = "org.eclipse.debug.core.groups.GroupLaunchConfigurationType";


	public LaunchTerminationManager() {

	}

	/**
	 * Returns false at the first launch that is still running; an empty array counts as all
	 * terminated.
	 */
	private static boolean allTerminated(ILaunch[] launches) {
		if (launches.length > 0) {
			for (ILaunch launch : launches) {
				if (!launch.isTerminated())
					return false;
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * This is the mechanism for terminating any existing debug launches as well as cleaning up processes before
	 * launching
	 * 
	 * @param currentLaunch:
	 *            The current launch (being performed after a possible terminateCheck)
	 * @return true if the launch may proceed, and false if the terminate check is cancelled
	 */
	public static boolean terminateCheck(ILaunch currentLaunch, boolean startServer) {

		// Holder lets the UI-thread lambda report cancellation back; syncExec blocks, so the value
		// is final by the time it is read below.
		AtomicReference<Boolean> cancel = new AtomicReference<Boolean>();
		cancel.set(false);
		ILaunch[] allLaunches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		ArrayList<ILaunch> oldLaunches = new ArrayList<ILaunch>();
		final boolean isNeedToSkipAsMultiLaunch = isNeedToSkipAsMultiLaunch(allLaunches, currentLaunch);
		if (!isNeedToSkipAsMultiLaunch) {
			for (ILaunch launch : allLaunches) {
				// The current launch and group launches are left out, so only other individual
				// sessions are candidates for termination.
				if (launch != currentLaunch && !isLaunchGroup(launch)) {
					oldLaunches.add(launch);
				}
			}
		} else {
			return true;
		}

		final boolean allLaunchesTerminated = allOldLaunchesTerminated(oldLaunches);
		boolean allProcessesTerminated = false;

		// External processes are only checked when no old launch is running, because a running
		// launch needs the prompt anyway.
		if (allLaunchesTerminated) {
			allProcessesTerminated = allProcessesTerminated(startServer);
		}
		final boolean startServerF = startServer;
		// allProcessesTerminated lets the check be skipped when only the gdbserver is running
		if (allLaunchesTerminated && allProcessesTerminated)
			return true;

		// Dialogs need the UI thread; syncExec blocks this caller until the user has answered and
		// any termination or cleanup has finished.
		Display d = Display.getDefault();
		d.syncExec(() -> terminatePrompt(oldLaunches.toArray(new ILaunch[0]), cancel, startServerF, allLaunchesTerminated));
		if (cancel.get())
			return false;

		return true;
	}

    /**
     * Returns <code>true</code> if the <code>currentLaunch</code> should be skipped, because there is a group launch currently running the <code>currentLaunch</code> as child. In all other cases, <code>false</code>
     * is returned.
     */
    private static boolean isNeedToSkipAsMultiLaunch(ILaunch[] allLaunches, ILaunch currentLaunch) {
        // A null current launch is never treated as a group child.
        if (currentLaunch == null) {
            return false;
        }

        // Child names still expected from running groups; the tail holds the next name that must
        // appear.
        Deque<String> launchStack = new LinkedList<String>();
        boolean alreadyLaunch = false;
        // Walks launches in the order the launch manager returns them. Example: group G with
        // children [A, B] pushes B then A; launch A matches the tail and is popped, leaving [B];
        // if B is the current launch it matches with alreadyLaunch false, so the check is skipped.
        for (ILaunch launch : allLaunches) {
            String launchName = launch.getLaunchConfiguration().getName();

            // Only a group whose child processes are all still running adds its children; a nested
            // group whose name is the expected child is consumed first.
            if (isLaunchGroup(launch) && !anyTerminatedInGroup(launch)) {
                if (!launchStack.isEmpty()) {
                    if (launchName.equals(launchStack.getLast())) {
                        launchStack.removeLast();
                    }
                }
                launchStack.addAll(getAllChildLaunchName(launch));
                continue;
            } else if (currentLaunch.equals(launch)) {
                if (!launchStack.isEmpty() && launchName.equals(launchStack.getLast()) && !alreadyLaunch) {
                    return true;
                }
                return false;
            } else {
                // Any other launch must be the next expected child, otherwise the current launch
                // is not treated as part of a running group.
                if (!launchStack.isEmpty()) {
                    if (!launchName.equals(launchStack.getLast())) {
                        return false;
                    }
                    launchStack.removeLast();
                    // alreadyLaunch turns true once a group's children are all matched, or when a
                    // stand-alone launch is seen with nothing expected; a later match on the
                    // current launch then returns false.
                    alreadyLaunch = launchStack.isEmpty();
                } else {
                    alreadyLaunch = true;
                }
            }
        }
        return false;
    }

    /**
     * @param launch
     * @return Returns <code>true</code>, if any child process of the launch is terminated. Otherwise <code>false</code> is returned.
     */
    private static boolean anyTerminatedInGroup(ILaunch launch) {
        // Only IProcess children are inspected; other children such as debug targets are ignored.
        for (Object o : launch.getChildren()) {
            if (o instanceof IProcess) {
                IProcess p = (IProcess)o;
                if (p.isTerminated()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads child names from consecutive attributes ...launchGroup.0.name, ...launchGroup.1.name
     * and so on until the first missing index, so a gap ends the list. A non-group launch, or a
     * failure to read the attributes, gives an empty list.
     */
    private static List<String> getAllChildLaunchName(ILaunch launch) {
        List<String> children = new ArrayList<String>();

        if (! isLaunchGroup(launch)) {
            return children;
        }

        int count = 0;
        try {
            Map<String, Object> mapAttr = launch.getLaunchConfiguration().getAttributes();
            String attrPrefix = "org.eclipse.debug.core.launchGroup.";
            String attrNamePostfix = ".name";
            Object launchName = mapAttr.get(attrPrefix + count + attrNamePostfix);
            while (launchName != null) {
                children.add((String)launchName);
                count++;
                launchName = mapAttr.get(attrPrefix + count + attrNamePostfix);
            }
        } catch (CoreException e) {
            ILog.get().error("Problem retrieving launch configuration's name.", e);
        }
        // Reversed so that, after addAll onto the deque tail, getLast returns the first child.
        Collections.reverse(children);
        return children;
    }

    /**
     * A failure to read the configuration type is logged and the launch is treated as not being a
     * group.
     */
    private static boolean isLaunchGroup(ILaunch launch) {
        try {
            return LAUNCH_GROUP_ID.equals(launch.getLaunchConfiguration().getType().getIdentifier());
        } catch (CoreException e) {
            ILog.get().error("Problem retrieving launch configuration's type.", e);
        }
        return false;
    }

	private static boolean allOldLaunchesTerminated(List<ILaunch> oldLaunches) {
		if (!oldLaunches.isEmpty() && !allTerminated(oldLaunches.toArray(new ILaunch[0]))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sets cancelState to true when the user cancels either dialog; startServerF and
	 * allLaunchesTerminated are only passed on to the termination step.
	 */
	private static void terminatePrompt(ILaunch[] oldLaunches, AtomicReference<Boolean> cancelState, boolean startServerF,
	                                    boolean allLaunchesTerminated) {
		int terminateCode = 0;
		
		String terminateExistingDebugSessions = Activator.getDefault().getPreferenceStore().getString("alwaysTerminate");

        if (terminateExistingDebugSessions.equals(ALWAYS_TERMINATE)) {
            terminateCode = 2; //Terminate
        } else if (terminateExistingDebugSessions.equals(NEVER_TERMINATE)) {
            terminateCode = 3; //Do not terminate
        } else if (!allOldLaunchesTerminated(Arrays.asList(oldLaunches))) { //Only prompt if exisiting debug session.
            String[] dialogButtonLabels = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
                    IDialogConstants.CANCEL_LABEL };
		    // MessageDialogWithToggle maps these standard labels to IDialogConstants ids, so the
		    // return code is 2 for Yes, 3 for No and 1 for Cancel, matching the codes checked
		    // below.
		    MessageDialogWithToggle terminateQueryDialog = new MessageDialogWithToggle(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getShell(), TERMINATE_DIALOG_TITLE, null, TERMINATE_QUERY_MESSAGE,
                    MessageDialog.WARNING, dialogButtonLabels, 0, TERMINATE_QUERY_TOGGLE_MESSAGE, false);

		    terminateQueryDialog.open();
			terminateCode = terminateQueryDialog.getReturnCode();
			
			// A ticked toggle stores Yes or No so later checks skip this dialog; Cancel is never
			// stored.
			if (terminateQueryDialog.getToggleState()){
				if (terminateCode == 2){
					Activator.getDefault().getPreferenceStore().setValue("alwaysTerminate", ALWAYS_TERMINATE);
				}
				if (terminateCode == 3){
					Activator.getDefault().getPreferenceStore().setValue("alwaysTerminate", NEVER_TERMINATE);
				}
			}
		} else {
			terminateCode = 3;
		}
	    
	    if (terminateCode == 1) {
			cancelState.set(true);
		} else if (terminateCode == 2) {

			terminateLaunches(oldLaunches, startServerF, allLaunchesTerminated);

				// A plain MessageDialog returns the button index: 0 (Retry) only rechecks, 1 runs
				// cleanUp, 2 cancels the launch.
				MessageDialog cleanupQueryDialog = new MessageDialog(PlatformUI.getWorkbench()
				        .getActiveWorkbenchWindow().getShell(), TERMINATE_DIALOG_TITLE, null, CLEANUP_QUERY_MESSAGE,
				        MessageDialog.QUESTION,
                        new String[] { CLEANUP_QUERY_RETRY_BUTTON_LABEL, CLEANUP_QUERY_CLEANUP_BUTTON_LABEL,
                                CLEANUP_QUERY_CANCEL_BUTTON_LABEL }, 0);

				// The dialog only appears while some old launch survives termination, and repeats
				// until all have stopped or the user cancels.
				while (!cancelState.get() && !allTerminated(oldLaunches)) {

					int cleanupCode = cleanupQueryDialog.open();

					if (cleanupCode == 1) {
						cleanUp();
					} else if (cleanupCode == 2) {
						cancelState.set(true);
					}

				}
		}
	}

    /**
     * Forced cleanup chosen from the dialog: on Windows e2_Cleanup.exe runs with no argument and
     * is waited for, while on other systems the script runs in kill mode for "gdb". A missing
     * executable is skipped; exec failures are logged.
     */
    private static void cleanUp() {
        //get rid of all running e2 coach applications according to operating system
        if ("win32".equals(Platform.getOS())) {
            try {
                // get full path of e2_Cleanup.exe and execute it
                String cleanupExePath = GdbServerPerferenceConstants.getServerFolder() + "e2_Cleanup.exe";
                File cleanupExe = new File(cleanupExePath);
                if (cleanupExe.exists()) {
                    Process serverProcess = DebugPlugin.exec(new String[] { cleanupExePath },
                            new File(GdbServerPerferenceConstants.getServerFolder()));
                    serverProcess.waitFor(); // blocking until e2_Cleanup.exe has finished
                }
            } catch (Exception e) {
                Activator.logError(ERROR_Message+e.getMessage());
            }
        } else { //Unix
            updateUnixRunningProcess("gdb", true);
        }
    }

	/**
	 * Attempts to terminate all debug sessions that are still running
	 */
	private static void terminateLaunches(ILaunch[] oldLaunches) {
		// Terminate errors are printed and the loop goes on, so one failing launch does not stop
		// the others.
		for (ILaunch launch : oldLaunches) {
			if (!launch.isTerminated()) {
				try {
					launch.terminate();
				} catch (DebugException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Two rounds: terminate running launches and wait one second; if some survive, clean up
	 * external processes, terminate again and wait again. Returns true when launches ended, or
	 * when no launch was running and only process cleanup was needed.
	 */
	private static boolean terminateLaunches(ILaunch[] oldLaunches, boolean startServerF, boolean allLaunchesTerminated) {
		boolean successfulTerminate = false;
	    if (!allLaunchesTerminated) {
			terminateLaunches(oldLaunches);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
			if (!allTerminated(oldLaunches)) {
				cleanUpProcesses(startServerF);
				terminateLaunches(oldLaunches);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (allTerminated(oldLaunches)) {
                    successfulTerminate = true;
                }
            } else {
                if (! allProcessesTerminated(startServerF)) {
                    cleanUpProcesses(startServerF);
                }
                successfulTerminate = true;
            }
		} else {
			// Launches were already gone, so only leftover processes are cleaned.
			cleanUpProcesses(startServerF);
			successfulTerminate = true;
		}
		return successfulTerminate;
	}

	/**
	 * On Windows activeprocesses is the e2_Cleanup.exe exit bitmask, on other systems the script's
	 * output line count. Zero means nothing runs; a value of 1 is accepted only when no new server
	 * will be started, so a lone running server is kept.
	 */
	private static boolean allProcessesTerminated(boolean startServer) {
	    boolean allProcessesTerminated = false;
		int activeprocesses = 0;
	    if ("win32".equals(Platform.getOS())){
	    	activeprocesses = processesRunning();
	    } else { //linux
	    	activeprocesses = updateUnixRunningProcess("e2-server-gdb", false);
	    }
	    
	    if (activeprocesses == 0){
            allProcessesTerminated = true;
	    } else if ((activeprocesses == 1) && !startServer){
            allProcessesTerminated = true;
	    } else {
            allProcessesTerminated = false;
        }
	    
        return allProcessesTerminated;
    }

    /**
     * Installation directory, passed to the script as its first argument; the script itself is
     * read from the DebugComp subfolder.
     */
    private final static String workingDirectory = CoreUtilities.getInstallationDirectory();
    private final static String debugComp = workingDirectory + "/DebugComp"; //$NON-NLS-1$

    /**
     * Runs the script with the installation directory, the process name and, for kill requests,
     * "-k", and returns how many lines it printed. A missing script or an IOException gives 0,
     * which callers read as nothing running.
     */
    private static int updateUnixRunningProcess(String processName, boolean kill) {

        ProcessBuilder pb = null;
        String scriptFilePath = new File(new File(debugComp), DEBUG_PROCESS_CHECKER).toString();
        
        if (kill) {
            pb = new ProcessBuilder(scriptFilePath, workingDirectory, processName, "-k");
        } else {
            pb = new ProcessBuilder(scriptFilePath, workingDirectory, processName);
        }

        Process process;
        try {
            File scriptFile = new File(scriptFilePath);
            if (scriptFile.exists()) {
                process = pb.start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    List<String> processList = new ArrayList<String>();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        processList.add(line);
                    }
                    return processList.size();
                } finally {
                    // Runs whether reading succeeded or not, destroying the child and closing its
                    // remaining streams.
                    process.destroy();
                    process.getOutputStream().close();
                    process.getErrorStream().close();
                }
            } else {
                return 0;
            }
        } catch (IOException e) {
            Activator.logException(ERROR_Message, e);
            return 0;
        }
    }

	/**
	 * Cleans up any existing processes (Server, base RX-GDB instance, all launched debug sessions and a any other GDB
	 * running) without terminating any debug session. If startServer is false then a running gdbserver will be
	 * preserved.
	 */
    private static void cleanUpProcesses(boolean startServer) {
        if ("win32".equals(Platform.getOS())) {
            int activeProcesses = processesRunning();
            if (activeProcesses == 0) {
                return;
            } else if (activeProcesses == 1 && !startServer) { //only the gdbserver is running and no new server is started - no cleanup
                return;
            } else { //cleanup
    
                // Bit 1 marks the server. Example: activeProcesses 5 with startServer false
                // becomes 4, leaving the server out of the cleanup argument; with startServer
                // true, 4 becomes 5 so the server is included.
                if (!startServer && ((activeProcesses & 1) == 1)) { //0001 - Server 
                    // Remove Server from the activeProcesses
                    activeProcesses = activeProcesses & ~1;
                } else {
                    // active + server
                    activeProcesses = activeProcesses | 1;
                }
    
                // The resulting bitmask is passed to e2_Cleanup.exe as its only argument.
                String cmdLineArg = Integer.toString(activeProcesses);
                try {
                    // get full path of e2_Cleanup.exe and execute it
                    String cleanupExePath = GdbServerPerferenceConstants.getServerFolder() + "e2_Cleanup.exe";
                    File cleanupExe = new File(cleanupExePath);
                    if (cleanupExe.exists()) {
                        Process serverProcess = DebugPlugin.exec(new String[] { cleanupExePath, cmdLineArg },
                                new File(GdbServerPerferenceConstants.getServerFolder()));
                        serverProcess.waitFor();
                    }
                } catch (Exception e) {
                    Activator.logError("Error running cleanup process: " + e.getMessage());
                }
            }
        } else { //Unix
            // On other systems the script's line count is used, and processes are killed only when
            // a new server will be started and something is running.
            int activeProcesses = updateUnixRunningProcess("e2-server-gdb", false);
            if (activeProcesses == 0) {
                return;
            } else if ((activeProcesses == 1) && !startServer) { // only the gdbserver is running and no new
                                                                 // server is started - no cleanup
                return;
            } else if (!startServer) {
                // do nothing, the running processes are kept when no new server is started
            } else if(activeProcesses > 0) { //cleanup before a new server is started
                updateUnixRunningProcess("gdb", true);
            }
        }
    }

	/**
	 * Runs e2_Cleanup.exe with argument "0" and returns its exit code, whose bits the messages
	 * below label; a missing executable, or any failure, gives 0.
	 */
	private static int processesRunning() {
		int returnValue = 0;
		try {
			// get full path of e2_Cleanup.exe and execute it
            String cleanupExePath = GdbServerPerferenceConstants.getServerFolder() + "e2_Cleanup.exe";
            File cleanupExe = new File(cleanupExePath);
            if (cleanupExe.exists()) {
                Process serverProcess = DebugPlugin.exec(new String[] { cleanupExePath, "0" },
                        new File(GdbServerPerferenceConstants.getServerFolder()));
                returnValue = serverProcess.waitFor();
                if (returnValue == 0) {
                    return returnValue;
                }
                if ((returnValue & 1) != 0) {
                    System.out.printf("GDB Server still running.\n");
                }
                if ((returnValue & 2) != 0) {
                    System.out.printf("Multiple GDB servers still running.\n");
                }
                if ((returnValue & 4) != 0) {
                    System.out.printf("GDB RX still running.\n");
                }
                if ((returnValue & 8) != 0) {
                    System.out.printf("GDB RL78 still running.\n");
                }
                if ((returnValue & 0x10) != 0) {
                    System.out.printf("GDB SH still running.\n");
                }
                if ((returnValue & 0x20) != 0) {
                    System.out.printf("GDB RH still running.\n");
                }
                if ((returnValue & 0x40) != 0) {
                    System.out.printf("GDB ARM still running.\n");
                }
            }
		} catch (Exception e) {
			Activator.logError("Error running cleanup process: " + e.getMessage());
			return 0;
		}
		return returnValue;
	}
	
	/**
	 * Debug helper that prints each debug target name and each process label of a launch to
	 * standard output; a target whose name cannot be read has its exception printed instead.
	 */
	static void printSubProcesses(ILaunch launch){
		for (IDebugTarget debugTarget : launch.getDebugTargets()){                           
            try {
                System.out.printf("debugTarget = %s\n", debugTarget.getName() );
            } catch (DebugException e) {
                e.printStackTrace();
            }
		}
        
		for (IProcess subProcess : launch.getProcesses()){
            if (subProcess instanceof GDBProcess){
                GDBProcess gdbProcess = (GDBProcess) subProcess;
            }
            if (subProcess instanceof GDBServerProcess){
                GDBServerProcess gdbServerProcess = (GDBServerProcess) subProcess;
            }
            if (subProcess instanceof RuntimeProcess){
                RuntimeProcess runtimeProcess = (RuntimeProcess) subProcess;
            }
            System.out.printf("subProcess = %s\n", subProcess.getLabel() );
		}
	}
}
