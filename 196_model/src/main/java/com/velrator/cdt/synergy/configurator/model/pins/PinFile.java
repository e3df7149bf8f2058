/*
 * A mutable record for one pin configuration entry: the name is fixed when it is built, while the
 * symbol and active flag can change. Equality is not overridden, so removal from a list matches by
 * identity.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

public class PinFile {
    private String fName;
    private String fSymbol;
    private boolean fActive;

    public PinFile(String name, String symbol, boolean active) {
        fName = name;
        fSymbol = symbol;
        fActive = active;
    }

    public void setSymbol(String symbol) {
        this.fSymbol = symbol;
    }

    public void setActive(boolean active) {
        fActive = active;
    }

    public String getName() {
        return fName;
    }

    public String getSymbol() {
        return fSymbol;
    }

    public boolean isActive() {
        return fActive;
    }
}
