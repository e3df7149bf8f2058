/*
 * Builds two symbol lookup tables from the launched program's ELF file and answers DSF queries
 * against them: symbol name to symbol, and hex address to symbol. Startup runs the base
 * initialization first, then doInitialize. doInitialize fetches command control, registers the
 * service, and starts listening for session events. It then resolves the program path on the UI
 * thread and hands the result back to the executor, which builds the binary object and loads the
 * symbols. A download-complete event rebuilds both tables. Every read and write of a table is
 * synchronized on that table object, so lookups from other threads see either the old or the new
 * contents of each map.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetTargetMaxAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetTargetMaxAddressInfo;
import com.velrator.cdt.dsf.util.AbstractDsfService2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ThreadSafe;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.elf.Elf;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;

public class DebugDataService extends AbstractDsfService2 implements IDebugDataService {

    /**
     * Null until the program path resolves; while it is null, loadSymbolTable only empties the
     * maps.
     */
    private String symbolsFileName;
    /**
     * Keys are each symbol's string form; the map object also serves as its own lock.
     */
    private HashMap<String, Elf.Symbol> lookupMap;
    private ICommandControlService fCommandControl;
    private DsfSession		fSession;
    /**
     * Live only during loadSymbolTable, which disposes it in its finally block.
     */
    private Elf                             elfFile;
    /**
     * Null until doInitialize has parsed the program file; stays null if getBinary throws.
     */
    private IBinaryParser.IBinaryObject binary;
    /**
     * Keys are the toHexAddressString form of each symbol's value; lookups must use that same
     * string format.
     */
    private HashMap<String, Elf.Symbol> addressLookUpMap;

    public DebugDataService(DsfSession session) {
        super(session);

        fSession = session;
        lookupMap = new HashMap<String, Elf.Symbol>();
        addressLookUpMap = new HashMap<String, Elf.Symbol>();
        symbolsFileName = null;

    }

    /**
     * Runs at initialization and after each download. Failures are only printed, which leaves the
     * maps partly filled. Both maps are cleared first, so no entries from an earlier load remain.
     */
    private void loadSymbolTable() {
        synchronized (lookupMap) {
            lookupMap.clear();
        }
        synchronized (addressLookUpMap) {
            addressLookUpMap.clear();
        }

        if (symbolsFileName != null) {
            elfFile = null;
            try {
                elfFile = new Elf(symbolsFileName);
                elfFile.loadSymbols();
                Elf.Symbol[] symbols = elfFile.getSymbols();

                synchronized (lookupMap) {
                    for (Elf.Symbol sym : symbols) {
                        // When a name repeats, the symbol with the lower ELF type value wins. For
                        // example, FUNC (2) seen first and NOTYPE (0) seen later leaves the NOTYPE
                        // entry.
                        if (lookupMap.containsKey(sym.toString()) == false) {
                            lookupMap.put(sym.toString(), sym);
                        } else {
                            Elf.Symbol currentSym = lookupMap.get(sym.toString());
                            if (currentSym.st_type() > sym.st_type()) {
                                lookupMap.put(sym.toString(), sym);
                            }
                        }
                    }
                }

                synchronized (addressLookUpMap) {
                    for (Elf.Symbol sym : symbols) {
                        if (addressLookUpMap.containsKey(sym.st_value.toHexAddressString()) == false) {
                            addressLookUpMap.put(sym.st_value.toHexAddressString(), sym);
                        } else {
                            Elf.Symbol currentSym = addressLookUpMap.get(sym.st_value.toHexAddressString());

                            // Functions and objects take precedence over other symbols at the same address
                            if (currentSym.st_type() != Elf.Symbol.STT_FUNC && currentSym.st_type() != Elf.Symbol.STT_OBJECT) {
                                if (sym.st_type() == Elf.Symbol.STT_FUNC || sym.st_type() == Elf.Symbol.STT_OBJECT
                                        || currentSym.st_type() > sym.st_type()) {
                                    addressLookUpMap.put(sym.st_value.toHexAddressString(), sym);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (elfFile != null) {
                    elfFile.dispose();
                }
            }
        }

    }


    @ThreadSafe
    @Override
    public void getSymbolAddress(String symbol, DataRequestMonitor<IAddress> rm) {
        assert getExecutor().isInExecutorThread() : "getSymbolAddress(String, DataRequestMonitor<IAddress>) MUST be called from session executor thread";
        synchronized (lookupMap) {
            if (lookupMap.containsKey(symbol)) {
                // The stored st_value is handed over as the IAddress.
                rm.setData(lookupMap.get(symbol).st_value);
            } else {
                // A missing symbol gives null data and an ERROR status; done below runs in both
                // cases.
                rm.setData(null);
                rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", "Symbol does not exist"));
            }
        }
        rm.done();
    }

    @ThreadSafe
    @Override
    public IAddress getSymbolAddress(String symbol) {
        IAddress symAddress = null;

        synchronized (lookupMap) {
            if (lookupMap.containsKey(symbol)) {
                symAddress = lookupMap.get(symbol).st_value;
            }
        }

        return symAddress;
    }

    @ThreadSafe
    @Override
    public Elf.Symbol getAddressSymbol(String address) {
        Elf.Symbol symbol = null;

        synchronized (addressLookUpMap) {
            if (addressLookUpMap.containsKey(address)) {
                symbol = addressLookUpMap.get(address);
            }
        }
        return symbol;
    }

    @ThreadSafe
    @Override
    public void getMaxAddressSizeForTarget(DataRequestMonitor<String> drm) {
        assert fSession.getExecutor().isInExecutorThread() : "getAddressSymbol MUST be called from session executor thread";

        // The target is queried through a CLI monitor command, and drm is the parent of the inner
        // monitor.
        fCommandControl.queueCommand(new CLIMonitorGetTargetMaxAddress(fCommandControl.getContext()),
                new DataRequestMonitor<CLIMonitorGetTargetMaxAddressInfo>(getExecutor(), drm) {
                    @Override
                    protected void handleSuccess() {
                        CLIMonitorGetTargetMaxAddressInfo maxAddressInfo = getData();
                        // The address becomes lowercase hex with no prefix; 65535 gives "ffff".
                        String maxAddress = Long.toHexString(maxAddressInfo.getAddress());
                        drm.setData(maxAddress);
                        drm.done();
                    }

                    @Override
                    protected void handleFailure() {
                        // A failed query is reported with INFO severity rather than ERROR, and drm
                        // is still completed.
                        drm.setStatus(new Status(IStatus.INFO, "com.velrator.cdt.dsf.gdb", "Unable to query target maximum address"));
                        drm.done();
                    }
                });
    }

    /**
     * This method handles the event to rebuild the symbols table after a
     * download
     * 
     * @param event
     */
    @DsfServiceEventHandler
    public void handleEvent(GdbCommandMonitor.ITargetDownloadCompleteDMEvent event) {
        // Reloads from the same symbolsFileName, which clears both maps first.
        loadSymbolTable();
    }

    @Override
    protected BundleContext getBundleContext() {
        return Activator.getBundleContext();
    }

    @Override
    public void initialize(final RequestMonitor requestMonitor) {
        // doInitialize runs only after the base initialization succeeds.
        super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
            @Override
            protected void handleSuccess() {
                doInitialize(requestMonitor);
            }
        });
    }

    @Override
    public void doShutdown() {
        synchronized (lookupMap) {
            lookupMap.clear();
        }
        symbolsFileName = null;
        getSession().removeServiceEventListener(this);
    }

    private void doInitialize(final RequestMonitor requestMonitor) {
        fCommandControl = (ICommandControlService) getServicesTracker().getService(ICommandControl.class);

        Hashtable<String, String> props = new Hashtable<String, String>();
        register(new String[] { DebugDataService.class.getName(), IDebugDataService.class.getName() }, props);
        // The listener registration is what routes download-complete events to handleEvent.
        getSession().addServiceEventListener(this, null);

        // Without a launch there is no program to read, so initialization completes with empty
        // tables.
        ILaunch launch = super.getSession().getModelAdapter(ILaunch.class);

        if (launch != null) {
            final ILaunchConfiguration config = launch.getLaunchConfiguration();

            final DataRequestMonitor<IPath> drm = new DataRequestMonitor<IPath>(getExecutor(), requestMonitor) {
                @Override
                protected void handleSuccess() {
                    IPath programPath = getData();
                    // Backslashes are doubled, so C:\a\b.elf becomes C:\\a\\b.elf; a null path
                    // leaves symbolsFileName null.
                    symbolsFileName = "";
                    if (programPath != null) {
                        symbolsFileName = programPath.toOSString();
                        symbolsFileName = symbolsFileName.replace("\\", "\\\\");
                    } else {
                        symbolsFileName = null;
                    }

                    GNUElfParser parser = new GNUElfParser();

                    // The parser finds its helper tools through GNUToolPathProvider, which derives
                    // them from the launch's GDB path.
                    parser.setExtensionReference(new GNUToolPathProvider(config));
                    IPath path = new Path(symbolsFileName);

                    try {
                        // loadSymbolTable runs only when getBinary returns without an IOException.
                        binary = (IBinaryParser.IBinaryObject) parser.getBinary(path);
                        loadSymbolTable();
                    } catch (IOException e) {
                        Activator.logStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb",
                                "Unable to get binary file.", e));
                    } finally {
                        // requestMonitor completes whether or not the binary was found, so the
                        // service starts even when symbols are missing.
                        requestMonitor.done();
                    }
                }

                @Override
                protected void handleFailure() {
                    // A failure to resolve the path is only logged; requestMonitor completes with
                    // its own status, and the service runs without symbols.
                    Activator.logStatus(getStatus());
                    requestMonitor.done();
                }
            };

            verifyProgramPath2(config, drm);
        } else {
            requestMonitor.done();
        }

    }

    private void verifyProgramPath2(final ILaunchConfiguration config, final DataRequestMonitor<IPath> drm) {
        // CDebugUtils.verifyProgramPath is called on the UI thread through asyncExec. drm was
        // built on the service executor, so its handlers run back on that executor after done.
        Display.getDefault().asyncExec(() -> {
            try {
                drm.setData(verifyProgramPath(config));
            } catch (CoreException e) {
                drm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", "Unable to resolve program path.", e));
            } finally {
                drm.done();
            }
        });
    }

    /**
     * Any CoreException from this call becomes an ERROR status in verifyProgramPath2.
     */
    protected IPath verifyProgramPath(final ILaunchConfiguration config) throws CoreException {
        return CDebugUtils.verifyProgramPath(config);
    }

    /**
     * Null until doInitialize has parsed the binary, and null if parsing failed.
     */
    public IBinaryParser.IBinaryObject getBinaryObject() {
        return binary;
    }

    /**
     * Only getExtensionData returns a real value; the other methods return null or ignore their
     * input.
     */
    class GNUToolPathProvider implements ICConfigExtensionReference {
        private ILaunchConfiguration launchConfig;

        public GNUToolPathProvider(final ILaunchConfiguration config) {
            launchConfig = config;
        }

        @Override
        public String getExtensionPoint() {
            return null;
        }

        @Override
        public String getID() {
            return null;
        }

        @Override
        public void setExtensionData(String key, String value) throws CoreException {

        }

        @Override
        public ICConfigurationDescription getConfiguration() {
            return null;
        }

        @Override
        public String getExtensionData(String toolName) {
            // Swaps the first "gdb" in the GDB file name for the tool name. For example,
            // /opt/tc/bin/arm-none-eabi-gdb with "objdump" gives
            // /opt/tc/bin/arm-none-eabi-objdump. A name without "gdb" comes back unchanged.
            IPath gdbPath = LaunchUtils.getGDBPath(launchConfig);
            return gdbPath.removeLastSegments(1).append(gdbPath.lastSegment().replaceFirst("gdb", toolName)).toString();
        }
    }

}
