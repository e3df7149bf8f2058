package com.velrator.cdt.managedbuild.llvm.toolchain.management;

/**
 * Constants used in the Velrator LLVM tool-chain integration
 *
 */
public interface IVelratorLlvmConstants {
   /**
    * Tool-chain IDs are built by appending a target suffix to this prefix, e.g. VELRATOR_LLVM_RX.
    */
   String TC_ID_PREFIX = "VELRATOR_LLVM"; //$NON-NLS-1$

   String TC_ID_RX = TC_ID_PREFIX + "_RX"; //$NON-NLS-1$
   String TC_ID_RL78 = TC_ID_PREFIX + "_RL78"; //$NON-NLS-1$
   String TC_NAME_PREFIX = "LLVM for Velrator "; //$NON-NLS-1$
   String TC_NAME_RX = TC_NAME_PREFIX + "RX"; //$NON-NLS-1$
   String TC_NAME_RL78 = TC_NAME_PREFIX + "RL78"; //$NON-NLS-1$
   String CDT_TC_ID_SUFFIX = ".velratorLlvm"; //$NON-NLS-1$
}
