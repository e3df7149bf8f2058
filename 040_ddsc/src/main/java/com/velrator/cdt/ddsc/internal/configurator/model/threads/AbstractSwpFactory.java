/*
 * Describes a kind of software component that instances are built from: its display path, its
 * version, and the interrupts, peripherals, constraints, symbols and required interfaces its
 * instances need. The add methods fill these collections, and the getters return the live
 * collections, so a caller that changes a returned list changes the factory. The factory keeps the
 * ${key} placeholders in these templates unexpanded, and each instance expands them with its own
 * property values.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractSwpFactory extends AbstractSwpInterfaceProvider implements Comparable<AbstractSwpFactory> {
	private List<SwpConstraint>					fConstraints = new ArrayList<SwpConstraint>();
	private List<String>	                    fInterrupts = new ArrayList<String>();
	private List<SwpPeripheral>					fPeripherals = new ArrayList<SwpPeripheral>();
	private List<SwpSymbol>						fSymbols = new ArrayList<SwpSymbol>();
	private Set<SwpInterface>                   fRequiredInterfaces = new LinkedHashSet<SwpInterface>();
	/**
	 * Empty until set, so the fragment can be appended to generated headers directly.
	 */
	private String								fIncludesFragment = ""; //$NON-NLS-1$
	private String                              fDisplay;
	private String								fVersion;
	private String								fPath;

	/**
	 * Matches one ${...} placeholder, from "${" up to the first "}"; getFactoryDisplay removes
	 * every match.
	 */
	private final static String FACTORY_TOKEN_REGEX = "\\$\\{[^\\}]*\\}"; //$NON-NLS-1$
	/**
	 * Splits a display path on the literal '|' character.
	 */
	public final static String FACTORY_SEPARATOR_REGEX = "\\|"; //$NON-NLS-1$

	public AbstractSwpFactory(String id, String display, String version, AbstractSwpContainer parent)
	{
		super(id, parent);

		// The display is a '|'-separated path whose last element is shown: for
		// "Drivers|Timers|Timer ${name}", fDisplay is "Timer ${name}" and fPath keeps the whole
		// string. Without a '|', both hold the same text, and display must not be null.
		String[] elements = display.split(FACTORY_SEPARATOR_REGEX);
		fDisplay = elements[elements.length - 1];
		fPath = display;
		fVersion = version;
	}
	
	public List<String> getInterrupts()
	{
		return fInterrupts;
	}
	
	public void addInterrupt(String id)
	{
		fInterrupts.add(id);
	}
	
	public List<SwpPeripheral> getPeripherals()
	{
		return fPeripherals;
	}
	
	public void addPeripheral(SwpPeripheral peripheral)
	{
		fPeripherals.add(peripheral);
	}

	public String getIncludesFragment()
	{
		return fIncludesFragment;
	}

	public void setIncludesFragment(String includesFragment)
	{
		fIncludesFragment = includesFragment;
	}

	public List<SwpConstraint> getConstraints()
	{
		return fConstraints;
	}

	public void addConstraint(SwpConstraint constraint)
	{
		fConstraints.add(constraint);
	}

	public List<SwpSymbol> getSymbols()
	{
		return fSymbols;
	}
	
	public void addSymbol(SwpSymbol symbol)
	{
		fSymbols.add(symbol);
	}
	
	public void addRequiredInterface(SwpInterface required)
	{
		fRequiredInterfaces.add(required);
	}

	/**
	 * Compares against the unexpanded interface ids, so an id containing placeholders matches only
	 * the same template text; the scan is linear over the set.
	 */
	public boolean doesRequireInterface(String id) {
		for (Iterator<SwpInterface> iterator = fRequiredInterfaces.iterator(); iterator.hasNext();) {
			SwpInterface iface = iterator.next();
			if (iface.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}
	
	public Set<SwpInterface> getRequiredInterfaces()
	{
		return fRequiredInterfaces;
	}
	
	@Override
	public String getDisplay()
	{
		return fDisplay;
	}

	public String getFactoryPath()
	{
		return fPath;
	}

	public String getFactoryDisplay()
	{
		// Strips the placeholders and the surrounding blanks: "Timer ${name}" gives "Timer".
		return fDisplay.replaceAll(FACTORY_TOKEN_REGEX, "").trim(); //$NON-NLS-1$
	}

	public String getVersion()
	{
		return fVersion;
	}

	@Override
	public int compareTo(AbstractSwpFactory another) {
		// Orders factories by that stripped text, so two factories whose displays differ only in
		// placeholders compare equal.
		return getFactoryDisplay().compareTo(another.getFactoryDisplay());
	}
}
