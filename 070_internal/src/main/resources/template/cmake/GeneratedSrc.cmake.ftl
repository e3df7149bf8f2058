<#-- Sources, include and link directories of the project, regenerated with its build information. -->
file(GLOB_RECURSE Source_Files
    ${SOURCE_DIRS}
    ${COMPANION_SOURCE_DIRS}
    ${RASC_ASM_FILES!""})
<#if RASC_EXCLUDED_SOURCE_FILES?has_content>
list(REMOVE_ITEM Source_Files ${RASC_EXCLUDED_SOURCE_FILES})
</#if>

add_executable(${TARGET_NAME} ${r"${Source_Files}"})

target_include_directories(${TARGET_NAME} PRIVATE
    ${INCLUDE_DIRS})

target_link_directories(${TARGET_NAME} PRIVATE
    ${LINK_DIRS})

target_link_libraries(${TARGET_NAME} PRIVATE
    ${LINK_LIBS}<#if RASC_SECURE_O??> ${RASC_SECURE_O}</#if>)

target_compile_definitions(${TARGET_NAME} PRIVATE ${r"${RASC_CMAKE_DEFINITIONS}"})
target_compile_options(${TARGET_NAME} PRIVATE
    $<$<COMPILE_LANGUAGE:C>:${r"${RASC_CMAKE_C_FLAGS}"}>
    $<$<COMPILE_LANGUAGE:CXX>:${r"${RASC_CMAKE_CXX_FLAGS}"}>
    $<$<COMPILE_LANGUAGE:ASM>:${r"${RASC_CMAKE_ASM_FLAGS}"}>
    $<$<CONFIG:Debug>:${r"${RASC_DEBUG_FLAGS}"}>
    $<$<CONFIG:Release>:${r"${RASC_RELEASE_FLAGS}"}>
    $<$<CONFIG:MinSizeRel>:${r"${RASC_MIN_SIZE_RELEASE_FLAGS}"}>
    $<$<CONFIG:RelWithDebInfo>:${r"${RASC_RELEASE_WITH_DEBUG_INFO}"}>)
target_link_options(${TARGET_NAME} PRIVATE ${r"${RASC_CMAKE_EXE_LINKER_FLAGS}"})
<#if NSCAPI_LIST_FILE?has_content>
set(RASC_NSCAPI_LIST_FILE "${NSCAPI_LIST_FILE}")
</#if>
