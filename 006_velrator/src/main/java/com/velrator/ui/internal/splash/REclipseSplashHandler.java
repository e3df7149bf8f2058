package com.velrator.ui.internal.splash;

import org.eclipse.ui.splash.BasicSplashHandler;

/**
 * Base of the product's splash handlers: the platform's basic splash screen, with its progress
 * bar and message area, on which subclasses draw.
 */
public class REclipseSplashHandler extends BasicSplashHandler {
}
