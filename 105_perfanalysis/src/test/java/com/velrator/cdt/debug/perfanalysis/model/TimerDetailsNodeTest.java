/*
 * Checks how TimerDetailsNode numbers timer run results, and that
 * PerfAnalysisSessionModel.loadTimers still reports its timers when a request for one timer fails.
 * The target is replaced by dynamic proxies whose methods answer inside the call, so the tests
 * need no live debug session.
 */
package com.velrator.cdt.debug.perfanalysis.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;

class TimerDetailsNodeTest {

    private static CoreTimerResult result() {
        // The proxy answers false, 0 and 0L for boolean, int and long methods and null for
        // everything else, which is enough to build a CoreTimerResult.
        ITimerResult timerResult = (ITimerResult) Proxy.newProxyInstance(ITimerResult.class.getClassLoader(),
                new Class<?>[] { ITimerResult.class }, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return Boolean.FALSE;
                    }
                    if (type == int.class) {
                        return Integer.valueOf(0);
                    }
                    return type == long.class ? (Object) Long.valueOf(0) : null;
                });
        return new CoreTimerResult("core0", timerResult);
    }

    @Test
    void numbersResultsInOrderWithNewestFirst() {
        TimerDetailsNode node = new TimerDetailsNode();
        node.initialiseTimerRunResults();
        node.addRunResultUpdatedMeasurementNo(0, result());
        node.addRunResultUpdatedMeasurementNo(0, result());

        // Each new result goes to index 0, so the newest result, numbered 2, comes first.
        assertEquals(2, node.getTimerResults().get(0).getMeasurementNo());
        assertEquals(1, node.getTimerResults().get(1).getMeasurementNo());
    }

    @Test
    void pendingResetContinuesFromNewestOrRestartsWhenEmpty() {
        TimerDetailsNode node = new TimerDetailsNode();
        node.initialiseTimerRunResults();
        node.setMeasurementNoCounter(7);
        node.setIsNeedToResetCounter(true);
        node.addRunResultUpdatedMeasurementNo(0, result());
        // With a reset pending and no results yet, numbering restarts at 1 and the counter value
        // of 7 is not used.
        assertEquals(1, node.getTimerResults().get(0).getMeasurementNo());

        node.setMeasurementNoCounter(7);
        node.setIsNeedToResetCounter(true);
        node.addRunResultUpdatedMeasurementNo(0, result());
        // With one result present, the pending reset continues from the newest number, 1, and
        // gives 2 instead of restarting or using the counter.
        assertEquals(2, node.getTimerResults().get(0).getMeasurementNo());
    }

    @Test
    @SuppressWarnings("unchecked")
    void failedTimerModeRequestStillUpdatesTheTimers() throws Exception {
        ITimerDetails details = (ITimerDetails) Proxy.newProxyInstance(ITimerDetails.class.getClassLoader(),
                new Class<?>[] { ITimerDetails.class }, (proxy, method, args) -> method.getReturnType() == int.class
                        ? (Object) Integer.valueOf(0) : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        IAdmAnalysisService service = (IAdmAnalysisService) Proxy.newProxyInstance(IAdmAnalysisService.class.getClassLoader(),
                new Class<?>[] { IAdmAnalysisService.class }, (proxy, method, args) -> {
                    // The request monitor is the last argument; each call sets data or an error on
                    // it and completes it before returning.
                    DataRequestMonitor<Object> rm = (DataRequestMonitor<Object>) args[args.length - 1];
                    if (method.getName().equals("getPerformanceTimerCount")) { //$NON-NLS-1$
                        // Two timers are reported; the per-timer request succeeds when its third
                        // argument is 0 and fails with an error status otherwise.
                        rm.setData(2);
                    } else if (args[2].equals(0)) {
                        rm.setData(details);
                    } else {
                        rm.setStatus(new Status(IStatus.ERROR, "test", "target not ready")); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    rm.done();
                    return null;
                });
        DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$
        // doLoad is overridden to do nothing, so construction starts no loading of its own.
        PerfAnalysisSessionModel model = new PerfAnalysisSessionModel(session) {
            @Override
            public void doLoad() {
            }
        };
        DsfSession.endSession(session);
        // The model's private service field is set by reflection so that loadTimers talks to the
        // proxy.
        Field field = PerfAnalysisSessionModel.class.getDeclaredField("analysisService"); //$NON-NLS-1$
        field.setAccessible(true);
        field.set(model, service);
        List<String> fired = new ArrayList<>();
        model.addPropertyChangeListener(event -> fired.add(event.getPropertyName()));

        model.loadTimers();

        // The failed request for the second timer does not stop the update: exactly one
        // UPDATED_TIMER event is fired, and only the timer that answered is kept.
        assertEquals(List.of("UPDATED_TIMER"), fired); //$NON-NLS-1$
        assertEquals(1, model.getTimers().size());
    }
}
