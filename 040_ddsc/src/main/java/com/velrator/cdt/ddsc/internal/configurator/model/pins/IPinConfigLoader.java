package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import org.w3c.dom.Node;

/**
 * Interface for file system communication in the Pin Configuration Engine
 */
public interface IPinConfigLoader {

	/**
	 * Load actual pin configuration
	 *
	 * @return Node containing pin configuration. If no pin configuration
	 *             exists, then Node will be <code>null</code>.
	 */
	Node getConfigNode();
}
