package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Represents the property of an IP or function.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpProperty {

    /**
     * Separates option ids in a multi-option value; with a bitmap prefix, a value like "a,b"
     * selects options a and b.
     */
    public static final String OPTION_SEPARATOR = ","; //$NON-NLS-1$

    /**
     * The reserved option prefix that identifies an option as a signal export
     * option.
     */
    public static final String SIGNAL_OPTION_PREFIX = "_signal."; //$NON-NLS-1$

    /**
     * Option ids are compared against this id and this value, so both must stay non-null for the
     * option helpers.
     */
    private String fId;
    /**
     * Raw value; for bitmap properties it is an OPTION_SEPARATOR-joined list of selected option
     * ids.
     */
    private String fValue;
    private String fDefaultValue;
    /**
     * Shadows fValue in getValue while non-null; the raw value is kept underneath.
     */
    private String fOverrideValue;
    private AbstractSwpContainer fOverrideSource;
    private String fDisplay;
    private String fDescription;
    private String fHelpKey;
    /**
     * The constructor sets every list field non-null, so callers may iterate without null checks.
     */
    private List<SwpConstraint> fConstraints;
    private List<SwpPropertyOption> fPropertyOptions;
    private boolean fPromoted;
    /**
     * When non-empty, these enumerations supply the options and default value in place of
     * fPropertyOptions.
     */
    private List<SwpEnumeration> fEnums;
    private List<String> fEnumIds;
    private String fExportExpression;
    private List<SwpInterruptAssociation> fInterrupts;
    private List<String> fSignals;
    private List<String> fRequiredInterfaces;
    private SwpConstraint fLinkConstraint;
    private String fCategory;
    private String fBitmapPrefix;
    private String fInterruptDestination;
    private boolean fInheritable;
    private boolean fInherited;
    private String fChild;

    /**
     * Creates a new property with the specified id, display, and default value.
     * 
     * @param id The property id.
     * @param display The property display.
     * @param defaultValue The default value for the property.
     */
    public SwpProperty(@JsonProperty("id") String id, @JsonProperty("display") String display, @JsonProperty("defaultValue") String defaultValue) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // A null default value, as the key deserializer passes, leaves fValue null, and the option
        // helpers then fail when they split it.
        fId = id;
        fDefaultValue = defaultValue;
        fValue = defaultValue;
        fOverrideValue = null;
        fDisplay = display;
        fPropertyOptions = new ArrayList<>();
        fDescription = null;
        fHelpKey = null;
        fConstraints = new ArrayList<>();
        fPromoted = false;
        fEnums = new ArrayList<>();
        fEnumIds = new ArrayList<>();
        fExportExpression = null;
        fInterrupts = new ArrayList<>();
        fSignals = new ArrayList<>();
        fRequiredInterfaces = new ArrayList<>();
        fLinkConstraint = null;
        fBitmapPrefix = null;
        fInterruptDestination = null;
        fInheritable = false;
        fInherited = false;
        fChild = null;
        setCategory(null);
    }

    /**
     * Creates a new property that is a copy of the source property.
     * 
     * @param property The source property.
     */
    private SwpProperty(SwpProperty property) {
        fId = property.fId;
        fDefaultValue = property.fDefaultValue;
        fValue = property.fValue;
        fOverrideValue = property.fOverrideValue;
        fDisplay = property.fDisplay;
        // The copy has its own lists, but the elements in them are shared with the source.
        fPropertyOptions = new ArrayList<>(property.fPropertyOptions);
        fDescription = property.fDescription;
        fOverrideSource = property.fOverrideSource;
        fHelpKey = property.fHelpKey;
        fConstraints = new ArrayList<>(property.fConstraints);
        fPromoted = property.fPromoted;
        fEnums = new ArrayList<>(property.fEnums);
        fEnumIds = new ArrayList<>(property.fEnumIds);
        fExportExpression = property.fExportExpression;
        fInterrupts = new ArrayList<>(property.fInterrupts);
        fSignals = new ArrayList<>(property.fSignals);
        fRequiredInterfaces = new ArrayList<>(property.fRequiredInterfaces);
        fLinkConstraint = property.fLinkConstraint;
        fBitmapPrefix = property.fBitmapPrefix;
        fInterruptDestination = property.fInterruptDestination;
        fInheritable = property.fInheritable;
        fInherited = property.fInherited;
        fChild = property.fChild;
        setCategory(property.fCategory);
    }

    
    /**
     * Includes the specified option, the purpose of this method is that it will
     * include the specified option without excluding others.
     * 
     * @param optionId The id of the option to include.
     */
    public void includeOption(String optionId) {
        // The new value is rebuilt in option order rather than in the old value's order, and ids
        // with no matching option are dropped. For example, options a,b,c with value "c,x" and
        // optionId "a" give "a,c".
        List<String> optionIds = Arrays.asList(fValue.split(OPTION_SEPARATOR));
        
        // Passing null adds nothing and only reorders and filters, which setEnumerations relies
        // on.
        this.fValue = this.getOptions().stream()
            .map(option -> option.getId())
            .filter(id -> id.equals(optionId) || optionIds.contains(id))
            .collect(Collectors.joining(OPTION_SEPARATOR));
    }
    
    /**
     * Removes the specified option without changing the state of any other
     * option.
     * 
     * @param optionId The id of the option to exclude.
     */
    public void excludeOption(String optionId) {
        // This keeps the existing order and keeps unknown ids. Removing the last id gives an empty
        // string, not null.
        this.fValue = Arrays.asList(fValue.split(OPTION_SEPARATOR)).stream()
            .filter(id -> !id.equals(optionId))
            .collect(Collectors.joining(OPTION_SEPARATOR));
    }
    
    /**
     * Returns whether or not the specified option is included in the current
     * option list or not.
     * 
     * @param optionId The option id to test.
     * @return whether or not the specified option is included in the current
     *         option list or not.
     */
    public boolean isIncludedOption(String optionId) {
        // Only whole ids match, so "ab" in the value does not count as "a".
        for (String opt : fValue.split(OPTION_SEPARATOR)) {
            if (opt.equals(optionId)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Sets the value of the property.
     * 
     * @param value The new property value.
     */
    public void setValue(String value) {
        fValue = value;
    }

	/**
	 * Sets the override value for the property. The override value shadows the
	 * actual property value until it is changed.
	 * 
	 * @param value The new override value.
	 *            Null clears the override value.
	 * @param source The container object that is providing the override value.
	 */
	public void setOverrideValue(String value, AbstractSwpContainer source) {
		fOverrideValue = value;
		fOverrideSource = source;
	}
    
	/**
	 * Returns whether or not the property has an override value.
	 * 
	 * @return <code>true</code> if the property has an override value,
	 *         otherwise <code>false</code>.
	 */
	public boolean hasOverrideValue() {
		if (fOverrideValue != null) {
			return true;
		} else {
			return false;
		}
	}
	
    /**
     * Creates a new constraint with the specified message and expression. The
     * new constraint is added to the list of constraints.
     * 
     * @param display The message to display if the constraint is triggered.
     * @param expression The expression that is evaluated to see if the
     *            constraint is triggered.
     */
    public void createConstraint(String display, String expression) {
        fConstraints.add(new SwpConstraint(display, expression));
    }
    
    /**
     * Sets the property description text.
     * 
     * @param description The new description text.
     */
    public void setDescription(String description) {
        fDescription = description;
    }
    
    /**
     * Sets the help key string for the property.
     * 
     * @param helpKey The help key string for the property.
     */
    public void setHelpKey(String helpKey) {
        fHelpKey = helpKey;
    }
    
    /**
     * Sets the property expression that is written to the generated code.
     * 
     * @param expression The property expression that is written to the
     *            generated code.
     */
    public void setExportExpression(String expression) {
        fExportExpression = expression;
    }
    
    /**
     * Returns the property value.
     * 
     * @return The property value.
     */
    public String getValue() {
        
    	// Reads give the override precedence; the raw value stays reachable through getRawValue.
    	if (fOverrideValue == null) {
    		return fValue;
    	} else {
    		return fOverrideValue;
    	}
    }
    
    /**
     * Returns the raw current value of the property.
     * 
     * @return The raw current value of the property.
     */
    public String getRawValue() {
    	return fValue;
    }
    
    /**
     * Returns the description for the property.
     * 
     * @return The description for the property or null if there is no
     *         description.
     */
    public String getDescription() {
        return fDescription;
    }
    
    /**
     * Returns the container that contributed the override value for the
     * property.
     * 
     * @return The container that contributed the override value for the
     *         property.
     */
    public AbstractSwpContainer getOverrideSource() {
    	return fOverrideSource;
    }
    
    /**
     * Returns the help key string for the property.
     * 
     * @return The help key string for the property.
     */
    public String getHelpKey() {
        return fHelpKey;
    }
    
    /**
     * Returns the list of current constraints for the property.
     * 
     * @return The list of current constraints for the property.
     */
    public List<SwpConstraint> getConstraints() {
        return fConstraints;
    }
    
    /**
     * Returns the id of the property.
     * 
     * @return The id of the property.
     */
    public String getId() {
        return fId;
    }
    
    /**
     * Returns the property display.
     * 
     * @return The property display.
     */
    public String getDisplay() {
        return fDisplay;
    }
    
    /**
     * Returns the value of the property suitable for use in the UI.
     * 
     * @return The value of the property suitable for use in the UI.
     */
    public String getDisplayValue() {
        // Bitmap values list option displays in option order, joined by ", ".
        if (this.fBitmapPrefix != null) {
            // This reads the raw fValue, so an override value is ignored here, unlike in the
            // non-bitmap branch.
            List<String> optionIds = Arrays.asList(fValue.split(OPTION_SEPARATOR));
            return this.getOptions().stream()
                .filter(option -> optionIds.contains(option.getId()))
                .map(option -> option.getDisplay())
                .collect(Collectors.joining(", ")); //$NON-NLS-1$
        } else {
            // getSelectedOption falls back to the first option, so an unknown value still displays
            // that option.
            return this.getOptions().isEmpty() ? getValue() : getSelectedOption().getDisplay();
        }
    }
    
    /**
     * Returns the expression that is written to the generated code.
     * 
     * @return The expression that is written to the generated code.
     */
    public String getExportExpression() {
        return fExportExpression;
    }
    
    /**
     * Returns the value of the property that is written to the generated code.
     * 
     * @return The value of the property that is written to the generated code.
     */
    public String getExportValue() {
        // Each selected non-signal option yields prefix+value+" | ". With prefix "P_" and selected
        // values 1 and 4, the result is "P_1 | P_4 | ", which keeps the trailing separator. With
        // no selection, the result is empty.
        if (this.fBitmapPrefix != null) {
            List<String> optionIds = Arrays.asList(fValue.split(OPTION_SEPARATOR));
            StringBuilder export = new StringBuilder();
            for (SwpPropertyOption option : this.getOptions()) {
                // Signal options are left out of the bitmap export.
                if (optionIds.contains(option.getId()) && !option.getId().startsWith(SIGNAL_OPTION_PREFIX)) {
                    export.append(this.fBitmapPrefix);
                    export.append(option.getValue());
                    export.append(" | "); //$NON-NLS-1$
                }
            }
            return export.toString();
        } else {
            if (this.getOptions().isEmpty()) {
                return getValue();
            } else {
                SwpPropertyOption option = getSelectedOption();
                return getExportValue(option);
            }
        }
    }
    
    private String getExportValue(SwpPropertyOption option) {
        // Signal options export as a ${id} token rather than their value.
        return option.getId().startsWith(SIGNAL_OPTION_PREFIX) ? makeToken(option.getId()) : option.getValue();
    }
    
    /**
     * Returns a copy of this property.
     * 
     * @return A copy of this property.
     */
    @Override
    public SwpProperty clone() { //NOSONAR Implements interface clone but not Cloneable
        // The copy has its own lists but shares their elements; see the private copy constructor.
        return new SwpProperty(this);
    }
    
    /**
     * Creates a new option with the specified id, display, and value. The new
     * option is added to the list of options.
     * 
     * @param id The unique option id.
     * @param display The option display.
     * @param value The value of the option for the property.
     * @return The new option.
     */
    public SwpPropertyOption createOption(String id, String display, String value) {
        SwpPropertyOption option = new SwpPropertyOption(id, display, value);
        fPropertyOptions.add(option);
        return option;
    }
    
    /**
     * Returns the full list of options. If the property has enumeration ids,
     * the options are retrieved from the associated enumerations. If there are
     * property options, they are returned otherwise no options are returned.
     * Properties with a value type have no options.
     * 
     * @return The full list of options.
     */
    public List<SwpPropertyOption> getOptions() {
        // The result is a fresh list, so changing it does not alter the property's own options;
        // the option objects themselves are shared.
        if (fEnums.isEmpty()) {
            return new ArrayList<>(fPropertyOptions);
        } else {
            return fEnums.stream()
                .flatMap(e -> e.getOptions().stream())
                .collect(Collectors.toList());
        }
    }
    
    /**
     * Returns the currently selected option if the property is in fact an
     * options type of property, otherwise it returns <code>null</code>.
     * 
     * @return The currently selected option or <code>null</code> if the
     *         property is not an options type of property.
     */
    public SwpPropertyOption getSelectedOption() {
        List<SwpPropertyOption> options = this.getOptions();
        String value = getValue();
        
        for (SwpPropertyOption option : options) {
            // The match is made against getValue, so the override value counts here.
            if (option.getId().equals(value)) {
                return option;
            }
        }
        
        // With no exact match, the first option stands in; null comes back only when there are no
        // options.
        return options.isEmpty() ? null : options.get(0);
    }
    
    /**
     * Returns whether or not the property value is equal to the default value or
     * not.
     * 
     * @return <code>true</code> if the property value is equal to the default
     *         value otherwise <code>false</code>.
     */
    public boolean hasDefaultValue() {
        // This compares the raw value, not the override, with the enum-aware default. A null
        // fValue throws here.
        return this.fValue.equals(this.getDefaultValue());
    }
    
    /**
     * Resets the property so that it is set to the default value.
     */
    public void resetToDefaultValue() {
        // Strips every literal "${_instance}" from the default. hasDefaultValue may then return
        // false right after a reset.
        fValue = getDefaultValue().replaceAll("\\$\\{_instance\\}", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Returns whether or not the property is promoted or not.
     * 
     * @return <code>true</code> if the property is promoted otherwise
     *         <code>false</code>.
     */
    public boolean isPromoted() {
        return fPromoted;
    }
    
    /**
     * Sets whether or not the property is promoted or not.
     * 
     * @param promoted <code>true</code> if the property is promoted, otherwise
     *            <code>false</code>.
     */
    public void setPromoted(boolean promoted) {
        fPromoted = promoted;
    }
    
    private String getDefaultValue() {
        // Only the first enumeration's default counts, matching the order in which enumeration ids
        // are added.
        return this.fEnums.isEmpty() ? fDefaultValue : this.fEnums.get(0).getDefaultValue();
    }
    
    /**
     * Adds the specified enumeration id to the property. The first enumeration id added
     * to the property is the one whose default is selected as the property default value.
     * 
     * @param enumId The id of the enumeration associated with the property.
     */
    public void addEnumerationId(String enumId) {
        this.fEnumIds.add(enumId);
    }
    
    /**
     * Returns the enumeration ids associated with the property.
     * 
     * @return The enumeration ids associated with the property.
     */
    public List<String> getEnumerationIds() {
        return new ArrayList<>(this.fEnumIds);
    }
    
    /**
     * Sets the list of enumerations associated with the property. The list
     * replaces the old list of enumerations. A copy of the list is stored.
     * 
     * @param enumerations The new list of enumerations to associate with the
     *            property.
     */
    public void setEnumerations(List<SwpEnumeration> enumerations) {
        // When options go away, the exported form is kept as the plain value, for example a signal
        // option becoming a "${id}" string.
        if (enumerations.isEmpty() && !fEnums.isEmpty()) {
            // We are changing an options type to a value type. The value
            // needs to be carried over to the new value type property.
            
            String exportValue = getExportValue();
            fEnums = new ArrayList<>(enumerations);
            // This can be false when local fPropertyOptions exist; fValue is then kept as it was.
            if (this.getOptions().isEmpty()) {
                fValue = exportValue;
            }
            return;
        }

        fEnums = new ArrayList<>(enumerations);
        
        if (this.fBitmapPrefix != null) {
            // Drops selected ids that are not among the new options and reorders the rest.
            this.includeOption(null);
        } else if (enumerations.isEmpty() || this.getOptions().isEmpty()) {
            // Nothing to do when there are no options.
            return;
        } else {
            boolean valueValid = false;
            
            // Does the current property value match any of the new options?
            for (SwpPropertyOption option : this.getOptions()) {
                if (option.getId().equals(this.fValue)) {
                    valueValid = true;
                    break;
                }
            }
            
            // No. Then the property value must be a non-null export value. In that
            // case we will search the new options to make the property display the 
            // matching option with that export value.
            if (!valueValid) {
                // This second pass maps an export value back to its option id, so a value carried
                // over as an export value is restored.
                for (SwpPropertyOption option : this.getOptions()) {
                    if (option.getValue().equals(this.fValue)) {
                        this.fValue = option.getId();
                        valueValid = true;
                        break;
                    }
                }
            }
            
            if (!valueValid) {
                // That still isn't a matching option. Assign the default value.
                this.fValue = this.getDefaultValue();
            }
        }
    }
    
    /**
     * Returns a copy of the list of enumerations associated with the property.
     * 
     * @return A copy of the list of enumerations associated with the property.
     */
    public List<SwpEnumeration> getEnumerations() {
        return new ArrayList<>(fEnums);
    }
    
    /**
     * Returns the string to use to prefix the mask option values.
     * 
     * @return The string to use to prefix the mask option values or null if
     *         there is no prefix.
     */
    public String getBitmapPrefix() {
        return fBitmapPrefix;
    }
    
    /**
     * Sets the string to use to prefix the mask option values.
     * 
     * @param bitmapPrefix The string to use to prefix the mask option values.
     */
    public void setBitmapPrefix(String bitmapPrefix) {
        fBitmapPrefix = bitmapPrefix;
    }
    
    /**
     * 
     * @return the interrupt destinations
     */
    public String getInterruptDestination() {
        return fInterruptDestination;
    }
    
    /**
     * 
     * @param destination the interrupt destinations
     */
    public void setInterruptDestination(String destination) {
        fInterruptDestination = destination;
    }
    
    /**
     * @return the property category or null if none
     */
    public String getCategory() {
        return fCategory;
    }

    /**
     * @param category the category to set
     */
    public void setCategory(String category) {
        this.fCategory = category;
    }
    
    /**
     * Adds the specified ISR to the selected options associated with the interrupt event
     * as needed by the property option.
     * 
     * @param event The event associated with the option.
     * @param isr The ISR associated with the option to add to the options ISRs.
     */
    public void createInterrupt(String event, String isr) {
        fInterrupts.add(new SwpInterruptAssociation(event, isr));
    }
    
    /**
     * Returns the interrupt associations.
     * 
     * @return The interrupt associations.
     */
    public List<SwpInterruptAssociation> getInterrupts() {
        return new ArrayList<>(fInterrupts);
    }
    
    /**
     * Adds the specified event to the selected signal options that export a
     * signal.
     * 
     * @param event The event associated with the option.
     */
    public void createSignal(String event) {
        fSignals.add(event);
    }
    
    /**
     * Returns the collection of exported signals.
     * 
     * @return The collection of exported signals.
     */
    public List<String> getSignals() {
        return new ArrayList<>(fSignals);
    }
    
    /**
     * Adds an interface to the property that is required by
     * the property.
     * 
     * @param interfaceId The required interface id.
     */
    public void createRequiredInterface(String interfaceId) {
        fRequiredInterfaces.add(interfaceId);
    }
    
    /**
     * 
     * @return the collection of interfaces that are required by
     * the property.
     */
    public List<String> getRequiredInterfaces() {
        // This is a read-only view, unlike the copying getters, so later additions show through
        // it.
        return Collections.unmodifiableList(fRequiredInterfaces);
    }
    
    /**
     * Sets the link constraint for the property.
     * 
     * @param constraint The link constraint for the property.
     */
    public void setLinkConstraint(SwpConstraint constraint) {
        fLinkConstraint = constraint;
    }
    
    /**
     * Returns the link constraint for the property.
     * 
     * @return The link constraint for the property or <code>null</code> if 
     * there is no link constraint defined for the property.
     */
    public SwpConstraint getLinkConstraint() {
        return fLinkConstraint;
    }
    
    /**
     * Sets whether the property is inheritable.
     * 
     * @param inheritable <code>true</code> if the property is inheritable otherwise
     * <code>false</code>.
     */
    public void setInheritable(boolean inheritable) {
        fInheritable = inheritable;
    }
    
    /**
     * Returns whether the property is inheritable.
     * 
     * @return <code>true</code> if the property is inheritable and will
     *         automatically be inherited from the parent HW instance otherwise
     *         <code>false</code>.
     */
    public boolean isInheritable() {
        return fInheritable;
    }
    
    /**
     * Sets whether the property is inherited from the parent instance or
     * locally defined in the instance.
     * 
     * @param inherited <code>true</code> if the property is inherited from the
     *            parent instance or <code>false</code> if the property is
     *            defined in the instance.
     */
    public void setInherited(boolean inherited) {
        fInherited = inherited;
    }
    
    /**
     * Returns whether the property inherited from the parent instance or locally
     * defined in the instance.
     * 
     * @return <code>true</code> if the property is inherited from the parent
     *         instance or <code>false</code> if the property is defined in the
     *         instance.
     */
    public boolean isInherited() {
        return fInherited;
    }
    
    /**
     * Sets the ID of the instance that this property corresponds to.
     * 
     * @param child the ID of the associated instance.
     */
    public void setChild(String child) {
    	fChild = child;
    }
    
    /**
     * Returns the ID of the instance that this property corresponds to.
     * 
     * @return the ID of the associated instance or null if this property has no
     *         parent.
     */
    public String getChild() {
    	return fChild;
    }
    
    private String makeToken(String id) {
        // For example, "_signal.x" becomes "${_signal.x}".
        return new StringBuilder("${") //$NON-NLS-1$
                .append(id)
                .append("}") //$NON-NLS-1$
                .toString();
    }
}
