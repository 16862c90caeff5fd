/*
 * Starts the stand-ins of the servers the connector talks to: the HTTPS echo endpoint on
 * 127.0.0.1:9445 and the Socket Server on 127.0.0.1:6067. They run until the process is stopped.
 */
package standin;

public class StandIns {

	public static void main(String[] args) throws Exception {
		EchoEndpoint.start();
		SocketServer.start();
		System.out.println("Stand-ins up: HTTPS endpoint on 127.0.0.1:9445, Socket Server on 127.0.0.1:6067");
	}
}
