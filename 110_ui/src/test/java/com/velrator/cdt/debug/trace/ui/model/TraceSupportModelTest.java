/*
 * Runs TraceSupportModel.initialize against dynamic proxies of the trace service. Each proxy
 * answers a call through the request monitor passed as the call's last argument. One test holds
 * back the answers to every "is..." query until initialize has returned, then checks that the LPD
 * mode list still reaches the model. The other test fails every query and checks that a default
 * survives.
 */
package com.velrator.cdt.debug.trace.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.adm.ITraceData.SoftTraceModeFromLPD;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;

class TraceSupportModelTest {

    @Test
    @SuppressWarnings("unchecked")
    void lpdListsAreQueriedWhenTheSupportAnswerComesLater() {
        List<Runnable> laterAnswers = new ArrayList<>();
        // The handler treats the last argument of every call as a DataRequestMonitor and returns
        // null as the method result.
        IAdmTraceService service = (IAdmTraceService) Proxy.newProxyInstance(IAdmTraceService.class.getClassLoader(),
                new Class<?>[] { IAdmTraceService.class }, (proxy, method, args) -> {
                    DataRequestMonitor<Object> rm = (DataRequestMonitor<Object>) args[args.length - 1];
                    // Answers to "is..." queries are stored here and completed with true only
                    // after initialize has returned.
                    if (method.getName().startsWith("is")) {
                        laterAnswers.add(() -> rm.done(Boolean.TRUE));
                    } else if (method.getName().equals("getSoftTraceFromLPDModes")) {
                        // The LPD modes query answers at once with a single mode; every other
                        // query gets an empty list.
                        rm.done(List.of(SoftTraceModeFromLPD.SFT_TRCT_MODE_FULL));
                    } else {
                        rm.done(new ArrayList<>());
                    }
                    return null;
                });
        TraceSupportModel model = new TraceSupportModel();

        model.initialize(service, null);
        // Completes the held-back support answers in the order the queries were made.
        laterAnswers.forEach(Runnable::run);

        // The single mode can reach the model only through the getSoftTraceFromLPDModes answer.
        assertEquals(List.of(SoftTraceModeFromLPD.SFT_TRCT_MODE_FULL), model.getSupportedSoftTraceFromLPDModes());
    }

    @Test
    @SuppressWarnings("unchecked")
    void failedQueriesLeaveTheDefaults() {
        // Every call completes with an error status instead of data.
        IAdmTraceService service = (IAdmTraceService) Proxy.newProxyInstance(IAdmTraceService.class.getClassLoader(),
                new Class<?>[] { IAdmTraceService.class }, (proxy, method, args) -> {
                    ((DataRequestMonitor<Object>) args[args.length - 1]).done(new Status(IStatus.ERROR, "test", "not supported"));
                    return null;
                });
        TraceSupportModel model = new TraceSupportModel();

        model.initialize(service, null);

        // With every query failed, this flag is expected to keep its initial value of true.
        assertTrue(model.isAllowAccessInternalTraceDuringExec());
    }
}
