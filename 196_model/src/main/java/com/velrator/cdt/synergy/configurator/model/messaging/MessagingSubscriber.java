/*
 * Holds one subscriber: an id, a context string and a start and end instance number, all set once
 * in the constructor and only read afterward.
 */
package com.velrator.cdt.synergy.configurator.model.messaging;

import java.util.Random;

public class MessagingSubscriber
{
	private static final Random RANDOM = new Random();

	private String              fId;
	private String              fContext;
	private int                 fStartInstance;
	private int                 fEndInstance;
	
	public MessagingSubscriber (String id, String context, int startInstance, int endInstance)
	{
		// A null id becomes "subscriber." plus a random non-negative int, for example
		// "subscriber.7730".
		fId = (id == null ? "subscriber." + RANDOM.nextInt(Integer.MAX_VALUE) : id);
		fContext = context;
		fStartInstance = startInstance;
		fEndInstance = endInstance;
	}
	
	public String getId ()
	{
		return fId;
	}
	
	public String getContext()
	{
		return fContext;
	}
	
	public int getStartInstance()
	{
		return fStartInstance;
	}
	
	public int getEndInstance()
	{
		return fEndInstance;
	}
}
