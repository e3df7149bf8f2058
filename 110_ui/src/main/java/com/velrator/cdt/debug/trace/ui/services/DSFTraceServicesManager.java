/*
 * Connects trace-view nodes to DSF debugger services. It looks up symbols for bus-trace addresses,
 * fetches disassembly for the instructions run between trace records, and finds each instruction's
 * source file, line number and source text, including lines from encrypted source files. Service
 * handles are looked up lazily and kept in fields, and most work is posted to the session's DSF
 * executor, with results delivered through request monitors. getMixedInstructions decides whether
 * a record needs disassembly, takes instructions from the session cache or a disassembly request,
 * and passes them to setUpMixedInstructionNodes, which builds nodes per instruction and merges
 * consecutive nodes on the same source line once every lookup has finished. setDebugContext
 * supplies the context from which the disassembly, source-lookup and execution contexts are
 * derived.
 */
package com.velrator.cdt.debug.trace.ui.services;

import com.velrator.cdt.core.encryption.CypherSourceManager;
import com.velrator.cdt.core.encryption.IVelratorCipherInputStreamSource;
import com.velrator.cdt.debug.adm.ITraceData.TargetTraceDirection;
import com.velrator.cdt.debug.adm.ITraceData.TargetTraceLineType;
import com.velrator.cdt.debug.adm.messages.info.IDisassemblyAddressesInfo;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.model.BusTraceNode;
import com.velrator.cdt.debug.trace.ui.model.DisassembleTraceNode;
import com.velrator.cdt.debug.trace.ui.model.DisassemblyObject;
import com.velrator.cdt.debug.trace.ui.model.ITraceNode;
import com.velrator.cdt.debug.trace.ui.model.SourceTraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceCustomInstruction;
import com.velrator.cdt.debug.trace.ui.model.TraceRecordColumnObject;
import com.velrator.cdt.debug.trace.ui.model.TraceSessionModel;
import com.velrator.cdt.dsf.gdb.service.DisassemblyServiceExecutor;
import com.velrator.cdt.dsf.gdb.service.IDebugDataService;
import com.velrator.cdt.dsf.gdb.service.InfoLineAddressService;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineAddressInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoSourceLineInfo2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IDisassembly.IDisassemblyDMContext;
import org.eclipse.cdt.dsf.debug.service.IInstruction;
import org.eclipse.cdt.dsf.debug.service.IInstructionWithRawOpcodes;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.ISourceLookup;
import org.eclipse.cdt.dsf.debug.service.ISourceLookup.ISourceLookupDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.internal.core.resources.ResourceLookup;
import org.eclipse.cdt.utils.Addr32;
import org.eclipse.cdt.utils.Addr64;
import org.eclipse.cdt.utils.elf.Elf;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Wrapper class to ask the DSF services.
 * 
 */
public class DSFTraceServicesManager {
    
    /**
     * Supplies the DSF session, the ADM trace manager and the cache of disassembly objects and
     * source nodes that every request here reads and fills.
     */
    private TraceSessionModel sessionModel;

    /**
     * Root context set through setDebugContext; the disassembly, source-lookup and execution
     * contexts are all taken as its ancestors.
     */
    private IDMContext dataModelContext;
    
    /**
     * Sent in lowercase with lowercase hex in GDB info-line requests, but uppercased with the
     * digits for the address stored on source nodes, e.g. 4096 becomes "0x1000" for the request
     * and "0X1000" on the node.
     */
    private static final String HEX_PREFIX = "0x";

    // "Type" column index 
    private static final int TYPE_COLUMN_INDEX = 8;

    // Hexadecimal radix
    private static final int HEXADECIMAL_RADIX = 16;
    
    // Number of instructions to display is unknown
    private static final int NUM_INST_TO_DISPLAY_UNKNOWN = -1;
    
    // Number of instructions to display is 0
    private static final int NUM_INST_TO_DISPLAY_NONE = 0;

    //Maximum size of instruction
    private static final int MAX_INSTRUCTION_SIZE_RX = 8;

    /**
     * Constructor
     * 
     * @param sessionModel
     */
    public DSFTraceServicesManager(TraceSessionModel sessionModel) {
        this.sessionModel = sessionModel;
        // Setup is only scheduled here and runs later on the executor, so the service fields can
        // still be null when the constructor returns; the getters cover that case by looking the
        // service up on demand.
        initializeServices();
    }

    /**
     * Initialize the services.
     */
    private void initializeServices() {
        // Without a session nothing is scheduled, and every later getter call falls back to a
        // lookup that also returns null.
        DsfSession session = sessionModel.getSession();
        if (session != null) {
            session.getExecutor().execute(new DsfRunnable() {
                @Override
                public void run() {
                    // A registered InfoLineAddressService is reused. Only when none is found is
                    // one created for this session and initialized; its monitor has no parent, so
                    // the result of initialization is not passed on to anyone.
                    if (getInfoLineAddressService() == null) {
                        infoLineAddressService = new InfoLineAddressService(session);
                        infoLineAddressService.initialize(new DataRequestMonitor<IStatus>(session.getExecutor(), null));
                    }

                    // Looked up here on the executor thread, so getService takes its direct branch
                    // instead of blocking on a query.
                    runControlService = getService(IRunControl.class);
                }
            });
        }
    }

    /**
     * Obtains a service of the specified class.
     * 
     * @param clazz
     *            The class of service to obtain. Must be a service interface,
     *            not an implementation class.
     *            
     * @return an instance of the service, or <code>null</code> if there is no
     *         registered service that extends the specified class.
     */
    public <T> T getService(final Class<T> clazz) {
        // Stays null when there is no session, no matching service, or the cross-thread query
        // fails, so every caller has to handle a null result.
        T service = null;
        final DsfSession session = sessionModel.getSession();
        if (session != null) {
            // The direct branch is needed because blocking on a Query from inside the executor
            // thread would wait for work queued behind the current task on that same thread.
            if (session.getExecutor().isInExecutorThread()) {
                DsfServicesTracker servicesTracker = new DsfServicesTracker(TracePlugin.getBundleContext(), session.getId());
                service = servicesTracker.getService(clazz);
                // A tracker is made for a single lookup and disposed straight away; the caching
                // getters below keep the result so this cost is not paid on every call.
                servicesTracker.dispose();
            } else {
                Query<T> query = new Query<T>() {
                    @Override
                    protected void execute(DataRequestMonitor<T> drm) {
                        DsfServicesTracker servicesTracker = new DsfServicesTracker(TracePlugin.getBundleContext(), session.getId());
                        drm.setData(servicesTracker.getService(clazz));
                        servicesTracker.dispose();
                        drm.done();
                    }
                };
                
                try {
                    session.getExecutor().submit(query);
                    // Blocks the calling thread until the executor has run the query and completed
                    // its monitor.
                    service = query.get();
                } catch (InterruptedException | ExecutionException e) {
                    // Interruption or failure is logged and the method returns null, just as when
                    // no service is registered.
                    TracePlugin.logError(e.getMessage(), e);
                }
            }
        }
        return service;
    }

    // The following attributes avoid trying to search the service repeatedly. 
    // They are created in the executor thread, but they will be got in other threads. 
    // It will be interesting to synchronize the attribute
    private InfoLineAddressService infoLineAddressService;
    private IDebugDataService debugDataService;
    private ISourceLookup sourceLookUpService;
    private IRunControl runControlService;

    /**
     * Get the InfoLineAddressService
     * 
     * @return
     */
    private InfoLineAddressService getInfoLineAddressService() {
        // Null is not cached, so each call repeats the registry lookup until the service appears.
        if (infoLineAddressService == null) {
            infoLineAddressService = getService(InfoLineAddressService.class);
        }
        return infoLineAddressService;
    }

    /**
     * Get the DebugDataService.
     * 
     * @return
     */
    private IDebugDataService getDebugDataService() {
        // Same lazy pattern as the other getters: null results are looked up again on the next
        // call.
        if (debugDataService == null) {
            debugDataService = getService(IDebugDataService.class);
        }
        return debugDataService;
    }

    /**
     * Get the Source Lookup Service
     * 
     * @return
     */
    private ISourceLookup getSourceLookupService() {
        // Lazy lookup; a null result makes getSourceFile report completion with no file and leaves
        // the source-lookup step in getInfoLineAddress without a request.
        if (sourceLookUpService == null) {
            sourceLookUpService = getService(ISourceLookup.class);
        }
        
        return sourceLookUpService;
    }

    /**
     * Get the RunControl Service
     * 
     * @return
     */
    private IRunControl getRunControlService() {
        // Lazy lookup; isTargetRunning treats a missing service as running.
        if (runControlService == null) {
            runControlService = getService(IRunControl.class);
        }
        return runControlService;
    }

    /**
     * Gets the label name of the memory address using elf APIs
     * 
     * @param busNode
     * @param rm
     */
    public void getLabel(final BusTraceNode busNode, final RequestMonitor rm) {
        DsfSession session = sessionModel.getSession();
        if (session != null) {
            session.getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {
                    // Runs on the executor, where getService resolves services directly instead of
                    // through a blocking query.
                    IDebugDataService debugDataService = getDebugDataService();
                    Elf.Symbol symbol = null;
                    if (debugDataService != null) {
                        // get Address decimal value 
                        Long addressDecimal = Long.parseLong(busNode.getAddress(), HEXADECIMAL_RADIX);
                        // The node address is parsed as bare hexadecimal, e.g. "FFE0" gives 65504,
                        // and formatted as a 32-bit address string for the symbol lookup.
                        Addr32 address1 = new Addr32(addressDecimal);
                        String address32 = address1.toHexAddressString();
                        symbol = debugDataService.getAddressSymbol(address32);
                        
                        // When no symbol matches the 32-bit form, the same value is formatted as a
                        // 64-bit address and looked up again.
                        if (symbol == null) {
                            // check if its 64 bit object
                            // Address in decimal 
                            Addr64 address2 = new Addr64(addressDecimal);
                            String address64 = address2.toHexAddressString();
                            symbol = debugDataService.getAddressSymbol(address64);
                        }
                        
                    } else {
                        TracePlugin.log("DSFTraceServicesmanager : getLabel() : debugDataService is null");
                    }
                    
                    // The label is set to an empty string rather than left null when no symbol is
                    // found or the service is missing.
                    if (symbol != null) {
                        busNode.setLabel(symbol.toString());
                    } else {
                        busNode.setLabel("");
                    }
                    
                    // The monitor completes after the label is set, whether or not a symbol was
                    // found.
                    rm.done();
                }
            });
        } else {
            // Without a session the monitor completes at once and the label is left untouched.
            rm.done();
        }
    }

    /**
     * Gets the instructions between the previous address and current address using disassemble command
     * 
     * @param busNode
     * @param rm
     */
    public void getMixedInstructions(final BusTraceNode busNode, final RequestMonitor rm) {
        // Set before any early return, so records that turn out to need no disassembly are still
        // marked as checked.
        busNode.setCheckedForDisassembly(true);
        
        final ADMTraceServicesManager admTraceServicesManager = sessionModel.getADMTraceServicesManager();
        final boolean isRXTarget = admTraceServicesManager.isRXTarget();
        final boolean isRH850Target = admTraceServicesManager.isRH850Target();
        final boolean isRL78Target = admTraceServicesManager.isRL78Target();
        boolean disassemblyRetrievalRequired = false;
        final boolean isRXEmulator = admTraceServicesManager.isRXEmulator();
        // Both indexes stay -1 unless a column with that name, ignoring case, is found; the scan
        // only runs for RL78 and RH850 targets.
        int readAddressColumnIndex = -1;
        int writeAddressColumnIndex = -1;

        //Get column index for Read address and Write Address columns
        if (isRL78Target || isRH850Target) {
            final List<TraceRecordColumnObject> columns = busNode.getColumnObjects();
            // The loop stops once both columns are found; indexOf yields the first column equal to
            // the current one.
            for (TraceRecordColumnObject column : columns) {
                if ("Read Address".equalsIgnoreCase(column.getColumnName())) {
                    readAddressColumnIndex = columns.indexOf(column);
                } else if ("Write Address".equalsIgnoreCase(column.getColumnName())) {
                    writeAddressColumnIndex = columns.indexOf(column);
                }
                if (readAddressColumnIndex != -1 && writeAddressColumnIndex != -1) {
                    break;
                }
            }
        }

        /**
         * If target is not RX and RH850 and RL78, disassembly retrieval is required
         */
        if (!isRXTarget && !isRH850Target && !isRL78Target) {
            // Targets other than RX, RH850 and RL78 always need disassembly.
            disassemblyRetrievalRequired = true;
        } else {
            /**
             * If target is RX and the record type is MEMORY, disassembly retrieval is not required
             */
            if (isRXTarget) {
                // On RX the type text comes from a fixed column; a record typed "MEMORY" in any
                // case needs no disassembly, and any other type does.
                final String type = busNode.getTraceRecordData().get(TYPE_COLUMN_INDEX).getDataString();
                if (!"MEMORY".equalsIgnoreCase(type)) {
                    disassemblyRetrievalRequired = true;
                }
            } else {
                /*
                 * If target is RH850 or RL78 and the read address or write address column is not empty, disassembly retrieval is not required
                 */
                if (isRH850Target || isRL78Target) {
                    // RH850 and RL78 records need disassembly only when both the read and write
                    // address cells hold null data, i.e. the record shows no data access.
                    if (busNode.getTraceRecordData().get(readAddressColumnIndex).getDataString() == null
                            && busNode.getTraceRecordData().get(writeAddressColumnIndex).getDataString() == null) {
                        disassemblyRetrievalRequired = true;
                    }
                }
            }
        }
        
        final DsfSession session = sessionModel.getSession();
        // Targets that are not RX emulators get one begin/end range from ADM; RX emulators get a
        // list of single addresses in the branch below.
        if (disassemblyRetrievalRequired && !isRXEmulator) {
            IDisassemblyAddressesInfo disInfo = null;
            try {
                // Asks ADM for the disassembly range of this record, reading downward from its
                // index; the range and count are stored on the node before they are used.
                disInfo = admTraceServicesManager.getNextDisasmAddresses(busNode.getRecordIndex(),
                        TargetTraceDirection.TDI_DOWN);
                busNode.setStartDisassemblyAddress(disInfo.getBeginAddress());
                busNode.setEndDisassemblyAddress(disInfo.getEndAddress());
                busNode.setNoofInstructionsToDisplay(disInfo.getInstructionsToBeDisplayed());

                // A count of zero means nothing to show, so the monitor completes without any
                // disassembly request.
                if (disInfo.getInstructionsToBeDisplayed() == 0) {
                    rm.done();
                    return;
                }

                // Start Address
                final BigInteger startAddress = BigInteger.valueOf(disInfo.getBeginAddress());
                // End Address
                final BigInteger endAddress = BigInteger.valueOf(disInfo.getEndAddress() + 1);

                // Ordinary records are disassembled from begin to end plus one, e.g. begin 0x1000
                // and end 0x100F give a request of 0x1000 to 0x1010; branch-exception records get
                // a single synthetic instruction instead.
                if (busNode.getLineType() != TargetTraceLineType.TLT_BRANCH_EXCEPTION) {
                    // The disassembly context is derived from the debug context set earlier and is
                    // captured here, before the request is posted.
                    final IDisassemblyDMContext disassembleContext = DMContexts
                            .getAncestorOfType(dataModelContext, IDisassemblyDMContext.class);

                    // Completes on the executor: stores the fetched instructions in the cache and
                    // builds the nodes from them.
                    final DataRequestMonitor<IInstruction[]> drm = new DataRequestMonitor<IInstruction[]>(
                            session.getExecutor(), null) {

                        @Override
                        protected void handleCompleted() {
                            IInstruction[] instructions = getData();
                            // Get Disasembly Object
                            DisassemblyObject disassemblyObject = sessionModel.getCachedData().getDisassemblyObject(
                                    Long.toHexString(busNode.getDisassemblyStartAddress()),
                                    Long.toHexString(busNode.getDisassemblyEndAddress()));

                            // The cache is keyed by start and end address as lowercase hex with no
                            // prefix, e.g. 4096 becomes "1000"; an existing entry gets its
                            // instructions replaced.
                            if (disassemblyObject == null) {
                                // create a Disassembly Object and cache it
                                disassemblyObject = new DisassemblyObject(instructions);
                                sessionModel.getCachedData().addDisassemblyObject(
                                        Long.toHexString(busNode.getDisassemblyStartAddress()),
                                        Long.toHexString(busNode.getDisassemblyEndAddress()), disassemblyObject);
                            } else {
                                disassemblyObject.setInstructions(instructions);
                            }
                            
                            // When ADM reports an unknown count (-1), every instruction returned
                            // is displayed.
                            if (busNode.getNoofInstructionsToDisplay() == NUM_INST_TO_DISPLAY_UNKNOWN) {
                                busNode.setNoofInstructionsToDisplay(instructions.length);
                            }

                            // Update the node
                            setUpMixedInstructionNodes(busNode, instructions, session, rm);
                        }
                    };

                    // Get Disasembly Object
                    DisassemblyObject cachedDisassemblyObject = sessionModel.getCachedData().getDisassemblyObject(
                            Long.toHexString(busNode.getDisassemblyStartAddress()),
                            Long.toHexString(busNode.getDisassemblyEndAddress()));

                    // A cached range is reused without a new request; the same unknown-count rule
                    // applies to the cached array.
                    if (cachedDisassemblyObject != null) {
                        if (cachedDisassemblyObject.getInstructions() != null) {
                            if (busNode.getNoofInstructionsToDisplay() == NUM_INST_TO_DISPLAY_UNKNOWN) {
                                busNode.setNoofInstructionsToDisplay(cachedDisassemblyObject.getInstructions().length);
                            }
                            setUpMixedInstructionNodes(busNode, cachedDisassemblyObject.getInstructions(), session, rm);
                        } else {
                            // A cache entry with no instructions ends the request with no nodes
                            // built.
                            rm.done();
                        }
                    } else {
                        // The disassembly command is started on the executor thread, and its
                        // result reaches the monitor above.
                        session.getExecutor().execute(new Runnable() {

                            @Override
                            public void run() {
                                DisassemblyServiceExecutor disassemblyServiceExecutor = new DisassemblyServiceExecutor();
                                disassemblyServiceExecutor.getInstructionsForAddresses(busNode.getRecordIndex(),
                                        disassembleContext, drm, startAddress, endAddress);
                            }
                        });
                    }
                } else {
                    // For exception lines a single custom instruction at the start address stands
                    // in for disassembly, named from the record address.
                    List<IInstruction> instructions = new ArrayList<IInstruction>();
                    String name = "";
                    String instructionCode = busNode.getAddress();
                    // An address of the form FFFFFFFx marks a return from exception
                    if (instructionCode.matches(DSFTraceServicesManager.RETURN_EXCEPTION_REGEX)) {
                        name = "<return from exception>";
                    } else {
                        name = "<entry to exception>";
                    }
                    // The BusTraceNode is an exception line => no disassembly

                    instructions.add(new TraceCustomInstruction(startAddress, name));

                    // Update the node
                    setUpMixedInstructionNodes(busNode, instructions.toArray(new IInstruction[]{}), session, rm);
                }
            } catch (CancellationException ce) {
                // CancellationException is a RuntimeException, so it has to be caught before
                // Exception; it ends the request as cancelled, and any other failure ends it with
                // an error status.
                TracePlugin.logError(ce.getMessage(), ce);
                IStatus status = new Status(IStatus.CANCEL, "com.velrator.cdt.debug.trace.ui", ce.getMessage(), ce.getCause());
                rm.done(status);
            } catch (Exception e) {
                TracePlugin.logError(e.getMessage(), e);
                IStatus status = new Status(IStatus.ERROR, "com.velrator.cdt.debug.trace.ui", e.getMessage(), e.getCause());
                rm.done(status);
            }
        } else if (disassemblyRetrievalRequired && isRXEmulator) {
            try {
                // RX emulators use the address-list path; failures are turned into cancel or error
                // statuses in the same way as above.
                retrivalDisasmForRXTarget(busNode, rm, session);
            } catch (CancellationException ce) {
                TracePlugin.logError(ce.getMessage(), ce);
                IStatus status = new Status(IStatus.CANCEL, "com.velrator.cdt.debug.trace.ui", ce.getMessage(), ce.getCause());
                rm.done(status);
            } catch (Exception e) {
                TracePlugin.logError(e.getMessage(), e);
                IStatus status = new Status(IStatus.ERROR, "com.velrator.cdt.debug.trace.ui", e.getMessage(), e.getCause());
                rm.done(status);
            }
        } else {
            // No disassembly needed: the monitor completes with the node left as it is.
            rm.done();
        }
    }
    
    /**
     * Retrieve Disassemble address list from ADM, and set disassemble instructions for trace nodes.
     * 
     * @param busNode
     * @param rm
     * @param session
     */
    private void retrivalDisasmForRXTarget(final BusTraceNode busNode, final RequestMonitor rm,
            final DsfSession session) {
        // ADM returns the individual instruction addresses for this record, reading downward; an
        // empty list ends the request with nothing to show.
        final List<Long> disasmAddressesList = sessionModel.getADMTraceServicesManager()
                .getNextDisasmAddressesList(busNode.getRecordIndex(), TargetTraceDirection.TDI_DOWN);
        if (disasmAddressesList.isEmpty()) {
            rm.done();
            return;
        }
        busNode.setDisasmAddressList(disasmAddressesList);
        busNode.setNoofInstructionsToDisplay(disasmAddressesList.size());
        busNode.setStartDisassemblyAddress(disasmAddressesList.get(0));
        // The node range runs from the first listed address to the last plus the largest RX
        // instruction size, e.g. [0x1000, 0x1004, 0x1010] gives 0x1000 to 0x1018 and a count of
        // three.
        busNode.setEndDisassemblyAddress(disasmAddressesList.get(disasmAddressesList.size() - 1)
                + MAX_INSTRUCTION_SIZE_RX);

        final DataRequestMonitor<IInstruction[]> drm = new DataRequestMonitor<IInstruction[]>(session.getExecutor(),
                null) {

            @Override
            protected void handleCompleted() {
                // Null or empty results end the request with no nodes.
                IInstruction[] ins = getData();
                if (ins != null && ins.length != 0) {
                    // Only the instructions whose addresses are in the list are kept, so the
                    // cached object and the nodes hold exactly those, in list order.
                    ins = pickUpInstructions(ins, disasmAddressesList);
                    long cachedStartAddress = busNode.getDisassemblyStartAddress();
                    long cachedEndAddress = busNode.getDisassemblyEndAddress();
                    // Cached under the node's range as stored above, so a later request for the
                    // same record range finds it in retrieveDisasmTrace.
                    DisassemblyObject cachedDisassemblyObject = sessionModel.getCachedData().getDisassemblyObject(
                            Long.toHexString(cachedStartAddress), Long.toHexString(cachedEndAddress));
                    if (cachedDisassemblyObject == null) {
                        DisassemblyObject disObject = new DisassemblyObject(ins);
                        sessionModel.getCachedData().addDisassemblyObject(Long.toHexString(cachedStartAddress),
                                Long.toHexString(cachedEndAddress), disObject);
                    } else {
                        cachedDisassemblyObject.setInstructions(ins);
                    }

                    // When some listed addresses had no matching instruction, the array is shorter
                    // than the display count and setUpMixedInstructionNodes completes without
                    // building nodes.
                    setUpMixedInstructionNodes(busNode, ins, session, rm);
                } else {
                    rm.done();
                }
            }
        };

        // Either reuses the cached instructions or sends a disassembly request whose result
        // reaches the monitor above.
        retrieveDisasmTrace(busNode, session, drm, rm);
    }

    /**
     * Trim instructions retrieved with disassemble command.
     * 
     * @param ins
     * @param disasmAddressesList
     * @return
     */
    private IInstruction[] pickUpInstructions(IInstruction[] ins, List<Long> disasmAddressesList) {
        // Output follows the order of the address list, not of the fetched array; each address
        // takes the first instruction at that address, a duplicate address adds it again, and an
        // address with no instruction is dropped.
        List<IInstruction> outIns = new ArrayList<IInstruction>();
        // Only this copy is read, so the caller's list is not touched.
        List<Long> orderedAddress = new ArrayList<Long>(disasmAddressesList);
        for (int index = 0; index < orderedAddress.size(); index++) {
            for (int i = 0; i < ins.length; i++) {
                BigInteger address = ins[i].getAdress();
                // The boxed list element is unboxed for the comparison, so addresses are compared
                // by value.
                if (orderedAddress.get(index) == address.longValue()) {
                    outIns.add(ins[i]);
                    break;
                }
            }
        }
        IInstruction[] result = new IInstruction[outIns.size()];
        return outIns.toArray(result);
    }

    /**
     * Retrieve disassemble instruction for the address list, by sending disassemble command to GDB.
     * 
     * @param busNode
     * @param session
     * @param drm
     * @param rm
     */
    private void retrieveDisasmTrace(final BusTraceNode busNode, final DsfSession session, 
            final DataRequestMonitor<IInstruction[]> drm, final RequestMonitor rm) {
        final List<Long> disAddressList = busNode.getDisasmAddressList();
        long cachedStartAddress = busNode.getDisassemblyStartAddress();
        long cachedEndAddress = busNode.getDisassemblyEndAddress();
        // The cache lookup uses the node's own range; on a hit no command is sent.
        DisassemblyObject cachedDisassemblyObject = sessionModel.getCachedData().getDisassemblyObject(Long.toHexString(cachedStartAddress), Long.toHexString(cachedEndAddress));
        if (cachedDisassemblyObject == null) {
            final IDisassemblyDMContext disassembleContext = DMContexts
                    .getAncestorOfType(dataModelContext, IDisassemblyDMContext.class);
            // The list may not be sorted, so the smallest and largest addresses are searched for
            // rather than taken from its ends.
            long minAddress = disAddressList.get(0);
            long maxAddress = disAddressList.get(0);
            for (long disasmAddress : disAddressList) {
                minAddress = minAddress <= disasmAddress ? minAddress : disasmAddress;
                maxAddress = maxAddress >= disasmAddress ? maxAddress : disasmAddress;
            }
            // Start Address
            final BigInteger startAddress = BigInteger.valueOf(minAddress);
            // End Address
            final BigInteger endAddress = BigInteger.valueOf(maxAddress + MAX_INSTRUCTION_SIZE_RX);

            // The command covers the smallest address up to the largest plus the RX instruction
            // size, e.g. addresses 0x1010 and 0x1000 give 0x1000 to 0x1018.
            session.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    DisassemblyServiceExecutor disassemblyServiceExecutor = new DisassemblyServiceExecutor();
                    disassemblyServiceExecutor.getInstructionsForAddresses(busNode.getRecordIndex(), disassembleContext,
                            drm, startAddress, endAddress);
                }
            });
        } else {
            // A cache hit skips the address filtering done in the monitor, so the cached array is
            // used as it was stored.
            setUpMixedInstructionNodes(busNode, cachedDisassemblyObject.getInstructions(), session, rm);
        }
    }
    
    /**
     * Updates the source details for an instruction using GDB
     * 
     * @param instruction
     * @param busNode
     * @param sourceNode
     * @param session
     * @param rm
     * @param indexSourceNode
     */
    private void getInfoLineAddress(final IInstruction instruction, final BusTraceNode busNode,
            final SourceTraceNode sourceNode, final DsfSession session, final RequestMonitor rm,
            final int indexSourceNode) {

        // The chain runs info line address, then source lookup, then either a decrypted read or a
        // GDB source-line query; each path calls rm.done once per instruction. Without a session
        // nothing is done and rm is not completed.
        if (session != null) {
            final DataRequestMonitor<CLIInfoLineAddressInfo> drm = new DataRequestMonitor<CLIInfoLineAddressInfo>(
                    session.getExecutor(), null) {

                @Override
                protected void handleCompleted() {
                    CLIInfoLineAddressInfo info = getData();

                    // Any usable info fills record index and address first; a null or error result
                    // marks the monitor as failed and completes it.
                    if (info != null && !info.isError()) {
                        sourceNode.setRecordIndex(busNode.getRecordIndex());
                        // Stored as "0X" plus uppercase hex; getSourceLine later sends this same
                        // text as the address.
                        sourceNode.setAddress(HEX_PREFIX.toUpperCase(Locale.ENGLISH)
                                + Long.toHexString(instruction.getAdress().longValue()).toUpperCase(Locale.ENGLISH));

                        if (info.getFileName() != null) {
                            // The display name is the part after the last "/", e.g.
                            // "/src/app/main.c" gives "main.c"; a name with no "/" is kept whole,
                            // since lastIndexOf gives -1.
                            sourceNode.setFileName(info.getFileName());
                            // get the display filename
                            sourceNode.setDisplayFileName(info.getFileName().substring(
                                    info.getFileName().lastIndexOf("/") + 1, info.getFileName().length()));

                        }

                        if (info.getLineNumber() != null) {
                            // The line number text is parsed as a decimal int.
                            sourceNode.setLineNumber(Integer.parseInt(info.getLineNumber()));
                        }
                        
                        // Final step of the chain: stores non-empty source text, caches the node
                        // by instruction address and places it at this instruction's index.
                        final DataRequestMonitor<String> drm = new DataRequestMonitor<String>(session.getExecutor(), null) {
                            @Override
                            protected void handleCompleted() {
                                try {
                                    String data = getData();
                                    // Null or empty text leaves the node uncached and not placed,
                                    // but the finally block still completes rm so the count still
                                    // goes down.
                                    if (data != null && !data.isEmpty()) {
                                        sourceNode.setSource(data.trim());
                                        // Add 'instruction' & 'sourceNode' in the session cache
                                        sessionModel.getCachedData().addSourceNode(instruction.getAdress(), sourceNode);
                                        busNode.setSourceNode(indexSourceNode, sourceNode);
                                    }
                                }
                                finally {
                                    rm.done();
                                }
                            }
                        };                        

                        // Resolves the looked-up source to a workspace file so its encryption can
                        // be checked before the line is read.
                        final DataRequestMonitor<Object> fileDrm = new DataRequestMonitor<Object>(session.getExecutor(), null) {
                            @Override
                            protected void handleCompleted() {
                                // encrypted support

                                Object sourceData = getData();

                                IFile sourceFile = null;
                                // A non-file storage is mapped to a workspace file through its
                                // path; anything else, or no match, leaves the file null and
                                // counts as not encrypted.
                                if (sourceData instanceof IFile) {
                                    sourceFile = (IFile) sourceData;
                                } else if (sourceData instanceof IStorage) {
                                    IPath location = ((IStorage) sourceData).getFullPath();
                                    if (location != null) {
                                        sourceFile = ResourceLookup.selectFileForLocation(location, null);
                                    }
                                }

                                // check if the file is encrypted
                                boolean isEncrypted = sourceFile != null && isFileEncrypted(sourceFile);

                                // Encrypted files are decrypted and read locally; other sources
                                // ask GDB for the line through getSourceLine.
                                if (isEncrypted) {
                                    getEncryptedSourceLine(sourceFile, sourceNode.getLineNumber(), drm);
                                } else {
                                    // source file is not encrypted
                                    getSourceLine(sourceNode, session, drm);
                                }
                            }
                        };

                         /* If CLIInfoLineAddressInfo filename and line number is not available ,the source file cannot be downloaded.
                         * So set the source string to 'N/A'
                         * 
                         */   
                        if (info.getFileName()==null ||info.getLineNumber()==null) {
                        	 // Without a file name or line number no source can be fetched, so the
                        	 // node is cached with "N/A" and placed, and rm completes right away.
                        	 sourceNode.setSource("N/A");                            
                             // Add 'instruction' & 'sourceNode' in the session cache
                             sessionModel.getCachedData().addSourceNode(instruction.getAdress(),
                                     sourceNode);
                             busNode.setSourceNode(indexSourceNode, sourceNode);
                             
                             rm.done();	
                        }
                        else {
                        	// The source lookup is posted to the executor; when the lookup service
                        	// is missing nothing completes rm for this instruction.
                        	session.getExecutor().execute(new DsfRunnable() {	

                                @Override
                                public void run () {
      
                                    // The source-lookup context is derived from the debug context
                                    // at the moment this runs, not when the request began.
                                    ISourceLookupDMContext sourceLookUpContext = 
                                            DMContexts.getAncestorOfType(dataModelContext, ISourceLookupDMContext.class);
                                    ISourceLookup sourceLookupService = getSourceLookupService();
                                    
                                    if (sourceLookupService != null) {
                                        sourceLookupService.getSource(sourceLookUpContext, sourceNode.getFileName(), fileDrm);
                                    } else {
                                        TracePlugin.log("SourceLookUp Service is null");
                                    }
                                }
                            });	
                        }
                    } else {
                        // Marks rm as failed before completing it, so its parent sees the error
                        // for this instruction.
                        setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.trace.ui",
                                "DisasService Unable execute disas"));
                        rm.done();
                    }
                }
            };

            session.getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {
                    InfoLineAddressService infoLineAddressService = getInfoLineAddressService();
                    if (infoLineAddressService != null) {
                        // The request address is "0x" with lowercase hex, e.g. 4096 gives
                        // "0x1000".
                        infoLineAddressService.getInfoLineAddress(HEX_PREFIX +
                        	    Long.toHexString(instruction.getAdress().longValue()), drm);
                    } else {
                        TracePlugin
                                .log("DSFTraceServicesManager getInfoLineAddress : infoLineAddressService returning null");
                    }
                }
            });
        }
    }
    
    /**
     * Query for the Source
     * 
     * @param sourceNode
     * @param session
     * @param rm
     */
    private void getSourceLine(final SourceTraceNode sourceNode, final DsfSession session,
            final DataRequestMonitor<String> rm) {

        if (session != null) {
            // Sets the caller's data only on success; on a null result or a GDB error it logs and
            // completes with no data, which the caller treats as missing source.
            final DataRequestMonitor<CLIInfoSourceLineInfo2> drm = new DataRequestMonitor<CLIInfoSourceLineInfo2>(
                    session.getExecutor(), null) {

                @Override
                protected void handleCompleted() {
                    CLIInfoSourceLineInfo2 sourceInfo = getData();
                    // This branch is also reached when the service is missing, because drm.done
                    // below is called without data.
                    if (sourceInfo == null) {
                        TracePlugin.logError("Cannot get source line info");
                    } else if (sourceInfo.isError()) {
                        TracePlugin.log(sourceInfo.getErrorMsg());
                    } else {
                        rm.setData(sourceInfo.getSourceLine());

                    }
                    rm.done();
                }
            };

            session.getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {

                    InfoLineAddressService infoLineAddressService = getInfoLineAddressService();
                    if (infoLineAddressService != null) {
                        // Queries by the uppercase "0X" address text stored on the node earlier in
                        // the chain.
                        infoLineAddressService.getSourceLine(sourceNode.getAddress(), drm);
                    } else {
                        // Completing drm with no data runs its handler, which logs the null result
                        // and then completes rm, so the caller is never left waiting.
                        TracePlugin
                                .log("DSFTraceServicesManager : getSourceLine() : infoLineAddress service is null");
                        // Source line is not mandatory
                        drm.done();
                    }
                }
            });
        } else {
            // Source line is not mandatory
            rm.done();
        }
    }
    
    /**
     * Checks if the file is encrypted
     * 
     * @param file
     * @return
     */
    private boolean isFileEncrypted(IFile file) {
        // Any read failure is logged and the file is treated as not encrypted.
        boolean isEncrypted = false;
        try (BufferedInputStream in = new BufferedInputStream(file.getContents())) {
            // The stream must support mark and reset; otherwise an IOException is thrown and
            // caught below, leaving the result false.
            if (in.markSupported()) {
                //reset will bring back to position 0, the begining of the stream
                in.mark(0);
            } else {
                throw new IOException("Input stream must support mark and reset to check if it is encrypted");
            }
            // The check is made on the start of the stream that was marked above.
            isEncrypted = CypherSourceManager.getInstance().isEncryptedStream(in);
            in.close();
        } catch (IOException | CoreException e) {
            TracePlugin.logError("Error checking if the file is encrypted", e);
        }
        return isEncrypted;
    }

    /**
     * Gets the encrypted source line associated to lineNumber
     * 
     * @param file
     * @param lineNumber
     * @param drm
     */
    private void getEncryptedSourceLine(IFile file, int lineNumber, DataRequestMonitor<String> drm) {
        // Open the file
        String strLine = "";
        try (BufferedInputStream in = new BufferedInputStream(file.getContents())) {
            if (in.markSupported()) {
                //reset will bring back to position 0, the begining of the stream
                in.mark(0);
            } else {
                throw new IOException("Input stream must support mark and reset to check if it is encrypted");
            }
            // The header is read to choose the cipher source, then reset puts the stream back at
            // the mark so the decrypting reader sees the whole stream.
            IVelratorCipherInputStreamSource iss = CypherSourceManager.getInstance().getCypherInputStreamSource(in);
            in.reset();
            try (InputStreamReader ir = iss.getDecryptedReader(in, file.getLocationURI())) {
                BufferedReader br = new BufferedReader(ir);
                int currentLine = 1; // source lines start with 1
                // A line number of one or less yields the first line; a file shorter than
                // lineNumber leaves strLine null, which the caller treats as missing source.
                while (((strLine = br.readLine()) != null && currentLine < lineNumber)) {
                    currentLine++;
                }
                br.close();
            }
        } catch (IOException | CoreException e) {
            TracePlugin.logError("Error getting encrypted source line", e);
        }
        // The monitor is always completed, with an empty string if opening or decryption failed
        // before any line was read.
        drm.setData(strLine);
        drm.done();
    }


    /**
     * Retrieves the source file.
     * 
     * @param fileName
     * @param rm
     */
    public void getSourceFile(final String fileName, final DataRequestMonitor<IFile> rm) {
        DsfSession session = sessionModel.getSession();
        if (session != null) {
            // Turns the looked-up source object into an IFile, or null when it is neither a file
            // nor a storage that maps to one.
            final DataRequestMonitor<Object> srm = new DataRequestMonitor<Object>(session.getExecutor(), null) {

                @Override
                protected void handleCompleted() {
                    Object sourceData = getData();

                    IFile sourceFile = null;
                    // A storage is mapped to a workspace file by its full path; a missing path
                    // leaves the result null.
                    if (sourceData instanceof IFile) {
                        sourceFile = (IFile) sourceData;
                    } else if (sourceData instanceof IStorage) {
                        IPath location = ((IStorage) sourceData).getFullPath();
                        if (location != null) {
                            sourceFile = ResourceLookup.selectFileForLocation(location, null);
                        }
                    }

                    rm.setData(sourceFile);
                    rm.done();
                }
            };

            session.getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {
                    // Runs on the executor so the service getter resolves directly and the lookup
                    // service is called on its own thread.
                    ISourceLookup sourceLookUpService = getSourceLookupService();
                    if (sourceLookUpService != null) {
                        sourceLookUpService.getSource(DMContexts.getAncestorOfType(
                                dataModelContext, ISourceLookupDMContext.class), fileName, srm);
                    } else {
                        TracePlugin.log("SourceLookUp Service is null");
                        // Completing srm with no data makes its handler pass a null file on to rm.
                        srm.done();
                    }
                }
            });
        } else {
            rm.done();
        }
    }

    /**
     * Retrieves the source addresses
     * 
     * @param fileName
     * @param drm
     */
    public void getSourceAddresses(final String fileName, final DataRequestMonitor<MITuple[]> drm) {
        DsfSession session = sessionModel.getSession();
        if (session != null) {
            session.getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {
                    // Forwards the file name to the line-address query; a missing service
                    // completes drm with no data.
                    InfoLineAddressService infoLineService = getInfoLineAddressService();
                    if (infoLineService != null) {
                        infoLineService.getLineAddresses(fileName, drm);
                    } else {
                        TracePlugin
                                .log("DSFTraceServicesManager : getSourceAddresses() : InfoLineAddressService service is null");
                        drm.done();
                    }
                }
            });
        } else {
            drm.done();
        }
    }
    

    /**
     * Sets the debug context.
     * 
     * @param dataModelContext
     */
    public void setDebugContext(IDMContext dataModelContext) {
        // Must be called before disassembly, source or run-state requests, since each derives its
        // context from this value when it runs.
        this.dataModelContext = dataModelContext;
    }
    
    /**
     * Set up the tree structure (BusTraceNodes -> SourceAddressNodes -> MixedTraceNodes)
     * 
     * @param busNode
     *            the BusTraceNode to fill
     * @param instructions
     *            list of IInstruction
     * @param session
     *            the DSF session
     * @param rm
     *            the request monitor to track the executing of asynchronous method
     */
    private void setUpMixedInstructionNodes(final BusTraceNode busNode, final IInstruction[] instructions, final DsfSession session, final RequestMonitor rm) {
         
        // A display count of zero means there is nothing to build.
        if (busNode.getNoofInstructionsToDisplay() == NUM_INST_TO_DISPLAY_NONE) {
            rm.done();
            return;
        }
        // When fewer instructions are available than the count asks for, no nodes are built and
        // the monitor completes at once.
        if (busNode.getNoofInstructionsToDisplay() > instructions.length) {
            rm.done();
            return;
        }
        // Counts one completion per displayed instruction; when all have arrived it merges the
        // collected source nodes and then always completes rm.
        final CountingRequestMonitor crm = new CountingRequestMonitor(session.getExecutor(), null) {
            @SuppressWarnings("unchecked")
            @Override
            protected void handleCompleted() {
                try {
                    if (!busNode.getSourceTraceNodes().isEmpty()) {
                        List<SourceTraceNode> sourceNodesToDisplay = new ArrayList<SourceTraceNode>();
                        // Starting from the first node's line number makes the first valid node
                        // take the last branch of the loop and open the list.
                        int currentLineNumber = ((SourceTraceNode) busNode.getSourceTraceNodes().get(0))
                                .getLineNumber();
                        for (ITraceNode node : busNode.getSourceTraceNodes()) {
                            SourceTraceNode sourceTraceNode = (SourceTraceNode) node;

                            // Nodes with a negative line number are dropped from the result.
                            if (sourceTraceNode.getLineNumber() < 0) {
                                // no source line found - skip it
                                continue;
                            }
                            if (sourceTraceNode.getLineNumber() != currentLineNumber) {
                                sourceNodesToDisplay.add(sourceTraceNode);
                                currentLineNumber = sourceTraceNode.getLineNumber();
                            } else if (!sourceNodesToDisplay.isEmpty() && !sourceTraceNode.getDisassemblyTraceNodes().isEmpty()) {
                               // Only the first disassembly node is moved; each source node built
                               // here has exactly one.
                               sourceNodesToDisplay.get(sourceNodesToDisplay.size() - 1)
                                       .addDisassemblyTraceNode((DisassembleTraceNode) sourceTraceNode.getDisassemblyTraceNodes().get(0));
                            } else {
                                // add also if no disassembly node - may result in duplicates
                                sourceNodesToDisplay.add(sourceTraceNode);
                            }
                        }
                        // The list is replaced in place with the merged nodes.
                        busNode.getSourceTraceNodes().clear();
                        busNode.getSourceTraceNodes().addAll(sourceNodesToDisplay);
                    }
                } finally {
                    rm.done();
                }
            }

        };
        // The count must equal the number of loop passes, since each pass calls done once either
        // directly or through getInfoLineAddress.
        crm.setDoneCount(busNode.getNoofInstructionsToDisplay());
        // The node lists are reset before filling, so nodes from an earlier build of this record
        // are discarded.
        busNode.initialiseSourceNodes();
        busNode.initialiseDisassemblyNodes();
        for (int instructionIndex = 0; instructionIndex < busNode.getNoofInstructionsToDisplay(); instructionIndex++) {

            IInstruction instruction = instructions[instructionIndex];

            SourceTraceNode sourceNode = new SourceTraceNode(busNode);
            DisassembleTraceNode disassembleNode = new DisassembleTraceNode(sourceNode);

            BigInteger addressBigInt = instruction.getAdress();
            disassembleNode.setRecordIndex(busNode.getRecordIndex());

            if (busNode.getLabel() != null) {
                disassembleNode.setLabel(busNode.getLabel());
            } else {
                disassembleNode.setLabel("");
            }

            // Displayed as uppercase hex with no prefix, e.g. 4096 gives "1000".
            Long addressLong = addressBigInt.longValue();
            disassembleNode.setAddress(Long.toHexString(addressLong).toUpperCase(Locale.ENGLISH));

            long cycle = 0;
            int cycleIntValue = 0;
            // Each disassembly node gets the cycle text from the record's first column, parsed as
            // a long; with no columns it is 0.
            if (!busNode.getColumnObjects().isEmpty()) {
                cycle = Long.valueOf(busNode.getColumnObjects().get(0).getData());
            }
            // The cycle is narrowed to int before it is turned into text.
            cycleIntValue = (int) cycle;
            disassembleNode.setCycle(String.valueOf(cycleIntValue));

            disassembleNode.setInstruction(instruction.getInstruction());
            if (instruction instanceof IInstructionWithRawOpcodes) {
                // Raw opcodes are shown only for instructions that provide them; otherwise no
                // object code is set.
                disassembleNode.setObjectCode(getOpCodesString(instruction));
            }    
            sourceNode.addDisassemblyTraceNode(disassembleNode);

            // Update sourceNode (if null) get source node data from the cached data 
            SourceTraceNode cachedSourceNode = sessionModel.getCachedData().getSourceNode(instruction.getAdress());
            // One entry is appended per instruction before any lookup finishes, so the list has a
            // slot at instructionIndex for setSourceNode, whether the data comes from the cache or
            // later from the asynchronous lookup.
            busNode.addSourceNode(new SourceTraceNode(busNode));
            // An uncached address starts the GDB lookup chain, which finishes by calling crm.done.
            if (cachedSourceNode == null) {
                getInfoLineAddress(instruction, busNode, sourceNode, session, crm, instructionIndex);
            } else {
                // A cache hit copies the stored source details into a fresh node for this record
                // instead of sharing the cached node.
                sourceNode.setRecordIndex(busNode.getRecordIndex());
                sourceNode.setAddress(cachedSourceNode.getAddress());
                sourceNode.setFileName(cachedSourceNode.getFileName());
                sourceNode.setLineNumber(cachedSourceNode.getLineNumber());
                sourceNode.setDisplayFileName(cachedSourceNode.getDisplayFileName());
                sourceNode.setSource(cachedSourceNode.getSource());

                busNode.setSourceNode(instructionIndex, sourceNode);
                // The cache path counts down at once; the merge in crm's handler runs after the
                // last instruction has counted down.
                crm.done();
            }
        }
    }

    /**
     * To make hex format and parity of characters
     * 
     * @param instruction
     * @return hexString
     */
    private String getOpCodesString(IInstruction instruction) {
        // The opcode value is shown as uppercase hex and padded to an even number of digits, e.g.
        // 0xF12 gives "0F12", so each byte takes two characters.
        if (instruction instanceof IInstructionWithRawOpcodes) {
           String  hexString = ((IInstructionWithRawOpcodes) instruction).getRawOpcodes().toString(HEXADECIMAL_RADIX)
                    .toUpperCase(Locale.ENGLISH);
            if (hexString.length() % 2 == 0) {
                return hexString;
            } else {
                return '0' + hexString;
            }
        } else {
            return null;
        }
    }

    /**
     * Checks if the target is running.
     * 
     * @return
     */
    public boolean isTargetRunning() {
        // Returns false only when a run control service and an execution context both exist and
        // the context is suspended.
        IRunControl runControl = getRunControlService();
        if (runControl != null && dataModelContext != null) {
            IExecutionDMContext executionDMContext = DMContexts
                    .getAncestorOfType(dataModelContext, IExecutionDMContext.class);
            if (executionDMContext != null) {
                return !runControl.isSuspended(executionDMContext);
            }
        }

        // With no service, no debug context or no execution context, the target is treated as
        // running.
        return true;
    }
    
    /**
     * Matches only whole eight-character strings whose first seven characters are f or F and whose
     * last is one hex digit, e.g. "FFFFFFFa"; used with String.matches in getMixedInstructions.
     */
    public static final String RETURN_EXCEPTION_REGEX = "(f|F){7}([0-9]|[a-f]|[A-F])";
}
