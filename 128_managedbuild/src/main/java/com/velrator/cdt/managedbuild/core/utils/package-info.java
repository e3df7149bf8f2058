/**
 * Parameters and returns in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.velrator.cdt.managedbuild.core.utils;

import org.eclipse.jdt.annotation.NonNullByDefault;
