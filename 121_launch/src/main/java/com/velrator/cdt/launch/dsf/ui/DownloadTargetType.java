/*
 * Memory types a module can be downloaded into, each carrying a display string from Messages. The
 * display-string and name lookups both return INTERNAL_MEMORY when nothing matches, including for
 * a null argument. Callers of either lookup therefore never receive null.
 */
package com.velrator.cdt.launch.dsf.ui;

/**
 * Download Target Memory Types
 */
public enum DownloadTargetType {
    INTERNAL_MEMORY (Messages.DownloadTargetType_InternalMemory),
    EXTERNAL_FLASH (Messages.DownloadTargetType_ExternalFlash),
    EXTERNAL_EMMC_FLASH (Messages.DownloadTargetType_ExternaleMMCFlash);

    private String displayString;

    DownloadTargetType(String displayString) {
        this.displayString = displayString;
    }

    public String toDisplayString() {
        return displayString;
    }

    public static DownloadTargetType getDefaultType() {
        return INTERNAL_MEMORY;
    }

    public static String getDefaultTypeDisplayString() {
        return getDefaultType().toDisplayString();
    }

    /**
     * Scans the constants in declaration order and returns the first one whose display string
     * equals the argument.
     */
    public static DownloadTargetType fromDisplayString(String displayString) {
        for (DownloadTargetType enumValue : DownloadTargetType.values()) {
            if (enumValue.toDisplayString().equals(displayString)) {
                return enumValue;
            }
        }
        return getDefaultType();
    }

    /**
     * Compares against the constant name exactly and with case, so "external_flash" falls back to
     * INTERNAL_MEMORY.
     */
    public static DownloadTargetType fromString(String value) {
        for (DownloadTargetType enumValue : DownloadTargetType.values()) {
            if (enumValue.name().equals(value)) {
                return enumValue;
            }
        }
        return getDefaultType();
    }
}
