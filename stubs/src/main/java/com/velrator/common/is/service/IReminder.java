/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service): IReminder, a
 * named timer of a debug session that fires at a fixed interval while it is started.
 */
package com.velrator.common.is.service;

public interface IReminder {

	String getName();

	void start();

	void stop();
}
