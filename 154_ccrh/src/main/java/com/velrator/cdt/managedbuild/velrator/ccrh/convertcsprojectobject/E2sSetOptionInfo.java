package com.velrator.cdt.managedbuild.velrator.ccrh.convertcsprojectobject;

import java.util.Map;

/**
 * CS Set Option Info
 */
public class E2sSetOptionInfo
{
    /** Option id */
    private String id;

    /** if boolean type, we need to know the CS value here */
    private boolean booleanValue = false;

    /** Option enum Map */
    private Map<String, String> enumIdMap;

    /**
     * Constructor
     *
     * @param id
     *            id
     * @param enumIdMap
     *            enumIdMap
     */
    public E2sSetOptionInfo(String id, Map<String, String> enumIdMap)
    {
        super();
        // With this constructor booleanValue stays false.
        this.id = id;
        this.enumIdMap = enumIdMap;
    }

    /**
     * Constructor
     *
     * @param id
     *            id
     * @param booleanValue
     *            booleanValue
     */
    public E2sSetOptionInfo(String id, boolean booleanValue)
    {
        super();
        this.id = id;
        // enumIdMap stays null with this constructor, so only enumerated options may call
        // getEnumIdMap and put into it.
        this.booleanValue = booleanValue;
    }

    /**
     * Constructor for default
     *
     * @param id
     *            id
     */
    public E2sSetOptionInfo(String id)
    {
        super();
        // Both enumIdMap and booleanValue keep their defaults here: null and false.
        this.id = id;
    }

    /**
     * @return id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return enumIdMap
     */
    public Map<String, String> getEnumIdMap()
    {
        // The map is returned directly, so the importer fills it through this getter after
        // construction.
        return enumIdMap;
    }

    /**
     * @return boolean value
     */
    public boolean getBooleanValue()
    {
        // For stringList options this flag holds the merge setting rather than a value to set.
        return booleanValue;
    }
}
