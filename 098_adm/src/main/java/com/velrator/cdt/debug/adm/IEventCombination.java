/*
 * Models an event combination as a list of events that can also be packed into a message string,
 * tagged with an action type and a combining function type.
 */
package com.velrator.cdt.debug.adm;

import java.util.List;

public interface IEventCombination extends List<IEvent>, IMessageData {

	public enum EventFunctionType {
		EV_FUNC_B_PC,
		EV_FUNC_B_OR,
		EV_FUNC_B_AND,
		EV_FUNC_B_SEQ,
		EV_FUNC_T_START_OR,
		EV_FUNC_T_START_AND,
		EV_FUNC_T_START_SEQ,
		EV_FUNC_T_STOP_OR,
		EV_FUNC_T_RECORD_OR,
		EV_FUNC_P_EM,
		EV_FUNC_STOCK,
		EV_FUNC_P1,
		EV_FUNC_P2,
		EV_FUNC_JOINT,
		EV_FUNC_CMD,
		EV_FUNC_B_PC_SUB,
		EV_FUNC_ALL,
		NotDefined,
	}

	public enum EventActionType {
		BeforePC,
		EventBreak,
		TraceStart,
		TraceStop,
		TraceRecord,
		PerfEvMatch,
		PerfStart,
		PerfStop,
		NotDefined,
	}
	
	EventActionType getEventActionType();
	EventFunctionType getEventFunctionType();
	/**
	 * Declared to throw NotSupportedException, so callers must be ready for combinations that
	 * offer no sequence.
	 */
	List<IEvent> getSequence() throws NotSupportedException;
	List<IEvent> getEvents(IEvent ev);
}
