/*
 * Adds an event-break eventpoint for the expression selected in a Variables or Expressions tree.
 * run schedules a background job that fetches the eventpoint manager and builds an EventpointOA
 * with read/write data access from the expression's address-of form. When the manager supports
 * address ranges, the job asks the debugger for the expression's size to set an end address.
 * Debugger queries are MI data-evaluate commands queued on the DSF session executor, and their
 * results come back through DataRequestMonitors. expressionAddress must already hold the start
 * address, set through setExpressionAddress during selection handling, before the size callback
 * reads it. The edit dialog is opened on the UI thread, and the model gains the eventpoint only
 * when the dialog ends with OK.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointEditDialog;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointOA;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import java.math.BigInteger;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.VariableVMNode;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for "Add Event Break Eventpoint Expression" from
 * context menu of Variables view / Expressions view.
 */
public class AddEventBreakOnExpressionAction extends AbstractEventpointActionDelegate {

	/**
	 * Split limit for the evaluated value: the first element holds the address token and the
	 * second keeps the rest, e.g. "0x1000 <buf>" splits into "0x1000" and "<buf>".
	 */
	private static final int LIMIT_STRING_TAKEN = 2;

	/**
	 * Start address of the selected expression in the string form getAddressOfExpression produces;
	 * stays empty until setExpressionAddress is called.
	 */
	private String expressionAddress = "";

	@Override
	public void run(IAction action) {
		// The shell is captured before scheduling so that the job and the dialogs it opens later
		// use it as their parent.
		Shell parentShell = EventpointsPlugin.getActiveShell();
		OpenEventpointDialogJob openDialogJob = new OpenEventpointDialogJob("Openning the Eventpoint dialog.", parentShell);
		openDialogJob.schedule();
	}

	/**
	 * Queues an MI evaluation of sizeof(expression) on the session executor and hands the value
	 * string to drm. drm is completed without data when the value is null or blank or no command
	 * control service is found. Example: "*p" is sent as "sizeof((*p))".
	 */
	protected void getSizeOfExpression(String expression, String sessionId, DataRequestMonitor<String> drm)
	{
		// handleCompleted rather than a success-only hook, so drm is finished whatever the
		// evaluation's outcome.
		DataRequestMonitor<MIDataEvaluateExpressionInfo> drmEpxrInfo = new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getSession().getExecutor(), drm) {
			@Override
			protected void handleCompleted() {
				MIDataEvaluateExpressionInfo info = getData();
				if ( (info != null) && (info.getValue() != null) && !(info.getValue().isBlank()) )
				{
					drm.setData(info.getValue());
				}
				drm.done();
			}
		};
		DsfSession.getSession(sessionId).getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				DsfServicesTracker servicesTracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), sessionId);
				String newExpr = expression;
				// A dereferenced expression is wrapped as (...), so sizeof is taken of the
				// object it refers to.
				if (expression.startsWith("*(") || expression.startsWith("*"))
				{
					newExpr = "(" + expression + ")";
				}
				ICommandControlService fConnection = servicesTracker.getService(ICommandControlService.class);
				if (fConnection != null) {
					fConnection.queueCommand(new MIDataEvaluateExpression(fConnection.getContext(), "sizeof(" + newExpr + ")"), drmEpxrInfo);
				}
				else
				{
					// Completing with no data still runs drm's completion handler, so the caller
					// is not left waiting.
					drmEpxrInfo.done();
				}
				servicesTracker.dispose();
			}
		});
	}

	/**
	 * Returns the expression DM context for a variable or expression view node, and null for any
	 * other element type.
	 */
	protected IExpressions.IExpressionDMContext getExpressionDMContext(Object expressionVMC)	{
		IExpressions.IExpressionDMContext exprDMC = null;
		if (expressionVMC instanceof  VariableVMNode.VariableExpressionVMC)
		{
			VariableVMNode.VariableExpressionVMC exprVMC = (VariableVMNode.VariableExpressionVMC)expressionVMC;
			exprDMC = DMContexts.getAncestorOfType(exprVMC.getDMContext(), IExpressions.IExpressionDMContext.class);
		}
		return exprDMC;
	}

	/**
	 * Evaluates the expression, normally its address-of form, and reports the address as a hex
	 * string. Example: the value "0x601040 <counter>" yields "0x601040", and a decimal "4096" goes
	 * through BigInteger and getHexAddress. rm gets no data when the value is null or its first
	 * token is empty.
	 */
	protected void getAddressOfExpression(String expression, IExpressions.IExpressionDMContext expressionDMContext, DataRequestMonitor<String> rm)
	{
		DataRequestMonitor<MIDataEvaluateExpressionInfo> drm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getSession().getExecutor(), rm)
		{
			@Override
			protected void handleCompleted() {
				MIDataEvaluateExpressionInfo info = getData();
				if ( (info != null) && (info.getValue() != null) )
				{
					String[] splitStrings = getData().getValue().trim().split(" ", LIMIT_STRING_TAKEN);
					String address = splitStrings[0];
					if (!address.isEmpty())
					{
						if (address.startsWith("0x"))
						{
							rm.setData(address);
						}
						else
						{
							rm.setData(EventpointUtils.getHexAddress(new BigInteger(address)));
						}
					}
				}
				rm.done();
			}
		};
		DsfSession.getSession(expressionDMContext.getSessionId()).getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				DsfServicesTracker servicesTracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), expressionDMContext.getSessionId());
				ICommandControlService fConnection = servicesTracker.getService(ICommandControlService.class);
				if (fConnection != null) {
					fConnection.queueCommand(new MIDataEvaluateExpression(fConnection.getContext(), expression), drm);
				}
				else
				{
					drm.done();
				}
				servicesTracker.dispose();
			}
		});
	}

	/**
	 * Turns the expression into one that yields an address. Text already starting with "&" is
	 * returned unchanged, while anything else is wrapped, e.g. "arr[2]" becomes "&(arr[2])".
	 */
	protected String getExpressionToEvaluateAddress(String expression)
	{
		if ( expression.startsWith("&") || expression.startsWith("&(") )
		{
			return expression;
		}
		else
		{
			return "&(" + expression + ")";
		}
	}

	/**
	 * Holds the start address that the size callback in the job later converts to decimal.
	 */
	public void setExpressionAddress(String expressionAddress) {
		this.expressionAddress  = expressionAddress;
	}

	private class OpenEventpointDialogJob extends Job {

		private Shell currentShell;

		public OpenEventpointDialogJob(String name, Shell parentShell) {
			super(name);
			this.currentShell = parentShell;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {

			// getEventpointManager can block for up to one second on a DSF query; calling it
			// inside the job keeps that wait off the thread that ran the action.
			IEventpointManager fEventpointManager = getEventpointManager();
			if (fEventpointManager == null) {
				// Without a manager, the error is reported and the job still ends with OK status.
				openErrorDialogViaUIThread(currentShell, EventpointsMessages.EditorActions_errorDialogTitle,
						EventpointsMessages.EventpointsMessages_unsupportedTypeMessage);
				return Status.OK_STATUS;
			}
			if (fSelection instanceof TreeSelection) {
				TreeSelection treeSelection = (TreeSelection) fSelection;
				Object segment = treeSelection.getFirstElement();
				IExpressions.IExpressionDMContext expressionDMContext = getExpressionDMContext(segment);
				// address1 and the comment both come from the address-of expression text, while
				// the numeric expressionAddress is used only to compute the range end.
				String expression =	getExpressionToEvaluateAddress(expressionDMContext.getExpression());
				IEventCombination.EventActionType actionType = IEventCombination.EventActionType.EventBreak;
				final EventpointOA toAdd = new EventpointOA(actionType);
				toAdd.setIsAdding(true);
				IAddress address = EventpointUtils.addressFromString(expression);
				toAdd.setAddress1(address);
				toAdd.setComment(expression);
				toAdd.setDataAccessType(IEventOA.EventDataAccessType.EV_DATA_RW);
				// Range case: the end address is inclusive. Example: with expressionAddress 0x1000
				// (4096) and size 8, end = 4096 - 1 + 8 = 4103, which is 0x1007. With size 1, or
				// no size returned, the eventpoint keeps a single address.
				if (isSupportAddressRange(fEventpointManager, actionType)) {
					DataRequestMonitor<String> drm = new DataRequestMonitor<String>(getSession().getExecutor(), null) {
						@Override
						protected void handleCompleted() {
							String info = getData();
							if (info != null) {
								long size = Long.parseLong(info);
								if (size > 1) {
									long startAddress = EventpointUtils.getDecimalAddress(expressionAddress);
									BigInteger endAddress = new BigInteger(String.valueOf(startAddress - 1 + size));
									String endAddressHex = EventpointUtils.getHexAddress(endAddress);
									toAdd.setAddress2(EventpointUtils.addressFromString(endAddressHex));
									toAdd.setAddressConditionEnabled(true);
								}
							}
							// This callback runs off the UI thread, so the dialog is posted with
							// asyncExec, as in the branch without range support.
							Display.getDefault().asyncExec(() -> openAddEventpointDialog(fEventpointManager, toAdd));
						}
					};
					// The size is taken of the original expression, not of its address-of form.
					getSizeOfExpression(expressionDMContext.getExpression(), expressionDMContext.getSessionId(), drm);
				} else {
					Display.getDefault().asyncExec(() -> openAddEventpointDialog(fEventpointManager, toAdd));
				}
			}
			return Status.OK_STATUS;
		}

		/**
		 * Checks that the model can accept another eventpoint before showing the dialog. On OK,
		 * the eventpoint returned by the dialog, not toAdd itself, is added to the combination for
		 * its action type; on cancel, nothing is added.
		 */
		private void openAddEventpointDialog(IEventpointManager fEventpointManager, EventpointOA toAdd) {
			if (!fEventpointManager.getModel().canAddEventpoint(toAdd, toAdd.getEventActionType())) {
				MessageDialog.openError(currentShell, EventpointsMessages.EditorActions_errorDialogTitle, EventpointsMessages.EditorActions_noAvailEventBreakEventpoints);
				return;
			}
			EventpointEditDialog editDiag = new EventpointEditDialog(currentShell, toAdd.getEventActionType(), fEventpointManager);
			editDiag.setEventpoint(toAdd);
			if (editDiag.open() == Window.OK) {
				EventpointCombination eventBreakEventpointCombi = fEventpointManager.getModel().getCombination(toAdd.getEventActionType());
				EventpointOA editedOA = (EventpointOA) editDiag.getEventpoint();
				fEventpointManager.getModel().addEvent(editedOA, eventBreakEventpointCombi);
			}
		}

	}
}
