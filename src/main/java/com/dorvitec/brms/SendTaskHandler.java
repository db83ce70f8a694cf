/*
 * A work item handler that forwards a work item's outgoing map to a JMS destination through the
 * shared sender singleton. It tags the map with the item's message ID and completes the item only
 * after the send succeeds.
 */
package com.dorvitec.brms;

import com.redhat.messaging.AbstractMessageSender;
import com.redhat.messaging.JMSMessageSender;

import java.util.HashMap;

import javax.jms.JMSException;

import org.apache.log4j.Logger;
import org.drools.runtime.process.WorkItem;
import org.drools.runtime.process.WorkItemHandler;
import org.drools.runtime.process.WorkItemManager;

public class SendTaskHandler implements MessageConstants, WorkItemHandler {
	private static final Logger logger = Logger.getLogger(SendTaskHandler.class);
	
	public void executeWorkItem(WorkItem workItem, WorkItemManager manager) {
		// Send request
		String destination = (String) workItem.getParameter("destination");
		String messageId = (String) workItem.getParameter("messageId");
		// The parameter must be a HashMap; if it is absent, the put below throws
		// NullPointerException.
		HashMap<String, Object> hashMap = (HashMap<String, Object>) workItem.getParameter("outgoingMessage");
		
		// Overwrites any messageID already in the map.
		hashMap.put("messageID", messageId);
		
		AbstractMessageSender messageSender = JMSMessageSender.getInstance();
		try {
			messageSender.sendMessage(destination, hashMap);
		} catch (JMSException e1) {
			// A failed send leaves the work item open and fails the process start.
			logger.warn("executeWorkItem()", e1);
			throw new RuntimeException(e1);
		}
		manager.completeWorkItem(workItem.getId(), null);
	}
	
	public void abortWorkItem(WorkItem workItem, WorkItemManager manager) {
		// Do nothing
	}
}
