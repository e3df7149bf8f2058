/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IInteroperator): the channel on which the pin configurator is told about the rest of the configuration. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import java.util.List;

public interface IInteroperator {
	void notifyPinUsageChanged(List<String> usedPins);
}
