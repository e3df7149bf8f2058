/*
 * Defines the BFSR rows: a fixed table of bit names, bit positions and tooltips, the BFSR value
 * taken from FaultStatus, and the key "BFSR" used to look up which of these bits the core
 * supports.
 */
package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.model.FaultAddressRegister;
import com.velrator.cdt.arm.debug.fault.model.FaultStatus;

import java.math.BigInteger;

/**
 * Data provider for a table of BitDescriptions for the BFSR
 */
public class BfsrContentProvider extends AbstractFaultStatusContentProvider {

    /**
     * Bit 6 has no entry. BFARVALID is tied to BFAR, so when bit 7 is set the provider stores the
     * BFAR value in that description.
     */
    private static final BitDescription[] BIT_DESCRIPTIONS = {
            new BitDescription("IBUSERR", 0, Messages.BfsrContentProvider_ToolTip_IBUSERR), //$NON-NLS-1$
            new BitDescription("PRECISERR", 1, Messages.BfsrContentProvider_ToolTip_PRECISERR), //$NON-NLS-1$
            new BitDescription("IMPRECISERR", 2, Messages.BfsrContentProvider_ToolTip_IMPRECISERR), //$NON-NLS-1$
            new BitDescription("UNSTKERR", 3, Messages.BfsrContentProvider_ToolTip_UNSTKERR), //$NON-NLS-1$
            new BitDescription("STKERR", 4, Messages.BfsrContentProvider_ToolTip_STKERR), //$NON-NLS-1$
            new BitDescription("LSPERR", 5, Messages.BfsrContentProvider_ToolTip_LSPERR), //$NON-NLS-1$
            new BitDescription("BFARVALID", 7, Messages.BfsrContentProvider_ToolTip_BFARVALID, //$NON-NLS-1$
                    FaultAddressRegister.BFAR) };

    @Override
    BitDescription[] getBitDescriptions() {
        // The copy is shallow, so the BitDescription objects are shared across calls, and a stored
        // fault address value stays on them.
        return BIT_DESCRIPTIONS.clone();
    }

    @Override
    BigInteger getRegisterValue(FaultStatus faultStatus) {
        return faultStatus.getBfsrValue();
    }

    @Override
    String getRegisterName() {
        // This must match the key under which GetBitFieldJob stores the BFSR bit list; otherwise
        // no rows are returned.
        return "BFSR";
    }
}
