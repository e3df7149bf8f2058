package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpPeripheral {
    private String fComponentId;
    private String fName;
    private Set<String> fPinIds;
    private String fConfigurationId;
    private String fAltId;

    /**
     * Constructor
     *
     * @param componentId
     * @param name
     */
    public SwpPeripheral(@JsonProperty("componentId") String componentId, @JsonProperty("name") String name) {
        fComponentId = componentId;
        fName = name;
        // A set, so adding the same pin id twice keeps it only once.
        fPinIds = new HashSet<>();
    }

    /**
     * Add a single pin to the peripheral
     *
     * @param pinId
     */
    public void addPin(String pinId) {
        fPinIds.add(pinId);
    }

    /**
     * Add several pins to the peripheral
     *
     * @param pinIds
     */
    public void addPins(Collection<String> pinIds) {
        fPinIds.addAll(pinIds);
    }

    /**
     * @return the component
     */
    public String getComponent() {
        return fComponentId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return fName;
    }

    /**
     * @return the pins
     */
    public Collection<String> getPins() {
        // Returns a copy, so merging into it does not change this peripheral.
        return new LinkedHashSet<>(fPinIds);
    }

    /**
     * @return the configuration
     */
    public String getConfiguration() {
        return fConfigurationId;
    }

    /**
     * @param configurationId the configuration to set
     */
    public void setConfiguration(String configurationId) {
        fConfigurationId = configurationId;
    }

    /**
     * @return the alt
     */
    public String getAlt() {
        return fAltId;
    }

    /**
     * @param altId the alt to set
     */
    public void setAlt(String altId) {
        fAltId = altId;
    }

    /**
     * Merge two collections of peripherals while merging peripherals based on name and component.
     *
     * @param peripherals1
     * @param peripherals2
     * @return the merged peripherals
     */
    public static Collection<SwpPeripheral> merge(Collection<SwpPeripheral> peripherals1,
            Collection<SwpPeripheral> peripherals2) {
        // A linked map keeps the merged output in first-seen order.
        HashMap<String, SwpPeripheral> result = new LinkedHashMap<>();
        // Merge peripherals where they are not empty by using componentId and name as key
        for (SwpPeripheral peripheral1 : peripherals1) {
            // Two peripherals match when both name and component are equal.
            String key1 = getKey(peripheral1);
            for (SwpPeripheral peripheral2 : peripherals2) {
                String key2 = getKey(peripheral2);
                // Both peripherals are equivalent
                if (key2.equals(key1)) {
                    // If one of the peripherals has no pins, use that one
                    if (peripheral1.getPins().isEmpty()) {
                        result.put(key1, peripheral1);
                    } else if (peripheral2.getPins().isEmpty()) {
                        result.put(key2, peripheral2);
                    } else { // If both peripherals are not empty, merge them
                        // The merged peripheral keeps only component, name and pins; configuration
                        // and alt are dropped.
                        SwpPeripheral newPeripheral = new SwpPeripheral(peripheral1.getComponent(), peripheral1.getName());
                        newPeripheral.addPins(peripheral1.getPins());
                        newPeripheral.addPins(peripheral2.getPins());
                        result.put(key1, newPeripheral);
                    }
                }
            }
        }
        // Ensure all remaining peripherals are in the result -> only add if not present
        for (SwpPeripheral peripheral : peripherals1) {
            // Unmatched peripherals are added as they are; putIfAbsent stops a peripheral from the
            // second collection replacing a match already recorded.
            result.putIfAbsent(getKey(peripheral), peripheral);
        }
        for (SwpPeripheral peripheral : peripherals2) {
            result.putIfAbsent(getKey(peripheral), peripheral);
        }
        return result.values();
    }

    private static String getKey(SwpPeripheral peripheral) {
        // Example: name "A" and component "c" give the key "A!c"; a null part becomes the text
        // "null".
        return peripheral.getName() + "!" + peripheral.getComponent(); //$NON-NLS-1$
    }
}
