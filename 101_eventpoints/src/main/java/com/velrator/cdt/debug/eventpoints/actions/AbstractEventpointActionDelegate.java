package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.adm.eventpoints.EventOaSupportInfo;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Provides common functionality for EventpointActionDelegates.
 * 
 */
public abstract class AbstractEventpointActionDelegate extends ActionDelegate implements IViewActionDelegate {

	/**
	 * The workbench part the action belongs to.
	 */
	protected IWorkbenchPart fPart;

	/**
	 * The last selection.
	 */
	protected ISelection fSelection;

	/**
	 * Records the part the action is bound to before any run; getPart returns null until this has
	 * been called.
	 */
	@Override
	public void init(IViewPart view) {
		setView(view);
	}

	private void setView(IViewPart view) {
		fPart = view;
	}

	protected IWorkbenchPart getPart() {
		return fPart;
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Only the latest selection is kept; subclasses read fSelection when run is invoked.
		fSelection = selection;
	}

	@Override
	public abstract void run(IAction action);

	/**
	 * Get the currently active debug context.
	 * 
	 * @return The current debug context or null if not active.
	 */
	protected IDMContext getDebugContext() {
		IDMContext current = null;
		// Uses the global debug context, so a selection that is not a DSF view-model element gives
		// a null context.
		Object uiContext = DebugUITools.getDebugContext();
		if (uiContext instanceof IDMVMContext) {
			current = ((IDMVMContext) uiContext).getDMContext();
		}
		return current;
	}

	/**
	 * Gets the current DSF session.
	 * 
	 * @return the DSF session or null if no session is active.
	 */
	protected DsfSession getSession() {
		IDMContext dmContext = getDebugContext();
		if (dmContext == null) {
			return null;
		}
		return DsfSession.getSession(dmContext.getSessionId());
	}

	/**
	 * Get the Eventpoint Manager for the currently selected debug context.
	 * 
	 * @return The current eventpoint manager service or null if not active.
	 */
	protected IEventpointManager getEventpointManager() {
		DsfSession session = getSession();
		if (session == null) {
			return null;
		}

		// The tracker must be created off the DSF thread but used on it; the query hands the
		// lookup to the session executor.
		final DsfServicesTracker tracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());
		Query<IEventpointManager> getServiceQuery = new Query<IEventpointManager>() {
			@Override
			protected void execute(DataRequestMonitor<IEventpointManager> rm) {
				IEventpointManager service = tracker.getService(IEventpointManager.class);
				// Disposed straight after the lookup, so the tracker is never reused and each call
				// builds a new one.
				tracker.dispose();
				rm.setData(service);
				rm.done();
			}
		};

		// The service registry may only be read on the session executor; get() below blocks the
		// caller until execute finishes, with no timeout.
		session.getExecutor().submit(getServiceQuery);

		IEventpointManager manager = null;
		try {
			manager = getServiceQuery.get();
		} catch (InterruptedException e) {
			EventpointsPlugin.logError("Unable to get Eventpoint manager service.", e); //$NON-NLS-1$
			// Sets the interrupt flag again when interrupted,
			// and then returns null.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			EventpointsPlugin.logError("Unable to get Eventpoint manager service.", e); //$NON-NLS-1$
		}
		return manager;
	}

	/**
	 * Get the event o/a support information for the specified event type, or
	 * null if it can't be found.
	 *
	 * @param fEventpointManager
	 * @param eventActionType
	 * @return the o/a support information, or null.
	 */
	protected EventOaSupportInfo getEventOASupportInfo(IEventpointManager fEventpointManager,
			IEventCombination.EventActionType eventActionType) {
		// Any null link in the chain (manager, model, combination, support info) gives null rather
		// than an exception.
		EventpointsModel model = fEventpointManager != null ? fEventpointManager.getModel() : null;
		if (model != null && eventActionType != null) {
			EventpointCombination combination = model.getCombination(eventActionType);
			EventCombinationSupportInfo combinationInfo = combination != null ? combination.getSupportInfo() : null;
			return combinationInfo != null ? combinationInfo.getOaSupport() : null;
		}
		return null;
	}

	/**
	 * Inform the user of an error - via UI thread.
	 *
	 * @param shell
	 * @param title - Title for the error message dialog.
	 * @param message - Explanatory message of the error.
	 */
	protected void openErrorDialogViaUIThread(Shell shell, String title, String message) {
		// Dialogs must open on the UI thread; asyncExec lets callers on any thread use this and
		// return at once, before the dialog shows.
		Display.getDefault().asyncExec(() -> {
			MessageDialog.openError(shell, title, message);
		});
	}

	/**
	 * Check if Address Range is supported in the current CPU.
	 *
	 * @param fEventpointManager
	 * @param eventType
	 * @return true if Address Range is supported.
	 */
	protected boolean isSupportAddressRange(IEventpointManager fEventpointManager, IEventCombination.EventActionType eventType) {
		EventOaSupportInfo oaSupportInfo = getEventOASupportInfo(fEventpointManager, eventType);
		// A maximum range of 0 means no range support, and missing support info counts the same
		// way.
		if (oaSupportInfo == null || oaSupportInfo.getMaxRangeSupported() == 0) {
			return false;
		}
		return true;
	}
}
