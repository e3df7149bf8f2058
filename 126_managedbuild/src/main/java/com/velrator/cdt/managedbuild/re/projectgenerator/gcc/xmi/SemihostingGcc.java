/*
 * Parses a semihosting flag from text into a boolean and picks the linker option ID for C or C++
 * projects. DEFAULT shares TRUE's value. Input other than "true" or "false", in any case,
 * including null, throws EnumValueException naming PG_NAME and the bad value.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

import org.eclipse.core.runtime.IStatus;

public enum SemihostingGcc {

	DEFAULT("true"),
	FALSE("false"),
    TRUE("true");
    
	private static final String OPTION_C_ID = "com.velrator.cdt.managedbuild.assp.option.linker.semihosting";
	private static final String OPTION_CPP_ID = "com.velrator.cdt.managedbuild.assp.option.linker.cpp.semihosting";
	private static final String PG_NAME = "." + "useSemihosting";


	private String value;

    private SemihostingGcc(String value) {
    	this.value = value;
    }

    public String getValue(){
    	return value;
    }
    
	/**
	 * C++ projects get the cpp linker option ID, all others the C one.
	 */
	public static String getOptionId(boolean isCppProject) {
		if (isCppProject)
			return OPTION_CPP_ID;
		else
			return OPTION_C_ID;
	}

	public static String getPGName() {
		return PG_NAME;
	}
    
    /**
     * Returns a primitive, not a constant: "TRUE" matches TRUE, and Boolean.valueOf("true") gives
     * true.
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
