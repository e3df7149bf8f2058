/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IInteroperator): the channel on which the pin configurator is told about the rest of the configuration. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import java.util.List;
import java.util.function.Consumer;

public interface IInteroperator {
	void notifyPinUsageChanged(List<String> usedPins);

	/** Shows the functional pin of the given id in the pin configurator. */
	void navigateToFunctionalPin(String pinId);

	/** Tells the pin configurator which alternative the named pin configuration now uses. */
	void notifyPinConfigChanged(String pinConfiguration, String alt);

	/** The host's callback for a click on a driver link in the pin configurator (given the pin id). */
	void uponDriverNavigationClicked(Consumer<String> callback);
}
