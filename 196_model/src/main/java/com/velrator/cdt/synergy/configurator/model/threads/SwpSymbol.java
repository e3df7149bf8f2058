package com.velrator.cdt.synergy.configurator.model.threads;

/**
 * A symbol a factory declares: its id and the name template that instances expand with their
 * property values.
 */
public class SwpSymbol
{
    private String fId;
    private String fName;

    public SwpSymbol(String id, String name)
    {
        fId = id;
        fName = name;
    }

    public String getId()
    {
        return fId;
    }

    public String getName()
    {
        return fName;
    }
}
