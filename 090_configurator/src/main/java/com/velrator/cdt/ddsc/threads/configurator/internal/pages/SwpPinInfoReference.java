package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;

/**
 * A pin of a module's peripheral shown in the module's properties: the pin id, its name and the
 * configuration it holds. The reference is also the property id of its row; navigating hands it
 * to the configuration's listeners, which show the pin on the pins page.
 */
public class SwpPinInfoReference {
	private final AbstractSwpContainer fContainer;
	private final String fId;
	private final String fName;
	private final String fValue;

	SwpPinInfoReference(AbstractSwpContainer container, String pinId, String pinName, String value) {
		fContainer = container;
		fId = pinId;
		fName = pinName;
		fValue = value;
	}

	public String getId() {
		return fId;
	}

	public String getName() {
		return fName;
	}

	public String getValue() {
		return fValue;
	}

	/**
	 * Asks for the pin to be shown: the container passes the reference up to the configuration,
	 * which notifies its listeners.
	 */
	public void doNavigate() {
		fContainer.notifyPropertyChange(this);
	}
}
