/*
 * Tests CallClient against an HTTPS echo endpoint started once on port 9445 before all tests and
 * stopped after them; a reply equal to the sent XML shows the body made the round trip.
 */
package com.garlevel.callClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpsServer;

import standin.EchoEndpoint;

public class CallClientTest {

	private static final String XML = "<FIRequest><AccountNo>0123456789</AccountNo></FIRequest>";
	private static HttpsServer endpoint;

	@BeforeClass
	public static void startEndpoint() throws Exception {
		endpoint = EchoEndpoint.start();
	}

	@AfterClass
	public static void stopEndpoint() {
		// A delay of 0 stops the server without waiting for open exchanges.
		endpoint.stop(0);
	}

	@Test
	public void sendHttpRequestReturnsReply() throws Exception {
		assertEquals(XML, CallClient.sendHttpRequest("https://localhost:9445/customFI/fi", XML, "WI-1", "BalInq"));
	}

	@Test
	public void sendHttpRequestReturnsStackFramesWhenNothingListens() throws Exception {
		// Port 9446 has no listener, so the reply is expected to carry a stack trace line instead
		// of the echo.
		String reply = CallClient.sendHttpRequest("https://localhost:9446/customFI/fi", XML, "WI-1", "BalInq");
		assertTrue(reply, reply.contains("CallClient.sendHttpRequest(CallClient.java:"));
	}

	@Test
	public void callWSReturnsReply() throws Exception {
		assertEquals(XML, new CallClient().callWS(XML, "getReqDet"));
	}
}
