/*
 * Static helpers for the debug UI. One removes the adapter factories that supply the CDT
 * AddMemoryBlocks implementation for a memory block retrieval. The other two test address strings:
 * one checks for a valid hex number and one checks for an all-zero address.
 */
package com.velrator.cdt.launch.dsf.ui;

import com.velrator.cdt.launch.dsf.Activator;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.cdt.debug.core.model.provisional.IMemorySpaceAwareMemoryBlockRetrieval;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.model.IMemoryBlockRetrieval;
import org.eclipse.debug.ui.actions.IAddMemoryBlocksTarget;

public class DebugLaunchUtils {

	/**
	 * Gets the factories registered under the memory-space-aware retrieval type name. It asks each
	 * factory for an IAddMemoryBlocksTarget for the given retrieval, falling back to loading that
	 * adapter by type name. A factory is unregistered when the adapter's class name is the CDT
	 * AddMemoryBlocks class. Elements that are not IAdapterFactory are skipped.
	 */
	public static void unregisterCMemoryAdapters(IMemoryBlockRetrieval mbRetrieval)
	{
		Collection<?> factories = (Collection<?>)AdapterManager.getDefault()
							.getFactories()
							.get(IMemorySpaceAwareMemoryBlockRetrieval.class.getName());

		if(factories != null) {
			// Iterate over a copy, since factories may be unregistered in the loop
			List<Object> list = new ArrayList<Object>(factories);
			for(Object element : list) {
				if(element instanceof IAdapterFactory) {
					IAdapterFactory adapter = (IAdapterFactory)element;

					Object addMemoryBlocks = adapter.getAdapter(mbRetrieval, IAddMemoryBlocksTarget.class);
					if(addMemoryBlocks == null) {
						addMemoryBlocks = AdapterManager.getDefault().loadAdapter(mbRetrieval, "org.eclipse.debug.ui.actions.IAddMemoryBlocksTarget"); //$NON-NLS-1$
					}

					if(addMemoryBlocks != null && "org.eclipse.cdt.debug.internal.ui.views.memory.AddMemoryBlocks".equals(addMemoryBlocks.getClass().getName())) { //$NON-NLS-1$

						//need to remove factory
						System.err.println("!!!Removed adaptor"); //$NON-NLS-1$
						AdapterManager.getDefault().unregisterAdapters(adapter, IMemorySpaceAwareMemoryBlockRetrieval.class);
					}
				}
			}
		}
	}

	/**
	 * Strips one leading "0x" or "0X" only when more characters follow, then requires one or more
	 * hex digits. For example, "0x1F" becomes "1F" and gives true, and "0x" is kept whole and
	 * fails because 'x' is not a hex digit. A null argument throws at length().
	 */
	public static boolean isValidHex(String hexString) {
		boolean valid = false;
		String actualStr = hexString;
		if(actualStr.length() > 2 && (actualStr.startsWith("0x") || actualStr.startsWith("0X"))){ //$NON-NLS-1$ //$NON-NLS-2$
			actualStr = actualStr.substring(2);
		}
		if(((actualStr.length() < 1) || (!actualStr.startsWith("-"))) //$NON-NLS-1$
			&& (actualStr.matches("[0-9a-fA-F]+"))) { //$NON-NLS-1$
			BigInteger xInt;
			try {
				xInt = new BigInteger(actualStr, 16);
				xInt = null;
				return true;
			} catch (NumberFormatException nme) {
				Activator.log(hexString + " is not a valid hex number."); //$NON-NLS-1$
			}
		}
		return valid;
	}
	
	/**
	 * Null or empty counts as zero. Only a lowercase "0x" is stripped, and every remaining
	 * character must be '0'. For example, "0x0000" and "0x" (nothing left to check) give true,
	 * while "0X0" gives false because 'X' is not '0'.
	 */
	public static boolean isAddressZero(String address) {
		boolean isZero = true;
		String addressTemp = address;

		if(addressTemp == null || addressTemp.isEmpty()) {
			return isZero;
		}

		if(addressTemp.startsWith("0x")) { //$NON-NLS-1$
			addressTemp = addressTemp.substring(2);
		}

		for(int i=0; i<addressTemp.length(); i++) {
			if(addressTemp.charAt(i) != '0') {
				isZero = false;
				break;
			}
		}
		return isZero;
	}
}
