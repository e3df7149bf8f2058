package com.velrator.cdt.core.ui.util;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.commons.eclipse.EclipseUtils;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

@Deprecated(forRemoval = true)
public class UserOperation {

	protected final String opName;

	public UserOperation(final String opName) {
		this.opName = opName;
	}

	/**
	 * Runs the ICoreRunnable and deals with errors.
	 *
	 * @param coreRunnable the run operation
	 */
	public void runAndHandleError(final ICoreRunnable coreRunnable) {
		try {
			doRunUnderProgessService(coreRunnable);
		} catch (CoreException cex) {
			int eCode = cex.getStatus().getCode();
			// A CANCEL status code, set on user cancel or interruption, ends silently without a
			// dialog.
			if (eCode == IStatus.CANCEL) {
				// Cancelled. No need to report anything.
				return;
			}
			// A null operation name gives the plain title "Error:".
			String errTitle = opName == null ? "Error:" : opName + " error:";

			ErrorDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), errTitle, null,
					cex.getStatus());
		}
	}

	/**
	 * Whether the {@link IProgressService} runs the operation on a background
	 * thread.
	 * <p>
	 * This may be overwritten.
	 *
	 * @return <code>true</code> to run on a background thread.
	 */
	protected boolean runOperationOnBackgroundThread() {
		return true;
	}

	/**
	 * Runs the processing of the given core runnable via {@link IProgressService}.
	 * 
	 * @param coreRun the non-<code>null</code> core runnable for doing main work
	 *
	 * @throws CoreException if the runnable fails or is cancelled
	 *
	 */
	public void doRunUnderProgessService(final ICoreRunnable coreRun) throws CoreException {

		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		try {
			// The operation is always cancelable; whether it forks is left to
			// runOperationOnBackgroundThread.
			progressService.run(runOperationOnBackgroundThread(), true, // cancelable
					pm -> {
						try {
							// The inner catch turns a cancellation into a CoreException first, so
							// the outer catch wraps it like any other failure and it reaches the
							// caller as a cancel status.
							try {
								coreRun.run(pm);
							} catch (OperationCanceledException oc) {
								// wraps into the corresponding CoreException
								throw ReCorePlugin.createCancellationException();
							}
						} catch (CoreException ce) {
							throw new InvocationTargetException(ce);
						}
					});
		} catch (InvocationTargetException ite) {
			// The wrapped CoreException is unpacked from the InvocationTargetException and
			// rethrown to the caller.
			throw EclipseUtils.causeAsCoreException(ite.getCause(), "Internal error running ICoreRunnable: ");
		} catch (InterruptedException iex) {
			// Canceled the operation
			throw new CoreException(ReCorePlugin.createStatus(IStatus.CANCEL, "Operation cancelled.", iex));
		}
	}

}
