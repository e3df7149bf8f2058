# Configurator version file: line 2 holds the FSP version, line 3 the configurator that generates this project
${FSP_VERSION}
${FSPSC_EXE_PATH}
