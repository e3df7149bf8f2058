/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): the top element (package) of a pack description. */
package com.arm.cmsis.pack.data;

public interface ICpPack extends ICpItem {
}
