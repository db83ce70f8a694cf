/*
 * Names shared JMS lookups: the remote connection factory, queue and topic names, and two key
 * strings, which implementing classes use unqualified.
 */
package com.dorvitec.brms;

public interface MessageConstants {
	public static final String CONNECTION_FACTORY = "jms/RemoteConnectionFactory";
	
	public static final String CALL_DESTINATION = "callDestination";
	public static final String REPLY_DESTINATION = "replyDestination";
	
	public static final String REPLY_QUEUE = "jms/topic/responseTopic";
	public static final String RELAY_QUEUE = "jms/queue/relayQueue";
	
	public static final String RELAY_TOPIC = "jms/topic/relayTopic";
	public static final String REPLY_TOPIC = "/topic/" + "responseTopic";
}
