/*
 * Immutable description of a property category: an id, a display name and three flags (group
 * values, descending, show default). The public constants name the XML element and its attributes
 * and give each flag's default value.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

public class SwpPropertyCategory {

    private final String id;

    private final String display;
    
    
    public static final String                  PROP_CATEGORY_ELEMENT_NAME                  = "propertyCategory";
    
    public static final String                  PROP_CATEGORY_GROUP_VALUES_ATTRIBUTE_NAME   = "groupValue";

    /**
     * When the attributes are left out, groupValues and descending default to false and
     * showDefault defaults to true.
     */
    public static final boolean                 GROUPVALUES_ATTR_DEFAULT_VALUE              = false;
    
    private final boolean groupValues;
    
    
    public static final String                  PROP_CATEGORY_DESCENDING_ATTRIBUTE_NAME   = "descending";

    public static final boolean                 DESCENDING_ATTR_DEFAULT_VALUE              = false;
    
    private final boolean descending;
    
    
    
    
    public static final String                  PROP_CATEGORY_SHOW_DEFAULT_ATTRIBUTE_NAME   = "showDefault";

    public static final boolean                 SHOW_DEFAULT_ATTR_DEFAULT_VALUE              = true;
    
    private final boolean showDefault;
    
    
    
    

    /**
     * Builds a category with an empty id and an empty display name, and sets every flag to its
     * constant default.
     */
    public SwpPropertyCategory() {
        this("", "", GROUPVALUES_ATTR_DEFAULT_VALUE, DESCENDING_ATTR_DEFAULT_VALUE, SHOW_DEFAULT_ATTR_DEFAULT_VALUE);
    }

    
    /**
     * All fields are final and are set only here, so a category cannot change after it is built.
     */
    public SwpPropertyCategory(final String id, final String display, final boolean groupValues, final boolean descending, final boolean showDefault){
        this.id = id;
        this.display = display;
        this.groupValues = groupValues;
        this.descending = descending;
        this.showDefault = showDefault;
    }



    public String getDisplay() {
        return this.display;
    }


    public String getId() {
        return this.id;
    }


    public boolean isGroupValues() {
        return this.groupValues;
    }


    public boolean isDescending() {
        return this.descending;
    }


    public boolean isShowDefault() {
        return this.showDefault;
    }



}
