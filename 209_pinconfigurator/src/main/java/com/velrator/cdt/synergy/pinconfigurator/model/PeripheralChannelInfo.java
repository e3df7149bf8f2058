/*
 * An immutable value that pairs a peripheral id with a channel string; both are set in the
 * constructor and returned unchanged.
 */
package com.velrator.cdt.synergy.pinconfigurator.model;

import com.velrator.tools.pinconfigurator.api.IPeripheralChannelInfo;

public class PeripheralChannelInfo implements IPeripheralChannelInfo {

	private final String fId;
	private final String fChannel;

	public PeripheralChannelInfo(String id, String channel) {
		fId = id;
		fChannel = channel;
	}

	@Override
	public String getId() {
		return fId;
	}

	@Override
	public String getChannel() {
		return fChannel;
	}
}
