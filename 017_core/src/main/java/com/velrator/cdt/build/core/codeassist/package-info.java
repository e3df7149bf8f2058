/**
 * Every parameter and return in this package is non-null unless marked Nullable.
 */
@NonNullByDefault
package com.velrator.cdt.build.core.codeassist;

import org.eclipse.jdt.annotation.NonNullByDefault;
