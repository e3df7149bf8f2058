@NonNullByDefault
package com.velrator.cdt.launch;

import org.eclipse.jdt.annotation.NonNullByDefault;
