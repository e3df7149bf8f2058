/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.INotifier): how a pin configurator instance tells its host about changes. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import org.eclipse.core.resources.IMarker;

public interface INotifier {
	void notifyDirtyChanged(Object source);

	void notifyErrorChanged(Object source);

	/** Hosts may take the marker as a plain object; the marker form hands on to that one. */
	default void notifyGoToMarkerInvoked(IMarker marker) {
		notifyGoToMarkerInvoked((Object) marker);
	}

	default void notifyGoToMarkerInvoked(Object marker) {
	}

	void notifyPinConfigurationChanged(Object source);
}
