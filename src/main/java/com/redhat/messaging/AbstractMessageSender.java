package com.redhat.messaging;

import java.util.HashMap;

import javax.jms.JMSException;

public abstract class AbstractMessageSender {

	/**
	 * Sends the map as one message to the destination bound under the given JNDI name.
	 */
	public abstract void sendMessage(String destination, HashMap<String, Object> message) throws JMSException;
}
