/*
 * Holds one choice for a node: an id, display text, a macro value and an optional macro name.
 * Display text and macro value start empty while the macro name starts null, so
 * IcuNode.getMacroName can tell when an option supplies no name.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

public class IcuOption
{
    private String fMacroName;
    private String fMacroValue;
    private String fDisplay;
    private String fId;

    public IcuOption(String id)
    {
        fId = id;
        fDisplay = new String();
        fMacroValue = new String();
    }

    public void setMacroName(String name)
    {
        fMacroName = name;
    }

    public String getMacroName()
    {
        return fMacroName;
    }

    public void setMacroValue(String value)
    {
        fMacroValue = value;
    }

    public String getMacroValue()
    {
        return fMacroValue;
    }

    public String getDisplay()
    {
        return fDisplay;
    }

    public void setDisplay(String display)
    {
        fDisplay = display;
    }

    public String getId()
    {
        return fId;
    }
}
