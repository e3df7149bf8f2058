/*
 * Jumps from a source line chosen on an editor's ruler to its machine code in the disassembly
 * view. When the action runs on the UI thread, it reads the line and file name, then posts a
 * lookup onto the DSF session executor. The lookup queues a CLIInfoLine command and turns the
 * returned hex start address into a BigInteger. The result comes back on the executor, and
 * asyncExec hands it to the UI thread, which opens the disassembly view or shows an error dialog.
 * The action is enabled only while the active debug context wraps a DM context.
 */
package com.velrator.cdt.dsf.ui.disassembly;

import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLine;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineInfo;
import com.velrator.cdt.dsf.ui.Activator;
import com.velrator.cdt.dsf.ui.actions.AbstractEditorRulerAction;

import java.math.BigInteger;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.DisassemblyView;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Its only job is createAction, which gives the ruler framework a GotoDisassemblyAction for the
 * editor.
 */
public class GotoDisassemblyActionDelegate extends AbstractRulerActionDelegate {

	public class GotoDisassemblyAction extends AbstractEditorRulerAction {
		public GotoDisassemblyAction(
				ITextEditor editor,
				IVerticalRulerInfo rulerInfo) {
			super(editor, rulerInfo);
		}

		/**
		 * Returns null unless the selected debug context is a view-model element that wraps a DM
		 * context, and that null disables the action in update.
		 */
		protected IDMContext getActiveDebugContext() {
			IAdaptable context= DebugUITools.getDebugContext();
			if (context instanceof IDMVMContext) {
				return ((IDMVMContext)context).getDMContext();
			}
			return null;
		}
		
		/**
		 * Opens a view, so it must run on the UI thread, which run ensures by going through
		 * asyncExec. Without an active page it does nothing. PartInitException is caught first;
		 * any other CoreException is logged and shown in a blocking dialog.
		 */
		protected void showInDisassemblyView(BigInteger address) {
			IWorkbenchPage page = CUIPlugin.getActivePage();
			if (page != null) {
				try {
					// The cast takes for granted that the view registered under this id is a
					// DisassemblyView.
					DisassemblyView view = (DisassemblyView)page.showView("org.eclipse.cdt.dsf.debug.ui.disassembly.view");
					view.gotoAddress(address);			
				} catch (PartInitException e) {
				} catch (CoreException e) {
					StatusManager.getManager().handle(
							new Status(IStatus.ERROR, "com.velrator.cdt.dsf.ui", Messages.GotoDisassemblyActionDelegate_0, e),
							StatusManager.LOG | StatusManager.BLOCK);
				}
			}
		}

		/**
		 * Get the address of this location in the code that this debugger
		 * will step to at. In gdb, this might be the start of running through
		 * the entire line, or the start of running through a sub-section of the
		 * line, depending on how the line is formed
		 * @param fCommand - Command control used to queue the query
		 * @param session - DSF Session
		 * @param sourceFile - Source File
		 * @param lineNum - Line Number
		 * @param drm - Request Monitor receiving the start address
		 */
		protected void getLineStartAddress(ICommandControl fCommand, DsfSession session, String sourceFile, final int lineNum, final DataRequestMonitor<String> drm) {
			/*
			 * MUST be executed from session's executor thread!
			 */
			assert session.getExecutor().isInExecutorThread() : "getLineStartAddress MUST be called from session executor thread"; //$NON-NLS-1$

			// The command control must also be an ICommandControlService, because its context is
			// the target the query is sent to.
			ICommandControlService.ICommandControlDMContext ccCtx = ((ICommandControlService) fCommand).getContext();
			// The line number is sent as a decimal string, and the child monitor completes on the
			// session executor with drm as its parent.
			fCommand.queueCommand(new CLIInfoLine(ccCtx, sourceFile, String.valueOf(lineNum)), new DataRequestMonitor<CLIInfoLineInfo>(session.getExecutor(), drm) {
				@Override
				public void handleCompleted() {
					CLIInfoLineInfo info = getData();
					// A null reply, an error reply or a no-code reply all become an error status
					// that names the line and file, so the caller sees isSuccess as false.
					if (info != null && !info.isError() && !info.isNoCode()) {
						drm.setData(info.getStartAddress());
					} else {
						drm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.ui",
								"Unable to lookup address for line " + lineNum + " in " + sourceFile)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					// Both branches reach done, so drm completes whether or not an address was
					// found.
					drm.done();
				}
			});
		}

		/**
		 * Get the start address of the code for this file/line number.
		 * @param fileName
		 * @param lineNumber
		 * @param ctx
		 * @param drm - Request Monitor - type: BigInteger
		 */
		protected void lookupSourceAddress(String fileName, final int lineNumber, IDMContext ctx, final DataRequestMonitor<BigInteger> drm) {
			DsfSession session = DsfSession.getSession(ctx.getSessionId());
			DsfServicesTracker fServicesTracker = new DsfServicesTracker(Activator.getBundleContext(), ctx.getSessionId());

			// The work is posted to the session executor because getLineStartAddress asserts that
			// it runs on that thread.
			session.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					// Find the associated ICommandControl, and ICommand to find the command context.
					ICommandControl control = fServicesTracker.getService(ICommandControl.class);

					// Now call ICommand to query the data.
					if (control != null) {
						// This callback turns the hex string into a number: "0x400a1c" loses its
						// prefix to become "400a1c", which parses in base 16 to 4196892. Text that
						// does not parse lands in the catch and becomes an error status carrying
						// the exception.
						getLineStartAddress(control, session, fileName, lineNumber, new DataRequestMonitor<String>(session.getExecutor(), null) {
							@Override
							public void handleCompleted() {
								/*
								 * Convert String to BigInteger
								 */
								try {
									if (isSuccess()) {
										String value = getData();
										if (value.startsWith("0x")) { //$NON-NLS-1$
											value = value.replace("0x", ""); //$NON-NLS-1$ //$NON-NLS-2$
										}
										BigInteger addr = new BigInteger(value, 16);
										drm.done(addr);
									} else {
										// The failure status from the line lookup is passed on
										// unchanged.
										drm.done(getStatus());
									}
								} catch (Exception ex) {
									drm.done(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.ui", Messages.GotoDisassemblyActionDelegate_ErrorSourceAddressLookup, ex));
								}
							}
						});
					}
				}
			});
		}
		
		/**
		 * Runs on the UI thread when the action is triggered. The lookup callbacks run on the
		 * session executor, so both of them hand their UI work to the display.
		 */
		public void run() {
			try {
				final int lineNum = getLineNumber();
				final String fileName = getEditorFileName(getTargetPart().getEditorInput());
				IDMContext ctx = getActiveDebugContext();
				DsfSession session = DsfSession.getSession(ctx.getSessionId());

				lookupSourceAddress(fileName, lineNum, ctx, new DataRequestMonitor<BigInteger>(session.getExecutor(), null) {
					@Override
					protected void handleSuccess() {
						final BigInteger address = getData();
						// The address is captured as a final local so the UI-thread lambda can
						// open the view with it.
						PlatformUI.getWorkbench().getDisplay().asyncExec(() -> showInDisassemblyView(address));
					}

					@Override
					protected void handleFailure() {
						// The message ends with file and line joined by a colon, for example
						// "main.c:42".
						PlatformUI.getWorkbench().getDisplay().asyncExec(() -> MessageDialog.openError(
								PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
								Messages.GotoDisassemblyActionDelegate_NoCodeError_Title, 
								Messages.GotoDisassemblyActionDelegate_NoCodeError_Message + 
								fileName + ":" + Integer.toString(lineNum))); //$NON-NLS-1$
					}
				});
			} catch (CoreException e) {
				// A CoreException thrown while reading the line or file name is only logged, and
				// no dialog appears.
				Activator.logException(Messages.GotoDisassemblyActionDelegate_ErrorAddressLookup, e);
			}
		}

		/**
		 * True exactly when getActiveDebugContext finds a DM context.
		 */
		private boolean isDebugging() {
			if (getActiveDebugContext() != null) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Enablement is recomputed on each update, so the action tracks the current debug
		 * selection.
		 */
		public void update() {
			setEnabled(isDebugging());
			setText(Messages.GotoDisassemblyActionDelegate_ActionName);
		}

		/**
		 * Workspace, storage and URI inputs give only the last path segment, so /proj/src/main.c
		 * becomes "main.c", but a path input gives the full OS path. An input that matches no case
		 * gives an empty string. IFileEditorInput is also an IStorageEditorInput, so it has to be
		 * tested first to use the resource's location.
		 */
		public String getEditorFileName(IEditorInput input) throws CoreException {
			if (input instanceof IFileEditorInput) {
				return ((IFileEditorInput) input).getFile().getLocation().lastSegment();
			}
			if (input instanceof IStorageEditorInput) {
				return ((IStorageEditorInput) input).getStorage().getFullPath().lastSegment();
			}
			if (input instanceof IPathEditorInput) {
				return ((IPathEditorInput) input).getPath().toOSString();
			}
			if (input instanceof IURIEditorInput) {
				IPath uriPath = URIUtil.toPath(((IURIEditorInput) input).getURI());
				// When toPath gives null for the URI, the code falls through to the empty string.
				if (uriPath != null) {
					return uriPath.lastSegment();
				}
			}
			return ""; //$NON-NLS-1$
		}
	}

	public GotoDisassemblyActionDelegate() {
		super();
	}

	@Override
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		return new GotoDisassemblyAction(editor, rulerInfo);	
	}
}
