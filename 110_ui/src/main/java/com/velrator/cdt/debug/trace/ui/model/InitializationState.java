/*
 * Lists three initialization phases: not started, in progress, and complete.
 */
package com.velrator.cdt.debug.trace.ui.model;

/**
 * Initialization states
 * 
 */
public enum InitializationState {
    NOT_INITIALIZED, INITIALIZING, INITIALIZED;
}
