package com.velrator.cdt.debug.eventpoints.core;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;

/**
 * Interface for all UI modules to subscribe to be notified of any model changes
 */
public interface IEventpointListener {
	/**
	 * An eventpoint is being added
	 * 
	 * @param eventActionType
	 *            the type of eventpoint model element
	 */
	public void eventpointAdded(IEventCombination.EventActionType eventActionType);

	/**
	 * An eventpoint is being removed
	 * 
	 * @param eventActionType
	 *            the type of eventpoint model element
	 */
	public void eventpointRemoved(IEventCombination.EventActionType eventActionType);

	/**
	 * Eventpoints is being changed
	 */
	public void eventpointChanged();

	/**
	 * The eventpoints model has changed.
	 * 
	 * @param em
	 *            the eventpoints model
	 */
	public void eventpointDMChanged(EventpointsModel em);

	/**
	 * Eventpoint enabled change, but no model change
	 */
	default public void eventpointEnabledChanged() {
		/* empty default implementation */
	}
}
