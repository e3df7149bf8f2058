package com.velrator.cdt.debug.coverage.model;

/**
 * This class represents a coverage line.
 * A source can have coverage information.
 *
 */
public interface ICoverageLine {

}
