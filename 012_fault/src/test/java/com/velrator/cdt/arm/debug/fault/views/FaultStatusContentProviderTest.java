/*
 * Exercises BfsrContentProvider against the real FaultStatusContextManager. Each test opens a DSF
 * session, selects a bare execution context for a view model, marks its core as supporting fault
 * status, then feeds in a CFSR/BFAR block. The tests show that rows come from the BFSR bit list
 * and need HFSR among the fault registers. A row is checked when its bit is set in BFSR.
 */
package com.velrator.cdt.arm.debug.fault.views;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.arm.debug.fault.model.CoreInfoModel;
import com.velrator.cdt.arm.debug.fault.model.FaultStatus;
import com.velrator.cdt.arm.debug.fault.model.FaultStatusContextManager;
import com.velrator.cdt.arm.debug.fault.model.FaultStatusSessionModel;
import com.velrator.cdt.arm.debug.fault.model.FaultStatusViewModel;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.model.MemoryByte;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FaultStatusContentProviderTest {

    /**
     * Shared between setup and tests: the selected context and the core model that the provider
     * reads.
     */
    private IRunControl.IExecutionDMContext context;
    private CoreInfoModel coreInfo;

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    /** Selects a context in a new session as the view does and sets up the core it stands for. */
    @BeforeEach
    void selectContext() {
        // Each test starts its own session, whose id the session model must then report.
        String sessionId = DsfSession.startSession("test").getId(); //$NON-NLS-1$
        // A minimal execution context: only a session id, with no parents and no adapters.
        context = new IRunControl.IExecutionDMContext() {
            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public IDMContext[] getParents() {
                return new IDMContext[0];
            }

            @Override
            public <T> T getAdapter(Class<T> adapter) {
                return null;
            }
        };
        FaultStatusViewModel viewModel = new FaultStatusViewModel();
        FaultStatusContextManager manager = FaultStatusContextManager.getInstance();
        // Null is passed as the previous context, as for a first selection.
        manager.contextChanged(viewModel, null, context);
        FaultStatusSessionModel sessionModel = manager.getSessionModel(viewModel);
        assertEquals(sessionId, sessionModel.getSessionId());

        // Support is set both as present and as already checked for this context's core.
        coreInfo = sessionModel.initializeCoreModel(context);
        coreInfo.setSupport(true);
        coreInfo.setCheckedSupport(true);
    }

    /**
     * Writes the five-word status block that FaultStatus reads (CFSR, HFSR, a skipped word, MMFAR
     * and BFAR); only CFSR and BFAR are non-zero.
     */
    private void setCfsr(int cfsr, int bfar) {
        int[] words = { cfsr, 0, 0, 0, bfar };
        MemoryByte[] block = new MemoryByte[words.length * 4];
        for (int i = 0; i < block.length; i++) {
            // Word i/4 and byte i%4, least significant first: cfsr 0x8200 gives 00 82 00 00, so
            // BFSR is 0x82.
            block[i] = new MemoryByte((byte) (words[i / 4] >>> (8 * (i % 4))), (byte) 0);
        }
        FaultStatus status = new FaultStatus();
        status.setStatusRegisters(block);
        coreInfo.setFaultStatus(status);
    }

    @Test
    void rowsAreTheCoresBitsWithTheirStateAndFaultAddress() {
        coreInfo.setFaultRegisters(set("HFSR", "CFSR")); //$NON-NLS-1$ //$NON-NLS-2$
        coreInfo.addBitList("BFSR", set("PRECISERR", "IMPRECISERR", "BFARVALID")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // BFSR = 0x82: PRECISERR and BFARVALID, with BFAR holding the faulting address
        setCfsr(0x8200, 0x20001000);

        BfsrContentProvider provider = new BfsrContentProvider();
        Object[] rows = provider.getElements(context);

        assertArrayEquals(new String[] { "PRECISERR", "IMPRECISERR", "BFARVALID" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                Arrays.stream(rows).map(r -> ((BitDescription) r).getBitName()).toArray());
        // 0x82 sets bit 1 (PRECISERR, 0x02) and bit 7 (BFARVALID, 0x80); bit 2 (IMPRECISERR, 0x04)
        // is clear.
        assertTrue(provider.isChecked(rows[0]));
        assertFalse(provider.isChecked(rows[1]));
        assertTrue(provider.isChecked(rows[2]));
        // The BFARVALID row carries the BFAR word as its fault address.
        assertEquals(BigInteger.valueOf(0x20001000), ((BitDescription) rows[2]).getBitFaultAddressValue());
    }

    @Test
    void noRowsWithoutHfsrAndClearBitsUnchecked() {
        coreInfo.addBitList("BFSR", set("BFARVALID")); //$NON-NLS-1$ //$NON-NLS-2$
        // 0x0200 makes BFSR 0x02, so BFARVALID (0x80) is clear.
        setCfsr(0x0200, 0x20001000);

        coreInfo.setFaultRegisters(set("CFSR")); //$NON-NLS-1$
        // With CFSR listed but not HFSR, no row is produced.
        assertEquals(0, new BfsrContentProvider().getElements(context).length);

        // A fresh provider reads the changed register set; the single BFARVALID row is shown but
        // unchecked.
        coreInfo.setFaultRegisters(set("HFSR")); //$NON-NLS-1$
        BfsrContentProvider provider = new BfsrContentProvider();
        Object[] rows = provider.getElements(context);
        assertEquals(1, rows.length);
        assertFalse(provider.isChecked(rows[0]));
    }

    @Test
    void registerWhoseBitListHasNotArrivedHasNoRows() {
        // the bit lists are fetched asynchronously, so a refresh can come before them
        coreInfo.setFaultRegisters(set("HFSR", "CFSR")); //$NON-NLS-1$ //$NON-NLS-2$
        setCfsr(0x8200, 0x20001000);

        // No bit list was added for BFSR, so nothing is shown, although HFSR and CFSR are listed
        // and BFSR is 0x82.
        assertEquals(0, new BfsrContentProvider().getElements(context).length);
    }
}
