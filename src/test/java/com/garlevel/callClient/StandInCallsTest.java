package com.garlevel.callClient;

import static com.garlevel.callClient.CallHandlerTest.request;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpsServer;

import standin.EchoEndpoint;
import standin.SocketServer;

/** Calls through the Socket Server stand-in and straight to the HTTPS echo endpoint. */
public class StandInCallsTest {

	private static HttpsServer endpoint;
	private static ServerSocket socketServer;

	@BeforeClass
	public static void startStandIns() throws Exception {
		endpoint = EchoEndpoint.start();
		socketServer = SocketServer.start();
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		socketServer.close();
		endpoint.stop(0);
	}

	private static void assertEchoed(String reply, String xml) {
		// The exact newline-separated sequence pins the echoed xml directly after MainCode 0 and
		// before the closing message tag.
		assertTrue(reply, reply.contains("<MainCode>0</MainCode>\n" + xml + "\n</message>"));
	}

	@Test
	public void finacleCall() {
		String xml = "<BalInqRequest><AccountNo>0123456789</AccountNo></BalInqRequest>";
		assertEchoed(CallHandler.executeIntegrationCall(request("Finacle", "WI-fin",
				"<EndPointUrl>https://localhost:9445/finacle/FIService</EndPointUrl>", xml)), xml);
	}

	@Test
	public void finacleInvalidSourceIsAnError() {
		// The body sent is an Error element, so the echo returns it unchanged, and CallHandler
		// must report Invalid Source as a MainCode -1 error.
		String reply = CallHandler.executeIntegrationCall(request("Finacle", "WI-src",
				"<EndPointUrl>https://localhost:9445/finacle/FIService</EndPointUrl>", "<Error>Invalid Source</Error>"));
		assertTrue(reply, reply.contains("<MainCode>-1</MainCode>\n<Exception>Error returned from Custom FI server : Invalid Source"));
	}

	@Test
	public void webServiceCall() {
		String xml = "<CustDetRequest><CustomerId>C1</CustomerId></CustDetRequest>";
		assertEchoed(CallHandler.executeIntegrationCall(request("WebService", "WI-ws",
				"<target>AccountService</target>", xml)), xml);
	}

	@Test
	public void wsRestApiCall() {
		String xml = "<NameEnquiryRequest><AccountNo>1</AccountNo></NameEnquiryRequest>";
		assertEchoed(CallHandler.executeIntegrationCall(request("WSRestAPI", "WI-rest",
				"<target>AccountService</target><AppId>app</AppId><AppKey>key</AppKey>", xml)), xml);
	}

	@Test
	public void newWebServiceCall() {
		String xml = "<AcctStatusRequest><AccountNo>1</AccountNo></AcctStatusRequest>";
		assertEchoed(CallHandler.executeIntegrationCall(request("NewWebService", "WI-nws",
				"<target>AccountService</target>", xml)), xml);
	}

	@Test
	public void amAlertAddPostsProfileAlertEnvelope() {
		String reply = CallHandler.executeIntegrationCall(request("AMAlert", "WI-am",
				"<Method>Add</Method><AccountNo>0123456789</AccountNo>", ""));
		assertTrue(reply, reply.contains("<MainCode>0</MainCode>"));
		assertTrue(reply, reply.contains("<ho:ProfileAlert><ho:alert><cpc:AccountNo>0123456789</cpc:AccountNo>"
				+ "<cpc:AppCode>CALLCLIENT</cpc:AppCode>"));
	}

	@Test
	public void amAlertWithoutAccountNoIsRefused() {
		// No AccountNo tag is given, so the reply must be the missing-account refusal.
		String reply = CallHandler.executeIntegrationCall(request("AMAlert", "WI-am2", "<Method>Get</Method>", ""));
		assertTrue(reply, reply.contains("<MainCode>-1</MainCode>\n<Exception>Account Number value is missing"));
	}
}
