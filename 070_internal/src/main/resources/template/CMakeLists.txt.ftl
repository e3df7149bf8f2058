<#-- Project CMakeLists.txt: the generated fragments hold the sources and flags of the project. -->
cmake_minimum_required(VERSION 3.16.4)

project(${PROJECT_NAME} LANGUAGES C CXX ASM)

include(${r"${CMAKE_CURRENT_SOURCE_DIR}"}/Config.cmake)
include(${r"${CMAKE_CURRENT_SOURCE_DIR}"}/cmake/GeneratedCfg.cmake)
include(${r"${CMAKE_CURRENT_SOURCE_DIR}"}/cmake/GeneratedSrc.cmake)
