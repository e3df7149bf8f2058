package com.velrator.cdt.ddsc.internal.configurator.model.properties;

/**
 * Stores the information specifying a single property category.
 */
public class SwpPropertyCategory
{
    /**
     * The no-argument constructor sets id and display to empty strings, not null.
     */
    private final String id;
    private final String display;
    
    /**
     * The cosmetic name of the top-level element identifying a property category.
     */
    public static final String PROP_CATEGORY_ELEMENT_NAME = "propertyCategory";  //$NON-NLS-1$
    
    /**
     * The name of the attribute of the PROP_CATEGORY_ELEMENT_NAME element that stores the
     * information indicating whether the property values should be grouped or not.
     */
    public static final String PROP_CATEGORY_GROUP_VALUES_ATTRIBUTE_NAME = "groupValue"; //$NON-NLS-1$
    
    /**
     * The default value of the property category attribute indicating whether the property
     * values should be grouped or not.
     */
    public static final boolean GROUPVALUES_ATTR_DEFAULT_VALUE = false;
    private final boolean groupValues;
    
    /**
     * The name of the attribute of the PROP_CATEGORY_ELEMENT_NAME element that stores the
     * information indicating whether the property values should be ascending or descending.
     */
    public static final String PROP_CATEGORY_DESCENDING_ATTRIBUTE_NAME = "descending"; //$NON-NLS-1$
    
    /**
     *The default value of the property category attribute indicating whether the property
     * values should be ascending or descending.
     */
    public static final boolean DESCENDING_ATTR_DEFAULT_VALUE = false;
    private final boolean descending;
    
    /**
     * The name of the attribute of the PROP_CATEGORY_ELEMENT_NAME element that stores the
     * information indicating whether the default property value is shown.
     */
    public static final String PROP_CATEGORY_SHOW_DEFAULT_ATTRIBUTE_NAME = "showDefault"; //$NON-NLS-1$
    
    /**
     * The default value of the property category attribute indicating whether the default
     * property value is shown.
     */
    public static final boolean SHOW_DEFAULT_ATTR_DEFAULT_VALUE = true;
    private final boolean showDefault;

    /**
     * Creates a new property category.
     */
    public SwpPropertyCategory()
    {
        // These literals repeat the *_ATTR_DEFAULT_VALUE constants and must be kept in step with
        // them: group false, descending false, show default true.
        this("", "", false, false, true); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Creates a new property category with the specified parameter values.
     * 
     * @param id
     *            unique ID for the category
     * @param display
     *            display text used in the UI
     * @param groupValues
     *            indicates whether the values are grouped or not
     * @param descending
     *            if true values should be presented descending otherwise ascending
     * @param showDefault
     *            if true, default value should be shown in the UI
     */
    public SwpPropertyCategory(String id, String display, boolean groupValues, boolean descending,
            boolean showDefault)
    {
        this.id = id;
        this.display = display;
        this.groupValues = groupValues;
        this.descending = descending;
        this.showDefault = showDefault;
    }

    /**
     * Returns the category display.
     * 
     * @return the display
     */
    public String getDisplay()
    {
        return display;
    }

    /**
     * Returns the category ID.
     * 
     * @return the ID
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return the groupValues
     */
    public boolean isGroupValues()
    {
        return groupValues;
    }

    /**
     * @return the descending
     */
    public boolean isDescending()
    {
        return descending;
    }

    /**
     * @return the showDefault
     */
    public boolean isShowDefault()
    {
        return showDefault;
    }

}
