/*
 * Maps SVD access strings to enum constants and renders each constant as a short code: R, RW, W or
 * DRW. DENYREADWRITE has no SVD string, so Register sets it directly.
 */
package com.velrator.cdt.debug.svdreader.service.internal;

public enum VelratorRegisterAccess {
    READONLY, READWRITE, WRITEONLY, DENYREADWRITE;

    @Override
    public String toString() {
        String s;
        switch (this) {
        case READONLY:
            s = "R";
            break;
        case READWRITE:
            s = "RW";
            break;
        case WRITEONLY:
            s = "W";
            break;
        case DENYREADWRITE:
            s = "DRW";
            break;

        default:
            s = "";
            break;
        }
        return s;
    }

    /**
     * Matching ignores case, so "READ-ONLY" gives READONLY; null or any other text yields null.
     */
    public static VelratorRegisterAccess fromString(String identifier) {
        if ("read-only".equalsIgnoreCase(identifier)) {
            return READONLY;
        } else if ("read-write".equalsIgnoreCase(identifier)) {
            return READWRITE;
        } else if ("write-only".equalsIgnoreCase(identifier)) {
            return WRITEONLY;
        } else {
            return null;
        }
    }

}
