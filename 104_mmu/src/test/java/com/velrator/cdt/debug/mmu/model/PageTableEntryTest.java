/*
 * Checks how primary and secondary page table entries decode ARM short-format descriptors into an
 * entry type and a memory type. It also checks how a page table descriptor builds and keeps its
 * second-level table, and that a table update whose memory reads all fail still completes its
 * caller. Decoding is driven only through setData, so each assertion pairs a raw descriptor value
 * with the result it must give.
 */
package com.velrator.cdt.debug.mmu.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.MemoryByte;
import org.junit.jupiter.api.Test;

class PageTableEntryTest {

    private static PrimaryPageTableEntry primary(int descriptor) {
        PrimaryPageTableEntry entry = new PrimaryPageTableEntry(0, 0x20000000, 0);
        entry.setData(descriptor);
        return entry;
    }

    @Test
    void firstLevelDescriptorsAreDecoded() {
        // The two lowest bits pick the kind: 00 fault, 11 reserved, 10 section; a section with bit
        // 18 set, as in 0x80040C02, is a supersection.
        assertEquals(PageTableEntryType.FAULT, primary(0x00000000).getEntryType());
        assertEquals(PageTableEntryType.RESERVED, primary(0x00000003).getEntryType());
        assertEquals(PageTableEntryType.SECTION, primary(0x80000C02).getEntryType());
        assertEquals(PageTableEntryType.SUPERSECTION, primary(0x80040C02).getEntryType());

        // TEX 000, C 0, B 0: strongly-ordered; TEX 001, C 1, B 1: normal, write-back both levels;
        // TEX 010, C 0, B 0: non-shareable device
        assertEquals(PageTableMemoryType.STRONGLYORDER, primary(0x80000C02).getMemoryType());
        // In 0x8000140E, bit 12 gives TEX 001 and bits 3 and 2 give C 1 and B 1; in 0x80002C02
        // below, bit 13 gives TEX 010 with C and B clear.
        assertEquals(PageTableMemoryType.NORMAL_L1L2, primary(0x8000140E).getMemoryType());
        assertEquals(PageTableMemoryType.UNSHAREDDEVICE, primary(0x80002C02).getMemoryType());
        // Low bits 01 make a page table descriptor, which carries no memory type of its own.
        assertEquals(PageTableMemoryType.NOTYPE, primary(0x80001C01).getMemoryType());
    }

    @Test
    void pageTableDescriptorHoldsItsSecondLevelTable() {
        PrimaryPageTableEntry entry = primary(0x80001C01);
        List<AbstractPageTableEntry> children = entry.getChildList();

        assertEquals(PageTableEntryType.PAGETABLE, entry.getEntryType());
        assertEquals(256, children.size());
        // The table base is the descriptor with its low ten bits cleared, so 0x80001C01 gives
        // 0x80001C00, and its 256 four-byte entries end at the base plus 1020.
        assertEquals(0x80001C00, children.get(0).getAddress());
        assertEquals(0x80001C00 + 255 * 4, children.get(255).getAddress());
        assertSame(entry, children.get(0).getParent());

        // the same value keeps the table that was read; a section drops it
        AbstractPageTableEntry first = children.get(0);
        entry.setData(0x80001C01);
        assertSame(first, entry.getChildList().get(0));
        entry.setData(0x80000C02);
        assertEquals(0, entry.getChildList().size());
    }

    @Test
    void secondLevelDescriptorsAreDecoded() {
        PrimaryPageTableEntry parent = primary(0x80001C01);
        SecondaryPageTableEntry entry = new SecondaryPageTableEntry(0, 0x80001C00, 0, parent);

        // Low bits 00 are a fault, which carries no memory type.
        entry.setData(0x00000000);
        assertEquals(PageTableEntryType.FAULT, entry.getEntryType());
        assertEquals(PageTableMemoryType.NOTYPE, entry.getMemoryType());

        // large page: TEX in bits 14:12, C and B in bits 3:2
        entry.setData(0x4000100D);
        assertEquals(PageTableEntryType.LARGEPAGE, entry.getEntryType());
        // 0x4000100D has low bits 01, so it is a large page; bit 12 sets TEX 001 and bits 3:2 are
        // 11, giving normal memory cached at both levels.
        assertEquals(PageTableMemoryType.NORMAL_L1L2, entry.getMemoryType());

        // small page (with or without XN in bit 0): TEX in bits 8:6
        entry.setData(0x40000083);
        assertEquals(PageTableEntryType.SMALLPAGE, entry.getEntryType());
        // 0x40000083 has low bits 11 and bit 7 set, so TEX is 010 with C and B clear; 0x40000002
        // below has TEX 000 and reads as strongly ordered.
        assertEquals(PageTableMemoryType.UNSHAREDDEVICE, entry.getMemoryType());
        entry.setData(0x40000002);
        assertEquals(PageTableEntryType.SMALLPAGE, entry.getEntryType());
        assertEquals(PageTableMemoryType.STRONGLYORDER, entry.getMemoryType());
    }

    @Test
    void failedTableReadStillCompletesTheCaller() throws Exception {
        DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$
        // The memory stub fails every read with an error status, and the tracker below hands it
        // out for whatever service class is asked for.
        IMemory memory = new IMemory() {
            @Override
            public DsfExecutor getExecutor() {
                return session.getExecutor();
            }

            @Override
            public void getMemory(IMemoryDMContext memoryDMC, IAddress address, long offset, int wordSize, int count,
                    DataRequestMonitor<MemoryByte[]> rm) {
                rm.done(new Status(IStatus.ERROR, "test", "target not readable")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        };
        DsfServicesTracker tracker = new DsfServicesTracker(null, session.getId()) {
            @Override
            public <V> V getService(Class<V> serviceClass) {
                return serviceClass.cast(memory);
            }
        };
        IMemory.IMemoryDMContext context = new IMemory.IMemoryDMContext() {
            public String getSessionId() { return session.getId(); }
            public IDMContext[] getParents() { return new IDMContext[0]; }
            public <T> T getAdapter(Class<T> adapter) { return null; }
        };
        CountDownLatch completed = new CountDownLatch(1);
        new PrimaryPageTable(0x20000000).updateAllEntriesByCache(tracker, context,
                new RequestMonitor(session.getExecutor(), null) {
                    @Override
                    protected void handleCompleted() {
                        completed.countDown();
                    }
                });
        // The wait is bounded, so a caller that is never completed fails the test instead of
        // hanging it.
        boolean done = completed.await(5, TimeUnit.SECONDS);
        // The session is ended before the assertion, so it is closed even when the assertion
        // fails.
        DsfSession.endSession(session);
        assertTrue(done);
    }
}
