/*
 * An object instance belonging to a thread, built from an SwpObjectFactory whose properties it
 * starts from.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

public class SwpObject extends AbstractSwpInstance
{
	public SwpObject(SwpObjectFactory factory, SwpThread parent)
	{
		super(factory, parent);
	}

	public SwpObject(String id, SwpObjectFactory factory, SwpThread parent)
	{
		super(id, factory, parent);
	}

	@Override
	public SwpObjectFactory getFactory()
	{
		return (SwpObjectFactory)super.getFactory();
	}
}
