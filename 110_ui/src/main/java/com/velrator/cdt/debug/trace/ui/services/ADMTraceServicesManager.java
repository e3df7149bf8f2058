package com.velrator.cdt.debug.trace.ui.services;

import com.velrator.cdt.debug.adm.IRecordData;
import com.velrator.cdt.debug.adm.IRecordDetails;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.messages.info.IDisassemblyAddressesInfo;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.trace.ui.TracePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.core.runtime.IPath;

/**
 * Manager class for easy IAdmTraceService access
 */
public class ADMTraceServicesManager {

    /**
     * All calls below run their requests on ImmediateExecutor, so the service completes them on
     * whatever thread it uses while the caller blocks.
     */
    private IAdmTraceService traceService;
    private IAdmTraceService.IAdmTraceContext traceContext;
    private String debugHardware;
    /**
     * Constructor
     *
     * @param traceService
     * @param traceContext
     */
    public ADMTraceServicesManager(IAdmTraceService traceService, IAdmTraceService.IAdmTraceContext traceContext) {
        super();
        this.traceService = traceService;
        this.traceContext = traceContext;
        // An empty string means "not fetched yet"; getDebugHardware fills it lazily.
        this.debugHardware = "";
    }

    /**
     * @return the record count in the model
     */
    public int getRecordCount() {
        final CountDownLatch latch = new CountDownLatch(1);
        // The outer monitor only carries the result back; it has no parent and nothing is done on
        // its completion.
        final DataRequestMonitor<Integer> drm = new DataRequestMonitor<Integer>(ImmediateExecutor.getInstance(), null);
        traceService.getRecordCount(traceContext, new DataRequestMonitor<IRecordDetails>(ImmediateExecutor.getInstance(), drm) {
            
            @Override
            protected void handleCompleted() {
                IRecordDetails recordDetails = getData();
                if (recordDetails != null) {
                    drm.setData(recordDetails.getCount());
                }
                else {
                    drm.setData(-1);
                }
                latch.countDown();
            }
        });
        int result = -1;
        try {
            // No timeout: a service that never completes the request blocks this thread
            // indefinitely.
            latch.await();
            result = drm.getData();
        } catch (Exception e) {
            TracePlugin.logError(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Returns the trace records in the given range as a List
     *
     * @param startIndex
     *            - should be greater than or equal to zero
     * @param endIndex
     *            - should be less than total record count
     * @return the record data as list
     */
    public List<IRecordData> getTraceRecords(final int startIndex, final int endIndex) {
        Query<IRecordData[]> query = new Query<IRecordData[]>() {
            
            @Override
			protected void execute(DataRequestMonitor<IRecordData[]> drm) {
                traceService.getRecords(traceContext, startIndex, endIndex, drm);
            }
        };
        try {
            ImmediateExecutor.getInstance().execute(query);
            IRecordData[] records = query.get();
            if (records != null) {
                // Copied into an ArrayList so callers get a list that can grow, unlike the
                // fixed-size Arrays.asList view.
                return new ArrayList<IRecordData>(Arrays.asList(records));
            }
        } catch (InterruptedException | ExecutionException e) {
            TracePlugin.logError(e.getMessage(), e);
        }
        return new ArrayList<IRecordData>();
    }

    /**
     * Resumes the suspended trace acquisition
     */
    public void resumeTraceAcquisition() {
        traceService.restartTraceAcquisition(traceContext, new RequestMonitor(ImmediateExecutor.getInstance(), null) {

            @Override
            protected void handleError() {
                TracePlugin.logError("Restart Trace acquisition unsuccessfully");
            }
        });
    }

    /**
     * Suspends trace acquisition
     */
    public void suspendTraceAcquisition(RequestMonitor rm) {
        traceService.stopTraceAcquisition(traceContext, new RequestMonitor(ImmediateExecutor.getInstance(), rm) {

            @Override
            protected void handleError() {
                TracePlugin.logError("Stop Trace acquisition unsuccessfully");
                super.handleError();
            }
        });
    }

    /**
     * Returns if trace data is acquired to trace hardware
     *
     * @return true if trace data is acquired to trace hardware
     */
	public boolean isTraceRunning() {
        Query<Boolean> query = new Query<Boolean>() {

            @Override
            protected void execute(DataRequestMonitor<Boolean> drm) {
				traceService.isTraceRunning(traceContext, drm);
            }
        };
        try {
            ImmediateExecutor.getInstance().execute(query);
			return query.get();
        } catch (InterruptedException | ExecutionException e) {
			TracePlugin.logError(e.getMessage(), e);
        }
		return true;
    }


	/**
    * @return the data folder for the given plugin
    */
   public IPath getDataFolder() {
        Query<IPath> query = new Query<IPath>() {

            @Override
            protected void execute(DataRequestMonitor<IPath> drm) {
				traceService.getDataFolder(traceContext, "com.velrator.cdt.debug.trace.ui", drm);
            }
        };
        try {
            ImmediateExecutor.getInstance().execute(query);
			return query.get();
        } catch (InterruptedException | ExecutionException e) {
			TracePlugin.logError(e.getMessage(), e);
        }
       return null;
   }

	/**
     * Returns the used debug hardware
	 * 
	 * @return the used debug hardware
	 */
	private String getDebugHardware() {
		// The value is cached once non-empty; a null or failed answer leaves it empty, so the next
		// call queries again.
		if (debugHardware.isEmpty()) {
			Query<String> query = new Query<String>() {

				@Override
				protected void execute(DataRequestMonitor<String> drm) {
					traceService.getDebugHardware(traceContext, drm);
				}
			};
			try {
				ImmediateExecutor.getInstance().execute(query);
				debugHardware = query.get();
				if (debugHardware == null) {
					debugHardware = "";
				}
			} catch (InterruptedException | ExecutionException e) {
				TracePlugin.logError(e.getMessage(), e);
			}
		}
		return debugHardware;
	}

    /**
     * Returns true if the trace target is a RX device
     *
     * @return true if the trace target is a RX device
     */
	public boolean isRXTarget() {
		return getDebugHardware().contains("rx"); //$NON-NLS-1$
	}

    /**
     * Returns true if the trace target is a RL78 device
     *
     * @return true if the trace target is a RL78 device
     */
	public boolean isRL78Target() {
		return getDebugHardware().contains("rl78"); //$NON-NLS-1$
	}

    /**
     * Returns true if the trace target is a RH850 device
     *
     * @return true if the trace target is a RH850 device
     */
	public boolean isRH850Target() {
		return getDebugHardware().contains("rh850"); //$NON-NLS-1$
	}

    /**
     * Returns true if the trace target is a RX Simulator
     *
     * @return true if the trace target is a RX Simulator
     */
	public boolean isRXSimulator() {
		return getDebugHardware().contains("simulator.rx"); //$NON-NLS-1$
	}

    /**
     * Returns true if the trace target is a RX Emulator
     *
     * @return true if the trace target is a RX Emulator
     */
	public boolean isRXEmulator() {
		return getDebugHardware().contains("hardwaredebug.rx"); //$NON-NLS-1$
	}

    /**
     * Returns The information about addresses for the current PC
     *
     * @return The information about addresses for the current PC
     */
    public IDisassemblyAddressesInfo getNextDisasmAddresses(final int recordIndex, final ITraceData.TargetTraceDirection ttd) {
        Query<IDisassemblyAddressesInfo> query = new Query<IDisassemblyAddressesInfo>() {

            @Override
            protected void execute(DataRequestMonitor<IDisassemblyAddressesInfo> drm) {
                traceService.getNextDisasmAddresses(traceContext, recordIndex, ttd, drm);
            }
        };
        try {
            ImmediateExecutor.getInstance().execute(query);
            return query.get();
        } catch (InterruptedException | ExecutionException e) {
            TracePlugin.logError(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns List of Addresses to disassemble at next, calculated from the
     * given record in the given direction.
     *
     * @param recordIndex
     *            record index of the current selection
     * @param ttd
     *            the direction of calculation
     * @return List of addresses
     */
    public List<Long> getNextDisasmAddressesList(final int recordIndex, final ITraceData.TargetTraceDirection ttd) {
        Query<List<Long>> query = new Query<List<Long>>() {

            @Override
            protected void execute(DataRequestMonitor<List<Long>> drm) {
                traceService.getNextDisasmAddressesList(traceContext, recordIndex, ttd, drm);
            }
        };
        try {
            ImmediateExecutor.getInstance().execute(query);
            return query.get();
        } catch (InterruptedException | ExecutionException e) {
            TracePlugin.logError(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Checks if the current target supports showing the TimeStamp or not
     *
     * @return true if able to show the TimeStamp
     */
	public boolean isAbleToShowTimeStamp() {
		Query<Boolean> query = new Query<Boolean>() {

            @Override
            protected void execute(DataRequestMonitor<Boolean> drm) {
				traceService.isAbleToShowTimeStamp(traceContext, drm);
            }
        };
        try {
            ImmediateExecutor.getInstance().execute(query);
			return query.get();
        } catch (InterruptedException | ExecutionException e) {
			TracePlugin.logError(e.getMessage(), e);
        }
		return true;
	}

}
