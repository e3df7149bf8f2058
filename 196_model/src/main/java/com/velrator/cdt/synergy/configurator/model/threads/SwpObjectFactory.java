/*
 * Template for thread objects, holding header, declarations and init code fragments that start as
 * empty strings.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

public class SwpObjectFactory extends AbstractSwpFactory
{
	private String 				fHeaderFragment;
	private String				fDeclarationsFragment;
	private String				fInitFragment;

	public SwpObjectFactory(String id, String display, String version)
	{
		super(id, display, version, null);
		fHeaderFragment = new String();
		fDeclarationsFragment = new String();
		fInitFragment = new String();
	}
	
	/**
	 * Package-private: builds an object with this factory's properties, appends it to the thread's
	 * object list and returns it.
	 */
	SwpObject createObject(SwpThread thread)
	{
		SwpObject object = new SwpObject(this, thread);
		thread.addObject(object);

		return object;
	}

	SwpObject createObject(String id, SwpThread thread)
	{
		// Same as the other overload, but with a caller-chosen id instead of one derived from the
		// factory id.
		SwpObject object = new SwpObject(id, this, thread);
		thread.addObject(object);

		return object;
	}

	public void setHeaderFragment(String fragment)
	{
		fHeaderFragment = fragment;
	}
	
	public String getHeaderFragment()
	{
		return fHeaderFragment;
	}
	
	public void setDeclarationsFragment(String fragment)
	{
		fDeclarationsFragment = fragment;
	}

	public String getDeclarationsFragment()
	{
		return fDeclarationsFragment;
	}
	
	public void setInitFragment(String fragment)
	{
		fInitFragment = fragment;
	}
	
	public String getInitFragment()
	{
		return fInitFragment;
	}
}
