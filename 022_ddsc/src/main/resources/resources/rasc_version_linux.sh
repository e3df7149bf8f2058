#!/bin/sh
# Prints the FSP version held on line 2 of the version file (first argument).
sed -n 2p "$1"
