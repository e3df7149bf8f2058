/*
 * Holds one configurator property: its raw value, an optional override, a default, help text,
 * constraints and selectable options. The effective value is the override when it is non-null,
 * otherwise the raw value. An attached enumeration, when set, supplies the options and the default
 * instead of the property's own list and default. Display and export values go through the
 * selected option, which is the option whose id equals the effective value. setEnumeration keeps
 * the raw value matching an option id when an enumeration is attached, replaced or removed.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * <code>SwpProperty</code>
 *
 */
public class SwpProperty {

	private String																									fValue;
	private String																									fDefaultValue;
	/**
	 * Set together with fOverrideSource by setOverrideValue; any non-null value here takes
	 * precedence over fValue in getValue.
	 */
	private String																									fOverrideValue;
	private AbstractSwpContainer																					fOverrideSource;
	private String																									fDisplay;
	private String																									fDescription;
	private String																									fHelpKey;
	/**
	 * Both lists start empty in the public constructor. clone gives the copy new lists that hold
	 * the same elements.
	 */
	private List<SwpConstraint>																						fConstraints;
	private List<SwpPropertyOption>																					fPropertyOptions;
	private boolean																									fPromoted;
	/**
	 * When non-null, getOptions and getDefaultValue read from this instead of fPropertyOptions and
	 * fDefaultValue.
	 */
	private SwpEnumeration                                                                                          fEnum;
	private String                                                                                                  fEnumId;
	private String                                                                                                  fExportExpression;
	private String                                                                                                  fCategory;

	/**
	 * A new property starts with its raw value equal to the given default, no override and no
	 * enumeration.
	 */
	public SwpProperty(String display, String defaultValue) {
		fDefaultValue = defaultValue;
		fValue = defaultValue;
		fOverrideValue = null;
		fDisplay = display;
		fPropertyOptions = new ArrayList<SwpPropertyOption>();
		fDescription = null;
		fHelpKey = null;
        fConstraints = new ArrayList<SwpConstraint>();
        fPromoted = false;
        fEnum = null;
        fEnumId = null;
        fExportExpression = null;
        this.setCategory(null);
	}

    /**
     * Used only by clone; stores the given lists as they are, so the caller supplies any copies it
     * needs.
     */
    private SwpProperty(String display,
                        String defaultValue,
                        String value,
                        String overrideValue,
                        AbstractSwpContainer overrideSource,
                        List<SwpPropertyOption> options,
                        String description,
                        String helpKey,
                        List<SwpConstraint> constraints,
                        boolean promoted,
                        SwpEnumeration enumeration,
                        String enumerationId,
                        String export,
                        String category)
    {
        fDefaultValue = defaultValue;
        fValue = value;
        fOverrideValue = overrideValue;
        fDisplay = display;
        fPropertyOptions = options;
        fDescription = description;
        fOverrideSource = overrideSource;
        fHelpKey = helpKey;
        fConstraints = constraints;
        fPromoted = promoted;
        fEnum = enumeration;
        fEnumId = enumerationId;
        fExportExpression = export;
        this.setCategory(category);
    }

	public void setValue(String value){
		fValue = value;
	}

	/**
	 * Passing a null value clears the override, so hasOverrideValue becomes false, but the source
	 * is still stored as given.
	 */
	public void setOverrideValue(String value, AbstractSwpContainer source){
		fOverrideValue = value;
		fOverrideSource = source;
	}
	
	public boolean hasOverrideValue() {
	  boolean hasOverride = false;
	  if (fOverrideValue != null) {
	    hasOverride = true;
	  }
	  
	  return hasOverride;
	}

	public void createConstraint(String display, String expression){
	    fConstraints.add(new SwpConstraint(display, expression));
	}

	public void setDescription(String description){
		fDescription = description;
	}

	public void setHelpKey(String helpKey){
		fHelpKey = helpKey;
	}

	public void setExportExpression(String expression){
		fExportExpression = expression;
	}

	/**
	 * Example: raw value "A" with override "B" returns "B"; after setOverrideValue(null, ...) it
	 * returns "A".
	 */
	public String getValue(){
		return fOverrideValue == null ? fValue : fOverrideValue;
	}

	/**
	 * This ignores any override values.
	 */
	public String getRawValue(){
		return fValue;
	}
	
	public String getDescription(){
		return fDescription;
	}

	public AbstractSwpContainer getOverrideSource(){
		return fOverrideSource;
	}

	public String getHelpKey(){
		return fHelpKey;
	}

	public List<SwpConstraint> getConstraints(){
		return fConstraints;
	}

	public String getDisplay(){
		return fDisplay;
	}
	
	
	/**
	 * Example: with an option whose id is "o1", display "One" and value "1", and an effective
	 * value of "o1", this returns "One" and getExportValue returns "1". When there are no options,
	 * both return the effective value.
	 */
	public String getDisplayValue(){
		return getOptions().isEmpty() ? getValue() : getSelectedOption().getDisplay();	    
	}

	public String getExportExpression(){
		return fExportExpression;
	}

	public String getExportValue(){
		return getOptions().isEmpty() ? getValue() : getSelectedOption().getValue();
	}

	/**
	 * The copy has its own option and constraint lists, but the elements in them are shared with
	 * the original.
	 */
	public SwpProperty clone(){
        return new SwpProperty(fDisplay, 
                                                fDefaultValue, 
                                                fValue, 
                                                fOverrideValue, 
                                                fOverrideSource, 
                                                new ArrayList<>(fPropertyOptions), 
                                                fDescription,
                                                fHelpKey,
                                                new ArrayList<>(fConstraints),
                                                fPromoted,
                                                fEnum,
                                                fEnumId,
                                                fExportExpression,
                                                fCategory);
	}

	/**
	 * Adds only to the property's own list, which getOptions ignores while an enumeration is
	 * attached.
	 */
	public void createOption(String id, String display, String value){
		fPropertyOptions.add(new SwpPropertyOption(id, display, value));
	}

	public List<SwpPropertyOption> getOptions(){
	    return fEnum == null ? fPropertyOptions : fEnum.getOptions();
	}

	/**
	 * Matches the effective value against option ids, not option values. With no match it falls
	 * back to the first option, for example value "x" with options [a, b] gives a. It returns null
	 * only when there are no options.
	 */
	public SwpPropertyOption getSelectedOption(){
		List<SwpPropertyOption> options = getOptions();
		String value = getValue();
		for(SwpPropertyOption option : options){
			if(option.getId().equals(value)){
				return option;
			}
		}
		return options.isEmpty() ? null : options.get(0);
	}

    /**
     * Compares the raw value, ignoring any override, with the default, which comes from the
     * enumeration when one is set.
     */
    public boolean hasDefaultValue(){
        return fValue.equals(getDefaultValue());
    }
    
    public void resetToDefaultValue(){
        // Removes every literal "${_instance}" from the default, so "uart${_instance}" becomes
        // "uart". A default that contains that text therefore still fails hasDefaultValue after a
        // reset.
        fValue = getDefaultValue().replaceAll("\\$\\{_instance\\}", "");
    }
    
    public boolean isPromoted(){
        return fPromoted;
    }
    
    public void setPromoted(boolean promoted){
        fPromoted = promoted;
    }

    private String getDefaultValue(){
        return fEnum == null ? fDefaultValue : fEnum.getDefaultValue();
    }

    public void setEnumerationId(String enumId){
        fEnumId = enumId;
    }
    
    public String getEnumerationId(){
        return fEnumId;
    }

    public void setEnumeration(SwpEnumeration enumeration){
        {
            // The enumeration is being removed. The export value is read before fEnum is cleared,
            // because once it is cleared getOptions switches to the property's own list.
            if(fEnum != null && enumeration == null){
                // The previous enum was removed, so set the value to the export value.
                String exportValue = getExportValue();
                fEnum = enumeration;
                
                // With no options of its own, the raw value takes the text of the old
                // enumeration's option value. Otherwise the value is left unchanged, and the
                // method returns without the checks below.
                if(getOptions().isEmpty()){
                    fValue = exportValue;    
                }                
                
                return;
            }
        }
        
        fEnum = enumeration;
        // The value is checked only when the new enumeration has options. A null enumeration with
        // no previous one changes nothing.
        if(enumeration != null && !getOptions().isEmpty()){
            boolean valueValid = false;
            
            // First pass: the raw value is already an option id, so it is kept.
            for(SwpPropertyOption option :  getOptions()){
                if(option.getId().equals(fValue)){
                    valueValid = true;
                    break;
                }
            }

            if(!valueValid){
                // Second pass: turns a stored option value into its id. For example, raw value "1"
                // with an option whose id is "o1" and value "1" becomes "o1".
                for(SwpPropertyOption option :  getOptions()){
                    if(option.getValue().equals(fValue)){
                        fValue = option.getId();
                        valueValid = true;
                        break;
                    }
                }
            }
            
            // If neither pass matched, the value falls back to the enumeration's default.
            if(!valueValid){
                fValue = getDefaultValue();
            }
        }
    }

    public SwpEnumeration getEnumeration(){
        return fEnum;
    }

    public String getCategory(){
        return this.fCategory;
    }

    public void setCategory(String categoryId){
        this.fCategory = categoryId;
    }

}
