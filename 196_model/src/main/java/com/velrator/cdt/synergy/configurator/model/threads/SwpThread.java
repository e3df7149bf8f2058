/*
 * A thread instance: it holds module references like any module container, plus its own list of
 * objects, which it can search by factory and rebuild from another thread.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

import java.util.ArrayList;
import java.util.List;

public class SwpThread extends AbstractSwpModuleContainer
{
	private List<SwpObject>	fSwpObjects = new ArrayList<SwpObject>();
	public static final String SYMBOL_ID = "_symbol";

	public SwpThread(SwpThreadFactory factory, SwpConfiguration parent)
	{
		super(factory, parent);
	}
	
	public SwpThread(String id, SwpThreadFactory factory, SwpConfiguration parent)
	{
		super(id, factory, parent);
	}

	public void addObject(SwpObject object)
	{
		fSwpObjects.add(object);
	}
	
	public void removeObject(SwpObject object)
	{
		fSwpObjects.remove(object);
	}
	
	public List<SwpObject> getObjects()
	{
		return fSwpObjects;
	}
	
	@Override
	public SwpThreadFactory getFactory()
	{
		return (SwpThreadFactory)super.getFactory();
	}
	
	public List<SwpObject> findObjects(SwpObjectFactory factory)
	{
		List<SwpObject> objects = new ArrayList<SwpObject>();
		
		for (SwpObject object : fSwpObjects)
		{
			// Keeps only objects whose factory equals the given one, in list order.
			if (object.getFactory().equals(factory))
				objects.add(object);
		}
		
		return objects;
	}

	public void copyObjects(SwpThread thread)
	{
		// Copies the other thread's objects into a list of this thread's own, each copy naming
		// this thread as its parent.
		fSwpObjects = new ArrayList<SwpObject>();
		for (SwpObject object : thread.getObjects())
		{
			// The constructor starts the copy from its factory's properties; copyPropertyValues
			// then brings in the source object's values, so the copy keeps the source's id but
			// belongs to this thread.
			SwpObject newObject = new SwpObject(object.getId(), object.getFactory(), this);
			newObject.copyPropertyValues(object);
			fSwpObjects.add(newObject);
		}
	}
}
