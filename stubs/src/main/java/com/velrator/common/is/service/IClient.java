/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service): IClient, a
 * machine connected to the integration server that is told of target and timer events.
 */
package com.velrator.common.is.service;

public interface IClient {

	void targetStatusChanged(String sessionId, String event);

	void triggerTimeElapsedEvent(String reminderName);
}
