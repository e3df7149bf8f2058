/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service):
 * IBreakpointDetails, one breakpoint as reported to the machines commanding the integration
 * server.
 */
package com.velrator.common.is.service;

import com.velrator.common.is.service.IServer.BreakpointType;

public interface IBreakpointDetails {

	int getIndex();

	boolean isEnabled();

	BreakpointType getType();

	boolean isTemporary();

	String getLocation();
}
