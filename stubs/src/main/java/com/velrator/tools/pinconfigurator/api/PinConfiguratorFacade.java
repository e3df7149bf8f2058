/* Stand-in for the maker's pin configurator (com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade): the entry to the pin configurator engine, which is not rebuilt here. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import org.w3c.dom.Node;

public final class PinConfiguratorFacade {

	private PinConfiguratorFacade() {
	}

	/**
	 * Writes the pin configuration held under the given key (the pincfg elements the instance was
	 * loaded with) into the target element. Where no instance is held under the key, the target is
	 * left as it is (empty after the caller prepared it).
	 */
	public static void doSave(Object key, Node target) {
		PinConfiguratorInstances.Instance instance = key == null ? null : PinConfiguratorInstances.INSTANCES.get(key);
		if (instance == null) {
			return;
		}
		for (Node pincfg : PinConfiguratorInstances.pinConfigurations(instance.configuration)) {
			target.appendChild(target.getOwnerDocument().importNode(pincfg, true));
		}
	}

	/** A builder that registers a new instance under the key it is mapped to. */
	public static IPinConfiguratorBuilder buildPinConfigurator() {
		return new PinConfiguratorInstances.Builder();
	}

	/** What the instance held under the key knows (empty while none is held). */
	public static IPinInfoProvider getPinInfoProvider(Object key) {
		return new PinConfiguratorInstances.InfoProvider(key);
	}

	public static IPinScriptingProvider getPinScriptingProvider(Object key) {
		return new PinConfiguratorInstances.InfoProvider(key);
	}

	/** The pin configurator's own editor listens on the interoperator; without it there is none. */
	public static IInteroperator getInteroperator(Object key) {
		return null;
	}

	public static void removeInstance(Object key) {
		if (key != null) {
			PinConfiguratorInstances.INSTANCES.remove(key);
		}
	}

	/**
	 * Writes the secure pin configurations held under the key (the pincfg elements of the secure
	 * document the instance was loaded with) into the target element.
	 */
	public static void doSaveSecure(Object key, Node target) {
		PinConfiguratorInstances.Instance instance = key == null ? null : PinConfiguratorInstances.INSTANCES.get(key);
		if (instance == null) {
			return;
		}
		for (Node pincfg : PinConfiguratorInstances.pinConfigurations(instance.secureConfiguration)) {
			target.appendChild(target.getOwnerDocument().importNode(pincfg, true));
		}
	}

	public static IPinCodeGenerator getPinCodeGenerator() {
		return new PinConfiguratorInstances.CodeGenerator();
	}
}
