/*
 * Adds to a container a set of provided interface names kept in insertion order, where adding a
 * name twice has no effect. The getter returns the live set itself, so callers can change it.
 * resetAllProperties does nothing here.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.util.LinkedHashSet;
import java.util.Set;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public abstract class AbstractSwpInterfaceProvider extends AbstractSwpContainer {

    private Set<String> fProvidedInterfaces = new LinkedHashSet<>();

    public AbstractSwpInterfaceProvider(String aId, AbstractSwpContainer aParent) {
        super(aId, aParent);
    }

    public void addProvidedInterface(String aProvidedInterface) {
        fProvidedInterfaces.add(aProvidedInterface);
    }

    public Set<String> getProvidedInterfaces() {
        return fProvidedInterfaces;
    }

    public void resetAllProperties() {
        // Subclasses to be implemented as needed...
    }
}
