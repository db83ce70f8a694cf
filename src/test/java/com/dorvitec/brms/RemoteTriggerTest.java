/*
 * Starts an in-memory ActiveMQ broker for the whole class. The tests start processes whose tasks
 * send through the shared JMSMessageSender, then read the request queue to check what arrived.
 * Reading drains the queue, so a later test's emptiness check sees only what it sent itself.
 */
package com.dorvitec.brms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.drools.runtime.StatefulKnowledgeSession;
import org.drools.runtime.process.ProcessInstance;
import org.drools.runtime.process.WorkItemHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.redhat.messaging.JMSMessageSender;

/**
 * Runs the process jobs against a broker started where jndi.properties points.
 */
public class RemoteTriggerTest implements MessageConstants {
	/**
	 * The JNDI name that receiveAll reads from and that the handler tests send to.
	 */
	private static final String QUEUE = "jms/queue/requestQueue1";
	private static BrokerService broker;

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = new BrokerService();
		// With no persistence, no message outlives the broker, so each run starts with an empty
		// queue.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// This address must match the one that jndi.properties gives the connection factory,
		// because the sender and receiveAll both get the factory through JNDI.
		broker.addConnector("tcp://localhost:61616");
		broker.start();
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		// The sender's connection is closed before the broker stops. Stop also clears it, so a
		// later send in the same JVM connects again.
		JMSMessageSender.getInstance().stop();
		broker.stop();
	}

	@Test
	public void sendsOneMessagePerStart() throws Exception {
		new RemoteTrigger1Tests().testServiceTask();

		List<HashMap<String, Object>> messages = receiveAll();
		// The run is expected to send 100 messages. For message i, every ID field is 1000 + i and
		// messageID is "SendService.message" + i, so index 99 carries 1099 and
		// "SendService.message99".
		assertEquals(100, messages.size());
		assertMessage(messages.get(0), 1000, "SendService.message0");
		assertMessage(messages.get(99), 1099, "SendService.message99");
	}

	@Test
	public void unknownDestinationFailsTheStart() throws Exception {
		try {
			// If "jms/queue/unknown" is not bound in JNDI, the lookup fails inside the sender. The
			// start must then throw and leave the queue empty.
			start(new SendTaskHandler(), "jms/queue/unknown");
			fail("a failed send let the process go on");
		} catch (RuntimeException expected) {
		}
		assertTrue(receiveAll().isEmpty());
	}

	@Test
	public void nothingHandlerCompletesWithoutSending() throws Exception {
		assertEquals(ProcessInstance.STATE_COMPLETED, start(new NothingHandler(), QUEUE));
		assertTrue(receiveAll().isEmpty());
	}

	private static int start(WorkItemHandler handler, String destination) throws Exception {
		// Each start uses a fresh session with the given handler registered as "SendService". The
		// process gets one destination, an empty message map and a message ID, and the method
		// returns the instance's state.
		StatefulKnowledgeSession ksession = new RemoteTrigger1Tests().createKnowledgeBase().newStatefulKnowledgeSession();
		ksession.getWorkItemManager().registerWorkItemHandler("SendService", handler);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("destination1", destination);
		params.put("message1", new HashMap<String, Object>());
		params.put("messageID1", "SendService.message0");
		return ksession.startProcess("com.boa.brms.bpmn", params).getState();
	}

	private static void assertMessage(HashMap<String, Object> message, long id, String messageID) {
		assertEquals(Long.valueOf(id), message.get("brms.processInstanceID"));
		// The same number must arrive as a Long in the ID fields but as an Integer for the
		// session. Long.valueOf(1000) does not equal Integer.valueOf(1000), so a wrong boxed type
		// fails the check.
		assertEquals(Integer.valueOf((int) id), message.get("brms.sessionID"));
		assertEquals(Long.valueOf(id), message.get("brms.taskID"));
		assertEquals("BOA Task 2", message.get("brms.taskName"));
		assertEquals(messageID, message.get("messageID"));
	}

	@SuppressWarnings("unchecked")
	private static List<HashMap<String, Object>> receiveAll() throws Exception {
		InitialContext context = new InitialContext();
		ActiveMQConnectionFactory factory = (ActiveMQConnectionFactory) context.lookup(CONNECTION_FACTORY);
		// ActiveMQ will not deserialize ObjectMessage bodies from packages it does not trust.
		// Trusting java.util and java.lang lets a HashMap holding Strings, Longs and Integers be
		// read.
		factory.setTrustedPackages(Arrays.asList("java.util", "java.lang"));
		Connection connection = factory.createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer((Destination) context.lookup(QUEUE));
			List<HashMap<String, Object>> messages = new ArrayList<HashMap<String, Object>>();
			ObjectMessage message;
			// Each receive waits up to one second, so the queue counts as drained once a full
			// second passes with no message.
			while ((message = (ObjectMessage) consumer.receive(1000)) != null) {
				messages.add((HashMap<String, Object>) message.getObject());
			}
			return messages;
		} finally {
			connection.close();
		}
	}
}
