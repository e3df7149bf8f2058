/*
 * Wraps a SwpModule as seen through one interface. The id, parent, root, display and every
 * property operation are forwarded to the wrapped module, so the reference holds no properties of
 * its own. Expression expansion adds one step: after the module expands an expression, tokens of
 * the form ${interfaceId::key} that name this reference's interface are replaced by property
 * export values. The collapsed and hidden view flags are stored on the reference itself.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a reference to a module on a given interface
 * 
 * 
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpModuleReference extends AbstractSwpContainer {

	/**
	 * Matches ${a::b} where neither part contains a brace; for ${uart0::rate}, group 1 is uart0
	 * and group 2 is rate.
	 */
	private static final Pattern INTERFACE_TOKEN_PATTERN = Pattern.compile("\\$\\{([^{}]*)::([^{}]*)\\}");
	private SwpModule fSwpModule;
	private String fSwpInterfaceId;
	private boolean fCollapsed;
	private boolean fHidden;

	public SwpModuleReference(SwpModule swpModule, String swpInterfaceId) {
		this(swpModule, swpInterfaceId, false);
	}

	public SwpModuleReference(@JsonProperty("swpModule") SwpModule swpModule, @JsonProperty("interfaceId") String swpInterfaceId,
			@JsonProperty("collapsed") boolean collapsed) {
		// The base class gets a null id and parent, and getId and getParent are overridden to read
		// them from the module. Every delegating method therefore needs a non-null module.
		super(null, null);
		fSwpModule = swpModule;
		fSwpInterfaceId = swpInterfaceId;
		fCollapsed = collapsed;
		// Hidden always starts false and is not a constructor argument.
		fHidden = false;
	}

	public SwpModule getModule() {
		return fSwpModule;
	}

	public void setModule(SwpModule swpModule) {
		this.fSwpModule = swpModule;
	}

	public String getInterfaceId() {
		return fSwpInterfaceId;
	}

	public void setInterfaceId(String swpInterfaceId) {
		this.fSwpInterfaceId = swpInterfaceId;
	}

	@Override
	public String getId() {
		return getModule().getId();
	}

	@Override
	public AbstractSwpContainer getParent() {
		return getModule().getParent();
	}

	@Override
	public void addProperty(String key, SwpProperty property) {
		getModule().addProperty(key, property);
	}

	@Override
	public void removeProperty(String key) {
		getModule().removeProperty(key);
	}

	@Override
	public Set<String> getPropertyKeys() {
		return getModule().getPropertyKeys();
	}

	@Override
	public SwpProperty getProperty(String key) {
		return getModule().getProperty(key);
	}

	@Override
	public void setProperty(String key, String value) {
		getModule().setProperty(key, value);
	}

	@Override
	public void setPropertyOverride(String key, String value, AbstractSwpContainer fromSource) {
		getModule().setPropertyOverride(key, value, fromSource);
	}

	@Override
	public void notifyPropertyChange(Object source) {
		getModule().notifyPropertyChange(source);
	}

	@Override
	public void copyPropertyValues(AbstractSwpContainer sourceContainer) {
		getModule().copyPropertyValues(sourceContainer);
	}

	/**
	 * Example with interface uart0 and a property rate that exports 115200: "baud=${uart0::rate}"
	 * becomes "baud=115200". With a null interface id, the expression is returned unchanged.
	 */
	private String withInterfacePropertyValues(String expression) {

		String resultExpression = expression;
		String interfaceId = getInterfaceId();
		if (interfaceId != null) {
			// A replacement that produces another token for this interface is resolved in the next
			// pass, up to four passes in total; a pass that replaces nothing ends the loop.
			for (int loopCount = 0; loopCount < 4; ++loopCount) {
				Matcher matcher = INTERFACE_TOKEN_PATTERN.matcher(resultExpression);
				boolean propertyTokenFound = false;
				StringBuffer replacedExpression = new StringBuffer();
				while (matcher.find()) {
					// Tokens for other interfaces, and keys with no property, are never passed to
					// appendReplacement, so their original text is carried over by the next
					// append.
					if (matcher.group(1).equals(interfaceId)) {
						String key = matcher.group(2);
						if (ConfigurationUtils.DEBUG) {
							System.out.println("looking up key \"" + interfaceId + "::" + key + "\" for container " + getId());
						}
						SwpProperty property = getProperty(key);
						if (property != null) {
							String replaceValue = property.getExportValue();
							if (property.getDisplay() == null) {
								// Replace any macros in the replace string.
								// This supports enumerated values for property
								// tokens of interfaces.
								replaceValue = getModule().withPropertyValues(replaceValue);
							}
							// quoteReplacement makes $ and backslash in the value literal, so they
							// are not read as group references.
							matcher.appendReplacement(replacedExpression, Matcher.quoteReplacement(replaceValue));
							propertyTokenFound = true;
						}
					}
				}
				matcher.appendTail(replacedExpression);
				resultExpression = replacedExpression.toString();
				if (!propertyTokenFound) {
					// Terminate loop
					break;
				}
			}
		}
		return resultExpression;
	}

	@Override
	public String withPropertyValues(String expression) {
		// Module placeholders are expanded first and interface tokens second, so a module-level
		// value can itself produce an interface token.
		String resultExpression = getModule().withPropertyValues(expression);
		return withInterfacePropertyValues(resultExpression);
	}

	/**
	 * Returns null when the interface has no override for the key; otherwise the override is
	 * expanded through both module and interface tokens.
	 */
	public String getInterfaceOverride(SwpInterface swpInterface, String key) {
		String value = swpInterface.getOverride(key);
		if (value != null) {
			value = withPropertyValues(value);
		}
		return value;
	}

	@Override
	public String validateProperty(String key, String proposedValue) {
		return getModule().validateProperty(key, proposedValue);
	}

	@Override
	public void clearOverrides() {
		getModule().clearOverrides();
	}

	@Override
	public AbstractSwpContainer getRoot() {
		return getModule().getRoot();
	}

	@Override
	public String getDisplay() {
		return getModule().getDisplay();
	}

	public void setCollapsed(boolean collapsed) {
		fCollapsed = collapsed;
	}

	public boolean isCollapsed() {
		return fCollapsed;
	}

	public void setHidden(boolean hidden) {
		fHidden = hidden;
	}

	public boolean isHidden() {
		return fHidden;
	}
}
