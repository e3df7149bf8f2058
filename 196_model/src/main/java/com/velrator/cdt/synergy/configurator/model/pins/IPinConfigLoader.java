package com.velrator.cdt.synergy.configurator.model.pins;

import org.w3c.dom.Node;

public interface IPinConfigLoader
{
	/**
	 * Loads initial pin configuration 
	 * @return pin configuration node 
	 */
	Node getConfigNode();
}
