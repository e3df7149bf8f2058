/*
 * Checks that the view model passes each property change event it receives on to its own
 * listeners, and that a filter change resets the selected record index to -1 while a record count
 * update leaves it alone.
 */
package com.velrator.cdt.debug.trace.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TraceViewModelTest {

    @Test
    void filterChangeDropsTheSelectionAndEveryEventIsPassedOn() {
        TraceViewModel viewModel = new TraceViewModel();
        List<String> received = new ArrayList<>();
        viewModel.addPropertyChangeListener(evt -> received.add(evt.getPropertyName()));
        // A selection is set first so each event's effect on it can be seen.
        viewModel.setSelectedRecordIndex(12);

        // A record count update keeps the selection at 12.
        viewModel.propertyChange(new PropertyChangeEvent(this, "RECORD_COUNT_UPDATED", null, null));
        assertEquals(12, viewModel.getSelectedRecordIndex());

        // A filter change resets the selection to -1.
        viewModel.propertyChange(new PropertyChangeEvent(this, "TRACE_FILTER_CHANGED", null, null));
        assertEquals(-1, viewModel.getSelectedRecordIndex());
        // Both events are passed on, in the order they arrived.
        assertEquals(List.of("RECORD_COUNT_UPDATED", "TRACE_FILTER_CHANGED"), received);
    }
}
