/*
 * Models one instance built from a factory: it starts with the factory's properties and expands
 * the factory's ${key} templates with its own property values. The value that replaces a
 * placeholder depends on the use: the display value for getDisplay, the value for provided and
 * required interface ids, and the export value for interrupts and peripheral fields. The instance
 * also holds the problems found by an evaluation, which callers clear and refill through
 * clearProblems and addProblem.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public abstract class AbstractSwpInstance extends AbstractSwpContainer
{
	private AbstractSwpFactory		fFactory;
	/**
	 * Problems found by the last evaluation, by problem id; an id reported twice keeps the last
	 * message.
	 */
	private Map<String, String>		fProblems = new LinkedHashMap<String, String>();

	public AbstractSwpInstance(AbstractSwpFactory factory, AbstractSwpContainer parent)
	{
		super(createInstanceId(factory.getId()), parent);
		fFactory = factory;
		if (factory != null) {
			// Each factory key is added with the property that clone() returns for the factory's
			// property under that key.
			for (String key : factory.getPropertyKeys()) {
				addProperty(key, factory.getProperty(key).clone());
			}
		}
	}

	public AbstractSwpInstance(String id, AbstractSwpFactory factory, AbstractSwpContainer parent)
	{
		super(id, parent);
		fFactory = factory;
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
		// Each ${key} for a property key is replaced by that property's display value, and
		// placeholders of unknown keys stay in the text. quoteReplacement keeps '$' and '\' in
		// values literal. With the display "Timer ${name}" and name shown as "g_timer0", the
		// result is "Timer g_timer0".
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
			
			// Ids that expand to the same text collapse into one entry, kept in the factory's
			// order.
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
			
			// The map is keyed by the expanded id; if two templates expand to the same id, the
			// later interface replaces the earlier one.
			result.put(dynamicId, requiredInterface);
		}
		
		return result;		
	}
	
	public Map<String, String> getSymbolNames()
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		
		for (SwpSymbol symbol : getFactory().getSymbols()) {
			// A later symbol with the same id replaces the earlier name.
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

	/**
	 * The factory's peripherals with ${key} placeholders in component, name and pins replaced by
	 * export values, merged with the peripherals of the options included in this instance's values.
	 */
	public Collection<SwpPeripheral> getPeripherals()
	{
		Collection<SwpPeripheral> result = new ArrayList<SwpPeripheral>();
		
		for (SwpPeripheral peripheral : getFactory().getPeripherals())
		{
			// Builds a new peripheral rather than changing the factory's, so the factory's
			// templates stay unexpanded for the other instances; configuration and alt are carried
			// over unchanged.
			SwpPeripheral expanded = new SwpPeripheral(withExportValues(peripheral.getComponent()), withExportValues(peripheral.getName()));
			for (String pin : peripheral.getPins())
				expanded.addPin(withExportValues(pin));
			expanded.setConfiguration(peripheral.getConfiguration());
			expanded.setAlt(peripheral.getAlt());
			// result is replaced by what merge returns at each step, so each peripheral is merged
			// into the ones already collected.
			result = SwpPeripheral.merge(result, List.of(expanded));
		}
		
		for (String key : getPropertyKeys())
		{
			SwpProperty property = getProperty(key);
			for (SwpPropertyOption option : property.getOptions())
			{
				// Only the options that the property reports as included add their peripherals.
				if (property.isIncludedOption(option.getId()))
					result = SwpPeripheral.merge(result, option.getPeripherals());
			}
		}
		
		return result;
	}

	private String withExportValues(String template)
	{
		// A null template stays null rather than failing on replaceAll.
		if (template == null)
			return null;
		String dynamicId = template;
		for (String key : getPropertyKeys())
			dynamicId = dynamicId.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(getProperty(key).getExportValue())); //$NON-NLS-1$ //$NON-NLS-2$
		return dynamicId;
	}

	public void addProblem(String problemId, String message) {
		// put keeps the position of an id that is already present and replaces only its message.
		fProblems.put(problemId, message);
	}

	public void clearProblems() {
		fProblems.clear();
	}

	public boolean hasProblem() {
		return !fProblems.isEmpty();
	}

	/**
	 * @return the problem messages, one a line; empty when there is none
	 */
	public String getProblems() {
		return String.join(System.lineSeparator(), fProblems.values());
	}

	/**
	 * @return the ids of the problems found by the last evaluation, in the order they were found
	 */
	public List<String> getProblemIds() {
		return new ArrayList<>(fProblems.keySet());
	}

	/**
	 * @return the message of the problem with the given id; null when there is no such problem
	 */
	public String getProblemMessage(String problemId) {
		return fProblems.get(problemId);
	}
}
