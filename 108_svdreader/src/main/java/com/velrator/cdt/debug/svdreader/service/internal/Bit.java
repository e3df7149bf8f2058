/*
 * Immutable value holder for one named bit field, exposing its name, position, size and
 * description through the IBit getters; the values are stored as passed, with no range or null
 * checks.
 */
package com.velrator.cdt.debug.svdreader.service.internal;

import com.velrator.cdt.debug.svdreader.service.IBit;

public class Bit implements IBit {

    private String name;
    private Integer position;
    private Integer size;
    private String description;

    /**
     * The description defaults to an empty string, so this path never leaves it null.
     */
    public Bit(String name, Integer position, Integer size) {
        this(name, position, size, "");
    }

    public Bit(String name, Integer position, Integer size, String description) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.description = description;
    }

    public String getName() {
        return this.name;
    }

    public Integer getPosition() {
        return this.position;
    }

    public Integer getSize() {
        return this.size;
    }

    public String getDescription() {
        return this.description;
    }
}
