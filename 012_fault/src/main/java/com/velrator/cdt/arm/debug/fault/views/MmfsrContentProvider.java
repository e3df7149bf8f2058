package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.model.FaultAddressRegister;
import com.velrator.cdt.arm.debug.fault.model.FaultStatus;

import java.math.BigInteger;

/**
 * Memory Management Fault Status Register Content Provider.
 */
public class MmfsrContentProvider extends AbstractFaultStatusContentProvider {

  /**
   * The Constant BIT_DESCRIPTIONS, filled with the status bits description of the MMFSR register.
   */
  private static final BitDescription [] BIT_DESCRIPTIONS =
      { new BitDescription("IACCVIOL", 0, Messages.MmfsrContentProvider_ToolTip_IACCVIOL), //$NON-NLS-1$
        new BitDescription("DACCVIOL", 1, Messages.MmfsrContentProvider_ToolTip_DACCVIOL), //$NON-NLS-1$
        new BitDescription("MUNSTKERR", 3, Messages.MmfsrContentProvider_ToolTip_MUNSTKERR), //$NON-NLS-1$
        new BitDescription("MSTKERR", 4, Messages.MmfsrContentProvider_ToolTip_MSTKERR), //$NON-NLS-1$
        new BitDescription("MLSPERR", 5, Messages.MmfsrContentProvider_ToolTip_MLSPERR), //$NON-NLS-1$
        new BitDescription("MMARVALID", 7, Messages.MmfsrContentProvider_ToolTip_MMARVALID, FaultAddressRegister.MMFAR)}; //$NON-NLS-1$

  /* (non-Javadoc)
   * @see com.velrator.cdt.arm.debug.fault.views.AbstractFaultStatusContentProvider#getBitDescriptions()
   */
  @Override
  BitDescription[] getBitDescriptions() {
    // Returns a copy so callers cannot change the shared static table.
    return BIT_DESCRIPTIONS.clone();
  }

  /* (non-Javadoc)
   * @see com.velrator.cdt.arm.debug.fault.views.AbstractFaultStatusContentProvider#getRegisterValue(com.velrator.cdt.arm.debug.fault.model.FaultStatus)
   */
  @Override
  BigInteger getRegisterValue(FaultStatus status) {
      // The bit positions above are counted from the value this returns, for example MMARVALID at
      // bit 7.
      return status.getMmfsrValue();
  }

  /* (non-Javadoc)
   * @see com.velrator.cdt.arm.debug.fault.views.AbstractFaultStatusContentProvider#getRegisterName()
   */
  @Override
  String getRegisterName() {
    return "MMFSR"; //$NON-NLS-1$
  }
}
