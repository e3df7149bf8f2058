/*
 * Refreshes coverage figures in a CoverageSessionModel each time the debugged target suspends. run
 * goes on only for step, breakpoint or signal suspensions, or when no event was given. It then
 * processes each enabled binary whose address map is complete, then each enabled address range,
 * then the data variables. Binaries are handled by processBinaryInstructions, which fills the
 * binary, marks its workspace source file and pushes the binary and its functions to the model.
 * Variables are read one by one from the coverage service, and the total entry sums the
 * per-variable current counts.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.adm.IAnalysisData;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageDataVariable;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.Model;
import com.velrator.cdt.debug.coverage.parsing.LineCoverageParser;
import com.velrator.cdt.debug.coverage.services.AddressRangeCoverageDataProcessor;
import com.velrator.cdt.debug.coverage.services.FileCoverageBinaryDataProcessor;
import com.velrator.cdt.debug.coverage.view.Messages;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.statushandlers.StatusManager;

public class GetCoverageJob extends Job {
 
    private CoverageSessionModel sessionModel;        
    /**
     * Null means the job was started without a suspension, and then the reason filter below is
     * skipped.
     */
    private IRunControl.ISuspendedDMEvent suspendedEvent;
    
    public GetCoverageJob(String name, CoverageSessionModel sessionModel, IRunControl.ISuspendedDMEvent suspendedEvent) {
        super(name);
        this.suspendedEvent = suspendedEvent;        
        this.sessionModel =  sessionModel;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        monitor.beginTask(Messages.Coverageview_125, IProgressMonitor.UNKNOWN);
        try {
            sessionModel.getDSFSession();

            // only proceed for step, breakpoint or signal suspensions
            if (suspendedEvent != null) {
                IRunControl.StateChangeReason reason = suspendedEvent.getReason();
                // Any other suspension reason returns OK at once, leaving the model as it was; the
                // finally block still calls monitor.done().
                if (!(reason == IRunControl.StateChangeReason.STEP || reason == IRunControl.StateChangeReason.BREAKPOINT ||
                    reason == IRunControl.StateChangeReason.SIGNAL)) {
                    return Status.OK_STATUS;
                }
            }
                                    
            //**********************************************//
            //               Process Binaries               //
            //**********************************************//
            // select only enabled binaries, do same with address ranges
            if (sessionModel != null && sessionModel.getCoverageService() != null) {
                // iterate through all binaries
                List<CoverageBinary> allBinaries = sessionModel.getCoverageBinary();                  
                // Builds a snapshot of the enabled binaries first, so the loop below and its
                // cancellation check only walk binaries that will really be processed.
                List<CoverageBinary> binaries = new ArrayList<CoverageBinary>(allBinaries.size());
                for (CoverageBinary binary : allBinaries){
                    if(binary.getIsEnabled()){
                        binaries.add(binary);
                    }                  
                }
                if (!binaries.isEmpty()) {
                    for (int i = 0; i < binaries.size(); i++) {
                        // Cancellation is checked only before each binary; the address-range and
                        // variable loops below do not return CANCEL_STATUS.
                        if (monitor.isCanceled()) {
                            return Status.CANCEL_STATUS;
                        }                                            
                        CoverageBinary itemCoverageCurrent = binaries.get(i);
                        // A binary whose address map is not yet complete is skipped for this
                        // suspension and picked up by a later run.
                        if (itemCoverageCurrent != null && itemCoverageCurrent.isMapComplete()) {
                            File currentFileName = new File(itemCoverageCurrent.getTitle());
                            monitor.subTask(Messages.GetCoverageBinaryJob_0 + currentFileName.getName());                                                            
                            processBinaryInstructions(sessionModel, itemCoverageCurrent, currentFileName, monitor);                          
                        }
                    }                        
                }
                //**********************************************//
                //              Process Addresses               //
                //**********************************************//
                // iterate through all address ranges
                Iterator<CoverageAddressRange> addressIterator = sessionModel.getCoverageAddressRanges().iterator();                    
                // Address ranges are processed whether or not any binary was, but only when the
                // session has a coverage service.
                while (addressIterator.hasNext()) {
                    CoverageAddressRange itemCoverageAddress = addressIterator.next();                        
                    if (itemCoverageAddress.getIsEnabled()) {                            
                        processAddressInstructions(sessionModel, itemCoverageAddress, monitor);
                    }                        
                }
            }
            
            
            //**********************************************//
            //               Process Variables              //
            //**********************************************//
            if (sessionModel.isVariableCoverageSupported()) {
                CoverageModel variablesNode = sessionModel.getVariableCoverageRoot();
                // Locks the variable root so that other code synchronizing on the same object
                // cannot change the variable list while it is iterated.
                synchronized (variablesNode) { 
                    ArrayList<CoverageDataVariable> variablesAsList = variablesNode.getDataVariables();
                    if (!variablesAsList.isEmpty()) {
                        Iterator<CoverageDataVariable> iterator = variablesAsList.iterator();
                        // Cancelling stops the loop after the current variable, but run still
                        // returns OK_STATUS.
                        while (!monitor.isCanceled() && iterator.hasNext()) {
                            CoverageDataVariable item = iterator.next();
                            generateVariableCoverage(sessionModel, item, monitor);
                        }
                    }
                } 
            }
        } finally {
        	// In a finally block so the monitor is closed on the early returns as well.
        	monitor.done();
        }

        return Status.OK_STATUS;
    }
        

    /**
     * Reads fresh access counts for one variable and merges them into its stored figures. The
     * special total entry instead sums the current counts of every other variable. That sum uses
     * whatever current counts those variables hold at that moment, so it reflects this pass only
     * for variables placed before it in the list.
     */
    private void generateVariableCoverage(CoverageSessionModel sessionModel, CoverageDataVariable itemCoverageVariable, IProgressMonitor monitor) {                       
        long readWriteCount = 0;
        long fetchCount = 0; 
        long readCount = 0;
        long numBytes = 0;           
        long writeCount = 0;
        long bytesRead = 0;        
        IAnalysisData.ICoverageData coverageDataObject  = null;    
        CoverageModel variableCoverageRoot = sessionModel.getVariableCoverageRoot();
        // The pattern has no regex metacharacters, so matches here acts as exact equality with the
        // total entry's name.
        if (!itemCoverageVariable.getVariableName().matches("!!!TotalModel!!!")) { //$NON-NLS-1$
            if (sessionModel.getCoverageService() != null) {
                int offSet = 2;
                int base = 16;
                try {
                    // Drops the first two characters, a prefix such as 0x, and parses the rest as
                    // hex: "0x20001000" gives 536875008. A non-hex string throws
                    // NumberFormatException, which is logged, and the method then returns below.
                    final BigInteger startAddress = new BigInteger(itemCoverageVariable.getStartAddress().substring(offSet), base);
                    final BigInteger endAddress = new BigInteger(itemCoverageVariable.getEndAddress().substring(offSet), base);
                    // The DSF Query wraps the asynchronous service call. Running it on
                    // ImmediateExecutor calls execute on this thread, and get() blocks until the
                    // request monitor completes or fails.
                    Query<IAnalysisData.ICoverageData> query = new Query<IAnalysisData.ICoverageData>() {
    					@Override
    					protected void execute(DataRequestMonitor<IAnalysisData.ICoverageData> drm) {
    						IAdmAnalysisService coverageService = sessionModel.getCoverageService();                   
    				        coverageService.getCoverageDataSimple(sessionModel.getCoverageContext(), startAddress.longValue(), endAddress.longValue(), IAnalysisData.CoverageDataType.COV_AVG, IAnalysisData.CoverageByteSize.COV_MODE_1, drm);
    					}
    				};
    				ImmediateExecutor.getInstance().execute(query);
    				coverageDataObject = query.get(); 
                } catch (NumberFormatException | InterruptedException | ExecutionException e) {
                    CoveragePlugin.logException(e);
                }
                
                // A failed or interrupted fetch leaves the variable untouched.
                if(coverageDataObject == null) {
                    return;
                }                   
                // Each update is guarded by a positive value, so a suspension that reports zero
                // leaves the stored figure as it was. Fetches accumulate across suspensions:
                // stored 4 plus new 3 gives 7.
                if (coverageDataObject.getFetches() > 0) {
                    fetchCount = itemCoverageVariable.getFetches() + coverageDataObject.getFetches();
                    itemCoverageVariable.setFetches(fetchCount);
                }

                if (coverageDataObject.getReads() > 0) {
                    itemCoverageVariable.setCurrentReadCount(coverageDataObject.getReads());
                    // The current read count always takes the latest value, while the stored read
                    // count keeps the largest seen: stored 5 with new 3 gives current 3 and stored
                    // 5.
                    readCount = Math.max(itemCoverageVariable.getReadCount(), coverageDataObject.getReads());          
                    itemCoverageVariable.setReadCount(readCount);
                }

                if (coverageDataObject.getWrites() > 0) {
                    itemCoverageVariable.setCurrentWriteCount(coverageDataObject.getWrites());
                    writeCount = Math.max(itemCoverageVariable.getWriteCount(), coverageDataObject.getWrites());
                    itemCoverageVariable.setWriteCount(writeCount);
                }

                if (coverageDataObject.getNumBytes() > 0) {
                    // The running count is accumulated here, gated on the byte count being
                    // positive.
                    readWriteCount = itemCoverageVariable.getCount() + coverageDataObject.getCount();
                    itemCoverageVariable.setCount(readWriteCount);
                }

                if (coverageDataObject.getCount() > 0) {
                    // The byte count is replaced, not summed, gated on the service count being
                    // positive.
                    numBytes =  coverageDataObject.getNumBytes();                             
                    itemCoverageVariable.setNumBytes(numBytes);
                }   
            }
            if (itemCoverageVariable != null) {
                itemCoverageVariable.setBytesRead(bytesRead); 
            }
        } else {
            int totalRead = 0;
            int totalWrite = 0;
            int totalSize = 0;
            ArrayList<CoverageDataVariable> variablesList = variableCoverageRoot.getDataVariables();
            Iterator<CoverageDataVariable> iterator = variablesList.iterator();
            while (!monitor.isCanceled() && iterator.hasNext()) {
                CoverageDataVariable item = iterator.next();
                if (!item.getVariableName().matches("!!!TotalModel!!!")) { //$NON-NLS-1$
                  // Each sum is narrowed to int after every addition. For example, current reads 2
                  // and 3 give a total of 5.
                  totalRead = (int) (totalRead  + item.getCurrentReadCount());
                  totalSize = (int) (totalSize + item.getSize());      
                  totalWrite = (int) (totalWrite + item.getCurrentWriteCount());
                }
            }
            // The totals overwrite both the current and the stored counts of the total entry, so
            // it never keeps a maximum.
            itemCoverageVariable.setCurrentWriteCount(totalWrite);
            itemCoverageVariable.setSize(totalSize);
            itemCoverageVariable.setCurrentReadCount(totalRead);    
            itemCoverageVariable.setWriteCount(totalWrite);
            itemCoverageVariable.setReadCount(totalRead);
        }
        // Only a successful service fetch reaches this, so the total entry never triggers it. The
        // same root object is handed back to the session model.
        if(coverageDataObject != null){
            sessionModel.setVariableCoverageRoot(variableCoverageRoot);
        }
    }

	/**
	 * Public and static, so it can be called without a job instance. It must run after the
	 * binary's address map is complete, because the processor reads that map to fill the binary.
	 */
	public static void processBinaryInstructions(CoverageSessionModel sessionModel,
			CoverageBinary itemCoverageBinary, File file, final IProgressMonitor monitor) {
		
		FileCoverageBinaryDataProcessor dataProcessor = new FileCoverageBinaryDataProcessor(sessionModel,
				itemCoverageBinary, file);
		dataProcessor.processInstuctionsInFile(monitor);
		
		final String finalBinaryName = itemCoverageBinary.getFileName();
		final IFile finalBinaryFileName = itemCoverageBinary.getFileResource();
		if (finalBinaryFileName != null) {

			final Map<Integer, String> markerMap = itemCoverageBinary.getMarkerMap();

			final boolean run = true;
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			try {
				// Workspace.run batches all marker changes made by the parser into one workspace
				// operation. A CoreException is logged and the model update below still happens.
				workspace.run(new IWorkspaceRunnable() {
					@Override
					public void run(IProgressMonitor monitor) throws CoreException {
						LineCoverageParser lineParser = new LineCoverageParser();
						lineParser.markFileOnce2(markerMap, finalBinaryName, finalBinaryFileName);
					}
				}, null);
			} catch (CoreException e) {
				CoveragePlugin.logException(e);
			}

		} else if (!itemCoverageBinary.getAddressesMap().isEmpty()) {
			// report the missing workspace file
			StatusManager.getManager().handle(new Status(IStatus.ERROR, "com.velrator.cdt.debug.coverage", "Unable to locate workspace file for " + finalBinaryName), StatusManager.LOG | StatusManager.SHOW);
		}
		// The binary and each of its functions are sent in one update so the model refreshes them
		// together.
		List<Model> updateList = new ArrayList<Model>();
		updateList.add(itemCoverageBinary);
		updateList.addAll(itemCoverageBinary.getFunctions());
		sessionModel.updateSourceCoverageData(updateList);
	}
    
     
	
	/**
	 * Fills a single address range from the service and then pushes that one range to the session
	 * model.
	 */
	private static void processAddressInstructions(CoverageSessionModel sessionModel,
			CoverageAddressRange itemCoverageAddress, IProgressMonitor monitor) {

		AddressRangeCoverageDataProcessor processor = new AddressRangeCoverageDataProcessor(sessionModel,
				itemCoverageAddress);
		processor.processAddressRange(monitor);
		sessionModel.updateSourceCoverageData(Arrays.asList((Model) itemCoverageAddress));

	}
}
