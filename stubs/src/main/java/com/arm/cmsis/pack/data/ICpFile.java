/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): a file of a component (file element). */
package com.arm.cmsis.pack.data;

public interface ICpFile extends ICpItem {
}
