/*
 * Checks that setting column info replaces the model's column name list rather than adding to it,
 * using a real DSF session that is ended in the finally block.
 */
package com.velrator.cdt.debug.trace.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.debug.adm.ITraceData.TargetTraceAttribute;
import com.velrator.cdt.debug.adm.messages.info.TraceColumnInfo;

import java.util.List;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.junit.jupiter.api.Test;

class TraceSessionModelTest {

    @Test
    void newColumnInfoGivesNewColumnNames() {
        // The session is ended in finally, so it does not outlive this test even when an assertion
        // fails.
        DsfSession session = DsfSession.startSession("test");
        try {
            TraceSessionModel model = new TraceSessionModel(session);
            model.setColumnInfo(List.of(new TraceColumnInfo("Cycle", TargetTraceAttribute.TA_TRACE_CYCLE, "", true, false, false, 0)));
            assertEquals(List.of("Cycle"), model.getColumnNameList());

            // The second call gives two columns, and the expected list holds only their names, in
            // the order given, with the earlier "Cycle" gone.
            model.setColumnInfo(List.of(new TraceColumnInfo("Data", TargetTraceAttribute.TA_VALUE, "", true, false, false, 0),
                    new TraceColumnInfo("Task", TargetTraceAttribute.TA_TASK_ID, "", true, false, false, 0)));
            assertEquals(List.of("Data", "Task"), model.getColumnNameList());
        } finally {
            DsfSession.endSession(session);
        }
    }
}
