/*
 * Shows the eventpoint model of the debug session in focus as a checkbox tree of combinations and
 * their events. createPartControl builds the columns, listens for debug context changes and loads
 * the active context. A context from another session looks up that session's IEventpointManager on
 * the DSF executor and moves the view's listener to its model. Check box clicks go to the model
 * when the manager allows editing. Every model event schedules a refresh on the UI thread that
 * also expands the tree again.
 */
package com.velrator.cdt.debug.eventpoints.views;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointListener;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * The Eventpoints view: the eventpoint combinations of the debug session in focus with their
 * events, each of which can be enabled or disabled by its check box.
 */
public class EventpointsView extends ViewPart implements IDebugContextListener, IEventpointListener {

	/**
	 * Set when the part control is built. dispose clears it only while it still points to this
	 * view, so closing a second view does not clear the first.
	 */
	private static EventpointsView instance;

	private CheckboxTreeViewer viewer;
	/**
	 * The context last taken from the debug selection; it may change within a session without the
	 * manager being looked up again.
	 */
	private IDMContext dsfDMContext;
	/**
	 * Its model is the viewer input and has this view as listener; setManager keeps these two in
	 * step.
	 */
	private IEventpointManager manager;

	/**
	 * The open Eventpoints view, or null.
	 */
	public static EventpointsView getInstance() {
		return instance;
	}

	/**
	 * The DSF context of the debug session the view shows, or null.
	 */
	public IDMContext getDsfDMContext() {
		return dsfDMContext;
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		// Titles and widths are paired by index, so both arrays need the same length. The order
		// must follow the COLUMN_ constants of EventpointsViewLabelProvider, which picks each text
		// by column index.
		String[] titles = { EventpointsMessages.EventpointsView_trclmnType_text, EventpointsMessages.EventpointsView_trclmnAddress_text,
				EventpointsMessages.EventpointsView_trclmnData_text, EventpointsMessages.EventpointsView_trclmnCount_text,
				EventpointsMessages.EventpointsView_trclmnTimer_text, EventpointsMessages.EventpointsView_trclmnChannel_text,
				EventpointsMessages.EventpointsView_trclmnComment_text };
		int[] widths = { 160, 120, 100, 60, 60, 60, 200 };
		for (int i = 0; i < titles.length; i++) {
			TreeColumn column = new TreeColumn(viewer.getTree(), SWT.LEFT);
			column.setText(titles[i]);
			column.setWidth(widths[i]);
		}
		viewer.setContentProvider(new ModelContentProvider());
		viewer.setLabelProvider(new EventpointsViewLabelProvider());
		viewer.setCheckStateProvider(new EventpointsViewCheckedProvider());
		// The check state provider sets each box from the model; this listener turns a user's
		// click back into a model change.
		viewer.addCheckStateListener(this::checkStateChanged);
		getSite().setSelectionProvider(viewer);

		IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow());
		contextService.addDebugContextListener(this);
		// Set before the first context is loaded, so getInstance already returns this view while
		// its model is being attached.
		instance = this;
		setDebugContext(contextService.getActiveContext());
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// The context listener is removed and the model listener detached before super.dispose, so
		// no later event refreshes this view.
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).removeDebugContextListener(this);
		setManager(null);
		if (instance == this) {
			instance = null;
		}
		super.dispose();
	}

	@Override
	public void debugContextChanged(DebugContextEvent event) {
		// Only the activation of a context is handled; events with other flags leave the view as
		// it is.
		if ((event.getFlags() & DebugContextEvent.ACTIVATED) != 0) {
			setDebugContext(event.getContext());
		}
	}

	private void setDebugContext(ISelection selection) {
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		Object element = ((IStructuredSelection) selection).getFirstElement();
		if (!(element instanceof IDMVMContext)) {
			return;
		}
		IDMContext dmc = ((IDMVMContext) element).getDMContext();
		// Within the same session the manager is kept, so only the context is updated and the tree
		// input is not reset.
		if (dsfDMContext != null && dmc.getSessionId().equals(dsfDMContext.getSessionId())) {
			dsfDMContext = dmc;
			return;
		}
		dsfDMContext = dmc;
		setManager(findManager(dmc));
	}

	private static IEventpointManager findManager(IDMContext dmc) {
		DsfSession session = DsfSession.getSession(dmc.getSessionId());
		if (session == null || !session.isActive()) {
			return null;
		}
		DsfServicesTracker tracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());
		// DSF services are used on the session's executor thread, so the lookup runs there as a
		// Query and get() blocks until it has a result.
		Query<IEventpointManager> query = new Query<IEventpointManager>() {
			@Override
			protected void execute(DataRequestMonitor<IEventpointManager> rm) {
				rm.setData(tracker.getService(IEventpointManager.class));
				rm.done();
			}
		};
		session.getExecutor().execute(query);
		try {
			// Any failure of the query is logged and gives null, which leaves the tree empty.
			return query.get();
		} catch (Exception e) {
			EventpointsPlugin.logError("Cannot get the eventpoint manager", e); //$NON-NLS-1$
			return null;
		} finally {
			// The tracker is disposed in every case, after the service has been returned or the
			// lookup has failed.
			tracker.dispose();
		}
	}

	private void setManager(IEventpointManager newManager) {
		// The listener comes off the old model before the field is overwritten; otherwise the old
		// model would keep refreshing this view.
		if (manager != null && manager.getModel() != null) {
			manager.getModel().removeEventpointListener(this);
		}
		manager = newManager;
		EventpointsModel model = manager == null ? null : manager.getModel();
		if (model != null) {
			model.addEventpointListener(this);
		}
		// dispose also calls setManager, when the tree control may already be disposed.
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.setInput(model);
			viewer.expandAll();
		}
	}

	private void checkStateChanged(CheckStateChangedEvent event) {
		EventpointsModel model = manager == null ? null : manager.getModel();
		// Without a model, or with editing disabled, the click is not applied; refresh redraws the
		// boxes from the model, which undoes the change on screen.
		if (model == null || !manager.isEditEnabled()) {
			refresh();
			return;
		}
		Object element = event.getElement();
		if (element instanceof EventpointEvent) {
			model.setEnabledStateEventpoint((EventpointEvent) element, event.getChecked(), true);
		} else if (element instanceof EventpointCombination) {
			// Checking a combination applies the same state to each of its events, and the
			// combination's own box then follows from them. For example, checking a combination
			// with one enabled and two disabled events enables all three, and the gray state goes
			// away.
			for (Object child : ((EventpointCombination) element).getChildren()) {
				model.setEnabledStateEventpoint((EventpointEvent) child, event.getChecked(), true);
			}
		}
		refresh();
	}

	private void refresh() {
		// The work is posted to the UI thread, so refresh may be called from any thread. The view
		// may close before the runnable runs, hence the disposal check.
		Display.getDefault().asyncExec(() -> {
			if (viewer != null && !viewer.getControl().isDisposed()) {
				viewer.refresh();
				viewer.expandAll();
			}
		});
	}

	@Override
	public void eventpointAdded(IEventCombination.EventActionType eventActionType) {
		refresh();
	}

	@Override
	public void eventpointRemoved(IEventCombination.EventActionType eventActionType) {
		refresh();
	}

	@Override
	public void eventpointChanged() {
		refresh();
	}

	@Override
	public void eventpointDMChanged(EventpointsModel em) {
		refresh();
	}

	@Override
	public void eventpointEnabledChanged() {
		refresh();
	}

	/** The combinations of the model in use, each with its events. */
	private static class ModelContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof EventpointsModel) {
				return ((EventpointsModel) inputElement).getCurrentEventCombis().toArray();
			}
			return new Object[0];
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof EventpointCombination) {
				return ((EventpointCombination) parentElement).getChildren();
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			// Only events report a parent; combinations are roots.
			if (element instanceof EventpointEvent) {
				return ((EventpointEvent) element).getParent();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// A combination without events shows no expand arrow.
			return getChildren(element).length > 0;
		}
	}
}
