/*
 * Forms a tree of property containers, each with an id, a parent link and an insertion-ordered map
 * from property id to SwpProperty. Change notifications and getRoot walk up the parent chain to
 * the node with no parent. withPropertyValues expands ${id} placeholders with each property's
 * export value. That value is either stored directly or computed by expanding the property's
 * export expression and running it through the shared ExportEvaluator. validateProperty puts a
 * candidate value into each constraint expression and asks the shared ConstraintEvaluator.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

import com.velrator.cdt.synergy.configurator.model.Activator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.Status;

/**
 * Abstract base class for objects which can contain properties.
 */
public abstract class AbstractSwpContainer
{
	private static final Random RANDOM = new Random();

	/**
	 * LinkedHashMap keeps insertion order, so key iteration and substitution passes follow the
	 * order properties were added. Re-adding an existing id replaces the property but keeps its
	 * position.
	 */
	private Map<String, SwpProperty> fSwpProperties = new LinkedHashMap<>();
	private String fId;
	private AbstractSwpContainer fParent;

	public AbstractSwpContainer(String id, AbstractSwpContainer parent)
	{
		fId = id;
		fParent = parent;
	}

	public String getId()
	{
		return fId;
	}

	public AbstractSwpContainer getParent()
	{
		return fParent;
	}

	public void addProperty(String id, SwpProperty property)
	{
		fSwpProperties.put(id, property);
	}

	public void removeProperty(String id)
	{
		fSwpProperties.remove(id);
	}

	public Set<String> getPropertyKeys()
	{
		return fSwpProperties.keySet();
	}

	public SwpProperty getProperty(String id)
	{
		return fSwpProperties.get(id);
	}

	public void setProperty(String id, String value)
	{
		// The id must already be registered; an unknown id throws a NullPointerException. The same
		// holds for setPropertyOverride and validateProperty.
		fSwpProperties.get(id).setValue(value);
	}

	public void setPropertyOverride(String id, String value, AbstractSwpContainer container)
	{
		fSwpProperties.get(id).setOverrideValue(value, container);
	}

	protected static String createInstanceId(String id)
	{
		// Appends a random non-negative int below Integer.MAX_VALUE, so "uart" becomes something
		// like "uart.123456".
		return id + "." + RANDOM.nextInt(Integer.MAX_VALUE);
	}

	public void notifyPropertyChange(Object source)
	{
		// At the root the notification stops here, unless the root's own class overrides this
		// method.
		if (getParent() == null)
		{
			return;
		}
		getParent().notifyPropertyChange(source);
	}

	/**
	 * Only ids this container already has are updated, taking the raw value, the promoted flag and
	 * the enumeration. Source-only properties are ignored, and properties missing from the source
	 * are left unchanged.
	 */
	public void copyPropertyValues(AbstractSwpContainer source)
	{
		for (Map.Entry<String, SwpProperty> entry : fSwpProperties.entrySet())
		{
			SwpProperty sourceProperty = source.getProperty(entry.getKey());
			if (sourceProperty != null)
			{
				setProperty(entry.getKey(), sourceProperty.getRawValue());
				entry.getValue().setPromoted(sourceProperty.isPromoted());
				entry.getValue().setEnumeration(sourceProperty.getEnumeration());
			}
		}
	}

	public abstract String getDisplay();

	/**
	 * Replaces all ${key} references in s with the evaluated export values of the
	 * properties, repeating up to four times to resolve nested references.
	 */
	public String withPropertyValues(String s)
	{
		String oldS = s;
		// Runs at most four passes and stops early once a pass changes nothing. Suppose s is
		// "${a}", a exports "${b}" and b exports "1". If a was added first, one pass gives "1". If
		// b was added first, pass one gives "${b}" and pass two gives "1".
		for (int i = 0; i < 4; i++)
		{
			oldS = s;
			for (String id : this.getPropertyKeys())
			{
				SwpProperty property = this.getProperty(id);
				String value = evaluatePropertyExportValue(property);
				if (value != null)
				{
					// The id is part of a regex pattern. quoteReplacement stops any '$' or '\' in
					// the value from being read as a group reference.
					s = s.replaceAll("\\$\\{" + id + "\\}", Matcher.quoteReplacement(value));
				}
				else
				{
					// When a value is null, its placeholder stays in the text and the error is
					// logged again on every pass.
					Activator.getDefault().getLog().log(new Status(Status.ERROR, "com.velrator.cdt.synergy.configurator.model", "Error evaluating export for property '" + id + "'"));
				}
			}
			if (s.equals(oldS))
			{
				break;
			}
		}
		return s;
	}

	/**
	 * If the property has an export expression, its placeholders are filled with raw export
	 * values, not evaluated ones, before scripting. A script error therefore yields null.
	 */
	private String evaluatePropertyExportValue(SwpProperty property)
	{
		String expression = property.getExportExpression();
		if (expression == null)
		{
			return property.getExportValue();
		}
		return ExportEvaluator.getInstance().evaluate(withPropertyExportValues(expression));
	}

	/**
	 * Replaces all ${key} references in s with the raw export values of the
	 * properties, repeating up to four times to resolve nested references.
	 */
	private String withPropertyExportValues(String s)
	{
		String oldS = s;
		for (int i = 0; i < 4; i++)
		{
			oldS = s;
			for (String id : this.getPropertyKeys())
			{
				SwpProperty property = this.getProperty(id);
				String value = property.getExportValue();
				s = s.replaceAll("\\$\\{" + id + "\\}", Matcher.quoteReplacement(value));
			}
			if (s.equals(oldS))
			{
				break;
			}
		}
		return s;
	}

	/**
	 * Returns the display text of the first failing constraint, or null if all pass. Only this
	 * property's own placeholder is replaced, literally, so "${size} > 0" checked with "5" becomes
	 * "5 > 0".
	 */
	public String validateProperty(String id, String value)
	{
		SwpProperty prop = this.getProperty(id);
		for (SwpConstraint c : prop.getConstraints())
		{
			String expr = c.getExpression().replace("${" + id + "}", value);
			if (!ConstraintEvaluator.getInstance().isSatisfied(expr))
			{
				return c.getDisplay();
			}
		}
		return null;
	}

	/**
	 * Clears both the override value and its container on every property.
	 */
	public void clearOverrides()
	{
		for (SwpProperty prop : fSwpProperties.values())
		{
			prop.setOverrideValue(null, null);
		}
	}

	public AbstractSwpContainer getRoot()
	{
		return fParent == null ? this : getParent().getRoot();
	}
}
