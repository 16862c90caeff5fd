/*
 * Stand-in for the Socket Server on 127.0.0.1:6067 to which CallHandler hands Finacle, WebService
 * and WSRestAPI calls; it is not part of this product. A working replacement: for each connection
 * it reads one request (a length, then UTF-8 callType~xml~endPointUrl-or-target~wiName~methodName
 * ~processName, WSRestAPI adding ~appId~appKey), POSTs the xml to its endpoint (Finacle: the
 * EndPointUrl; the others: config.ini's [WSDL_URL] URL of the target, WSRestAPI with AppId and
 * AppKey headers) and writes the endpoint's reply back framed the same way.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import org.ini4j.Ini;

public class SocketServer {

	private static final String CONFIG_FILE = "FBNConfig/CallClientConfig/config.ini";

	public static ServerSocket start() throws IOException {
		ServerSocket server = new ServerSocket(6067, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket client = server.accept()) {
					serve(client);
				} catch (IOException e) {
					// the server was closed, or the caller went away
				}
			}
		}, "socket-server").start();
		return server;
	}

	private static void serve(Socket client) throws IOException {
		DataInputStream in = new DataInputStream(client.getInputStream());
		byte[] request = new byte[in.readInt()];
		in.readFully(request);
		byte[] reply = forward(new String(request, StandardCharsets.UTF_8).split("~", -1))
				.getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(client.getOutputStream());
		out.writeInt(reply.length);
		out.write(reply);
		out.flush();
	}

	private static String forward(String[] fields) {
		String callType = fields[0];
		try {
			String url = callType.equalsIgnoreCase("Finacle") ? fields[2]
					: new Ini(new File(CONFIG_FILE)).get("WSDL_URL", fields[2]);
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			if (callType.equalsIgnoreCase("WSRestAPI")) {
				con.setRequestProperty("AppId", fields[6]);
				con.setRequestProperty("AppKey", fields[7]);
			}
			try (OutputStream body = con.getOutputStream()) {
				body.write(fields[1].getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream reply = con.getInputStream()) {
				return new String(reply.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (ConnectException | UnknownHostException e) {
			return "Could not connect to Web-Service Host";
		} catch (Exception e) {
			return "Error while Web-Service execution";
		}
	}
}
