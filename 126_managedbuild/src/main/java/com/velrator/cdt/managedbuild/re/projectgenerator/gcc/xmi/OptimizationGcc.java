/*
 * Maps optimisation level names to enum constants and builds full option values by putting a fixed
 * prefix before the lowercase level name. findValue matches the input against NONE, DEBUG and
 * MORE, ignoring case, and throws EnumValueException with PG_NAME and the rejected text for
 * anything else. findPrefixAndValue combines that lookup with prefixing, so "Debug" yields the
 * prefix followed by "debug".
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

import org.eclipse.core.runtime.IStatus;

public enum OptimizationGcc {
     
    /**
     * DEFAULT carries the same value as MORE, but findValue never returns DEFAULT: "more" resolves
     * to MORE.
     */
    DEFAULT("more"),
    NONE("none"),
    DEBUG("debug"),
    MORE("more");
	 
    private static final String      VALUE_PREFIX = "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.";
	private static final String 	OPTION_ID = "com.velrator.cdt.managedbuild.assp.option.optimizationLevel";
    private static final String 	PG_NAME = "." + "optimizationLevel";

	private String value;

    private OptimizationGcc(String value) {
    	this.value = value;
    }

    public String getValue(){
    	return value;
    }
    
    public String getPrefixAndValue(){
        return getValuePrefix() + value;
	}
    
    public static String getValuePrefix() {
        return VALUE_PREFIX;
    }
    
	public static String getOptionId() {
		return OPTION_ID;
	}

	public static String getPGName() {
		return PG_NAME;
	}
    
    public static String findPrefixAndValue(String value) throws EnumValueException {
    	OptimizationGcc ov = findValue(value);
    	return ov.getPrefixAndValue();
    }

    public static OptimizationGcc findValue(String value) throws EnumValueException {
        // equalsIgnoreCase is false for a null argument, so null falls through every check and
        // throws.
        if (NONE.getValue().equalsIgnoreCase(value)) {
            return NONE;
        }
        else if (DEBUG.getValue().equalsIgnoreCase(value)) {
            return DEBUG;
        }
        else if (MORE.getValue().equalsIgnoreCase(value)) {
            return MORE;
        }        
        else {
            throw new EnumValueException(IStatus.ERROR,
                    "com.velrator.cdt.managedbuild.re", PG_NAME, value);
        }
    }
        
    
}
