package com.velrator.cdt.synergy.configurator.model.messaging;

public class MessagingConstants
{
	// Defines the messaging port symbols
	public static final String MESSAGE_PORT_FILENAME     = "synergy_cfg/ssp_cfg/framework/sf_message_port.h";
	// Defines the message payload structures
	public static final String MESSAGE_PAYLOADS_FILENAME = "synergy_cfg/ssp_cfg/framework/sf_message_payloads.h";
	/**
	 * Bare file name, unlike the two header paths above, which are relative to the project root.
	 */
	public static final String MESSAGE_DATA_FILENAME     = "message_data.c";
	
}
