/*
 * Holds an option id with its display text, created per option by DDSCProperty.getDisplayOptions.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

public class DDSCPropertyOption
{

    private final String fId;

    private final String fDisplay;

    public DDSCPropertyOption(String id, String display) {
        super();
        this.fId = id;
        this.fDisplay = display;
    }

    public String getId() {
        return fId;
    }

    public String getDisplay() {
        return fDisplay;
    }

}
