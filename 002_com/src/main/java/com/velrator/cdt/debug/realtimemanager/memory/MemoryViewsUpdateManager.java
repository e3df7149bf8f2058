package com.velrator.cdt.debug.realtimemanager.memory;

import com.velrator.cdt.debug.realtimemanager.IRealtimeUpdate;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.common.debug.ui.memory.IAsyncMemoryRendering;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.debug.internal.provisional.model.IMemoryBlockUpdatePolicyProvider;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.IMemoryBlockListener;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.internal.ui.memory.provisional.AbstractAsyncTableRendering;
import org.eclipse.debug.internal.ui.views.memory.renderings.AsyncTableRenderingViewer;
import org.eclipse.debug.ui.memory.IMemoryRendering;
import org.eclipse.debug.ui.memory.IMemoryRenderingContainer;
import org.eclipse.debug.ui.memory.IMemoryRenderingSite;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * {@link MemoryViewsUpdateManager} acts as manager only for those views in debug mode
 * that has set Real Time Update for the data displays.
 *
 */
public class MemoryViewsUpdateManager implements IRealtimeUpdate, IMemoryBlockListener {

    // Supported memory rendering types
    private static final String IMAGE_RENDERING_ID = "com.velrator.common.debug.ui.rendering.image";//$NON-NLS-1$
    /**
     * Image and raw image renderings are both treated as image renderings by isImageRendering.
     */
    private static final String RAW_IMAGE_RENDERING_ID = "com.velrator.common.debug.ui.rendering.rawimage";//$NON-NLS-1$
    /**
     * Waveform renderings are skipped by refreshMemoryAndImageRenderings and refreshed by
     * WaveformRealtimeTask instead.
     */
    private static final String WAVEFORM_RENDERING_ID = "com.velrator.cdt.debug.waveform.renderingTypeWaveform";//$NON-NLS-1$

    private static MemoryViewsUpdateManager instance = null;
    /**
     * Views with no entry count as disabled; entries set to false are kept, so the map holds both
     * states.
     */
    private Map<IViewPart, Boolean> enablement = new HashMap<IViewPart, Boolean>();

    private MemoryViewsUpdateManager() {
        // The singleton listens for memory block changes so task state is recomputed when blocks
        // are added or removed.
        DebugPlugin.getDefault().getMemoryBlockManager().addListener(this);
    }

    /**
     * Lazy creation with no locking; callers are expected to reach this from one thread.
     */
    public static MemoryViewsUpdateManager getInstance() {
        if (instance == null) {
            instance = new MemoryViewsUpdateManager();
        }
        return instance;
    }

    public static boolean isImageRendering(IMemoryRendering memRend) {
        String rendId = memRend.getRenderingId();
        if (IMAGE_RENDERING_ID.equals(rendId) || RAW_IMAGE_RENDERING_ID.equals(rendId)) {
            return true;
        }

        return false;
    }

    public static boolean isWaveformRendering(IMemoryRendering memRend) {
        String rendId = memRend.getRenderingId();
        if (WAVEFORM_RENDERING_ID.equals(rendId)) {
            return true;
        }

        return false;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.realtimemanager.IRealtimeUpdate#update()
     */
    @Override
    public void update() {
        // The refresh touches SWT widgets, so it is posted to the UI thread rather than run on the
        // caller's thread.
        Display display = Display.getDefault();

        display.asyncExec(new Runnable() {
            @Override
            public synchronized void run() {
                refreshMemoryAndImageRenderings();
            } //run()
        });
    }

    /**
     * @param view - the view, e.g. a MemoryView or MemoryRenderingView
     * @return true, if realtime updates are enabled in this view, otherwise false
     */
    public boolean isRealtimeEnabled(IViewPart view) {
        Boolean enable = enablement.get(view);
        return enable == null ? false : enable;
    }

    /**
     * Changes the enablement state of the given view
     * @param view the view to modify
     * @param enable true if view are enabled for Realtime Update, otherwise false
     */
    public void setRealtimeEnabled(IViewPart view, boolean enable) {
        enablement.put(view, enable);
        updateTaskState();
    }

    @Override
    public boolean realtimeUpdateRequired() {
        return true;
    }

    /**
     * Forces an update of all memory renderings in views
     * that have realtime updates enabled.
     */
    public void refreshMemoryAndImageRenderings() {
        // Set when any rendering still has updates pending; those renderings are skipped this
        // round and the manager is told of the overrun.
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
                // Passing false does not restore views that have not been created yet, so unopened
                // views give null and are skipped.
                IViewPart view = viewRef.getView(false);

                if (null != view) {
                    // Look for renderings inside Memory Views and Memory
                    // Rendering Views.
                    if (view instanceof IMemoryRenderingSite) {
                        if (isRealtimeEnabled(view)) {
                            IMemoryRenderingSite renderingSite = (IMemoryRenderingSite) view;
                            IMemoryRenderingContainer[] renderingContainers = renderingSite.getMemoryRenderingContainers();
                            for (IMemoryRenderingContainer renderingContainer : renderingContainers) {
                                IMemoryRendering[] memRenders = renderingContainer.getRenderings();
                                for (IMemoryRendering memRend : memRenders) {
                                    // Only renderings of the current memory block are refreshed in this pass.
                                    if (!memBlock.equals(memRend.getMemoryBlock())) {
                                        continue;
                                    }

                                    if (memRend instanceof AbstractAsyncTableRendering) {
                                        AbstractAsyncTableRendering atr = (AbstractAsyncTableRendering) memRend;

                                        StructuredViewer viewer = atr.getViewer();

                                        if (viewer != null) {
                                            Control c = viewer.getControl();
                                            if (c != null && !c.isDisposed() && c.isVisible()) {
                                                if (viewer instanceof AsyncTableRenderingViewer) {
                                                    AsyncTableRenderingViewer atrv = (AsyncTableRenderingViewer) viewer;
                                                    // A viewer still busy with the previous update is
                                                    // not refreshed again, so requests do not pile up.
                                                    if (atrv.hasPendingUpdates()) {
                                                        isOverrun = true;
                                                    } else {
                                                        atr.refresh();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Memory Image Analysis view renderings have DebugEventSet
                                    // listeners attached.
                                    if (memRend.getControl() instanceof IDebugEventSetListener) {
                                        if (isImageRendering(memRend)) {
                                            if (((IAsyncMemoryRendering) memRend).hasPendingUpdates()) {
                                                isOverrun = true;
                                            } else {
                                                ((IDebugEventSetListener) memRend.getControl()).handleDebugEvents
                                                (new DebugEvent[] {new DebugEvent(memBlock, DebugEvent.CHANGE, DebugEvent.CONTENT)});
                                            }
                                        } else if (isWaveformRendering(memRend)) {
                                            // Waveform renderings are refreshed by WaveformRealtimeTask
                                        } else {
                                            ((IDebugEventSetListener) memRend.getControl()).handleDebugEvents
                                                (new DebugEvent[] {new DebugEvent(memBlock, DebugEvent.CHANGE, DebugEvent.CONTENT)});
                                        }
                                    }


                                } //for e renderings
                            } //for e rendering containers
                        } //if realtime enabled
                    } //if e instanceof IMemoryRenderingSite
                } //if view != null
            } //for e activeViews

        }

        // Reported once per pass, with false when every rendering kept up.
        RealtimeManager.getInstance().notifyOverrunEvent(isOverrun);
    }

    /**
     * Removes a view from this manager's list of views to manage. That is,
     * does not enable or disable realtime update - just removes
     * @param view the view to remove
     */
    public void removeViewEnablement(IViewPart view) {
        enablement.remove(view);
        updateTaskState();
    }

    @Override
    public void memoryBlocksAdded(IMemoryBlock[] memBlocks) {
        updateTaskState();
    }

    @Override
    public void memoryBlocksRemoved(IMemoryBlock[] memBlocks) {
        updateTaskState();
    }

    /**
     * Be sure to update task state after any change
     */
    private void updateTaskState() {
        // Tasks run only when some view has realtime enabled and at least one memory block exists;
        // either change recomputes this.
        boolean hasTaskToRun = enablement.containsValue(Boolean.TRUE)
            && DebugPlugin.getDefault().getMemoryBlockManager().getMemoryBlocks().length != 0;

        // Both image and waveform tasks share the same enablement and block conditions.
        RealtimeManager.getInstance().setHasTaskToRun(ImageRealtimeTask.class, hasTaskToRun);
        RealtimeManager.getInstance().setHasTaskToRun(WaveformRealtimeTask.class, hasTaskToRun);
    }
}
