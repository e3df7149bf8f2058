/*
 * Forms a tree of containers, each holding named properties in insertion order and a link to its
 * parent, and fills "${key}" tokens in expression text from those properties. withPropertyValues
 * and evaluatePropertyExportValue substitute export values and run export expressions through the
 * shared ExportEvaluator, while validateProperty tests a candidate value against a property's
 * constraints through a cache owned by the container. Change notices, global substitution and
 * getRoot climb the parent chain. Jackson writes fields directly and writes a container that was
 * already written as its fId.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import static com.velrator.cdt.ddsc.configurator.model.Activator.getDefault;
import static com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils.DEBUG;
import static com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils.debugLog;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IFSPComponentMigrationAssistant;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "fId")
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractSwpContainer {
	private static final Random RANDOM = new Random();

	/**
	 * Group 1 captures the name between "${" and "}", which may contain no braces; "${count} + 1"
	 * yields "count".
	 */
	private static final Pattern TOKEN_PATTERN = Pattern.compile("\\$\\{([^{}]*)\\}"); //$NON-NLS-1$

	private static final String DESCRIPTION_PREFIX = "_description."; //$NON-NLS-1$

	/**
	 * LinkedHashMap keeps properties in the order they were added, which is the order every loop
	 * here sees.
	 */
	private Map<String, SwpProperty> fSwpProperties = new LinkedHashMap<>();
	private String fId;
	private AbstractSwpContainer fParent;

	@JsonIgnore
	private CachedConstraintEvaluator fSwpContainerConstraintEvaluator;

	@JsonIgnore
	private IFSPComponentMigrationAssistant fFspMigration = null;

	/**
	 * Jackson deserializes through this constructor from the "id" and "parent" properties; each
	 * instance gets its own 1000-entry constraint cache.
	 */
	public AbstractSwpContainer(@JsonProperty("id") String aId, @JsonProperty("parent") AbstractSwpContainer aParent) { //$NON-NLS-1$ //$NON-NLS-2$
		fId = aId;
		fParent = aParent;

		fSwpContainerConstraintEvaluator = new CachedConstraintEvaluator(1000);
	}

	public String getId() {
		return fId;
	}

	public AbstractSwpContainer getParent() {
		return fParent;
	}

	public void setParent(AbstractSwpContainer aParent) {
		fParent = aParent;
	}

	public void addProperty(String aId, SwpProperty aSwpProperty) {
		fSwpProperties.put(aId, aSwpProperty);
	}

	public void removeProperty(String aId) {
		fSwpProperties.remove(aId);
	}

	public Set<String> getPropertyKeys() {
		return fSwpProperties.keySet();
	}

	public SwpProperty getProperty(String aKey) {
		return fSwpProperties.get(aKey);
	}

	public Map<String, SwpProperty> getProperties() {
		return Collections.unmodifiableMap(fSwpProperties);
	}

	/**
	 * The property must already exist: an unknown id makes get return null and the call throw
	 * NullPointerException. The same holds for setPropertyOverride.
	 */
	public void setProperty(String aPropertyId, String aRawValue) {
		fSwpProperties.get(aPropertyId).setValue(aRawValue);
		if (DEBUG) {
			System.out.println("set " + getId() + " property " + aPropertyId + " = " + aRawValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	public void setPropertyOverride(String aPropertyId, String aRawValue, AbstractSwpContainer aPropertyReference) {
		fSwpProperties.get(aPropertyId).setOverrideValue(aRawValue, aPropertyReference);
		if (DEBUG) {
			System.out.println("set " + getId() + " property override " + aPropertyId + " = " + aRawValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/**
	 * Appends a dot and a random non-negative int below Integer.MAX_VALUE, so "factory" becomes
	 * for example "factory.123456".
	 */
	protected static String createInstanceId(String aFactoryId) {
		return aFactoryId + "." + RANDOM.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * Passes the notification up to the root. At a container with no parent that does not
	 * override this, the notification stops.
	 */
	public void notifyPropertyChange(Object aSource) {
		if (getParent() == null) {
			if (DEBUG) {
				System.out.println("help! " + this); //$NON-NLS-1$
			}
			return;
		}
		getParent().notifyPropertyChange(aSource);
	}

	public abstract String getDisplay();

	/**
	 * Copies values from another container for every key both share. With a migration assistant,
	 * the source is looked up by the unchanged key, while the target key and the raw value pass
	 * through the assistant first. Keys missing on either side are skipped. Besides the value, the
	 * promoted and inherited flags and the enumerations are copied too.
	 */
	public void copyPropertyValues(AbstractSwpContainer aContainer) {
		IFSPComponentMigrationAssistant migration = getMigration();
		for (Entry<String, SwpProperty> entry : fSwpProperties.entrySet()) {
			SwpProperty containerProperty = aContainer.getProperty(entry.getKey());
			if (containerProperty == null) {
				continue;
			}
			String propertyKey = migration != null ? migration.migratedPropertyKey(entry.getKey()) : entry.getKey();
			String propertyValue = migration != null
					? migration.migratedPropertyValue(containerProperty.getRawValue())
					: containerProperty.getRawValue();
			SwpProperty targetProperty = getProperty(propertyKey);
			if (targetProperty == null) {
				continue;
			}
			setProperty(propertyKey, propertyValue);
			targetProperty.setPromoted(containerProperty.isPromoted());
			targetProperty.setEnumerations(containerProperty.getEnumerations());
			targetProperty.setInherited(containerProperty.isInherited());
		}
	}

	/**
	 * Resolves tokens in up to four passes, so that a replacement which itself contains tokens is
	 * expanded too. Example: with "${a} + 1", where a exports "${b}" and b exports "2", pass one
	 * gives "${b} + 1", pass two gives "2 + 1", and pass three finds nothing and stops. Tokens
	 * that resolve to nothing stay in the text unchanged.
	 */
	public String withPropertyValues(String aConstraintTemplate) {
		String constraintTemplate = aConstraintTemplate;
		for (int i = 0; i < 4; i++) {
			Matcher matcher = TOKEN_PATTERN.matcher(constraintTemplate);
			boolean foundToken = false;
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				String key = matcher.group(1);

				if (DEBUG) {
					System.out.println("looking up key \"" + key + "\" for container " + getId()); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
				}
				SwpProperty property = getProperty(key);
				String replacement;
				if (property != null) {
					replacement = evaluatePropertyExportValue(property);
					if (replacement != null) {
						// quoteReplacement keeps "$" and "\" in values literal, since
						// appendReplacement would otherwise read them as group references.
						matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
						foundToken = true;
					} else {
						Status status = new Status(IStatus.ERROR,
								"com.velrator.cdt.ddsc.configurator.model", //$NON-NLS-1$
								"Error evaluating export for property '" + key + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						getDefault().getLog().log(status);
					}
				} else if (key.startsWith(DESCRIPTION_PREFIX)) {
					String propertyKey = key.substring(DESCRIPTION_PREFIX.length());
					String description = getPropertyDescription(propertyKey);
					if (description != null) {
						matcher.appendReplacement(sb, Matcher.quoteReplacement(description));
					}
				}
			}
			matcher.appendTail(sb);
			constraintTemplate = sb.toString();
			if (!foundToken) {
				break;
			}
		}
		return constraintTemplate;
	}

	/**
	 * Without an export expression, the stored export value is returned directly. Otherwise any
	 * "${_slotInfo}" token becomes "prefix:value" when a bitmap prefix is set, the remaining
	 * tokens are filled with global and then property export values, and the text is run by the
	 * ExportEvaluator, which yields null on a script error.
	 */
	public String evaluatePropertyExportValue(SwpProperty aProperty) {
		String exportExpression = aProperty.getExportExpression();
		if (exportExpression == null) {
			return aProperty.getExportValue();
		} else {
			String bitmapPrefix = aProperty.getBitmapPrefix();
			if (bitmapPrefix != null) {
				// Substitute the slot info token with the bitmap prefix and the current value
				exportExpression = exportExpression.replace("${_slotInfo}", bitmapPrefix + ":" + aProperty.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			exportExpression = withPropertyExportValues(exportExpression);
			return ExportEvaluator.getInstance().evaluate(exportExpression, getId(), aProperty.getId());
		}
	}

	/**
	 * Returns null both when the property is unknown and when it has no description; only the
	 * second case is logged.
	 */
	private String getPropertyDescription(String key) {
		SwpProperty property = getProperty(key);
		if (property != null) {
			String description = property.getDescription();
			if (description != null) {
				return description;
			}
			Status status = new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", //$NON-NLS-1$
					"Error evaluating description for property '" + property.getId() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			getDefault().getLog().log(status);
		}
		return null;
	}

	/**
	 * Unlike withPropertyValues, replacements use the property's stored export value without
	 * evaluating its export expression, and resolveExportKey decides which property a key names.
	 * The same four-pass limit applies.
	 */
	protected String withPropertyExportValues(String aConstraintTemplate) {
		// Resolve global values before the container's own properties
		String constraintTemplate = withGlobalValues(aConstraintTemplate);

		for (int i = 0; i < 4; i++) {
			Matcher matcher = TOKEN_PATTERN.matcher(constraintTemplate);
			boolean foundToken = false;
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				String key = matcher.group(1);
				debugLog(() -> "looking up key \"" + key + "\" for container " + getId()); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
				SwpProperty swpProperty = resolveExportKey(key);
				if (swpProperty != null) {
					matcher.appendReplacement(sb, Matcher.quoteReplacement(swpProperty.getExportValue()));
					foundToken = true;
				}
			}
			matcher.appendTail(sb);
			constraintTemplate = sb.toString();
			if (!foundToken) {
				break;
			}
		}
		return constraintTemplate;
	}

	/**
	 * Lookup hook for token names; here it finds only this container's own properties.
	 */
	protected SwpProperty resolveExportKey(String key) {
		return getProperty(key);
	}

	/**
	 * Substitutes the candidate for each literal "${id}" in each constraint and checks the
	 * constraints in order, returning the display text of the first unmet one, or null if all
	 * pass. Other tokens are not expanded here, and an unknown id throws NullPointerException.
	 */
	public String validateProperty(String aPropertyId, String aCandidateValue) {
		SwpProperty property = getProperty(aPropertyId);
		for (SwpConstraint constraint : property.getConstraints()) {
			String constraintString = constraint.getExpression().replace("${" + aPropertyId + "}", aCandidateValue); //$NON-NLS-1$ //$NON-NLS-2$
			if (DEBUG) {
				System.out.println("evaluating expression: " + constraintString); //$NON-NLS-1$
			}
			boolean expressionValue = fSwpContainerConstraintEvaluator.isSatisfied(constraintString, getId(),
					constraint.getId());
			if (!expressionValue) {
				return constraint.getDisplay();
			}
		}
		return null;
	}

	public void clearOverrides() {
		for (SwpProperty property : fSwpProperties.values()) {
			property.setOverrideValue(null, null);
		}
	}

	public AbstractSwpContainer getRoot() {
		return fParent == null ? this : getParent().getRoot();
	}

	/**
	 * Delegates to the top of the parent chain. In this class a container with no parent returns
	 * the expression unchanged, so global substitution happens only where the root's class
	 * overrides this method.
	 */
	protected String withGlobalValues(String aExpression) {
		return fParent == null ? aExpression : getParent().withGlobalValues(aExpression);
	}

	/**
	 * These four checks return true at the first property that has the feature, and false for a
	 * container with no properties.
	 */
	public boolean hasEvents() {
		for (String propertyKey : getPropertyKeys()) {
			SwpProperty property = getProperty(propertyKey);
			if (!property.getInterrupts().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSignals() {
		for (String propertyKey : getPropertyKeys()) {
			SwpProperty property = getProperty(propertyKey);
			if (!property.getSignals().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasLinkConstraint() {
		for (String propertyKey : getPropertyKeys()) {
			SwpProperty property = getProperty(propertyKey);
			if (property.getLinkConstraint() != null) {
				return true;
			}
		}
		return false;
	}

	public boolean hasInterruptDestination() {
		for (String propertyKey : getPropertyKeys()) {
			SwpProperty property = getProperty(propertyKey);
			if (property.getInterruptDestination() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Must be set before copyPropertyValues to rename keys and convert values during the copy;
	 * null turns migration off.
	 */
	public void setMigration(IFSPComponentMigrationAssistant aAssistant) {
		fFspMigration = aAssistant;
	}

	protected IFSPComponentMigrationAssistant getMigration() {
		return fFspMigration;
	}
}
