package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML pincfg loader
 * 
 * Returns pin config from XML configuration fragment
 *
 */
public class PinConfigXMLLoader implements IPinConfigLoader {

	private Document configFragment;

	private IPath pinConfigPath;
	
	/**
	 * Constructor
	 * @param fragment - an XML document containing a raPinConfiguration element, can be null
	 * @param pinConfigPath - package pins path
	 */
	public PinConfigXMLLoader(Document fragment, IPath pinConfigPath) {
		this.configFragment = fragment;
		this.pinConfigPath = pinConfigPath;
	}

	@Override
	public Node getConfigNode() {

		// A null fragment is allowed by the constructor and simply yields no configuration node.
		if (configFragment == null) {
			return null;
		}
		// Find the raPinConfiguration node and use its pincfg elements.
		
		Element raPinConfig = (Element) configFragment.getDocumentElement().getElementsByTagName("raPinConfiguration").item(0);
		
		// Only the first raPinConfiguration element found under the document element is used; if
		// there is none, the result is null.
		if (raPinConfig == null) {
			return null;
		}
		
		/**
		 * We want to obtain a copy of the configuration so that we don't modify
		 * the source below.
		 */

		raPinConfig = (Element) raPinConfig.cloneNode(true);
		
		// Without a package pins path, legacy pincfg entries are returned untransformed.
		if (pinConfigPath != null) {
			PinConfigurationUtil.transformPinConfigurations(raPinConfig, pinConfigPath);
		}
		
		return raPinConfig;
	}
}
