/*
 * Sends a map as a JMS object message to a destination named in JNDI, through one shared instance
 * that connects on its first send and keeps the context, connection and session for later sends.
 * The send and stop methods are synchronized on that instance, so they change this state one call
 * at a time. Stop closes the connection and clears it, so the next send connects again. A JNDI
 * lookup failure is rethrown as a JMSException linked to the naming error.
 */
package com.redhat.messaging;

import com.dorvitec.brms.MessageConstants;

import java.util.HashMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Sends through the broker that jndi.properties names; connects on the first send.
 */
public class JMSMessageSender extends AbstractMessageSender implements MessageConstants {
	private static final JMSMessageSender instance = new JMSMessageSender();
	
	private InitialContext context;
	private Connection connection;
	private Session session;
	
	public static JMSMessageSender getInstance() {
		return instance;
	}
	
	public synchronized void sendMessage(String destination, HashMap<String, Object> message) throws JMSException {
		try {
			if (connection == null) {
				context = new InitialContext();
				Connection newConnection = ((ConnectionFactory) context.lookup(CONNECTION_FACTORY)).createConnection();
				session = newConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				// The connection is stored only after its session is created, so if createSession
				// throws, the connection stays null and the next send tries to connect again.
				connection = newConnection;
			}
			// Each send looks up its destination in the same JNDI context and uses a producer of
			// its own, closed right after the send.
			MessageProducer producer = session.createProducer((Destination) context.lookup(destination));
			producer.send(session.createObjectMessage(message));
			producer.close();
		} catch (NamingException e) {
			JMSException jmsException = new JMSException(e.toString());
			jmsException.setLinkedException(e);
			throw jmsException;
		}
	}
	
	public synchronized void stop() throws JMSException {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
}
