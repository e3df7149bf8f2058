/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPortInfo): one IO port pin of the device. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IPortInfo {

	String getId();

	String getName();

	String getPort();
}
