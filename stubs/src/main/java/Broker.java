import org.apache.activemq.broker.BrokerService;

/**
 * Stand-in for the JMS server the program was written for: an ActiveMQ broker, in memory only,
 * on tcp://localhost:61616, where the program's jndi.properties points. Runs until stopped.
 */
public class Broker {

	public static void main(String[] args) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://localhost:61616");
		broker.start();
		System.out.println("Broker listening on tcp://localhost:61616");
		broker.waitUntilStopped();
	}
}
