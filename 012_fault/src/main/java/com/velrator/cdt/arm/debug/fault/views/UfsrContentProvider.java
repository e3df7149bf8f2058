package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.model.FaultStatus;

import java.math.BigInteger;

/**
 * Usage Fault Status Register Content Provider.
 */
public class UfsrContentProvider extends AbstractFaultStatusContentProvider {

  /**
   * The Constant BIT_DESCRIPTIONS, filled with the status bits description of the UFSR register.
   */
  private static final BitDescription [] BIT_DESCRIPTIONS =
      { new BitDescription("UNDEFINSTR", 0, Messages.UfsrContentProvider_ToolTip_UNDEFINSTR), //$NON-NLS-1$
        new BitDescription("INVSTATE", 1, Messages.UfsrContentProvider_ToolTip_INVSTATE), //$NON-NLS-1$
        new BitDescription("INVPC", 2, Messages.UfsrContentProvider_ToolTip_INVPC), //$NON-NLS-1$
        new BitDescription("NOCP", 3, Messages.UfsrContentProvider_ToolTip_NOCP), //$NON-NLS-1$
        new BitDescription("STKOF", 4, Messages.UfsrContentProvider_ToolTip_STKOF), //$NON-NLS-1$
        new BitDescription("UNALIGNED", 8, Messages.UfsrContentProvider_ToolTip_UNALIGNED), //$NON-NLS-1$
        new BitDescription("DIVBYZERO", 9, Messages.UfsrContentProvider_ToolTip_DIVBYZERO)}; //$NON-NLS-1$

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
    // The bit positions above are counted from this value, with a gap between STKOF at bit 4 and
    // UNALIGNED at bit 8.
    return status.getUfsrValue();
  }

  /* (non-Javadoc)
   * @see com.velrator.cdt.arm.debug.fault.views.AbstractFaultStatusContentProvider#getRegisterName()
   */
  @Override
  String getRegisterName() {
    return "UFSR"; //$NON-NLS-1$
  }
}
