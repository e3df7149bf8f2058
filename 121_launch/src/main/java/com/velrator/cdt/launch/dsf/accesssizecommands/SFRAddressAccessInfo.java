/*
 * Holds the access size and access right recorded for one register address, with the AccessRight
 * enum mapping access strings to rights. The constructor folds a denied read into the right, and
 * equals and hashCode use only size and right.
 */
package com.velrator.cdt.launch.dsf.accesssizecommands;

import com.velrator.commons.util.HashcodeUtil;

import java.util.Locale;

public final class SFRAddressAccessInfo {

    private int accessSize;
    private AccessRight accessRight;

	public enum AccessRight {

		READWRITE("RW"), //$NON-NLS-1$
		READ("R"), //$NON-NLS-1$
		WRITE("W"), //$NON-NLS-1$
		DENYREADWRITE("DRW"); //$NON-NLS-1$

		private String shortcut;

		private AccessRight(String shortcut) {
			this.shortcut = shortcut;
		}

		public static AccessRight getAccessRight(String access) {
			AccessRight ret = null;

			// Matching ignores case and surrounding spaces; any unrecognised string, including an
			// empty one, falls back to READWRITE.
			switch (access.toUpperCase(Locale.ENGLISH).trim()) {
                case "R":
                	ret = READ;
                	break;
				case "W":
                	ret = WRITE;
                	break;
				case "RW":
					ret = READWRITE;
				    break;
				case "DRW":
					ret = DENYREADWRITE;
					break;
				default:
                	ret = READWRITE;
                	break;
			}
			return ret;

		}

		public String getAccessString() {
			return shortcut;
		}
    }

	public SFRAddressAccessInfo(int accessSize, AccessRight accessRight, boolean denyRead) {
		this.accessSize = accessSize;
		this.accessRight = accessRight;

		// A denied read removes reading from the right: READWRITE becomes WRITE and READ becomes
		// DENYREADWRITE, while WRITE and DENYREADWRITE stay as they are.
		if (denyRead) {
			if (this.accessRight == AccessRight.READWRITE) {
				this.accessRight = AccessRight.WRITE;
			} else if (this.accessRight == AccessRight.READ) {
				this.accessRight = AccessRight.DENYREADWRITE;
			}
		}
    }
    public int getAccessSize() {
    	return accessSize;
    }

    public AccessRight getAccessRight() {
    	return accessRight;
    }

    @Override
	public boolean equals(Object obj){
		if (obj instanceof SFRAddressAccessInfo) {
			SFRAddressAccessInfo cmp = (SFRAddressAccessInfo) obj;
			// The compared right is the one already adjusted for denied reads, so READ with a
			// denied read equals DENYREADWRITE of the same size.
			if (cmp.accessRight == accessRight && cmp.accessSize == accessSize) {
				return true;
			} else {
				return false;
			}
		}
		return false;
    }

    @Override
	public int hashCode() {
		return HashcodeUtil.combinedHashCode(accessRight, accessSize);
    }



}
