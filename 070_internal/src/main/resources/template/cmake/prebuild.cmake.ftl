<#-- Run with "cmake -P cmake/prebuild.cmake": regenerates the project content before a build. -->
include(${r"${CMAKE_CURRENT_LIST_DIR}"}/../Config.cmake)
if(NOT RASC_EXE_PATH STREQUAL "null")
    execute_process(COMMAND "${r"${RASC_EXE_PATH}"}" -nosplash --launcher.suppressErrors --generate
                            --compiler ${r"${RASC_COMPILER}"} --devicefamily ${r"${RASC_DEVICE_FAMILY}"}
                            "${r"${RASC_PROJECT_LOCATION}"}/configuration.xml"
                    RESULT_VARIABLE RASC_RESULT)
    if(NOT RASC_RESULT EQUAL 0)
        message(FATAL_ERROR "Project content generation failed")
    endif()
endif()
