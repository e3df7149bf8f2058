#!/bin/sh
# Runs the configurator named on line 3 of the version file (first argument) with the other arguments.
VERSION_FILE="$1"
shift
RASC_EXE=$(sed -n 3p "$VERSION_FILE")
if [ -z "$RASC_EXE" ]; then
  echo "No configurator named in $VERSION_FILE" >&2
  exit 1
fi
exec "$RASC_EXE" "$@"
