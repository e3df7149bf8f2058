package com.velrator.cdt.ddsc.clockgeneration.internal.pages;

/**
 * Clock generation page definition
 * 
 */
public class PageClockSolution extends PageClockGen {

}
