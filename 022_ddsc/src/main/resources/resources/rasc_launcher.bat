@echo off
rem Runs the configurator named on line 3 of the version file (first argument) with the other arguments.
setlocal EnableDelayedExpansion
set "VERSION_FILE=%~1"
shift
set ARGS=
:collect
if "%~1"=="" goto run
set ARGS=!ARGS! %1
shift
goto collect
:run
set LINE=0
for /f "usebackq delims=" %%L in ("%VERSION_FILE%") do (
  set /a LINE+=1
  if !LINE!==3 set "RASC_EXE=%%L"
)
if not defined RASC_EXE (
  echo No configurator named in %VERSION_FILE% 1>&2
  exit /b 1
)
"%RASC_EXE%" !ARGS!
exit /b %ERRORLEVEL%
