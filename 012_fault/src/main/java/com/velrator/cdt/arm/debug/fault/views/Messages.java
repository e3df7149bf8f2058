package com.velrator.cdt.arm.debug.fault.views;

import org.eclipse.osgi.util.NLS;

/**
 * Stores string keys to manage localization of user interface.
 *
 */
public class Messages extends NLS {

  /** The constant BUNDLE_NAME. */
  private static final String BUNDLE_NAME = "com.velrator.cdt.arm.debug.fault.views.messages"; //$NON-NLS-1$

  /**
   * About Action
   */
  public static String FaultStatusView_about;

  /**
   * Displays a message when the fault status view is disabled and unsupported.
   */
  public static String FaultStatusView_Message_Unsupported;

  /**
   * Fault status table
   */
  public static String FaultStatusView_FaultTable_Name;
  /**
   * Fault table description
   */
  public static String FaultStatusView_FaultTable_Description;

  /**
   * Tooltip for BFSR section
   */
  public static String FaultStatusView_ToolTip_BFSR;

  /**
   * Tooltip for HFSR section
   */
  public static String FaultStatusView_ToolTip_HFSR;

  /**
   * Tooltip for MMFSR section
   */
  public static String FaultStatusView_ToolTip_MMFSR;

  /**
   * Tooltip for UFSR section
   */
  public static String FaultStatusView_ToolTip_UFSR;

  /**
   * Tooltip for SFSR section
   */
  public static String FaultStatusView_ToolTip_SFSR;

  /**
   * Section name for BFSR
   */
  public static String FaultStatusView_Title_BFSR;

  /**
   * Section name for HFSR
   */
  public static String FaultStatusView_Title_HFSR;

  /**
   * Section name for MMFSR
   */
  public static String FaultStatusView_Title_MMFSR;

  /**
   * Section name for UFSR
   */
  public static String FaultStatusView_Title_UFSR;

  /**
   * Section name for SFSR
   */
  public static String FaultStatusView_Title_SFSR;

  /**
   * Section name for Registers
   */
  public static String FaultStatusView_Title_Registers;

  /**
   * Dialog name for Fault Status viewer
   */
  public static String AboutFaultStatusDialog_title;

  /**
   * Message for Fault Status viewer
   */
  public static String AboutFaultStatusDialog_message;

  /**
   * Text for Fault Status viewer
   */
  public static String AboutFaultStatusDialog_text;

  /**
   * Tooltip for BFSR bit IBUSERR
   */
  public static String BfsrContentProvider_ToolTip_IBUSERR;

  /**
   * Tooltip for BFSR bit PRECISERR
   */
  public static String BfsrContentProvider_ToolTip_PRECISERR;

  /**
   * Tooltip for BFSR bit IMPRECISERR
   */
  public static String BfsrContentProvider_ToolTip_IMPRECISERR;

  /**
   * Tooltip for BFSR bit UNSTKERR
   */
  public static String BfsrContentProvider_ToolTip_UNSTKERR;

  /**
   * Tooltip for BFSR bit STKERR
   */
  public static String BfsrContentProvider_ToolTip_STKERR;

  /**
   * Tooltip for BFSR bit LSPERR
   */
  public static String BfsrContentProvider_ToolTip_LSPERR;

  /**
   * Tooltip for BFSR bit BFARVALID
   */
  public static String BfsrContentProvider_ToolTip_BFARVALID;

  /**
   * Tooltip for HFSR bit VECTTBL
   */
  public static String HfsrContentProvider_ToolTip_VECTTBL;

  /**
   * Tooltip for HFSR bit FORCED
   */
  public static String HfsrContentProvider_ToolTip_FORCED;

  /**
   * Tooltip for HFSR bit DEBUGEVT
   */
  public static String HfsrContentProvider_ToolTip_DEBUGEVT;

  /**
   * Tooltip for MMFSR bit IACCVIOL.
   */
  public static String MmfsrContentProvider_ToolTip_IACCVIOL;

  /**
   * Tooltip for MMFSR bit DACCVIOL.
   */
  public static String MmfsrContentProvider_ToolTip_DACCVIOL;

  /**
   * Tooltip for MMFSR bit MUNSTKERR.
   */
  public static String MmfsrContentProvider_ToolTip_MUNSTKERR;

  /**
   * Tooltip for MMFSR bit MSTKERR.
   */
  public static String MmfsrContentProvider_ToolTip_MSTKERR;

  /**
   * Tooltip for MMFSR bit MLSPERR.
   */
  public static String MmfsrContentProvider_ToolTip_MLSPERR;

  /**
   * Tooltip for MMFSR bit MMARVALID.
   */
  public static String MmfsrContentProvider_ToolTip_MMARVALID;

  /**
   * Tooltip for UFSR bit UNDEFINSTR.
   */
  public static String UfsrContentProvider_ToolTip_UNDEFINSTR;

  /**
   * Tooltip for UFSR bit INVSTATE.
   */
  public static String UfsrContentProvider_ToolTip_INVSTATE;

  /**
   * Tooltip for UFSR bit INVPC.
   */
  public static String UfsrContentProvider_ToolTip_INVPC;

  /**
   * Tooltip for UFSR bit NOCP.
   */
  public static String UfsrContentProvider_ToolTip_NOCP;

  /**
   * Tooltip for UFSR bit STKOF.
   */
  public static String UfsrContentProvider_ToolTip_STKOF;

  /**
   * Tooltip for UFSR bit UNALIGNED.
   */
  public static String UfsrContentProvider_ToolTip_UNALIGNED;

  /**
   * Tooltip for UFSR bit DIVBYZERO.
   */
  public static String UfsrContentProvider_ToolTip_DIVBYZERO;

  /**
   * Tooltip for SFSR bit INVEP.
   */
  public static String SfsrContentProvider_ToolTip_INVEP;

  /**
   * Tooltip for SFSR bit INVIS.
   */
  public static String SfsrContentProvider_ToolTip_INVIS;

  /**
   * Tooltip for SFSR bit INVER.
   */
  public static String SfsrContentProvider_ToolTip_INVER;

  /**
   * Tooltip for SFSR bit AUVIOL.
   */
  public static String SfsrContentProvider_ToolTip_AUVIOL;

  /**
   * Tooltip for SFSR bit INVTRAN.
   */
  public static String SfsrContentProvider_ToolTip_INVTRAN;

  /**
   * Tooltip for SFSR bit LSPERR.
   */
  public static String SfsrContentProvider_ToolTip_LSPERR;

  /**
   * Tooltip for SFSR bit SFARVALID.
   */
  public static String SfsrContentProvider_ToolTip_SFARVALID;

  /**
   * Tooltip for SFSR bit LSERR.
   */
  public static String SfsrContentProvider_ToolTip_LSERR;

  /**
   * Initializes message texts.
   */
  static {
    // Fills every public static String field above from the properties bundle named by
    // BUNDLE_NAME, matched by field name; a field with no matching key is not filled from the
    // bundle, so field names and keys must stay in step.
    NLS.initializeMessages( BUNDLE_NAME, Messages.class );
  }

  /**
   * Prevents instantiation.
   */
  private Messages() {
  }
}
