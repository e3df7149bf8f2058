package com.velrator.cdt.debug.eventpoints.views;

import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;

import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * Check state of eventpoints: an event is checked while it is enabled; a combination is checked
 * while any of its events is, and grayed while only some of them are.
 */
public class EventpointsViewCheckedProvider implements ICheckStateProvider {

	@Override
	public boolean isChecked(Object element) {
		if (element instanceof EventpointEvent) {
			return ((EventpointEvent) element).isEnabled();
		}
		if (element instanceof EventpointCombination) {
			return ((EventpointCombination) element).areAnyChildrenEnabled();
		}
		return false;
	}

	@Override
	public boolean isGrayed(Object element) {
		if (element instanceof EventpointCombination) {
			EventpointCombination combination = (EventpointCombination) element;
			return combination.areAnyChildrenEnabled() && !combination.areAllChildrenEnabled();
		}
		return false;
	}
}
