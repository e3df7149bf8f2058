# ${PROJECT_NAME}

CMake project for device family ${RASC_DEVICE_FAMILY}, toolchain ${RASC_TOOLCHAIN_NAME}.

1. Set the toolchain location in the environment variable `${TOOLCHAIN_PATH_VAR_NAME}`.
2. Configure: `cmake --preset Debug`
3. Build: `cmake --build build/Debug`
