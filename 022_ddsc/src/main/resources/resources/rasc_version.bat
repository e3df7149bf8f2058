@echo off
rem Prints the FSP version held on line 2 of the version file (first argument).
setlocal EnableDelayedExpansion
set LINE=0
for /f "usebackq delims=" %%L in ("%~1") do (
  set /a LINE+=1
  if !LINE!==2 echo %%L
)
