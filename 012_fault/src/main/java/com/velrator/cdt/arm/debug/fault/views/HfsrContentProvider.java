package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.model.FaultStatus;

import java.math.BigInteger;

/**
 * Hard Fault Status Register Content Provider
 */
public class HfsrContentProvider extends AbstractFaultStatusContentProvider {

  /**
   * The Constant BIT_DESCRIPTIONS, filled with the status bits description of the HFSR register.
   */
  private static final BitDescription [] BIT_DESCRIPTIONS =
      { new BitDescription("VECTTBL", 1, Messages.HfsrContentProvider_ToolTip_VECTTBL), //$NON-NLS-1$
        new BitDescription("FORCED", 30, Messages.HfsrContentProvider_ToolTip_FORCED), //$NON-NLS-1$
        new BitDescription("DEBUGEVT", 31, Messages.HfsrContentProvider_ToolTip_DEBUGEVT)}; //$NON-NLS-1$

  /* (non-Javadoc)
   * @see com.velrator.cdt.arm.debug.fault.views.AbstractFaultStatusContentProvider#getBitDescriptions()
   */
  @Override
  BitDescription[] getBitDescriptions() {
    // Returns a copy so callers cannot reorder or replace entries in the shared static array.
    return BIT_DESCRIPTIONS.clone();
  }

  /* (non-Javadoc)
   * @see com.velrator.cdt.arm.debug.fault.views.AbstractFaultStatusContentProvider#getRegisterValue(com.velrator.cdt.arm.debug.fault.model.FaultStatus)
   */
  @Override
  BigInteger getRegisterValue(FaultStatus status) {
      // Provides the value whose bits are matched against BIT_DESCRIPTIONS.
      return status.getHfsrValue();
  }

  /* (non-Javadoc)
   * @see com.velrator.cdt.arm.debug.fault.views.AbstractFaultStatusContentProvider#getRegisterName()
   */
  @Override
  String getRegisterName() {
    return "HFSR"; //$NON-NLS-1$
  }
}
