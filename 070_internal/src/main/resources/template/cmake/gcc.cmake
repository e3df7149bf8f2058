# Toolchain file: the compilers are taken from the folder named by the environment variable ARM_GCC_TOOLCHAIN_PATH.
set(CMAKE_SYSTEM_NAME Generic)
set(CMAKE_SYSTEM_PROCESSOR arm)
set(CMAKE_TRY_COMPILE_TARGET_TYPE STATIC_LIBRARY)

if(DEFINED ENV{ARM_GCC_TOOLCHAIN_PATH})
    set(TOOLCHAIN_PATH "$ENV{ARM_GCC_TOOLCHAIN_PATH}/")
else()
    set(TOOLCHAIN_PATH "")
endif()

set(CMAKE_C_COMPILER "${TOOLCHAIN_PATH}arm-none-eabi-gcc")
set(CMAKE_CXX_COMPILER "${TOOLCHAIN_PATH}arm-none-eabi-g++")
set(CMAKE_ASM_COMPILER "${TOOLCHAIN_PATH}arm-none-eabi-gcc")
set(CMAKE_OBJCOPY "${TOOLCHAIN_PATH}arm-none-eabi-objcopy")
