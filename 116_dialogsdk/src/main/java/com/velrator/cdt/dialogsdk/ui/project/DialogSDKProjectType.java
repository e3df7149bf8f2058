package com.velrator.cdt.dialogsdk.ui.project;

import com.velrator.cdt.dialogsdk.ui.Messages;

import java.util.List;

/**
 * Possible project types in Dialog SDK.
 */
public enum DialogSDKProjectType {

    /**
     * Arguments are the display name, accepted toolchain type ids and whether a device must be
     * chosen. An empty toolchain list makes the toolchain optional.
     */
    APPLICATION(Messages.DialogSDKProjectType_Application, List.of("gcc-arm-embedded", "xpack-gcc-arm-embedded"), true),
    /**
     * Shares the display name with APPLICATION, so the two cannot be told apart by name alone.
     */
    LLVM_APPLICATION(Messages.DialogSDKProjectType_Application, List.of("clang_arm"), true), 
    HOST_APPLICATION(Messages.DialogSDKProjectType_HostApplication, List.of("mingw"), false),

    UTILITY(Messages.DialogSDKProjectType_Utility, List.of(), false),

    UNKNOWN(Messages.DialogSDKProjectType_Unknown, List.of(), false);

    private String name;
    private boolean isDeviceRequired;
    private List<String> supportedToolchains;

    private DialogSDKProjectType(String name, List<String> supportedToolchains, boolean isDeviceRequired) {
        this.name = name;
        this.supportedToolchains = List.copyOf(supportedToolchains);
        this.isDeviceRequired = isDeviceRequired;
    }

    /**
     * Returns the human-readable name of the type.
     * 
     * @return the human-readable name of the type
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the toolchain types that are supported to build this type of project.
     * 
     * @return the toolchain types that are supported or an empty list if unsupported
     */
    public List<String> getSupportedToolchains() {
        // A copy is returned so callers cannot change the enum's shared state.
        return List.copyOf(supportedToolchains);
    }

    /**
     * Returns the status whether toolchain selection is required to build this type of project.
     * 
     * @return {@code true} if selection is required, {@code false} otherwise
     */
    public boolean isToolchainRequired() {
        return !this.supportedToolchains.isEmpty();
    }

    /**
     * Returns the status whether device selection is required to build this type of project.
     * 
     * @return {@code true} if selection is required, {@code false} otherwise
     */
    public boolean isDeviceRequired() {
        return this.isDeviceRequired;
    }
}
