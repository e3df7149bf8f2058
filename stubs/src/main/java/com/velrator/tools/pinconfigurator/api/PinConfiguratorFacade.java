/* Stand-in for the maker's pin configurator (com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade): the entry to the pin configurator engine, which is not rebuilt here. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import org.w3c.dom.Node;

public final class PinConfiguratorFacade {

	private PinConfiguratorFacade() {
	}

	/**
	 * Writes the pin configuration held under the given key into the target element. Without the
	 * engine no configuration is held under any key, so the target is left as it is (empty after
	 * the caller prepared it).
	 */
	public static void doSave(Object key, Node target) {
		// no pin configurator engine: nothing is held, nothing to write
	}
}
