package com.velrator.cdt.debug.coverage.model;

/**
 * The coverage file
 */
public interface ICoverageFile {

}
