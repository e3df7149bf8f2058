/*
 * Eclipse view that hosts a debug console page and keeps its actions and text in step with the
 * active debug session. The constructor subscribes the view to a DebugConsoleViewModel, and
 * createPartControl builds the page through DebugConsole and then subscribes to workbench
 * debug-context events. Context changes from the base class and from the debug context manager are
 * passed to the DebugConsoleController singleton together with the view model. Model property
 * events come back through propertyChange and update the page, with document writes queued onto
 * the SWT UI thread. On dispose, the view saves the console content, unsubscribes, and reports the
 * last context as replaced by null.
 */
package com.velrator.cdt.debug.debugconsole.ui.views;

import com.velrator.cdt.debug.adm.services.IAdmSimulatedIOService.IAdmSimulatedIOContext;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.controller.DebugConsoleController;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleViewModel;
import com.velrator.cdt.dsf.ui.views.AbstractAdmViewPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.PageSite;
import org.osgi.framework.BundleContext;

/**
 * Show the debugConsole view page
 */
public class DebugConsoleView extends AbstractAdmViewPart<IAdmSimulatedIOContext>
		implements IDebugContextListener, IConsoleView, PropertyChangeListener {

	// model view instance
	private DebugConsoleViewModel viewModel;

	// the debug console page
	private DebugConsolePage consolePage;

	// dmc context
	private IDMContext dmContext = null;

	// whether disposed of state
	private boolean disposed;

	// debug console context
	private IAdmSimulatedIOContext context = null;

	/**
	 * Parent composite of the page control, and the focus target whenever the page control cannot
	 * take focus.
	 */
	private Composite container;

	public DebugConsoleView() {
		super(IAdmSimulatedIOContext.class);
		viewModel = new DebugConsoleViewModel();
		// Subscribing here lets model events reach propertyChange from construction on; dispose
		// removes the subscription.
		viewModel.addPropertyChangeListener(this);
		disposed = false;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		// Get action bars for this view
		IActionBars bars = getViewSite().getActionBars();
		IToolBarManager toolbarManager = bars.getToolBarManager();
		IMenuManager menuManager = bars.getMenuManager();
		// Create page
		DebugConsole.getInstance().setViewModel(viewModel);
		// The view model is handed to the DebugConsole singleton before the page is created; the
		// result is cast to DebugConsolePage, so any other page type would throw
		// ClassCastException.
		IPageBookViewPage pageBook = DebugConsole.createPage(this, toolbarManager, menuManager);
		consolePage = (DebugConsolePage) pageBook;

		container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));

		// An init failure is only logged; createControl still runs on the page afterwards.
		try {
			pageBook.init(new PageSite(this.getViewSite()));
		}
		catch (PartInitException e) {
			DebugConsolePlugin.logError(e.getMessage(), e);
		}

		// Create the page in this view
		pageBook.createControl(container);
		pageBook.getControl().setEnabled(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container,
				"com.velrator.cdt.debug.debugconsole.ui.DebugConsole_Helpviewer");

		// set the adapt property
		super.createPartControl(parent);
		// The selection provider is installed after super.createPartControl, and dispose clears it
		// again.
		getSite().setSelectionProvider(new SelectionProvider());
		// add debug content listener
		DebugUITools.getDebugContextManager().addDebugContextListener(this);
	}

	/**
	 * Sets the focus to the console page control or to the container.
	 */
	public void setFocus() {
		Control pageControl = (consolePage != null) ? consolePage.getControl() : null;
		// The page control gets focus only while it is undisposed and visible; in every other
		// case the container takes focus.
		if (pageControl != null && !pageControl.isDisposed() && pageControl.isVisible()) {
			pageControl.setFocus();
		}

		else {
			container.setFocus();
		}
	}

	public void setAutoScrollLock(boolean scrollLock) {

	}

	public boolean getAutoScrollLock() {
		return false;
	}

	public void display(IConsole console) {

	}

	public void setPinned(boolean pin) {

	}

	public void pin(IConsole console) {

	}

	public boolean isPinned() {
		return false;
	}

	public IConsole getConsole() {
		return null;
	}

	public void warnOfContentChange(IConsole console) {

	}

	public void setScrollLock(boolean scrollLock) {

	}

	public boolean getScrollLock() {
		return false;
	}

	public void setWordWrap(boolean wordWrap) {

	}

	public boolean getWordWrap() {
		return false;
	}

	/**
	 * Disposes this part, saves the console content and removes the listeners
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Relies on consolePage set by createPartControl; the save runs before the listeners are
		// removed.
		consolePage.saveWorkspaceDebugConsole();

		disposed = true;
		viewModel.removePropertyChangeListener(this);
		// Same call shape as in contextChanged, with the last stored context as old and null for
		// both the new context and the DSF context.
		DebugConsoleController.getInstance().contextChanged(viewModel, context, null, null);
		getSite().setSelectionProvider(null);
		DebugUITools.getDebugContextManager().removeDebugContextListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {

		// Names not listed fall through without effect; a null property name would throw
		// NullPointerException in the string switch.
		switch (e.getPropertyName()) {
			case "SESSION_INITIALIZED":
				// Actions are first all disabled, then re-enabled according to the controller,
				// while the text console update is queued on the UI thread.
				consolePage.disableAllActions();
				boolean enabled = DebugConsoleController.getInstance().isEnabled(viewModel);
				consolePage.updateActions(enabled);
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						consolePage.updateTextConsole(enabled);
					}
				});
				consolePage.getDebugConsole().setStateEditableArea(enabled);
				showDataToConsole(DebugConsoleController.getInstance().getTextOfSelectedCore(viewModel).toString());
				break;
			case "DEBUG_CONSOLE_UPDATE_CONTENT_TEXT":
				// The new value must be a StringBuilder; anything else throws ClassCastException.
				showDataToConsole(((StringBuilder) e.getNewValue()).toString());
				break;
			case "DEBUG_CONSOLE_SHOW_WARNING_MESSAGE":
				consolePage.getDebugConsole().showMessage((String) e.getNewValue());
				break;
			case "DEBUG_CONSOLE_NEED_CLEARED":
				// The Boolean is unboxed, so a null new value throws NullPointerException; the
				// same holds for the enable case below.
				clearDebugConsole((Boolean) e.getNewValue());
				break;
			case "DEBUG_CONSOLE_ENABLE_CHANGED":
				debugConsoleEnableChanged((Boolean) e.getNewValue());
				break;
		}
	}

	// show the data on the console
	private void showDataToConsole(final String dataToShow) {
		// asyncExec queues the write on the display thread, so callers on any thread may use it;
		// set replaces the whole document content.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				consolePage.getDebugConsole().getDocument().set(dataToShow);
			}
		});
	}

	protected boolean isDisposed() {
		return disposed;
	}

	protected void contextChanged(IAdmSimulatedIOContext oldContext, IAdmSimulatedIOContext newContext) {
		// Reads the DSF context from the base class before the controller is told, so the
		// controller gets the current value.
		dmContext = this.getDsfDMContext();

		// Only a previously stored context triggers disConnected, which turns the page actions
		// off.
		if (context != null) {
			disConnected();
		}

		DebugConsoleController.getInstance().contextChanged(viewModel, oldContext, newContext, dmContext);

		/** save the new context **/
		context = newContext;

		// For example, a new context with no DSF context leaves actions disabled and the text
		// console off, while context still keeps the new value.
		if ((context == null) || (dmContext == null)) {
			consolePage.disableAllActions();
			consolePage.updateTextConsole(false);
			return;
		}

		// Initialize the session with the context chosen
		checkAndInitializeSession();
	}

	protected BundleContext getBundleContext() {
		return DebugConsolePlugin.getBundleContext();
	}

	//disconnected
	public void disConnected() {

		// Skipped when the controller reports no support or the page control is already disposed.
		if (!DebugConsoleController.getInstance().isSupported(viewModel) ||
				consolePage.getControl().isDisposed()) {
			return;
		}

		consolePage.updateActions(false);
	}

	//update debug console enable
	private void debugConsoleEnableChanged(boolean enabled) {
		consolePage.getEnableAction().setChecked(enabled);
		consolePage.getDebugConsole().selectEnable(enabled);
	}

	// clear current debug console output
	private void clearDebugConsole(boolean isKeyboardFocus) {
		// Change the debug console focus
		if (isKeyboardFocus) {
			// When the request came with keyboard focus, the viewer receives focus before the
			// output is cleared.
			consolePage.getViewer().setFocus();
		}
		consolePage.getDebugConsole().selectClear();
	}

	private void checkAndInitializeSession() {

		// When supported, the actions are refreshed and the selected core's text is shown;
		// otherwise the page is disabled as for a missing context.
		if (DebugConsoleController.getInstance().isSupported(viewModel)) {
			consolePage.refreshActions();
			showDataToConsole(DebugConsoleController.getInstance().getTextOfSelectedCore(viewModel).toString());
		}

		else {
			consolePage.disableAllActions();
			consolePage.updateTextConsole(false);
		}
	}

	public void debugContextChanged(DebugContextEvent event) {
		// Only events that carry ACTIVATED, alone or with other flags, are handled.
		if ((event.getFlags() & DebugContextEvent.ACTIVATED) == 0) {
			return;
		}

		// The DSF context is taken only from an IDMVMContext; a stack-frame context is replaced by
		// the first entry of its parents.
		IDMContext dmc = null;
		IAdaptable adaptable = DebugUITools.getDebugContext();
		if (adaptable instanceof IDMVMContext) {
			dmc = ((IDMVMContext) adaptable).getDMContext();
			if (dmc instanceof IStack.IFrameDMContext) {
				dmc = ((IStack.IFrameDMContext) dmc).getParents()[0];
			}
		}
		// Without a DSF context nothing changes; otherwise the selected core name is updated and
		// its text is shown.
		if (dmc != null) {
			DebugConsoleController.getInstance().updateSelectedCoreName(viewModel, dmc);
			showDataToConsole(DebugConsoleController.getInstance().getTextOfSelectedCore(viewModel).toString());
		}
	}
}
