package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.core.common.ObservableModel;

/**
 * Base of the trace models that views observe; it holds the property change listeners as the
 * shared {@link ObservableModel} does.
 */
public class ObservableObject extends ObservableModel {
}
