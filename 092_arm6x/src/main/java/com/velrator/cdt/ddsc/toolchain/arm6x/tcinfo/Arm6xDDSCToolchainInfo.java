/*
 * Toolchain info implementation for this toolchain that declares no members of its own.
 */
package com.velrator.cdt.ddsc.toolchain.arm6x.tcinfo;

import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;

public class Arm6xDDSCToolchainInfo implements IDdscToolchainInfo {

    

}
