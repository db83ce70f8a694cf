/*
 * Drives a timed run of a BPMN process. main first sends one context message straight to a JMS
 * queue. testServiceTask then builds a knowledge base from a classpath BPMN2 file, registers
 * SendTaskHandler for SendService work items, and starts the process 100 times with changing IDs.
 * The elapsed time over all starts is printed as an average, and main then stops the shared
 * singleton sender and exits.
 */
package com.dorvitec.brms;

import com.redhat.messaging.AbstractMessageSender;
import com.redhat.messaging.JMSMessageSender;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;

import org.drools.KnowledgeBase;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.ResourceFactory;
import org.drools.runtime.StatefulKnowledgeSession;

public class RemoteTrigger1Tests implements MessageConstants {

	public void testServiceTask() throws Exception {
		KnowledgeBase kbase = createKnowledgeBase();
		StatefulKnowledgeSession ksession = createKnowledgeSession(kbase);
		
		// Register the handler used in the process
		ksession.getWorkItemManager().registerWorkItemHandler("SendService",
                new SendTaskHandler());
		
		// Start a new process instance
		long start = System.currentTimeMillis();

		// Mutated in place on each pass; the same builder object sits in hashMap under messageID,
		// while params gets a fresh string copy each time.
		StringBuilder messageID = new StringBuilder("SendService.message");
		int messageIdLength = messageID.length();
		// One map is reused by every process start, and its IDs are overwritten on each pass
		// rather than a new map being built.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		
		StringBuilder baseText = new StringBuilder("sam in jbpm example");
		int baseLength = baseText.length();
		hashMap.put("brms.processID", "com.boa.bpm.COE");
		hashMap.put("brms.taskName", "BOA Task 2");
		hashMap.put("brms.taskTimeLimit", new Long(2000));
		hashMap.put("messageID", messageID);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("destination1", "jms/queue/requestQueue1");
		params.put("message1", hashMap);
		
		System.out.println("Start.");
		int count = 100;
		int offset = 1000;
		int index = 0;
		for (int i = 0; i < count; i++) {
			// Truncating to the saved length and then appending i gives, for example, the base
			// text followed by 7 on the eighth pass.
			baseText.setLength(baseLength);
			baseText.append(i);
			
			// IDs run from 1000 to 1099, so the first pass reuses 1000, the value main sends
			// directly.
			index = offset + i;
			hashMap.put("brms.processInstanceID", new Long(index));
			hashMap.put("brms.sessionID", new Integer(index));
			hashMap.put("brms.taskID", new Long(index));
			
			messageID.setLength(messageIdLength);
			messageID.append(i);
			params.put("messageID1", messageID.toString());
			ksession.startProcess("com.boa.brms.bpmn", params);
		}
		/* Start: Test average transaction time */
		start = System.currentTimeMillis() - start;
		// For example, 500 ms over 100 starts gives 5.0; the cast avoids integer division.
		double ave = (double) start / count;
		
		System.out.println("Total count: " + count);
		System.out.println("Average Time(ms): " + ave);
		/* End: Test average transaction time */
	}
	
	KnowledgeBase createKnowledgeBase() throws Exception {
		System.out.println("Loading processes.");
		KnowledgeBuilder kbuilder = KnowledgeBuilderFactory
			.newKnowledgeBuilder();
		kbuilder.add(ResourceFactory
				.newClassPathResource("bpmn2/remoteTrigger1.bpmn"), ResourceType.BPMN2);
		
		return kbuilder.newKnowledgeBase();
	}
	
	private StatefulKnowledgeSession createKnowledgeSession(KnowledgeBase kbase) {
		return kbase.newStatefulKnowledgeSession();
	}
	
	public static void main(String[] args) {
		try {
			RemoteTrigger1Tests test = new RemoteTrigger1Tests();
			AbstractMessageSender messageSender = JMSMessageSender
				.getInstance();
			/* Start: Add contexts */
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			
			hashMap.put("brms.processID", "com.boa.bpm.COE");
			hashMap.put("brms.processInstanceID", new Long(1000));
			hashMap.put("brms.sessionID", new Integer(1000));
			hashMap.put("brms.taskID", new Long(1000));
			hashMap.put("brms.taskName", "BOA Task 1000");
			hashMap.put("brms.taskTimeLimit", new Long(2000));
			
			// Sent before the test and outside any process, with the same context keys that the
			// loop fills later.
			messageSender.sendMessage("jms/queue/requestQueue1", hashMap);
			/* End: Add contexts */
			test.testServiceTask();

	    	JMSMessageSender.getInstance().stop();
	    	try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			System.out.println("Clean up completed.");
			// Exit halts the JVM here, so the finally block runs only when an exception skipped
			// this line.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				JMSMessageSender.getInstance().stop();
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}

}
