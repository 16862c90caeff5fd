/*
 * Stand-in for the HTTPS servers behind the connector (Finacle, the web services, the alert
 * service, the Custom FI): one endpoint on 127.0.0.1:9445 that answers each POST with 200 and the
 * request's body echoed back. Its certificate is the JVM's default key store
 * (-Djavax.net.ssl.keyStore=stubs/keystore.p12).
 */
package standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class EchoEndpoint {

	public static HttpsServer start() throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9445), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
