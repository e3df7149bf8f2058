/*
 * Parses a thumb interwork flag from text into a boolean and exposes its option ID. Unlike the
 * semihosting and supports flags here, DEFAULT carries "false". Matching ignores case; null or any
 * other text throws EnumValueException with PG_NAME and the value.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

import org.eclipse.core.runtime.IStatus;

public enum ThumbInterworkGcc {
     
    DEFAULT("false"),
    FALSE("false"),
    TRUE("true");
    
	private static final String OPTION_ID = "com.velrator.cdt.managedbuild.assp.option.thumb";
    private static final String PG_NAME = "." + "thumbInterwork";
	private String value;

    private ThumbInterworkGcc(String value) {
    	this.value = value;
    }

    public String getValue(){
    	return value;
    }

	public static String getOptionId() {
		return OPTION_ID;
	}

	public static String getPGName() {
		return PG_NAME;
	}
    
    /**
     * DEFAULT is never returned; "false" resolves through FALSE to the primitive false.
     */
    public static boolean findValue(String value) throws EnumValueException {
        if (FALSE.getValue().equalsIgnoreCase(value)) {
            return Boolean.valueOf(FALSE.getValue());
        }
        else if (TRUE.getValue().equalsIgnoreCase(value)) {
            return Boolean.valueOf(TRUE.getValue());
        }
        else {
            throw new EnumValueException(IStatus.ERROR,
                    "com.velrator.cdt.managedbuild.re", PG_NAME, value);
        }
    }
        
    
}
