package com.velrator.cdt.debug.perfanalysis.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.debug.adm.ITimerResult;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class TimerDetailsNodeTest {

    private static CoreTimerResult result() {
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
        assertEquals(1, node.getTimerResults().get(0).getMeasurementNo());

        node.setMeasurementNoCounter(7);
        node.setIsNeedToResetCounter(true);
        node.addRunResultUpdatedMeasurementNo(0, result());
        assertEquals(2, node.getTimerResults().get(0).getMeasurementNo());
    }
}
