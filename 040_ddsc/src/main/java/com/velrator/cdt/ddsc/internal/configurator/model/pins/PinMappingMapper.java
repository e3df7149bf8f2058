/*
 * Maps a JSON document holding an FSP version and a string-to-string table of device pin mappings
 * to and from a Java object using Jackson. Static factories read it from a file or a string and
 * turn any read or parse failure into IllegalArgumentException. toJsonString and writeJsonToFile
 * go the other way and log failures instead of throwing. Unknown JSON fields are skipped on read.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrator.cdt.ddsc.configurator.model.Activator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PinMappingMapper {

    private String fspVersion;
    private Map<String, String> devicePinMappings;

    public String getFspVersion() {
        return fspVersion;
    }

    public void setFspVersion(String fspVersion) {
        this.fspVersion = fspVersion;
    }

    /**
     * Returns a fresh unmodifiable copy, so callers can neither change this object's table nor see
     * later changes; an unset table comes back empty rather than null.
     */
    public Map<String, String> getDevicePinMappings() {
        if (null == devicePinMappings) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(new HashMap<>(devicePinMappings));
    }

    /**
     * Stores a copy of the given map so later changes by the caller do not leak in; null is stored
     * as an empty map.
     */
    public void setDevicePinMappings(Map<String, String> devicePinMappings) {
        if (null == devicePinMappings) {
            this.devicePinMappings = Collections.emptyMap();
            return;
        }
        this.devicePinMappings = new HashMap<>(devicePinMappings);
    }

    /**
     * On a serialization failure the error is logged and "{}" is returned, so callers get JSON
     * text and never an exception.
     */
    public String toJsonString() {
        final ObjectMapper objectMapper = new ObjectMapper();

        try {
            return objectMapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(this);
        } catch (JsonProcessingException e) {
            Activator.logException(e);
        }
        return "{}"; //$NON-NLS-1$
    }

    public static PinMappingMapper fromFile(String filePath) {
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(new File(filePath), PinMappingMapper.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to read or deserialize PinMappingMapper from file: " //$NON-NLS-1$
                    + filePath, e);
        }
    }

    public static PinMappingMapper fromFile(File file) {
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(file, PinMappingMapper.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to read or deserialize PinMappingMapper from file: "
                    + file.getAbsolutePath(), e);
        }
    }

    public static PinMappingMapper fromJsonString(String json) throws IllegalArgumentException {
        final ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.readValue(json, PinMappingMapper.class);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Failed to deserialize JSON string into PinMappingMapper.", //$NON-NLS-1$
                    e);
        }
    }

    /**
     * Overwrites the file with the toJsonString output and returns false only when opening or
     * writing fails. Because toJsonString swallows its own errors, a serialization failure still
     * writes "{}" and returns true.
     */
    public boolean writeJsonToFile(String filePath) {
        try {
            File outputFile = new File(filePath);
            try (FileWriter writer = new FileWriter(outputFile)) {
                writer.write(this.toJsonString());
                return true;
            }
        } catch (IOException e) {
            Activator.logException(e);
            return false;
        }
    }
}
