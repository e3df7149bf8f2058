package com.velrator.cdt.debug.eventpoints.views;

import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content of a table of eventpoints: the events of the eventpoint combination given as input.
 */
public class TableViewContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof EventpointCombination) {
			return ((EventpointCombination) inputElement).getChildren();
		}
		return new Object[0];
	}
}
