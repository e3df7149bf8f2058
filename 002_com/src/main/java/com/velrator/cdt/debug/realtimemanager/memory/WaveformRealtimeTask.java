package com.velrator.cdt.debug.realtimemanager.memory;

import com.velrator.cdt.debug.realtimemanager.IRealtimeUpdate;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.debug.realtimemanager.internal.AbstractRealtimeTask;
import com.velrator.common.debug.ui.memory.IAsyncMemoryRendering;

import org.eclipse.cdt.dsf.debug.internal.provisional.model.IMemoryBlockUpdatePolicyProvider;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.ui.memory.IMemoryRendering;
import org.eclipse.debug.ui.memory.IMemoryRenderingContainer;
import org.eclipse.debug.ui.memory.IMemoryRenderingSite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * {@link WaveformRealtimeTask} is a realtime task that uses an {@link IRealtimeUpdate} to
 * update the displays in real time (Memory Waveform display).
 *
 */
public class WaveformRealtimeTask extends AbstractRealtimeTask {

    /**
     * Family name for the waveform task, kept apart from the image task's family.
     */
    private static final String TASK_FAMILY_NAME = "MemoryWaveform";  //$NON-NLS-1$

    // Use an anonymous IRealtimeUpdate to drive the update of the Waveform
    // display
    private static final IRealtimeUpdate updater = new IRealtimeUpdate() {

        @Override
        public void update() {
            Display display = Display.getDefault();

            display.asyncExec(new Runnable() {
                @Override
                public synchronized void run() {
                    refreshWaveformRenderings();
                } //run()
            });
        }

        @Override
        public boolean realtimeUpdateRequired() {
            return true;
        }
    };

    public WaveformRealtimeTask() {
        super(updater, TASK_FAMILY_NAME);
    }

    @Override
    protected boolean isFixedRate() {
        return false;
    }

    /**
     * Forces an update of all waveform renderings in views
     * that have realtime updates enabled.
     */
    static void refreshWaveformRenderings() {
        boolean isOverrun = false;

        IMemoryBlock[] memBlocks = DebugPlugin.getDefault().
            getMemoryBlockManager().getMemoryBlocks();

        for (IMemoryBlock memBlock : memBlocks) {
            // Clear cache before getting the updated memory data
            ((IMemoryBlockUpdatePolicyProvider) memBlock).clearCache();

            // Get all views of the active page.
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (null == window) {
                continue;
            }
            for (IViewReference viewRef : window.getActivePage().
                getViewReferences()) {
                IViewPart view = viewRef.getView(false);

                if (null != view) {
                    // Look for renderings inside Memory Views and Memory
                    // Rendering Views.
                    if (view instanceof IMemoryRenderingSite
                        && MemoryViewsUpdateManager.getInstance().isRealtimeEnabled(view)) {
                        IMemoryRenderingSite renderingSite = (IMemoryRenderingSite) view;
                        IMemoryRenderingContainer[] renderingContainers = renderingSite.getMemoryRenderingContainers();
                        for (IMemoryRenderingContainer renderingContainer : renderingContainers) {
                            IMemoryRendering[] memRenders = renderingContainer.getRenderings();
                            for (IMemoryRendering memRend : memRenders) {
                                // Only renderings of the current memory block are refreshed in this pass.
                                if (!memBlock.equals(memRend.getMemoryBlock())) {
                                    continue;
                                }

                                // Check for support of DebugEventSet listeners
                                if ((memRend.getControl() instanceof IDebugEventSetListener)
                                    && MemoryViewsUpdateManager.isWaveformRendering(memRend)) {
                                    // Check for overruns
                                    if (((IAsyncMemoryRendering) memRend).hasPendingUpdates()) {
                                        isOverrun = true;
                                    } else {
                                        ((IDebugEventSetListener) memRend.getControl())
                                            .handleDebugEvents(new DebugEvent[] { new DebugEvent(memBlock,
                                                DebugEvent.CHANGE, DebugEvent.CONTENT) });
                                    }
                                }

                            } //for e renderings
                        } //for e rendering containers
                    } //if e instanceof IMemoryRenderingSite
                } //if view != null
            } //for e activeViews
        }

        // This pass reports its own overrun state, separate from the image pass.
        RealtimeManager.getInstance().notifyOverrunEvent(isOverrun);
    }
}
