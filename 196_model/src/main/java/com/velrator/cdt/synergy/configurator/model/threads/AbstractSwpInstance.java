/*
 * Turns a factory template into a concrete instance. Each constructor adds a clone of every
 * factory property, and the getters then resolve the factory's ${key} placeholders against the
 * instance's current property values. Provided and required interface ids use a property's value,
 * interrupts and peripherals its export value, and the display its display value; symbol names go
 * through withPropertyValues. Results are built fresh on each call, in the factory's order, so
 * they follow later property edits.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public abstract class AbstractSwpInstance extends AbstractSwpContainer
{
	private AbstractSwpFactory		fFactory;
	private String					fProblems;

	public AbstractSwpInstance(AbstractSwpFactory factory, AbstractSwpContainer parent)
	{
		super(createInstanceId(factory.getId()), parent);
		fFactory = factory;
		fProblems = new String();
		if (factory != null) {
			for (String key : factory.getPropertyKeys()) {
				// Adds a clone of each factory property, in the factory's key order.
				addProperty(key, factory.getProperty(key).clone());
			}
		}
	}

	public AbstractSwpInstance(String id, AbstractSwpFactory factory, AbstractSwpContainer parent)
	{
		super(id, parent);
		fFactory = factory;
		fProblems = new String();
		if (factory != null) {
			for (String key : factory.getPropertyKeys()) {
				addProperty(key, factory.getProperty(key).clone());
			}
		}
	}
	
	protected AbstractSwpFactory getFactory()
	{
		return fFactory;
	}
	
	@Override
	public String getDisplay()
	{
		// Each ${key} is replaced through Matcher.quoteReplacement so that '$' or '\' in the value
		// stay literal; for example, "Timer ${name}" with name shown as g_timer0 gives "Timer
		// g_timer0". Placeholders with no matching key stay as written.
		String display = fFactory.getDisplay();
		for (String key : getPropertyKeys()) {
			display = display.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(getProperty(key).getDisplayValue())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return display;
	}
	
	public Set<String> getProvidedInterfaces()
	{
		Set<String> result = new LinkedHashSet<String>();
		
		for (String providedInterface : getFactory().getProvidedInterfaces())
		{
			String dynamicId = providedInterface;
			for (String key : getPropertyKeys())
				dynamicId = dynamicId.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(getProperty(key).getValue())); //$NON-NLS-1$ //$NON-NLS-2$
			
			// The set drops ids that resolve to the same string.
			result.add(dynamicId);
		}
		
		return result;
	}
	
	public Map<String, SwpInterface> getRequiredInterfaces()
	{
		Map<String, SwpInterface> result = new LinkedHashMap<String, SwpInterface>();
		
		for (SwpInterface requiredInterface : getFactory().getRequiredInterfaces())
		{
			String dynamicId = requiredInterface.getId();
			for (String key : getPropertyKeys())
				dynamicId = dynamicId.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(getProperty(key).getValue())); //$NON-NLS-1$ //$NON-NLS-2$
			
			// Keyed by the resolved id, so two interfaces resolving to the same id leave only the
			// later one.
			result.put(dynamicId, requiredInterface);
		}
		
		return result;		
	}
	
	public Map<String, String> getSymbolNames()
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		
		for (SwpSymbol symbol : getFactory().getSymbols()) {
			// Keyed by the symbol's id, with the symbol name resolved by withPropertyValues, which
			// subclasses override.
			result.put(symbol.getId(), withPropertyValues(symbol.getName()));
		}
		
		return result;
	}
	
	public Set<String> getInterrupts()
	{
		Set<String> result = new LinkedHashSet<String>();
		
		for (String interrupt : getFactory().getInterrupts())
		{
			String dynamicId = interrupt;
			for (String key : getPropertyKeys())
				dynamicId = dynamicId.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(getProperty(key).getExportValue())); //$NON-NLS-1$ //$NON-NLS-2$
			
			result.add(dynamicId);
		}
		
		return result;
	}

	public Set<String> getPeripherals()
	{
		Set<String> result = new LinkedHashSet<String>();
		
		for (String peripheral : getFactory().getPeripherals())
		{
			String dynamicId = peripheral;
			for (String key : getPropertyKeys())
				dynamicId = dynamicId.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(getProperty(key).getExportValue())); //$NON-NLS-1$ //$NON-NLS-2$
			
			result.add(dynamicId);
		}
		
		return result;
	}

	public void setProblems(String problems) {
		fProblems = problems;
	}

	public String getProblems() {
		return fProblems;
	}
}
