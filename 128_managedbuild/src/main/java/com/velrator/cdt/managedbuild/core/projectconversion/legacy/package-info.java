@NonNullByDefault
package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

import org.eclipse.jdt.annotation.NonNullByDefault;
