<#-- Solution CMakeLists.txt: builds each project of the chain as an external project, in order. -->
cmake_minimum_required(VERSION 3.16.4)

project(${PROJECT_NAME} NONE)

include(ExternalProject)
get_filename_component(SOLUTION_PARENT_DIR ${r"${CMAKE_CURRENT_SOURCE_DIR}"} DIRECTORY)

<#list PROJECTS_IN_SOLUTION as p>
ExternalProject_Add(${p.name}_ext
    SOURCE_DIR "${p.sourceDir}"
    BINARY_DIR "${p.binaryDir}"
    CMAKE_ARGS -DCMAKE_BUILD_TYPE=${r"${CMAKE_BUILD_TYPE}"} -DCMAKE_TOOLCHAIN_FILE=${r"${CMAKE_CURRENT_SOURCE_DIR}"}/${RASC_TOOLCHAIN_FILE!""}
    INSTALL_COMMAND ""
    BUILD_ALWAYS TRUE
    DEPENDS ${p.depends!""})
</#list>
