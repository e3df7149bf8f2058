package com.velrator.cdt.launch;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A variant of a launch type, picked by matching attribute values.
 */
public interface ILaunchSubType {

    /**
     * Returns the ID of the sub type
     */
    public String getId();

    /**
     * Returns the Name of the sub type
     */
    public String getName();

    /**
     * Check attributes values, if the attributes are relevant to the sub type.
     * @param attributes
     * @return true if attributes are applicable to this sub type
     */
    public boolean isApplicable(Map<String, String> attributes);

    /**
     * Returns the associated debugger type. This type key is used to determine the debugger specific class
     * to be used. If null is returned the generic type is used.
     * @return String debugger type 
     */
    public default @Nullable String getDebuggerType() {
        return null;
    }

}
