/*
 * Adds a debug status tool control to the bottom trim bar of every trimmed window and keeps doing
 * so for bottom bars added later. Bars present at execution are handled directly. Later bars are
 * caught by an event subscription on the trim bar list. The injected application model and event
 * broker are the only state, and both are used from the single injectIntoAll pass.
 */
package com.velrator.cdt.dsf.ui.status;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.SideValue;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimBar;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimElement;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MToolControl;
import org.eclipse.e4.ui.workbench.UIEvents;

public class DebugStatusProcessor {
	@Inject
	MApplication application;

	@Inject
	IEventBroker eventBroker;

	@Execute
	void execute() {
		injectIntoAll();
	}

	private void injectIntoAll() {
		for (MWindow window : application.getChildren()) {
			if (window instanceof MTrimmedWindow) {
				MTrimmedWindow trimmedWindow = (MTrimmedWindow) window;
				for (MTrimBar trimBar : trimmedWindow.getTrimBars()) {
					// Only bottom bars get the control; trim bars on other sides are skipped here
					// and in the event handler.
					if (trimBar.getSide() == SideValue.BOTTOM) {
						injectDebugStatus(trimBar);
					}
				}
			}
		}
		// The wildcard topic delivers every change to a trimmed window's trim bar list, so the
		// handler drops anything that is not an addition.
		eventBroker.subscribe("org/eclipse/e4/ui/model/basic/TrimmedWindow/trimBars/*", event -> {
			if (!UIEvents.isADD(event))
				return;
			// For an ADD event, NEW_VALUE carries the added element, which may be something other
			// than a trim bar.
			Object newValue = event.getProperty(UIEvents.EventTags.NEW_VALUE);
			if (newValue instanceof MTrimBar) {
				MTrimBar newTrimBar = (MTrimBar) newValue;
				if (newTrimBar.getSide() == SideValue.BOTTOM) {
					injectDebugStatus(newTrimBar);
				}
			}
		});
	}
	private void injectDebugStatus(MTrimBar trimBar) {
		// The ID check makes injection idempotent: a bar handled both by the initial pass and by
		// an add event still ends up with one control.
		for (MTrimElement trimElement : trimBar.getChildren()) {
			if (DebugStatusToolbar.ID.equals(trimElement.getElementId())) {
				return;
			}
		}
		MToolControl debugStatus = MMenuFactory.INSTANCE.createToolControl();
		debugStatus.setElementId(DebugStatusToolbar.ID);
		debugStatus.setContributionURI(DebugStatusToolbar.CLASS_URI);
		// Index 0 places the control at the start of the bar, ahead of existing trim elements.
		trimBar.getChildren().add(0, debugStatus);
	}

}
