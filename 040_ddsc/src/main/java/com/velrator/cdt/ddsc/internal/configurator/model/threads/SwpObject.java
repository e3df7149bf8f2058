/*
 * An instance whose factory is a SwpObjectFactory; both constructors pass straight to
 * AbstractSwpInstance, one with an explicit id and one without.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

/**
 * Instance of an object, a super class to module
 * 
 */
public class SwpObject extends AbstractSwpInstance {

	public SwpObject(SwpObjectFactory factory, SwpConfiguration parent) {
		super(factory, parent);
	}

	public SwpObject(String id, SwpObjectFactory factory, SwpConfiguration parent) {
		super(id, factory, parent);
	}

	/**
	 * Narrows the inherited factory by a cast, which relies on the SwpObjectFactory that both
	 * constructors require.
	 */
	@Override
	public SwpObjectFactory getFactory() {
		return (SwpObjectFactory) super.getFactory();
	}

}
