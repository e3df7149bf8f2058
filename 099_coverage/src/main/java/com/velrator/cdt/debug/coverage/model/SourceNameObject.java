package com.velrator.cdt.debug.coverage.model;

/**
 * A source file name that an address range's disassembly passes through, kept per line in the
 * range's source map.
 */
public class SourceNameObject {

    private final String name;

    public SourceNameObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
