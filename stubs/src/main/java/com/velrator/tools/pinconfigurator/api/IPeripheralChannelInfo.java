/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPeripheralChannelInfo): a peripheral and channel that a template is generated for. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IPeripheralChannelInfo {
	String getId();

	String getChannel();
}
