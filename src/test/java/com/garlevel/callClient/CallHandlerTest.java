package com.garlevel.callClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import com.garlevel.omni.jts.srvr.NGDBConnection;

/** Calls with no stand-in server running. */
public class CallHandlerTest {

	/**
	 * Builds the ngRequest envelope that CallHandler parses. tags is spliced in raw between
	 * callType and ngXmlRequest, which is where callers add EndPointUrl, target or alert tags;
	 * StandInCallsTest reuses this helper.
	 */
	static String request(String callType, String wiName, String tags, String xml) {
		return "<ngRequest><ngProcess>AccountOpening</ngProcess><ngOFId>" + wiName + "</ngOFId>"
				+ "<ngMethod>BalanceInquiry</ngMethod><callType>" + callType + "</callType>" + tags
				+ "<ngXmlRequest>" + xml + "</ngXmlRequest></ngRequest>";
	}

	@Test
	public void wrongCallTypeIsRefused() {
		String reply = CallHandler.executeIntegrationCall(request("Telex", "WI-telex", "", "<x/>"));
		assertTrue(reply, reply.contains("<MainCode>-1</MainCode>\n<Exception>Invalid value for callType tag."));
	}

	@Test
	public void finacleCallWithoutSocketServerIsRefusedAndLogged() throws Exception {
		// A nanoTime suffix makes WI_NAME unique per run, so rows left by earlier runs do not
		// match the WHERE clause.
		String wiName = "WI-" + System.nanoTime();
		String request = request("Finacle", wiName, "<EndPointUrl>https://localhost:9445/fi</EndPointUrl>", "<Bal/>");
		String reply = CallHandler.executeIntegrationCall(request);
		assertTrue(reply, reply.contains("<MainCode>-1</MainCode>\n<Exception>Could not connect to Socket Server"));

		Connection conn = NGDBConnection.getDBConnection("callclient", "mariadb");
		try (PreparedStatement st = conn.prepareStatement("SELECT PROCESS_NAME, METHOD_NAME, CALL_TYPE, REQUEST,"
				+ " RESPONSE, FI_REQUEST FROM FBN_INTEGRATION_LOG_TABLE WHERE WI_NAME = ?")) {
			st.setString(1, wiName);
			ResultSet rs = st.executeQuery();
			assertTrue("no log row", rs.next());
			assertEquals("AccountOpening", rs.getString(1));
			assertEquals("BalanceInquiry", rs.getString(2));
			assertEquals("Finacle", rs.getString(3));
			assertEquals(request, rs.getString(4));
			assertEquals(reply, rs.getString(5));
			assertEquals("<Bal/>", rs.getString(6));
		} finally {
			NGDBConnection.closeDBConnection(conn, "mariadb");
		}
	}
}
