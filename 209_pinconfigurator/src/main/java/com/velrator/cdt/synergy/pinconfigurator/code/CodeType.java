package com.velrator.cdt.synergy.pinconfigurator.code;

/**
 * Types of resources
 */
public enum CodeType {
	SOURCE, 
	HEADER
}
