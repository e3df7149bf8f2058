/*
 * Creates SwpObject instances and registers each one with the given configuration before returning
 * it. It also holds header, declarations and init fragments as plain text. Fragments start as
 * empty strings, so an unconfigured factory returns "" rather than null unless a setter passes
 * null.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Factory for objects
 * 
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpObjectFactory extends AbstractSwpFactory {

	private String	fHeaderFragment			= new String();
	private String	fDeclarationsFragment	= new String();
	private String	fInitFragment			= new String();

	public SwpObjectFactory(String id, String display, String version) {
		// The fourth base argument is always null for object factories.
		super(id, display, version, null);
	}

	/**
	 * Callers receive an object that is already added to the configuration; each call creates and
	 * adds a separate object.
	 */
	SwpObject createObject(SwpConfiguration swpConfiguration) {
		SwpObject swpObject = new SwpObject(this, swpConfiguration);
		swpConfiguration.addObject(swpObject);
		return swpObject;
	}

	SwpObject createObject(String id, SwpConfiguration swpConfiguration) {
		SwpObject swpObject = new SwpObject(id, this, swpConfiguration);
		swpConfiguration.addObject(swpObject);
		return swpObject;

	}

	public void setHeaderFragment(String headerFragment) {
		fHeaderFragment = headerFragment;
	}

	public String getHeaderFragment() {
		return fHeaderFragment;
	}

	public void setDeclarationsFragment(String declarationsFragment) {
		fDeclarationsFragment = declarationsFragment;
	}

	public String getDeclarationsFragment() {
		return fDeclarationsFragment;
	}

	public void setInitFragment(String initFragment) {
		fInitFragment = initFragment;
	}

	public String getInitFragment() {
		return fInitFragment;
	}
}
