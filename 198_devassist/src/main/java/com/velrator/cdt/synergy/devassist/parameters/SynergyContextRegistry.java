/*
 * Keeps one shared map from each template context to its SynergyContext, so the start-marker
 * resolver stores it, the property resolver reads it for the same context, and the end-marker
 * resolver removes it.
 */
package com.velrator.cdt.synergy.devassist.parameters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.text.templates.TemplateContext;

/**
 * Holds the information which other resolvers use in resolving synergy templates.
 * 
 * <p>This class is a singleton.</p>
 *
 */
public class SynergyContextRegistry
{
	private static SynergyContextRegistry instance;
	
	private Map<TemplateContext, SynergyContext> fMap;
	
	private SynergyContextRegistry()
	{
		// ConcurrentHashMap rejects null keys and values, so put with a null argument throws
		// NullPointerException.
		fMap = new ConcurrentHashMap<>();
	}
	
	/**
	 * The first check skips the lock; createInstance rechecks under the class lock so concurrent
	 * first calls create one registry.
	 */
	public static SynergyContextRegistry getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
	
	private static synchronized void createInstance() {
	    if (instance == null) {
	    	instance = new SynergyContextRegistry();
	    }
	}
	
    public void put(final TemplateContext parentContext, final SynergyContext synergyContext) {
    	fMap.put(parentContext, synergyContext);
    }
	
	public SynergyContext get(final TemplateContext parentContext) {
		return fMap.get(parentContext);
	}
	
    public void remove(final TemplateContext parentContext) {
    	fMap.remove(parentContext);
    }
}
