/*
 * Handles the user command that restores a file into target memory through gdb. The handler finds
 * the DSF session behind the selected debug element and reads the last-used file list and address
 * from its launch configuration. It then shows RestoreFileDialog and saves the chosen address back
 * into the configuration. Device-specific CLI commands are collected to run before and after the
 * restore. A path containing spaces is first copied to a space-free temp file. A progress dialog
 * then runs the start commands, the restore query and the end commands in order, and the temp copy
 * is deleted at the end.
 */
package com.velrator.cdt.launch.dsf.restore;

import com.velrator.cdt.launch.dsf.Messages;
import com.velrator.cdt.launch.dsf.reload.GdbDSFCLICommandQuery;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.commands.IResumeHandler;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.DebugCommandHandler;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

@SuppressWarnings("restriction")
public class GdbRestoreHandler extends DebugCommandHandler {
    private static final String TASK_NAME = Messages.getString("GdbRestoreHandler.taskName");
    private static final String ERROR_PREFIX = Messages.getString("GdbRestoreHandler.errorPrefix");
    /**
     * Launch-configuration attribute keys for the remembered file list and address, read before
     * the dialog opens and written after it is confirmed.
     */
    private static final String ATTR_MRU_FILES = "com.velrator.cdt.launch.dsf.restore.mruFiles";
    private static final String ATTR_MRU_ADDRESS = "com.velrator.cdt.launch.dsf.restore.mruAddress";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        if (window == null) {
            throw new ExecutionException("No active workbench window."); //$NON-NLS-1$
        }

        IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
        ISelection selection = contextService.getActiveContext();
        // Nothing happens unless the active debug context is a structured selection and the
        // handler is enabled.
        if (selection instanceof IStructuredSelection && isEnabled()) {
            IStructuredSelection ss = (IStructuredSelection) selection;
            Object element = ss.getFirstElement();
            if (element instanceof IDMVMContext) {
                IDMContext dmContext = ((IDMVMContext) element).getDMContext();
                ICommandControlService.ICommandControlDMContext ctx = DMContexts.getAncestorOfType(dmContext,
                        ICommandControlService.ICommandControlDMContext.class);
                DsfSession session = DsfSession.getSession(dmContext.getSessionId());
                ILaunch launch = (ILaunch) session.getModelAdapter(ILaunch.class);
                ILaunchConfiguration config = launch.getLaunchConfiguration();

                List<String> mruFiles = new ArrayList<String>();
                String mruAddress = new String();
                try {
                    // Defaults give an empty list and an empty string when the configuration lacks
                    // these attributes. On a CoreException the empty values set above are kept.
                    mruFiles = config.getAttribute(ATTR_MRU_FILES, new ArrayList<String>());
                    mruAddress = config.getAttribute(ATTR_MRU_ADDRESS, new String());
                } catch (CoreException e1) {
                    e1.printStackTrace();
                }

                RestoreFileDialog dlg = new RestoreFileDialog(Display.getDefault().getActiveShell(), mruFiles,
                        mruAddress);
                // A return code of 1 is the JFace Cancel code, so cancelling ends the command
                // without touching the configuration or the target.
                if (1 == dlg.open()) {
                    return null;
                }

                try {
                    ILaunchConfigurationWorkingCopy configCopy = config.getWorkingCopy();
                    configCopy.setAttribute(ATTR_MRU_FILES, mruFiles);
                    // Only the dialog's address is newly written; the list saved is the same
                    // object that was passed into the dialog.
                    configCopy.setAttribute(ATTR_MRU_ADDRESS, dlg.getAddress());
                    configCopy.doSave();
                } catch (CoreException e1) {
                    e1.printStackTrace();
                }

                List<String> restoreStartCommands = new ArrayList<String>();
                List<String> restoreEndCommands = new ArrayList<String>();
                try {
                    // The device id selects a GDB server contribution. When none matches, both
                    // command lists stay empty and only the restore itself runs.
                    String jtagDeviceId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    GDBServerContribution availableDevice = GDBServerContributionFactory.getInstance()
                            .getGDBServerContribution(jtagDeviceId);
                    if (availableDevice != null) {
                        IVelratorGDBDevice gdbJtagDevice = availableDevice.getServer();
                        gdbJtagDevice.doRestoreStartOnConnect(restoreStartCommands, config);
                        gdbJtagDevice.doRestoreEndOnConnect(restoreEndCommands, config);
                    }
                } catch (CoreException e1) {
                    e1.printStackTrace();
                }

                // Paths with spaces are copied to a space-free temporary location before being passed to gdb
                String filePath = dlg.getFile();
                File tempFile = null;
                // For example "C:\my files\a b.bin" becomes "a_b.bin" under TEMP, and that copy's
                // path is passed to gdb. The copy is skipped when TEMP is unset or empty, or
                // itself contains a space. It is also skipped when the target is not absolute or
                // is a directory. A copy that fails leaves the original path in use.
                if (filePath.contains(" ")) {
                    String tempFolder = System.getenv("TEMP");
                    if (tempFolder != null && !tempFolder.isEmpty() && !tempFolder.contains(" ")) {
                        String fileName = new Path(filePath).lastSegment().replace(' ', '_');
                        tempFile = new Path(tempFolder).append(fileName).toFile();
                        if (tempFile.isAbsolute() && !tempFile.isDirectory()) {
                            try {
                                copyFile(new File(filePath), tempFile);
                                filePath = tempFile.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                StringBuilder args = new StringBuilder();
                args.append(filePath);
                if (!dlg.getAddress().isEmpty()) {
                    args.append(" binary ").append(dlg.getAddress()); //$NON-NLS-1$

                }

                final String finalArgs = args.toString();

                try {
                    // Runs in a forked, cancelable progress dialog; each query blocks this worker
                    // thread until gdb answers.
                    PlatformUI.getWorkbench().getProgressService().run(true, true, (monitor) -> {
                        monitor.setTaskName(TASK_NAME);
                        for (String cliCommand : restoreStartCommands) {
                            GdbDSFCLICommandQuery.getDefault().doCLICommandQuery(ctx, cliCommand);
                        }

                        String msg = GdbDSFRestoreQuery.getDefault().doRestoreQuery(ctx, finalArgs);
                        // On a gdb error the message is shown as a subtask, and the runnable waits
                        // in half-second steps until the user cancels. The end commands run only
                        // after that.
                        if (msg != null && msg.length() > 0) {
                            // Doubled backslashes from gdb's escaped output are collapsed to
                            // single ones for display.
                            monitor.subTask(ERROR_PREFIX + " " + msg.replace("\\\\", "\\"));
                            while (!monitor.isCanceled()) {
                                Thread.sleep(500);
                            }
                        }

                        for (String cliCommand : restoreEndCommands) {
                            GdbDSFCLICommandQuery.getDefault().doCLICommandQuery(ctx, cliCommand);
                        }
                    });
                } catch (InvocationTargetException | InterruptedException e) {
                    e.printStackTrace();
                }

                // Runs after the progress dialog returns, whether or not the restore failed.
                // tempFile is set only when a copy was attempted, so a file the user picked is
                // never deleted.
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
        return null;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Class getCommandType() {
        // Tying the command type to resume makes the handler's enablement follow the resume
        // command for the current context.
        return IResumeHandler.class;
    }

    private static void copyFile(File sourceFile, File destinationFile) throws IOException {
        // The destination is created if absent. FileOutputStream then truncates it, so an existing
        // file is overwritten with the source's contents.
        if (!destinationFile.exists()) {
            destinationFile.createNewFile();
        }

        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;

        try {
            sourceChannel = new FileInputStream(sourceFile).getChannel();
            destinationChannel = new FileOutputStream(destinationFile).getChannel();
            // Copies sourceChannel.size() bytes starting at position 0 in a single transferFrom
            // call.
            destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        } finally {
            // Both channels are closed even when opening the second stream or the transfer throws.
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destinationChannel != null) {
                destinationChannel.close();
            }
        }
    }
}
