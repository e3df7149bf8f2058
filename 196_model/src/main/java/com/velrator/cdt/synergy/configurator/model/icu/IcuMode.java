/*
 * Holds one selectable mode of a node: an id, display text and a macro value template. When the
 * header is exported, the template's ${value} is replaced by the selected option's macro value.
 * Both text fields start as empty strings.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

public class IcuMode
{
    private String fMacroValue;
    private String fDisplay;
    private String fId;

    public IcuMode(String id)
    {
        fId = id;
        fDisplay = new String();
        fMacroValue = new String();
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
