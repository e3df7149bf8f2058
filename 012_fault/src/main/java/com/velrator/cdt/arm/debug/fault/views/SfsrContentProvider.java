package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.model.FaultAddressRegister;
import com.velrator.cdt.arm.debug.fault.model.FaultStatus;

import java.math.BigInteger;

/**
 * Secure Fault Status Register Content Provider.
 */
public class SfsrContentProvider extends AbstractFaultStatusContentProvider {

  /**
   * The Constant BIT_DESCRIPTIONS, filled with the status bits description of the SFSR register.
   */
  private static final BitDescription [] BIT_DESCRIPTIONS =
      {
            // bit 0
          new BitDescription("INVEP", 0, Messages.SfsrContentProvider_ToolTip_INVEP), //$NON-NLS-1$
          // bit 1
          new BitDescription("INVIS", 1, Messages.SfsrContentProvider_ToolTip_INVIS), //$NON-NLS-1$
          // bit 2
          new BitDescription("INVER", 2, Messages.SfsrContentProvider_ToolTip_INVER), //$NON-NLS-1$
          // bit 3
          new BitDescription("AUVIOL", 3, Messages.SfsrContentProvider_ToolTip_AUVIOL), //$NON-NLS-1$
          // bit 4
          new BitDescription("INVTRAN", 4, Messages.SfsrContentProvider_ToolTip_INVTRAN), //$NON-NLS-1$
          // bit 5
          new BitDescription("LSPERR", 5, Messages.SfsrContentProvider_ToolTip_LSPERR), //$NON-NLS-1$
          // bit 6
          new BitDescription("SFARVALID", 6, Messages.SfsrContentProvider_ToolTip_SFARVALID, FaultAddressRegister.SFAR), //$NON-NLS-1$
          // bit 7
          new BitDescription("LSERR", 7, Messages.SfsrContentProvider_ToolTip_LSERR) //$NON-NLS-1$
      };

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
  BigInteger getRegisterValue(final FaultStatus status) {
      // The bit positions 0 to 7 above are counted from this value; SFARVALID at bit 6 is the only
      // entry linked to an address register, SFAR.
      return status.getSfsrValue();
  }

  /* (non-Javadoc)
   * @see com.velrator.cdt.arm.debug.fault.views.AbstractFaultStatusContentProvider#getCheckSupportedFaultRegisterName()
   */
  @Override
  public String getCheckSupportedFaultRegisterName() {
    // Unlike the other providers, this one overrides the support check with a register name, so
    // the SFSR section can depend on whether the core has this register.
    return "SFSR"; //$NON-NLS-1$
  }

  @Override
  String getRegisterName() {
    return "SFSR"; //$NON-NLS-1$
  }
}
