/*
 * Pairs the text shown in a dropdown with the token written into the command; equals is not
 * overridden, so list lookups compare by identity.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

public class ConverterCRCOptionSelection {

    private String uiString;
    private String command;

    public ConverterCRCOptionSelection(String uiString, String command) {
        this.uiString = uiString;
        this.command = command;
    }

    public String getUIstring() {
        return uiString;
    }

    public String getCommand() {
        return command;
    }
}
