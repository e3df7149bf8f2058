package com.velrator.cdt.debug.visualexpression.persistence;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Declare the standard list with template type using {@link PropertyPair} used to describe a property.
 *
 */
public class PropertiesArrayList extends ArrayList<PropertyPair> {

    /**
     * Removes (if exists) the given property.<br>
     * @param propertyName : the name of the property
     */
    public void removeProperty(String propertyName) {
        Iterator<PropertyPair> iterator = this.iterator();
        while (iterator.hasNext()) {
            PropertyPair property = iterator.next();
            // Removes every entry with this name, not only the first.
            if (property.getPropertyName().equals(propertyName)) {
                iterator.remove();
            }
        }
    }

    /**
     *  Checks whether the given property exists in the list<br>
     * @param propertyName
     * @return true if the property exists in the list, false otherwise
     */
    public boolean isPropertExist(String propertyName) {
        boolean exists = false;
        Iterator<PropertyPair> iterator = this.iterator();
        while (iterator.hasNext()) {
            PropertyPair property = iterator.next();
            // Compared with equals on the stored name, so a null stored name throws here.
            if (property.getPropertyName().equals(propertyName)) {
                exists = true;
                break;
            }
        }
        return exists;
    }
}
