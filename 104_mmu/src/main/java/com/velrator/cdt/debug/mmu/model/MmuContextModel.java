/*
 * Holds the CP15 register values of one debug context, builds ARM short-descriptor page tables
 * from them, and answers lookups between virtual and physical addresses. updateCp15Registers asks
 * the DSF register service for the register list, maps each register name to its context, reads
 * six CP15 registers in hex, and then derives a table base from TTBR0 and TTBCR, keeping one
 * PrimaryPageTable per base in pageTableMap. The lookup and conversion methods accept a register
 * name, symbol or hex address and resolve it to an address string. They then walk the active
 * primary table and, for page-table entries, the secondary entries loaded through
 * updateSecondaryPageTableEntriesByCache. Results come back through DSF request monitors, and
 * queries expect a completed update so that the name map and the active table exist.
 */
package com.velrator.cdt.debug.mmu.model;

import com.velrator.cdt.debug.mmu.ui.MmuViewMessages;
import com.velrator.cdt.debug.mmu.utils.MmuCheckInputUtils;
import com.velrator.cdt.debug.mmu.utils.MmuLogUtils;
import com.velrator.cdt.dsf.gdb.service.ISymbolLookUp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateDataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IRegisters;
import org.eclipse.cdt.dsf.debug.service.IRegisters2;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class MmuContextModel {

    /**
     * Upper bound on how many virtual addresses parseOutputConvertAddressFromPhysical writes out;
     * anything past it is shown only as an ellipsis.
     */
    public static final int MAX_NUMBER_OF_CONVERTED_RESULTS = 10;

    /**
     * Address and register strings carry a two-character prefix such as "0x", which every parse
     * skips with substring before reading the hex digits.
     */
    private static final int LENGTH_HEXADECIMAL_PREFIX = 2;
    private static final int RADIX_NUMBER_HEXADECIMAL = 16;

    /**
     * Shifting a virtual address right by 20 gives its primary-table index, one entry per 1 MB;
     * for example 0x30123456 gives index 0x301.
     */
    private static final int RIGHT_20BITS_SHIFT = 20;
    /**
     * Applied after masking with 0x000fffff to get the secondary-table index in 0..255; for
     * example 0x30123456 masks to 0x23456, which shifts to 0x23.
     */
    private static final int RIGHT_12BITS_SHIFT = 12;

    /**
     * Must equal the number of register reads started in getAllRegisterValueForMmu, which is six;
     * a larger count would never finish and a smaller one would finish before every field is
     * filled.
     */
    private static final int TOTRALNUMBER_OF_CP15REGISTER = 6;

    /**
     * The translation-table base keeps bits from (14 - N) upward, so N = 0 keeps bits 31..14 and N
     * = 2 keeps bits 31..12.
     */
    private static final int BIT_14 = 14;

    /**
     * Selects the low three bits of the TTBCR value, the N that narrows the TTBR0 base mask in
     * createPageTable.
     */
    private static final int MASK_N_BIT = 0x07;

    /**
     * The CP15 fields hold the hex strings returned by the formatted-value service, or "" when
     * nothing has been read; createPageTable relies on "" meaning not available.
     */
    private String cp15Src;
    private String cp15Sctlr;
    private String cp15Ttbcr;
    private String cp15Ttbr0;
    private String cp15Ttbr1;
    private String cp15Dacr;

    /**
     * Maps the register name reported by getRegisterData to its context. It is rebuilt on each
     * register read, and getRegisterValue and setRegisterValue can only find a register after that
     * has happened.
     */
    private HashMap<String, IRegisters.IRegisterDMContext> registerDMContextMap;
    /**
     * Only CURRENTSETTINGS and CUSTOMSETTINGS make updateCp15Registers read the registers.
     */
    private MmuMode currentMmuMode;
    /**
     * Masked TTBR0 base from the latest createPageTable; it is the key of the active table in
     * pageTableMap.
     */
    private int currentHeadAddress;
    /**
     * One primary table per base address. Entries are never removed here, so returning to an
     * earlier base reuses the table built for it.
     */
    private HashMap<Integer, PrimaryPageTable> pageTableMap = new HashMap<Integer, PrimaryPageTable>();
    private boolean canUpdate;

    private DsfServicesTracker currentDsfservicesTracker;
    /**
     * Supplies the session id for the executor, and is cast to IMemory.IMemoryDMContext when
     * secondary tables are loaded.
     */
    private IDMContext currentDmContext;
    private IRunControl.IExecutionDMContext currentExecutionDMContext;

    /**
     * Starts with no execution context and no services tracker, so nothing can be read until both
     * setters have been called. The registers start as "", which makes createPageTable return
     * early.
     */
    public MmuContextModel(IDMContext context) {
        registerDMContextMap = new HashMap<String, IRegisters.IRegisterDMContext>();
        currentMmuMode = MmuMode.CURRENTSETTINGS;
        canUpdate = false;
        currentDmContext = context;
        currentExecutionDMContext = null;
        currentDsfservicesTracker = null;
        clearAllCP15RegisterVaule();
    }

    /**
     * Needed to list registers; while it is null, a register update finds no registers and clears
     * the CP15 values.
     */
    public void setExecutionDMContext(IRunControl.IExecutionDMContext value) {
        currentExecutionDMContext = value;
    }

    public IRunControl.IExecutionDMContext getExecutionDMContext() {
        return currentExecutionDMContext;
    }

    /**
     * Provides the register and symbol-lookup services; while it is null, reads, symbol lookups
     * and writes complete without doing anything.
     */
    public void setDsfervicesTracker(DsfServicesTracker value) {
        currentDsfservicesTracker = value;
    }

    public DsfServicesTracker getDsfervicesTracker() {
        return currentDsfservicesTracker;
    }

    public IDMContext getDsfDMContext() {
        return currentDmContext;
    }

    public void setCp15src(String value) {
        cp15Src = value;
    }

    public String getCp15src() {
        return cp15Src;
    }

    public void setCp15Sctlr(String value) {
        cp15Sctlr = value;
    }

    public String getCp15Sctlr() {
        return cp15Sctlr;
    }

    public void setCp15Ttbcr(String value) {
        cp15Ttbcr = value;
    }

    public String getCp15Ttbcr() {
        return cp15Ttbcr;
    }

    public void setCp15Ttbr0(String value) {
        cp15Ttbr0 = value;
    }

    public String getCp15Ttbr0() {
        return cp15Ttbr0;
    }

    public void setCp15Ttbr1(String value) {
        cp15Ttbr1 = value;
    }

    public String getCp15Ttbr1() {
        return cp15Ttbr1;
    }

    public void setCp15Dacr(String value) {
        cp15Dacr = value;
    }

    public String getCp15Dacr() {
        return cp15Dacr;
    }

    /**
     * Only stores the mode; it takes effect on the next updateCp15Registers call.
     */
    public void setCurrentMmuMode(MmuMode mode) {
        currentMmuMode = mode;
    }

    public MmuMode getCurrentMmuMode() {
        return currentMmuMode;
    }

    public boolean getCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean value) {
        canUpdate = value;
    }

    /**
     * The lock covers only starting the chain, because the reads continue on the DSF executor
     * after this returns. rm1 overrides handleCompleted, so createPageTable runs and completes rm
     * whether or not the reads succeeded.
     */
    synchronized public void updateCp15Registers(final RequestMonitor rm) {
        ImmediateRequestMonitor rm1 = new ImmediateRequestMonitor(rm) {
            @Override
            protected void handleCompleted() {
                createPageTable(rm);
            }

        };

        // For the other modes the stored registers and active table stay as they were, and rm
        // completes at once.
        if (currentMmuMode == MmuMode.CURRENTSETTINGS || currentMmuMode == MmuMode.CUSTOMSETTINGS) {
            getAllCP15RegisterVaule(rm1);
        } else {
            // Nothing is read for the other modes (NORMALWORLD, SECUREWORLD)
            if (rm != null) {
                rm.done();
            }
        }
    }

    /**
     * Derives the active table base from TTBCR and TTBR0 and makes sure a table exists for it.
     * Both registers must be non-empty; otherwise rm completes with the active table unchanged.
     */
    private void createPageTable(final RequestMonitor rm) {
        if (getCp15Ttbr0().isEmpty() || getCp15Ttbcr().isEmpty()) {
            if (rm != null) {
                rm.done();
            }
            return;
        }
        // N is the low three bits of the TTBCR value. The text between the 3-character prefix and
        // the first comma is parsed as a base-10 number; a value without a comma is parsed as a
        // base-16 number after the hexadecimal prefix.
        int n = (int) (cp15Ttbcr.indexOf(',') < 0
                ? Long.parseUnsignedLong(cp15Ttbcr.substring(LENGTH_HEXADECIMAL_PREFIX), RADIX_NUMBER_HEXADECIMAL)
                : Long.parseUnsignedLong(cp15Ttbcr.substring(3, cp15Ttbcr.indexOf(',')))) & MASK_N_BIT;
        // For example, a TTBCR giving N = 2 yields the mask -1 << 12 = 0xfffff000, so a TTBR0 of
        // 0x8000406a gives a base of 0x80004000.
        currentHeadAddress =
                (int) Long.parseUnsignedLong(cp15Ttbr0.substring(LENGTH_HEXADECIMAL_PREFIX), RADIX_NUMBER_HEXADECIMAL) & (-1 << (BIT_14 - n));

        // A table is created only for a base not seen before; an existing table keeps its entries.
        if (!pageTableMap.containsKey(currentHeadAddress)) {
            MmuLogUtils
                    .logInfo("Creating new MMU Page Table map for " + MmuContextModelManager.getInstance().getCurrentDmContext().toString()); //$NON-NLS-1$
            pageTableMap.put(currentHeadAddress, new PrimaryPageTable(currentHeadAddress));
        }

        if (rm != null) {
            rm.done();
        }
    }

    /**
     * Returns null until createPageTable has stored a table for the current base.
     */
    public PrimaryPageTable getActivePrimaryPageTable() {
        return pageTableMap.get(currentHeadAddress);
    }

    /**
     * Runs three stages, each posted to the DSF executor: list the register contexts, fill the
     * name map from their data, then read the six CP15 values. Every inner monitor overrides
     * handleCompleted and calls rm.done, so failures also reach rm and createPageTable runs in
     * either case.
     */
    private void getAllCP15RegisterVaule(ImmediateRequestMonitor rm) {
        if (currentDmContext == null || currentDsfservicesTracker == null) {
            if (rm != null) {
                rm.done();
            }
            return;
        }

        final DsfExecutor dsfExec = DsfSession.getSession(currentDmContext.getSessionId()).getExecutor();
        final IRegisters2 dsfService = currentDsfservicesTracker.getService(IRegisters2.class);

        ImmediateDataRequestMonitor<IRegisters.IRegisterDMContext[]> drmRegDM =
                new ImmediateDataRequestMonitor<IRegisters.IRegisterDMContext[]>(rm) {
                    @Override
                    public void handleCompleted() {
                        IRegisters.IRegisterDMContext[] regDMContexts = getData();

                        // An empty register list clears the CP15 values, so the following
                        // createPageTable finds them empty and builds no table.
                        if (regDMContexts.length == 0) {
                            clearAllCP15RegisterVaule();
                            rm.done();
                        } else {
                            // Runs after every register's data has arrived, which means the name
                            // map is complete before any CP15 value is looked up by name.
                            RequestMonitor rmRegDM = new RequestMonitor(dsfExec, rm) {
                                @Override
                                public void handleCompleted() {
                                    RequestMonitor rmRegValue = new RequestMonitor(dsfExec, rm) {
                                        @Override
                                        public void handleCompleted() {
                                            rm.done();
                                        }
                                    };

                                    dsfExec.execute(new DsfRunnable() {
                                        @Override
                                        public void run() {
                                            getAllRegisterValueForMmu(dsfService, dsfExec, rmRegValue);
                                        }
                                    });
                                }
                            };

                            dsfExec.execute(new DsfRunnable() {
                                @Override
                                public void run() {
                                    getRegisterDMData(regDMContexts, dsfService, dsfExec, rmRegDM);
                                }
                            });
                        }
                    }
                };

        dsfExec.execute(new DsfRunnable() {
            @Override
            public void run() {
                getRegisterDMContext(dsfService, dsfExec, drmRegDM);
            }
        });
    }

    /**
     * Starts the six CP15 reads together and completes rm once all have answered. The order of
     * arrival does not matter because each callback writes only its own field.
     */
    private void getAllRegisterValueForMmu(final IRegisters2 dsfService, final DsfExecutor dsfExec, final RequestMonitor rm) {
        CountingRequestMonitor crm = new CountingRequestMonitor(dsfExec, rm) {
            @Override
            public void handleCompleted() {
                rm.done();
            }
        };

        // The count is set before any read is posted, so early answers cannot complete the counter
        // too soon.
        crm.setDoneCount(TOTRALNUMBER_OF_CP15REGISTER);

        // A failed or missing read still stores the delivered data and counts down, so the counter
        // always reaches six.
        DataRequestMonitor<String> rmCp15Src = new DataRequestMonitor<String>(dsfExec, crm) {
            @Override
            public void handleCompleted() {
                cp15Src = getData();
                crm.done();
            }
        };
        dsfExec.execute(new DsfRunnable() {
            @Override
            public void run() {
                getRegisterValue("CP15_c1_SCR", dsfService, dsfExec, rmCp15Src); //$NON-NLS-1$
            }
        });

        DataRequestMonitor<String> rmCp15Sctlr = new DataRequestMonitor<String>(dsfExec, crm) {
            @Override
            public void handleCompleted() {
                cp15Sctlr = getData();
                crm.done();
            }
        };
        dsfExec.execute(new DsfRunnable() {
            @Override
            public void run() {
                getRegisterValue("CP15_c1_SCTLR", dsfService, dsfExec, rmCp15Sctlr); //$NON-NLS-1$
            }
        });

        DataRequestMonitor<String> rmCp15Ttbcr = new DataRequestMonitor<String>(dsfExec, crm) {
            @Override
            public void handleCompleted() {
                cp15Ttbcr = getData();
                crm.done();
            }
        };
        dsfExec.execute(new DsfRunnable() {
            @Override
            public void run() {
                getRegisterValue("CP15_c2_TTBCR", dsfService, dsfExec, rmCp15Ttbcr); //$NON-NLS-1$
            }
        });

        DataRequestMonitor<String> rmCp15Ttbr0 = new DataRequestMonitor<String>(dsfExec, crm) {
            @Override
            public void handleCompleted() {
                cp15Ttbr0 = getData();
                crm.done();
            }
        };
        dsfExec.execute(new DsfRunnable() {
            @Override
            public void run() {
                getRegisterValue("CP15_c2_TTBR0", dsfService, dsfExec, rmCp15Ttbr0); //$NON-NLS-1$
            }
        });

        DataRequestMonitor<String> rmCp15Ttbr1 = new DataRequestMonitor<String>(dsfExec, crm) {
            @Override
            public void handleCompleted() {
                cp15Ttbr1 = getData();
                crm.done();
            }
        };
        dsfExec.execute(new DsfRunnable() {
            @Override
            public void run() {
                getRegisterValue("CP15_c2_TTBR1", dsfService, dsfExec, rmCp15Ttbr1); //$NON-NLS-1$
            }
        });

        DataRequestMonitor<String> rmCp15Dacr = new DataRequestMonitor<String>(dsfExec, crm) {
            @Override
            public void handleCompleted() {
                cp15Dacr = getData();
                crm.done();
            }
        };
        dsfExec.execute(new DsfRunnable() {
            @Override
            public void run() {
                getRegisterValue("CP15_c3_DACR", dsfService, dsfExec, rmCp15Dacr); //$NON-NLS-1$
            }
        });
    }

    /**
     * Without an execution context it delivers an empty array, which the caller treats as "no
     * registers" and answers by clearing the values. Otherwise the service's list is forwarded to
     * drm.
     */
    private void getRegisterDMContext(final IRegisters2 dsfService, final DsfExecutor dsfExec,
            ImmediateDataRequestMonitor<IRegisters.IRegisterDMContext[]> drm) {
        if (currentExecutionDMContext == null) {
            drm.setData(new IRegisters.IRegisterDMContext[0]);
            drm.done();
            return;
        }

        ImmediateDataRequestMonitor<IRegisters.IRegisterDMContext[]> drmRegDM =
                new ImmediateDataRequestMonitor<IRegisters.IRegisterDMContext[]>(drm) {
                    @Override
                    public void handleCompleted() {
                        drm.setData(getData());
                        drm.done();
                    }
                };

        dsfExec.execute(new DsfRunnable() {
            @Override
            public void run() {
                dsfService.getRegisters(currentExecutionDMContext, drmRegDM);
            }
        });
    }

    /**
     * Clearing first drops names from an earlier context. One data request is sent per context and
     * the counter waits for all of them; callers pass only a non-empty array.
     */
    private void getRegisterDMData(final IRegisters.IRegisterDMContext[] regDMContexts, final IRegisters2 dsfService,
            DsfExecutor dsfExec, RequestMonitor rm) {
        if (!registerDMContextMap.isEmpty()) {
            registerDMContextMap.clear();
        }

        CountingRequestMonitor crm = new CountingRequestMonitor(dsfExec, rm) {
            @Override
            public void handleCompleted() {
                rm.done();
            }
        };

        crm.setDoneCount(regDMContexts.length);
        for (final IRegisters.IRegisterDMContext rdc : regDMContexts) {
            DataRequestMonitor<IRegisters.IRegisterDMData> drmReg = new DataRequestMonitor<IRegisters.IRegisterDMData>(dsfExec, crm) {
                @Override
                public void handleCompleted() {
                    IRegisters.IRegisterDMData data = getData();
                    // Entries without data are skipped but still counted down. If two registers
                    // report the same name, the later reply overwrites the earlier one.
                    if (data != null) {
                        registerDMContextMap.put(data.getName(), rdc);
                    }
                    crm.done();
                }
            };
            dsfExec.execute(new DsfRunnable() {
                @Override
                public void run() {
                    dsfService.getRegisterData(rdc, drmReg);
                }
            });
        }
    }

    /**
     * Looks the register up by its exact name in the map and reads it in "HEX.Format". An empty
     * map or a null value delivers "", which callers treat as failure.
     */
    private void getRegisterValue(final String regName, final IRegisters2 dsfService, final DsfExecutor dsfExec,
            final DataRequestMonitor<String> drm) {
        if (!registerDMContextMap.isEmpty()) {
            final IRegisters.IRegisterDMContext context = registerDMContextMap.get(regName);
            DataRequestMonitor<IFormattedValues.FormattedValueDMData> drmValue = new DataRequestMonitor<IFormattedValues.FormattedValueDMData>(dsfExec, drm) {
                @Override
                public void handleCompleted() {
                    drm.setData(getData() != null ? getData().getFormattedValue() : ""); //$NON-NLS-1$
                    drm.done();
                }
            };

            dsfExec.execute(new DsfRunnable() {

                @Override
                public void run() {
                    IFormattedValues.FormattedValueDMContext dmcontext = dsfService.getFormattedValueContext(context, "HEX.Format"); //$NON-NLS-1$
                    dsfService.getFormattedExpressionValue(dmcontext, drmValue);
                }
            });
        } else {
            drm.setData(""); //$NON-NLS-1$
            drm.done();
        }
    }

    /**
     * Resets to "" rather than null, so the isEmpty checks in createPageTable work before any
     * read.
     */
    private void clearAllCP15RegisterVaule() {
        cp15Src = ""; //$NON-NLS-1$
        cp15Sctlr = ""; //$NON-NLS-1$
        cp15Ttbcr = ""; //$NON-NLS-1$
        cp15Ttbr0 = ""; //$NON-NLS-1$
        cp15Ttbr1 = ""; //$NON-NLS-1$
        cp15Dacr = ""; //$NON-NLS-1$
    }

    /**
     * Classifies the input with MmuCheckInputUtils and sends it to the register, address or symbol
     * path. Invalid or unknown input, or a missing DM context, delivers null.
     */
    public void getTableEntryByVirtualAddress(String regOrSymbolOrAddress, DataRequestMonitor<AbstractPageTableEntry> drm) {
        if (currentDmContext == null) {
            drm.setData(null);
            drm.done();
            return;
        }

        int type = MmuCheckInputUtils.checkTypeOfInput(regOrSymbolOrAddress);
        final DsfExecutor dsfExec = DsfSession.getSession(currentDmContext.getSessionId()).getExecutor();

        switch (type) {
        case MmuCheckInputUtils.REGISTER: // register
            getEntryFromVirtualAddressByRegister(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.ADDRESS: // address
            getEntryFromVirtualAddress(regOrSymbolOrAddress, drm);
            break;
        case MmuCheckInputUtils.SYMBOL: // symbol
            getEntryFromVirtualAddressBySymbol(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.INVALID:
            drm.setData(null);
            drm.done();
            break;
        default:
            drm.setData(null);
            drm.done();
            break;
        }
    }

    /**
     * Same dispatch as the virtual lookup, but the result is a BasePageTable that collects every
     * entry mapping the physical address.
     */
    public void getTableEntryByPhysicalAddress(String regOrSymbolOrAddress, DataRequestMonitor<BasePageTable> drm) {
        if (currentDmContext == null) {
            drm.setData(null);
            drm.done();
            return;
        }

        int type = MmuCheckInputUtils.checkTypeOfInput(regOrSymbolOrAddress);
        final DsfExecutor dsfExec = DsfSession.getSession(currentDmContext.getSessionId()).getExecutor();

        switch (type) {
        case MmuCheckInputUtils.REGISTER: // register
            getEntryFromPhysicalAddressbyRegister(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.ADDRESS: // address
            getEntryFromPhysicalAddress(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.SYMBOL: // symbol
            getEntryFromPhysicalAddressbySymbol(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.INVALID:
            drm.setData(null);
            drm.done();
            break;
        default:
            drm.setData(null);
            drm.done();
            break;
        }
    }

    /**
     * A missing DM context delivers the Fail_getTable message, while invalid input delivers "";
     * callers can tell the two apart.
     */
    public void convertAddressFromVirtualToPhysical(String regOrSymbolOrAddress, DataRequestMonitor<String> drm) {
        if (currentDmContext == null) {
            drm.setData(MmuViewMessages.Fail_getTable);
            drm.done();
            return;
        }

        final DsfExecutor dsfExec = DsfSession.getSession(currentDmContext.getSessionId()).getExecutor();
        int type = MmuCheckInputUtils.checkTypeOfInput(regOrSymbolOrAddress);

        switch (type) {
        case MmuCheckInputUtils.REGISTER: // register
            convertAddressFromVirtualToPhysicalByRegister(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.ADDRESS: // address
            convertAddressFromVirtualToPhysicalInternalUse(regOrSymbolOrAddress, drm);
            break;
        case MmuCheckInputUtils.SYMBOL: // symbol
            convertAddressFromVirtualToPhysicalBySymbol(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.INVALID:
            drm.setData(""); //$NON-NLS-1$
            drm.done();
            break;
        default:
            drm.setData(""); //$NON-NLS-1$
            drm.done();
            break;
        }
    }

    /**
     * Physical-to-virtual conversion with the same dispatch and the same failure values as the
     * virtual-to-physical method.
     */
    public void convertAddressFromPhysicalToVirtual(String regOrSymbolOrAddress, DataRequestMonitor<String> drm) {
        if (currentDmContext == null) {
            drm.setData(MmuViewMessages.Fail_getTable);
            drm.done();
            return;
        }

        final DsfExecutor dsfExec = DsfSession.getSession(currentDmContext.getSessionId()).getExecutor();
        int type = MmuCheckInputUtils.checkTypeOfInput(regOrSymbolOrAddress);

        switch (type) {
        case MmuCheckInputUtils.REGISTER: // register
            convertAddressFromPhysicalToVirtualByRegister(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.ADDRESS: // address
            convertAddressFromPhysicalToVirtualInternalUse(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.SYMBOL: // symbol
            convertAddressFromPhysicalToVirtualBySymbol(regOrSymbolOrAddress, dsfExec, drm);
            break;
        case MmuCheckInputUtils.INVALID:
            drm.setData(""); //$NON-NLS-1$
            drm.done();
            break;
        default:
            drm.setData(""); //$NON-NLS-1$
            drm.done();
            break;
        }
    }

    /**
     * The symbol is first resolved to an address string; null or "" turns into the Fail_Symbol
     * message instead of being converted.
     */
    private void convertAddressFromVirtualToPhysicalBySymbol(final String symbol, final DsfExecutor dsfExec,
            final DataRequestMonitor<String> drm) {
        DataRequestMonitor<String> drmSym = new DataRequestMonitor<String>(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                String address = getData();
                if (address != null && !address.isEmpty()) {
                    convertAddressFromVirtualToPhysicalInternalUse(address, drm);
                } else {
                    drm.setData(MmuViewMessages.Fail_Symbol);
                    drm.done();
                }
            }
        };

        getAddressFromSymbol(symbol, drmSym);
    }

    private void convertAddressFromPhysicalToVirtualBySymbol(final String symbol, final DsfExecutor dsfExec,
            final DataRequestMonitor<String> drm) {
        DataRequestMonitor<String> drmSym = new DataRequestMonitor<String>(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                String address = getData();
                if (address != null && !address.isEmpty()) {
                    convertAddressFromPhysicalToVirtualInternalUse(address, dsfExec, drm);
                } else {
                    drm.setData(MmuViewMessages.Fail_Symbol);
                    drm.done();
                }
            }
        };

        getAddressFromSymbol(symbol, drmSym);
    }

    /**
     * The register's hex-formatted value is used as the address string, so its first two
     * characters are skipped like a typed "0x" prefix. An empty value gives Fail_Register.
     */
    private void convertAddressFromVirtualToPhysicalByRegister(String registerName, final DsfExecutor dsfExec, final DataRequestMonitor<String> drm) {
        if (currentDsfservicesTracker == null) {
            drm.setData(MmuViewMessages.Fail_getTable);
            drm.done();
            return;
        }

        final IRegisters2 dsfService = currentDsfservicesTracker.getService(IRegisters2.class);

        DataRequestMonitor<String> drmReg = new DataRequestMonitor<String>(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                String address = getData();
                if (address != null && !address.isEmpty()) {
                    convertAddressFromVirtualToPhysicalInternalUse(address, drm);
                } else {
                    drm.setData(MmuViewMessages.Fail_Register);
                    drm.done();
                }
            }
        };

        getRegisterValue(registerName, dsfService, dsfExec, drmReg);
    }

    private void convertAddressFromPhysicalToVirtualByRegister(String registerName, final DsfExecutor dsfExec, final DataRequestMonitor<String> drm) {
        if (currentDsfservicesTracker == null) {
            drm.setData(MmuViewMessages.Fail_getTable);
            drm.done();
            return;
        }

        final IRegisters2 dsfService = currentDsfservicesTracker.getService(IRegisters2.class);

        DataRequestMonitor<String> drmReg = new DataRequestMonitor<String>(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                String address = getData();
                if (address != null && !address.isEmpty()) {
                    convertAddressFromPhysicalToVirtualInternalUse(address, dsfExec, drm);
                } else {
                    drm.setData(MmuViewMessages.Fail_Register);
                    drm.done();
                }
            }
        };

        getRegisterValue(registerName, dsfService, dsfExec, drmReg);
    }

    /**
     * Indexes the active primary table by address bits 31..20. A page-table entry first loads its
     * secondary entries and then indexes them by bits 19..12. For example, 0x30123456 selects
     * primary entry 0x301 and, if that is a page table, secondary entry 0x23; any other entry type
     * is returned as it is.
     */
    private void getEntryFromVirtualAddress(String address, DataRequestMonitor<AbstractPageTableEntry> drm) {
        long addressValue = 0;
        try {
            addressValue = Long.parseLong(address.substring(LENGTH_HEXADECIMAL_PREFIX), RADIX_NUMBER_HEXADECIMAL);
        } catch (NumberFormatException e) {
            MmuLogUtils.logException(e);
            drm.setData(null);
            drm.done();
            return;
        }
        int tableIndex = (int) (addressValue >> RIGHT_20BITS_SHIFT);
        PrimaryPageTable ppt = pageTableMap.get(currentHeadAddress);
        ArrayList<AbstractPageTableEntry> pptAllEntries = (ArrayList<AbstractPageTableEntry>) ppt.getAllEntries();
        AbstractPageTableEntry pptEntry = pptAllEntries.get(tableIndex);

        if (pptEntry.getEntryType() == PageTableEntryType.PAGETABLE) {
            // Page Table
            ImmediateRequestMonitor irm = new ImmediateRequestMonitor(drm) {
                @Override
                public void handleCompleted() {
                    ArrayList<AbstractPageTableEntry> sptAllEntries = (ArrayList<AbstractPageTableEntry>) pptEntry.getChildList();
                    // The address is parsed again here because the outer addressValue is assigned
                    // inside a try block, so the anonymous class cannot capture it.
                    long addressValue = Long.parseLong(address.substring(LENGTH_HEXADECIMAL_PREFIX), RADIX_NUMBER_HEXADECIMAL);
                    int sptIndex = ((int) addressValue & 0x000fffff) >> RIGHT_12BITS_SHIFT;

                    drm.setData(sptAllEntries.get(sptIndex));
                    drm.done();
                }
            };

            ((PrimaryPageTableEntry) pptEntry).updateSecondaryPageTableEntriesByCache(currentDsfservicesTracker,
                    (IMemory.IMemoryDMContext) currentDmContext, irm);
        } else {
            // Fault, Section or SuperSection
            drm.setData(pptEntry);
            drm.done();
        }
    }

    /**
     * Resolves the symbol first; an unresolved symbol delivers null.
     */
    private void getEntryFromVirtualAddressBySymbol(final String symbol, final DsfExecutor dsfExec,
            final DataRequestMonitor<AbstractPageTableEntry> drm) {
        DataRequestMonitor<String> drmSym = new DataRequestMonitor<String>(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                String addr = getData();
                if (addr != null && !addr.isEmpty()) {
                    getEntryFromVirtualAddress(addr, drm);
                } else {
                    drm.setData(null);
                    drm.done();
                }
            }
        };

        getAddressFromSymbol(symbol, drmSym);
    }

    /**
     * Reads the register's hex value and looks it up as a virtual address; an empty value delivers
     * null.
     */
    private void getEntryFromVirtualAddressByRegister(String register, final DsfExecutor dsfExec,
            final DataRequestMonitor<AbstractPageTableEntry> drm) {
        final IRegisters2 dsfService = currentDsfservicesTracker.getService(IRegisters2.class);

        DataRequestMonitor<String> drmReg = new DataRequestMonitor<String>(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                String address = getData();
                if (address != null && !address.isEmpty()) {
                    getEntryFromVirtualAddress(address, drm);
                } else {
                    drm.setData(null);
                    drm.done();
                }
            }
        };

        getRegisterValue(register, dsfService, dsfExec, drmReg);
    }

    /**
     * Scans every primary entry for mappings of the physical address. Sections are matched inline,
     * while each page-table entry loads and checks its secondary table asynchronously. The
     * counting monitor waits for one answer per page-table entry, then sorts the collected lists
     * and delivers them.
     */
    private void getEntryFromPhysicalAddress(String address, DsfExecutor dsfExec, DataRequestMonitor<BasePageTable> drm) {
        long addressValue = 0;
        try {
            addressValue = Long.parseLong(address.substring(LENGTH_HEXADECIMAL_PREFIX), RADIX_NUMBER_HEXADECIMAL);
        } catch (NumberFormatException e) {
            MmuLogUtils.logException(e);
            drm.setData(null);
            drm.done();
            return;
        }

        PrimaryPageTable ppt = pageTableMap.get(currentHeadAddress);
        ArrayList<AbstractPageTableEntry> pptAllEntries = (ArrayList<AbstractPageTableEntry>) ppt.getAllEntries();

        // Container for the answer only: hits are added to hitEntries and, grouped by parent, to
        // its entry list.
        final BasePageTable result = new BasePageTable(0);
        AbstractPageTableEntry findResult = null;

        CountingRequestMonitor crm = new CountingRequestMonitor(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                Collections.sort(result.tableEntries);
                Collections.sort(result.hitEntries);
                drm.setData(result);
                drm.done();
            }
        };

        long baseAddress;
        int pageTableCount = 0;
        for (AbstractPageTableEntry pptEntry : pptAllEntries) {
            if (pptEntry.getEntryType() == PageTableEntryType.PAGETABLE) {
                // Page Table
                checkSecondaryPageTableEntry(result, pptEntry, addressValue, dsfExec, crm);
                pageTableCount++;
            } else if (pptEntry.getEntryType() == PageTableEntryType.SECTION) {
                // Section
                baseAddress = Integer.toUnsignedLong(pptEntry.getData()) & 0xfff00000;
                if (baseAddress == (addressValue & 0xfff00000)) {
                    findResult = pptEntry;
                }
            } else if (pptEntry.getEntryType() == PageTableEntryType.SUPERSECTION) {
                // SuperSection
                baseAddress = Integer.toUnsignedLong(pptEntry.getData()) & 0xff000000;
                if (baseAddress == (addressValue & 0xff000000)) {
                    findResult = pptEntry;
                }
            }

            // Resetting after each hit makes every matching entry register exactly once.
            if (findResult != null) {
                registerFindResult(result, findResult);
                findResult = null;
            }
        }

        // The count is set after the loop because the counter also counts done calls made before
        // it is set. With no page-table entries, a count of zero completes it at once.
        crm.setDoneCount(pageTableCount);
    }

    private void getEntryFromPhysicalAddressbySymbol(final String symbol, final DsfExecutor dsfExec, final DataRequestMonitor<BasePageTable> drm) {
        DataRequestMonitor<String> drmSym = new DataRequestMonitor<String>(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                String address = getData();
                if (address != null && !address.isEmpty()) {
                    getEntryFromPhysicalAddress(address, dsfExec, drm);
                } else {
                    drm.setData(null);
                    drm.done();
                }
            }
        };

        getAddressFromSymbol(symbol, drmSym);
    }

    private void getEntryFromPhysicalAddressbyRegister(String register, final DsfExecutor dsfExec, final DataRequestMonitor<BasePageTable> drm) {
        final IRegisters2 dsfService = currentDsfservicesTracker.getService(IRegisters2.class);

        DataRequestMonitor<String> drmReg = new DataRequestMonitor<String>(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                String address = getData();
                if (address != null && !address.isEmpty()) {
                    getEntryFromPhysicalAddress(address, dsfExec, drm);
                } else {
                    drm.setData(null);
                    drm.done();
                }
            }

        };

        getRegisterValue(register, dsfService, dsfExec, drmReg);
    }

    /**
     * A top-level hit is added directly. A secondary hit goes under a copy of its parent primary
     * entry, found by number among the entries already in the result or created once. The copy
     * starts without the original's children, so it lists only the hits added here.
     */
    private void registerFindResult(BasePageTable pageTable, AbstractPageTableEntry hitEntry) {
        pageTable.hitEntries.add(hitEntry);
        if (hitEntry.getParent() != null) {
            AbstractPageTableEntry dummyParentEntry = null;
            for (AbstractPageTableEntry entry : pageTable.getAllEntries()) {
                if (entry.getNumber() == hitEntry.getParent().getNumber()) {
                    dummyParentEntry = entry;
                    break;
                }
            }
            if (dummyParentEntry == null) {
                // for simple, add all info of parent except the child list
                dummyParentEntry =
                        new PrimaryPageTableEntry(hitEntry.parent.getNumber(), hitEntry.parent.getAddress(), hitEntry.parent.getData());
                pageTable.getAllEntries().add(dummyParentEntry);
            }
            dummyParentEntry.getChildList().add(hitEntry);
        } else {
            pageTable.getAllEntries().add(hitEntry);
        }
    }

    /**
     * Loads the secondary entries of one page-table entry and registers every small or large page
     * whose frame matches. Without a context or tracker it counts down at once so the caller's
     * counter still completes. Its monitor has no parent and reports only through crm.
     */
    private void checkSecondaryPageTableEntry(final BasePageTable result, final AbstractPageTableEntry pptEntry, final long addressValue,
            final DsfExecutor dsfExec, final CountingRequestMonitor crm) {
        if (currentDmContext == null || currentDsfservicesTracker == null) {
            crm.done();
            return;
        }

        RequestMonitor rm = new RequestMonitor(dsfExec, null) {
            @Override
            public void handleCompleted() {
                AbstractPageTableEntry findResult = null;
                ArrayList<AbstractPageTableEntry> sptAllEntries = (ArrayList<AbstractPageTableEntry>) pptEntry.getChildList();
                long baseAddress;
                for (AbstractPageTableEntry sptEntry : sptAllEntries) {
                    if (sptEntry.getEntryType() == PageTableEntryType.SMALLPAGE) {
                        // Small Page
                        baseAddress = Integer.toUnsignedLong(sptEntry.getData()) & 0xfffff000;
                        if (baseAddress == (addressValue & 0xfffff000)) {
                            findResult = sptEntry;
                        }
                    } else if (sptEntry.getEntryType() == PageTableEntryType.LARGEPAGE) {
                        // Large Page
                        baseAddress = Integer.toUnsignedLong(sptEntry.getData()) & 0xffff0000;
                        if (baseAddress == (addressValue & 0xffff0000)) {
                            findResult = sptEntry;
                        }
                    }

                    if (findResult != null) {
                        registerFindResult(result, findResult);
                        findResult = null;
                    }
                }

                crm.done();
            }
        };

        ((PrimaryPageTableEntry) pptEntry).updateSecondaryPageTableEntriesByCache(currentDsfservicesTracker, (IMemory.IMemoryDMContext) currentDmContext, rm);
    }

    /**
     * Translates a typed or resolved virtual address through the active table. A parse failure
     * delivers "", an index past the table gives the not-found message, and fault entries give the
     * fault message.
     */
    private void convertAddressFromVirtualToPhysicalInternalUse(String address, DataRequestMonitor<String> drm) {
        long addressValue = 0;
        try {
            addressValue = Long.parseLong(address.substring(LENGTH_HEXADECIMAL_PREFIX), RADIX_NUMBER_HEXADECIMAL);
        } catch (NumberFormatException e) {
            MmuLogUtils.logException(e);
            drm.setData(""); //$NON-NLS-1$
            drm.done();
            return;
        }

        int tableIndex = (int) (addressValue >> RIGHT_20BITS_SHIFT);
        PrimaryPageTable ppt = pageTableMap.get(currentHeadAddress);
        ArrayList<AbstractPageTableEntry> pptAllEntries = (ArrayList<AbstractPageTableEntry>) ppt.getAllEntries();

        // Only an index past the end is checked here; with a full 4096-entry table every 32-bit
        // address has an entry.
        if (tableIndex >= pptAllEntries.size()) {
            drm.setData(MmuViewMessages.Convert_VirtualAddress_NotFound);
            drm.done();
            return;
        }

        AbstractPageTableEntry pptEntry = pptAllEntries.get(tableIndex);

        if (pptEntry.getEntryType() == PageTableEntryType.PAGETABLE) {
            // Page Table
            ImmediateRequestMonitor irm = new ImmediateRequestMonitor(drm) {
                @Override
                public void handleCompleted() {
                    ArrayList<AbstractPageTableEntry> sptAllEntries = (ArrayList<AbstractPageTableEntry>) pptEntry.getChildList();
                    // Parsed again for the same capture reason as in getEntryFromVirtualAddress.
                    long addressValue = Long.parseLong(address.substring(LENGTH_HEXADECIMAL_PREFIX), RADIX_NUMBER_HEXADECIMAL);
                    int sptIndex = ((int) addressValue & 0x000fffff) >> RIGHT_12BITS_SHIFT;
                    AbstractPageTableEntry sptEntry = sptAllEntries.get(sptIndex);

                    if (sptEntry.getEntryType() != PageTableEntryType.FAULT) {
                        // The physical address takes the page frame from bits 31..12 of the
                        // descriptor and the page offset from bits 11..0 of the virtual address.
                        // For example, a descriptor of 0x30045xxx and a virtual address of
                        // 0x...456 give 0x30045456. For a large page, the frame comes from bits
                        // 31..16 and the offset from bits 15..0.
                        long offsetMask = sptEntry.getEntryType() == PageTableEntryType.LARGEPAGE ? 0x0000ffffL : 0x00000fffL;
                        long physicalAddressValue = (Integer.toUnsignedLong(sptEntry.getData()) & ~offsetMask);
                        physicalAddressValue |= (addressValue & offsetMask);
                        // Written as lowercase hex without leading zeros, with "0x" added in
                        // front.
                        drm.setData("0x" + Long.toString(physicalAddressValue, RADIX_NUMBER_HEXADECIMAL)); //$NON-NLS-1$
                    } else {
                        drm.setData(MmuViewMessages.PageTableEntryType_Fault);
                    }

                    drm.done();
                }
            };

            ((PrimaryPageTableEntry) pptEntry).updateSecondaryPageTableEntriesByCache(currentDsfservicesTracker,
                    (IMemory.IMemoryDMContext) currentDmContext, irm);
        } else {
            // Fault, Section or SuperSection
            if (pptEntry.getEntryType() != PageTableEntryType.FAULT) {
                // For a section, the physical address takes bits 31..20 from the descriptor and
                // the 1 MB offset from the virtual address. A supersection takes bits 31..24 from
                // the descriptor and the 16 MB offset from the virtual address.
                long offsetMask = pptEntry.getEntryType() == PageTableEntryType.SUPERSECTION ? 0x00ffffffL : 0x000fffffL;
                // For example, a section descriptor of 0x30000c02 and a virtual address of
                // 0x00123456 give 0x30000000 | 0x23456 = 0x30023456.
                addressValue = (Integer.toUnsignedLong(pptEntry.getData()) & ~offsetMask) | (addressValue & offsetMask);
                drm.setData("0x" + Long.toString(addressValue, RADIX_NUMBER_HEXADECIMAL)); //$NON-NLS-1$
            } else {
                drm.setData(MmuViewMessages.PageTableEntryType_Fault);
            }

            drm.done();
        }
    }

    /**
     * Collects every virtual address that maps to the physical address and delivers them as one
     * formatted string. Section hits are found inline, and each page-table entry is checked
     * asynchronously under the counting monitor. Duplicates are skipped with contains.
     */
    private void convertAddressFromPhysicalToVirtualInternalUse(String address, final DsfExecutor dsfExec,
            final DataRequestMonitor<String> drm) {
        long addressValue = 0;
        try {
            addressValue = Long.parseLong(address.substring(LENGTH_HEXADECIMAL_PREFIX), RADIX_NUMBER_HEXADECIMAL);
        } catch (NumberFormatException e) {
            MmuLogUtils.logException(e);
            drm.setData(""); //$NON-NLS-1$
            drm.done();
            return;
        }

        PrimaryPageTable ppt = pageTableMap.get(currentHeadAddress);
        ArrayList<AbstractPageTableEntry> pptAllEntries = (ArrayList<AbstractPageTableEntry>) ppt.getAllEntries();

        final ArrayList<Long> result = new ArrayList<Long>();

        CountingRequestMonitor crm = new CountingRequestMonitor(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                // Sorting the Long values before turning them into strings gives numeric order
                // rather than string order.
                Collections.sort(result);
                ArrayList<String> convertResult = new ArrayList<String>();
                for (Long address : result) {
                    String vaddr = Long.toString(address.longValue(), RADIX_NUMBER_HEXADECIMAL);
                    convertResult.add(vaddr);
                }

                drm.setData(parseOutputConvertAddressFromPhysical(convertResult));
                drm.done();
            }
        };

        int pageTableCount = 0;
        long baseAddress;
        // The value -1 means "no hit in this entry"; real results are non-negative because they
        // are built from unsigned values.
        long virtualAddress = -1;
        for (AbstractPageTableEntry pptEntry : pptAllEntries) {
            if (pptEntry.getEntryType() == PageTableEntryType.PAGETABLE) {
                // Page Table
                checkSecondaryPageTableEntryToGetVirtualAddress(pptEntry, addressValue, dsfExec, result, crm);
                pageTableCount++;
            } else if (pptEntry.getEntryType() == PageTableEntryType.SECTION) {
                // Section
                baseAddress = Integer.toUnsignedLong(pptEntry.getData()) & 0xfff00000;
                if (baseAddress == (addressValue & 0xfff00000)) {
                    // The virtual address is the entry number times 1 MB plus the 1 MB offset; for
                    // example, entry 0x301 and physical 0x30012345 give 0x30112345.
                    virtualAddress = Integer.toUnsignedLong(0x100000 * pptEntry.getNumber()) + (addressValue & 0x000fffff);
                }
            } else if (pptEntry.getEntryType() == PageTableEntryType.SUPERSECTION) {
                // SuperSection
                baseAddress = Integer.toUnsignedLong(pptEntry.getData()) & 0xff000000;
                if (baseAddress == (addressValue & 0xff000000)) {
                    // Masking to a 16 MB boundary gives the same base for every replicated
                    // supersection entry, so the contains check keeps a single result.
                    virtualAddress = Integer.toUnsignedLong(0x100000 * pptEntry.getNumber()) & 0xff000000;
                    virtualAddress |= (addressValue & 0x00ffffff);
                }
            }
            if (virtualAddress != -1) {
                if (!result.contains(virtualAddress)) {
                    result.add(virtualAddress);
                }

                virtualAddress = -1;
            }
        }

        // Set after the loop for the same reason as in getEntryFromPhysicalAddress; with zero page
        // tables, the result from the section hits is delivered at once.
        crm.setDoneCount(pageTableCount);
    }

    /**
     * Produces the not-found message for no results, "0x" plus the value for one, and a
     * comma-separated list for more. For example, ten results are all printed without an ellipsis,
     * while twelve print ten followed by ", ...".
     */
    private String parseOutputConvertAddressFromPhysical(ArrayList<String> result) {
        StringBuilder sb = new StringBuilder();

        if (result.isEmpty()) {
            sb.append(MmuViewMessages.Convert_PhysicalAddress_NotFound);
        } else if (result.size() != 1) {
            sb.append("0x" + result.get(0)); //$NON-NLS-1$
            for (int i = 1; i < result.size(); i++) {
                sb.append(", 0x" + result.get(i)); //$NON-NLS-1$
                // No more than ten addresses are printed; the tenth is followed by ", ...". The
                // ellipsis is written only when further elements follow index 9.
                if (i == MAX_NUMBER_OF_CONVERTED_RESULTS - 1 && i < result.size() - 1) {
                    sb.append(", ..."); //$NON-NLS-1$
                    break;
                }
            }
        } else {
            sb.append("0x" + result.get(0)); //$NON-NLS-1$
        }

        return sb.toString();
    }

    /**
     * Loads one secondary table and adds the virtual address of each small or large page whose
     * frame matches the physical address. Without a context or tracker it counts down at once so
     * the caller still completes.
     */
    private void checkSecondaryPageTableEntryToGetVirtualAddress(final AbstractPageTableEntry pptEntry, final long addressValue,
            final DsfExecutor dsfExec, final ArrayList<Long> result, final CountingRequestMonitor crm) {
        if (currentDmContext == null || currentDsfservicesTracker == null) {
            crm.done();
            return;
        }

        RequestMonitor rm = new RequestMonitor(dsfExec, null) {
            @Override
            public void handleCompleted() {
                long virtualAddress = -1;
                ArrayList<AbstractPageTableEntry> sptAllEntries = (ArrayList<AbstractPageTableEntry>) pptEntry.getChildList();
                long baseAddress;
                for (AbstractPageTableEntry sptEntry : sptAllEntries) {
                    if (sptEntry.getEntryType() == PageTableEntryType.SMALLPAGE) {
                        // Small Page
                        baseAddress = Integer.toUnsignedLong(sptEntry.getData()) & 0xfffff000;
                        if (baseAddress == (addressValue & 0xfffff000)) {
                            // For example, primary entry 0x301, secondary entry 0x23 and physical
                            // offset 0x456 give 0x30100000 + 0x23000 + 0x456 = 0x30123456.
                            virtualAddress = Integer.toUnsignedLong(0x100000 * pptEntry.getNumber());
                            virtualAddress += Integer.toUnsignedLong(0x01000 * sptEntry.getNumber());
                            virtualAddress += (addressValue & 0x00000fff);
                        }
                    } else if (sptEntry.getEntryType() == PageTableEntryType.LARGEPAGE) {
                        // Large Page
                        baseAddress = Integer.toUnsignedLong(sptEntry.getData()) & 0xffff0000;
                        if (baseAddress == (addressValue & 0xffff0000)) {
                            virtualAddress = Integer.toUnsignedLong(0x100000 * pptEntry.getNumber());
                            // Clearing the low four bits of the entry number rounds it to the
                            // first entry of its group; for example, entries 0x20 to 0x2f all give
                            // 0x20.
                            virtualAddress += Integer.toUnsignedLong(0x01000 * (sptEntry.getNumber() & ~0xf));
                            // A large page adds a 16-bit offset on top of the 64 KB base of its
                            // first replicated entry. All 16 replicated descriptors of a large page
                            // therefore yield the same result.
                            virtualAddress += (addressValue & 0x0000ffff);
                        }
                    }

                    if (virtualAddress != -1) {
                        if (!result.contains(virtualAddress)) {
                            result.add(virtualAddress);
                        }

                        virtualAddress = -1;
                    }
                }

                crm.done();
            }
        };

        ((PrimaryPageTableEntry) pptEntry).updateSecondaryPageTableEntriesByCache(currentDsfservicesTracker, (IMemory.IMemoryDMContext) currentDmContext, rm);
    }

    /**
     * Asks the ISymbolLookUp service for the symbol's address and forwards the answer. Without a
     * context or tracker it delivers "", which every caller treats as an unresolved symbol.
     */
    private void getAddressFromSymbol(final String symbol, final DataRequestMonitor<String> drm) {
        if (currentDmContext == null || currentDsfservicesTracker == null) {
            drm.setData(""); //$NON-NLS-1$
            drm.done();
            return;
        }

        final DsfExecutor dsfExec = DsfSession.getSession(currentDmContext.getSessionId()).getExecutor();
        final ISymbolLookUp dsfService = currentDsfservicesTracker.getService(ISymbolLookUp.class);

        final DataRequestMonitor<String> drmSym = new DataRequestMonitor<String>(dsfExec, drm) {
            @Override
            public void handleCompleted() {
                drm.setData(getData());
                drm.done();
            }
        };

        dsfExec.execute(new DsfRunnable() {
            @Override
            public void run() {
                dsfService.getSymbolAddress(symbol, drmSym);
            }
        });
    }

    /**
     * Writes a hex value to a register found by name in the map filled by the last register
     * update. The write's completion is what completes rm.
     */
    public void setRegisterValue(String regName, final String value, final RequestMonitor rm) {
        if (currentDmContext == null || currentDsfservicesTracker == null) {
            rm.done();
            return;
        }

        final DsfExecutor dsfExec = DsfSession.getSession(currentDmContext.getSessionId()).getExecutor();
        final IRegisters2 dsfService = currentDsfservicesTracker.getService(IRegisters2.class);

        // When the name map is empty, nothing is written and rm is completed at once.
        if (!registerDMContextMap.isEmpty()) {
            final IRegisters.IRegisterDMContext context = registerDMContextMap.get(regName);
            final RequestMonitor rmValue = new RequestMonitor(dsfExec, rm) {
                @Override
                public void handleCompleted() {
                    rm.done();
                }
            };

            dsfExec.execute(new DsfRunnable() {
                @Override
                public void run() {
                    dsfService.writeRegister(context, value, "HEX.Format", rmValue); //$NON-NLS-1$
                }
            });
        } else {
            rm.done();
        }
    }
}
