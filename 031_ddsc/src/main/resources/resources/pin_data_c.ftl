/* generated pin configuration data - do not edit */
#include "bsp_api.h"
