package com.velrator.cdt.debug.realtimemanager.memory;

import com.velrator.cdt.debug.realtimemanager.internal.AbstractRealtimeTask;

/**
 * {@link ImageRealtimeTask} is a realtime task that is used to
 * update the displays in real time (essentially the Memory displays for images).
 *
 */
public class ImageRealtimeTask extends AbstractRealtimeTask {

    /**
     * Family name passed to the base task; it differs from the waveform task's family so the two
     * can be handled apart.
     */
    private static final String TASK_FAMILY_NAME = "MemoryViewImage";  //$NON-NLS-1$

    public ImageRealtimeTask() {
        super(MemoryViewsUpdateManager.getInstance(), TASK_FAMILY_NAME);
    }

    @Override
    protected boolean isFixedRate() {
        return false;
    }
}
