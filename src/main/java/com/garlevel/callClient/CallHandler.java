/*
 * Routes integration requests carried as XML to one of several back ends and returns the result
 * wrapped in a <message> XML, with MainCode 0 on success or -1 plus an <Exception> text on
 * failure. When the class loads, it configures log4j and copies the sections of config.ini into
 * iniMap, which getConfigValue reads for running mode, timeouts, endpoint URLs, alert settings and
 * logging switches. executeIntegrationCall parses the request tags and then either answers from a
 * file on disk in Offshore mode or dispatches on callType. Three call types relay the inner
 * payload to a local socket server using length-prefixed frames, NewWebService posts it over
 * HTTPS, and AMAlert builds a SOAP envelope in getAlertInfo. After any branch, the request,
 * response and timings can be inserted into a database log table.
 */
package com.garlevel.callClient;

import com.garlevel.formApplet.XMLParser;
import com.garlevel.omni.jts.srvr.NGDBConnection;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * All members are static, so the configuration loaded once during class initialisation is shared
 * by every caller and is read without any locking afterwards.
 */
public class CallHandler {

	// create a logger object for Main logger
	public static Logger mainLogger = Logger.getLogger("MainLogger");

	/**
	 * Compared case-insensitively with the RunningMode key; a match makes executeIntegrationCall
	 * answer from files on disk instead of contacting any back end.
	 */
	private static final String OFFSHORE = "Offshore";
	/**
	 * The payload sent to a back end is the text strictly between this tag and ngXmlEndRoot, so
	 * every request except AMAlert must contain both tags.
	 */
	private static final String ngXmlStartRoot = "<ngXmlRequest>";
	private static final String ngXmlEndRoot = "</ngXmlRequest>";
	/**
	 * These are the three declaration forms removed from responses before wrapping; they are
	 * matched literally, so a declaration using single quotes or a differently written encoding
	 * stays in the text.
	 */
	private static final String xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	private static final String xmlHeader1 = "<?xml version=\"1.0\" ?>";
	private static final String xmlHeader2 = "<?xml version=\"1.0\"?>";
	/**
	 * These five texts also serve as status values: a socket reply that equals one of them exactly
	 * is reported as MainCode -1 with the text as the Exception, so changing a text changes what
	 * counts as a failure.
	 */
	private static String WS_EXEC_ERROR_MSG = "Error while Web-Service execution";
	private static String WS_CONN_ERROR_MSG = "Could not connect to Web-Service Host";
	private static String SS_EXEC_ERROR_MSG = "Error from Socket Server while Web-Service execution";
	private static String SS_CONN_ERROR_MSG = "Could not connect to Socket Server";
	private static String CC_WS_EXEC_ERROR_MSG = "Error from CallClient connector while Web-Service execution";
	private static final String EMPTY_STRING = "";
	/**
	 * Names of the config.ini sections that getConfigValue looks up.
	 */
	private static final String RUNNING_MODE_SECTION = "Running_Mode";
	private static final String REQUEST_TIME_OUT_SECTION = "RequestTimeOut";
	private static final String CONN_URL_SECTION = "ConnectionURL";
	private static final String APP_CODES_SECTION = "AppCodes";
	private static final String WSDL_URL_SECTION = "WSDL_URL";
	private static final String SOAP_ACTION_SECTION = "SoapActions";
	private static final String LOGGING_SECTION = "Logging";
	private static final String AM_ALERT_SECTION = "AM_Alert";
	private static final String APP_CODE_VAR = "#AppCode#";
	private static final String XML_VAR = "#XML#";
	public static final String CALL_CLIENT_LOG_FILE = "CallClient";
	/**
	 * Filled once by loadConfigFile; it stays null if config.ini cannot be read or has no
	 * sections, and every getConfigValue call then returns null.
	 */
	private static HashMap<String, Profile.Section> iniMap = null;

	public static final String CALLING_FILE = "CallHandler.java";
	/**
	 * Derived from the working directory at class load; for example, user.dir /opt/app gives
	 * /opt/app/FBNLogs where the separator is /.
	 */
	public static final String logDirectory = System.getProperty("user.dir")
			+ File.separator + "FBNLogs";
	public static final String callClientLogDirectory = logDirectory
			+ File.separator + "CallClientLogs";

	// Insert Sql for call details log
	private static final String insertSql = "INSERT INTO FBN_INTEGRATION_LOG_TABLE (SL_NO,PROCESS_NAME,WI_NAME,METHOD_NAME,CALL_TYPE,END_POINT_URL,SOAP_ACTION,REQUEST,RESPONSE,RUNNING_MODE,REQ_SEND_TIME,RESP_GET_TIME,CALL_EXEC_TIME,FI_REQUEST,USERNAME,APP_NAME) VALUES (INTEGRATION_LOG_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * 
	 * In this static block, we configure logging properties, by calling
	 * configureLoggingProperties() method, then we populate config file data
	 * from FBNConfig folder into a variable iniMap.
	 */
	static {
		// Logging is configured first so that the mainLogger call at the end of this block already
		// uses the log4j settings read from config.ini.
		configureLoggingProperties(); // configuring log file
		loadConfigFile(); // populating config file data from FBNConfig folder
		// into a variable iniMap
		mainLogger.info("iniMap -->" + iniMap);
	}// end of static block

	/**
	 * configureLoggingProperties() method configures log4j with the
	 * properties read from the config.ini file in the
	 * FBNConfig/CallClientConfig folder.
	 */
	private static void configureLoggingProperties() {
		// Builds the path user.dir/FBNConfig/CallClientConfig/config.ini and loads it as flat
		// key=value properties; section header lines become keys with empty values, and log4j
		// picks out the keys it recognises.
		StringBuffer sb = new StringBuffer(System.getProperty("user.dir"));
		try {
			sb.append(File.separator);
			sb.append("FBNConfig");
			sb.append(File.separator);
			sb.append("CallClientConfig");
			sb.append(File.separator);
			sb.append("config.ini");
			Properties logProp = new Properties();
			logProp.load(new FileInputStream(sb.toString()));
			PropertyConfigurator.configure(logProp);
		} catch (Exception e) {
			// Printed rather than logged, because log4j has not been configured when this step
			// fails.
			System.out
					.println("Exception in FBNCallClient.CallHandler.configureLoggingProperties()-->"
							+ CallHandler.stackTraceToString(e));
		} finally {
			sb = null;
		}
	}

	/**
	 * In loadConfigFile() method, config file data from FBNConfig folder is
	 * populated into a variable iniMap.
	 */
	private static void loadConfigFile() {
		StringBuffer sb = new StringBuffer(System.getProperty("user.dir"));
		try {
			// Loads only while nothing has been loaded yet, so a later call after a successful
			// load does nothing.
			if (iniMap == null || iniMap.size() == 0) {
				sb.append(File.separator);
				sb.append("FBNConfig");
				sb.append(File.separator);
				sb.append("CallClientConfig");
				sb.append(File.separator);
				sb.append("config.ini");
				File configFile = new File(sb.toString());
				// ini4j parses the whole file here; a missing or unreadable file throws, and
				// iniMap keeps its previous value.
				Ini iniRef = new Ini(configFile);
				if (iniRef != null && iniRef.size() > 0) {
					Set<Map.Entry<String, Profile.Section>> entrySet = iniRef.entrySet();
					// The map is created only when the file has at least one section, so an empty
					// file also leaves iniMap null.
					iniMap = new HashMap<String, Profile.Section>();
					for (Iterator<Map.Entry<String, Profile.Section>> iterator = entrySet.iterator(); iterator
							.hasNext();) {
						Map.Entry<String, Profile.Section> entry = iterator.next();
						iniMap.put(entry.getKey(),
								entry.getValue());
					}
				}
			}
		} catch (Exception e) {
			System.out
					.println("Exception in FBNCallClient.CallHandler.loadConfigFile()-->"
							+ CallHandler.stackTraceToString(e));
		} finally {
			sb = null;
		}
	}

	/**
	 * getConfigValue() method reads data from ini file by giving section(i.e.
	 * primary key) and key(i.e. Seccondary key).
	 * 
	 * @param section
	 * @param key
	 * @return configValue.
	 */
	private static String getConfigValue(String section, String key) {
		// Returns null when the configuration was not loaded, the section is absent or the key is
		// absent, so every caller has to handle null.
		String configValue = null;
		if (iniMap != null && iniMap.get(section) != null) {
			configValue = iniMap.get(section).get(key);
		}
		return configValue;
	}

	/**
	 * executeIntegrationCall() method receives requestXml coming from calling
	 * file. It then executes call according to the value of <callType> tag
	 * coming in Xml request and return responseXml to the calling file.
	 * 
	 * 
	 * @param requestXml
	 *            coming in executeIntegrationCall() method from calling file.
	 * @return responseXml to calling file.
	 */
	public static String executeIntegrationCall(String requestXml) {
		// The request is expected to carry the tags read below and, for every callType except
		// AMAlert, an <ngXmlRequest> element whose inner text is the payload; AMAlert passes the
		// whole request to getAlertInfo.
		mainLogger.info(">> Inside executeIntegrationCall() <<");
		mainLogger.info("Request Xml-->" + requestXml);

		// local variables declaration
		String responseXml = null;
		String processName = null;
		String wiName = null;
		String methodName = null;
		String callType = null;
		String endPointUrl = null;
		String target = null;
		String userName = null;
		String appName = null;
		String appId = null;
		String appKey = null;
		String soapAction = null;
		String runningMode = null;
		// Both times stay 0 when no back end is contacted (Offshore mode, AMAlert or an unknown
		// callType), so the log row then records 0 for both and a null execution time.
		long reqSendTime = 0;
		long respGetTime = 0;
		String callExecTime = null;
		String finRequestXml = null;

		try {
			// we parse the requestXml to get tag values
			XMLParser parser = new XMLParser(requestXml);
			// get the values of various tags
			processName = parser.getValueOf("ngProcess");
			wiName = parser.getValueOf("ngOFId");
			methodName = parser.getValueOf("ngMethod");
			callType = parser.getValueOf("callType");
			endPointUrl = parser.getValueOf("EndPointUrl");
			target = parser.getValueOf("target");
			userName = parser.getValueOf("user");
			appName = parser.getValueOf("AppName");
			appId = parser.getValueOf("AppId");
			appKey = parser.getValueOf("AppKey");
			parser = null;

			mainLogger.info("processName-->" + processName);
			mainLogger.info("wiName-->" + wiName);
			mainLogger.info("methodName-->" + methodName);
			mainLogger.info("callType-->" + callType);
			mainLogger.info("endPointUrl-->" + endPointUrl);
			mainLogger.info("target-->" + target);
			mainLogger.info("userName-->" + userName);
			mainLogger.info("appName-->" + appName);

			// Only Offshore mode clears this flag; any other RunningMode text leads to a live
			// call.
			boolean executeOnshoreCall = true;

			// get the running mode from config file.
			runningMode = getConfigValue(RUNNING_MODE_SECTION, "RunningMode");
			mainLogger.info("Running Mode-->" + runningMode);
			// check the value of running mode from config file.
			if (runningMode.equalsIgnoreCase(OFFSHORE)) {
				executeOnshoreCall = false;
				// read response xml from output files corresponding to process
				// name and method name from a predefined location on server
				// into a variable response
				String response = readOutputFile(processName, methodName);
				// perform processing in responseXml with string replace and
				// prepare it for returning to calling file
				if (response != null) {
					// The declarations are stripped so that the wrapped text has only the single
					// leading xmlHeader.
					response = response.replace(xmlHeader, "");
					response = response.replace(xmlHeader1, "");
					response = response.replace(xmlHeader2, "");
				}
				// create format of responseXml for user comprehensability
				responseXml = xmlHeader + "\n<message>\n<MainCode>"
						+ 0 + "</MainCode>\n" + response
						+ "\n" + "</message>";
			}
			// Each branch compares callType case-insensitively; a null callType throws and ends in
			// the outer catch.
			if (executeOnshoreCall) {
				// check the value of call type and hit accordingly....
				// Finacle call initiated
				if (callType.equalsIgnoreCase("Finacle")) {
					// get the finRequestXml(i.e. the request to be sent to
					// Finacle server)
					finRequestXml = requestXml.substring(requestXml
							.indexOf(ngXmlStartRoot)
							+ ngXmlStartRoot.length(), requestXml
							.indexOf(ngXmlEndRoot));
					// For example, <ngXmlRequest><a/></ngXmlRequest> gives begin 0+14 and end 18,
					// so the payload is <a/>. A missing end tag makes indexOf return -1 and
					// substring throw, which the outer catch handles.
					mainLogger.info("finRequestXml-->" + finRequestXml);
					try {
						// get the time on clock before sending Finacle request
						reqSendTime = new Date().getTime();
						mainLogger
								.info("Sending Finacle Request at time-->"
										+ reqSendTime);

						// create a variable for getting response coming from
						// Finacle
						String tempResponseXml = CC_WS_EXEC_ERROR_MSG;
						// Each call opens a new connection to a socket server on the local host;
						// try-with-resources closes it even when writing or reading fails.
						try (Socket client = new Socket("127.0.0.1", 6067)) {
							// The read timeout is 3,600,000 ms, i.e. one hour; a slower reply
							// raises SocketTimeoutException, an IOException, which is reported as
							// SS_CONN_ERROR_MSG.
							client.setSoTimeout(3600000);
							mainLogger.info("Connected to "
									+ client.getRemoteSocketAddress());
							DataOutputStream out = new DataOutputStream(client
									.getOutputStream());
							// Fields are joined with ~ in a fixed order: callType, payload, end
							// point URL, work-item id, method and process; a null field is sent as
							// the text null.
							String dataToBeSent = callType + "~"
									+ finRequestXml + "~" + endPointUrl + "~"
									+ wiName + "~" + methodName + "~"
									+ processName;
							mainLogger.info("Data will be sent in the form of bytes.");
							// Framing is a 4-byte big-endian length followed by the UTF-8 bytes,
							// so the text ab is sent as 00 00 00 02 61 62; the length counts
							// bytes, not characters.
							byte[] dataByteArr = dataToBeSent.getBytes("UTF-8");
							out.writeInt(dataByteArr.length);
							out.write(dataByteArr);

							DataInputStream in = new DataInputStream(client
									.getInputStream());
							// The reply uses the same framing. readFully blocks until dataLength
							// bytes arrive and throws EOFException if the stream ends early; a
							// negative length throws NegativeArraySizeException, which the generic
							// catch maps to SS_EXEC_ERROR_MSG.
							int dataLength = in.readInt();
							byte[] data = new byte[dataLength];
							in.readFully(data);
							tempResponseXml = new String(data, "UTF-8");
							in.close();
							mainLogger.info("tempResponseXml from Socket Server-->"
									+ tempResponseXml);
						} catch (UnknownHostException e) {
							// This catch comes before IOException because UnknownHostException is
							// a subclass of it; both map to SS_CONN_ERROR_MSG.
							mainLogger
									.error(
											"UnknownHostException Raised while connecting to SocketServer-->",
											e);
							tempResponseXml = SS_CONN_ERROR_MSG;
						} catch (IOException e) {
							mainLogger
									.error(
											"IOException Raised while connecting to SocketServer-->",
											e);
							tempResponseXml = SS_CONN_ERROR_MSG;
						} catch (Exception e) {
							mainLogger
									.error(
											"Exception Raised while connecting to SocketServer-->",
											e);
							tempResponseXml = SS_EXEC_ERROR_MSG;
						}

						// get time on clock on receiving Finacle response
						respGetTime = new Date().getTime();
						// The receive time is also taken after a failed connection, so
						// callExecTime then measures how long the failure took.
						mainLogger
								.info("Response for Finacle Request received at time-->"
										+ respGetTime);
						// For example, sent at 1000 and received at 1250 gives the text 250 ms.
						callExecTime = (respGetTime - reqSendTime) + " ms";
						mainLogger
								.info("Response received for Finacle Request in-->"
										+ callExecTime);
						// check if calling server do not returns any Response
						// Xml
						if ((tempResponseXml != null)
								&& (tempResponseXml.length() != 0)) {

							// This check runs before the sentinel comparisons, and only in this
							// branch: any reply containing Invalid Source, even inside larger XML,
							// becomes a fixed -1 error.
							if (tempResponseXml
									.contains("Invalid Source")) {
								responseXml = xmlHeader + "\n<message>\n<MainCode>"
										+ -1 + "</MainCode>\n<Exception>"
										+ "Error returned from Custom FI server : Invalid Source" + "</Exception>\n</message>";
							}

							else if ((tempResponseXml.equals(WS_EXEC_ERROR_MSG))
									|| (tempResponseXml
											.equals(WS_CONN_ERROR_MSG))
									|| (tempResponseXml
											.equals(SS_EXEC_ERROR_MSG))
									|| (tempResponseXml
											.equals(SS_CONN_ERROR_MSG))
									|| (tempResponseXml
											.equals(CC_WS_EXEC_ERROR_MSG))) {
								// This runs only when the whole reply equals one of the five
								// texts; this class never assigns WS_EXEC_ERROR_MSG or
								// WS_CONN_ERROR_MSG, so those two can only arrive as replies from
								// the socket server.
								responseXml = xmlHeader + "\n<message>\n<MainCode>"
										+ -1 + "</MainCode>\n<Exception>"
										+ tempResponseXml + "</Exception>\n"
										+ "</message>";
							} else {
								// perform processing in responseXml with string
								// replace and prepare it for returning to
								// calling file
								tempResponseXml = tempResponseXml.replace(
										xmlHeader, "");
								tempResponseXml = tempResponseXml.replace(
										xmlHeader1, "");
								tempResponseXml = tempResponseXml.replace(
										xmlHeader2, "");
								// create format of responseXml for user
								// comprehensability
								responseXml = xmlHeader + "\n<message>\n<MainCode>"
										+ 0 + "</MainCode>\n" + tempResponseXml
										+ "\n" + "</message>";
							}

						}else {
							// A zero-length reply frame ends here and is reported with MainCode
							// -1.
							responseXml = xmlHeader + "\n<message>\n<MainCode>"
									+ -1 + "</MainCode>\n<Exception>"
									+ "No Response received from Custom FI server."
									+ "</Exception>\n</message>";
						}
						tempResponseXml = null;
					} catch (Exception e) {
						// This covers failures outside the socket block, for example in the string
						// handling, and replaces any partly built response with a fixed error.
						mainLogger.error(
								"Exception Raised while executing Finacle call-->",
								e);
						responseXml = xmlHeader + "\n<message>\n<MainCode>" + -1
								+ "</MainCode>\n<Exception>"
								+ "Error while executing Finacle call" + "</Exception>\n</message>";
					}
				}
				// Web Service call initiated
				else if (callType.equalsIgnoreCase("WebService")) {
					// get the wsdlInputXml(i.e. the request to be sent to
					// Web-Service)
					String wsdlInputXml = requestXml.substring(requestXml
							.indexOf(ngXmlStartRoot)
							+ ngXmlStartRoot.length(), requestXml
							.indexOf(ngXmlEndRoot));
					// The WebService relay differs from the first relay branch only in sending
					// target instead of the end point URL and in skipping the Invalid Source
					// check.
					mainLogger.info("wsdlInputXml-->" + wsdlInputXml);
					try {
						// get the time on clock before sending Web-Service
						// request
						reqSendTime = new Date().getTime();
						mainLogger
								.info("Sending Web Service Request at time-->"
										+ reqSendTime);

						// create a variable for getting response coming from
						// Web-Service
						String tempResponseXml = CC_WS_EXEC_ERROR_MSG;

						// As in the first branch, a fresh local socket connection is opened with
						// the same one-hour read timeout.
						try (Socket client = new Socket("127.0.0.1", 6067)) {

							client.setSoTimeout(3600000);
							mainLogger.info("Connected to "
									+ client.getRemoteSocketAddress());
							DataOutputStream out = new DataOutputStream(client
									.getOutputStream());
							// The six ~-separated fields match the first relay's order, with
							// target in the third position.
							String dataToBeSent = callType + "~" + wsdlInputXml
									+ "~" + target + "~" + wiName + "~"
									+ methodName + "~" + processName;
							mainLogger.info("Data will be sent in the form of bytes.");
							byte[] dataByteArr = dataToBeSent.getBytes("UTF-8");
							out.writeInt(dataByteArr.length);
							out.write(dataByteArr);

							DataInputStream in = new DataInputStream(client
									.getInputStream());
							// The reply uses the same length-prefixed framing as the request.
							int dataLength = in.readInt();
							byte[] data = new byte[dataLength];
							in.readFully(data);
							tempResponseXml = new String(data, "UTF-8");
							in.close();
							mainLogger.info("tempResponseXml from Socket Server-->"
									+ tempResponseXml);
						} catch (UnknownHostException e) {
							mainLogger
									.error(
											"UnknownHostException Raised while connecting to SocketServer-->",
											e);
							tempResponseXml = SS_CONN_ERROR_MSG;
						} catch (IOException e) {
							mainLogger
									.error(
											"IOException Raised while connecting to SocketServer-->",
											e);
							tempResponseXml = SS_CONN_ERROR_MSG;
						} catch (Exception e) {
							mainLogger
									.error(
											"Exception Raised while connecting to SocketServer-->",
											e);
							tempResponseXml = SS_EXEC_ERROR_MSG;
						}

						// get time on clock on receiving Web-Service response
						respGetTime = new Date().getTime();
						mainLogger
								.info("Response for Web Service Request received at time-->"
										+ respGetTime);
						callExecTime = (respGetTime - reqSendTime) + " ms";
						mainLogger
								.info("Response received for Web Service Request in-->"
										+ callExecTime);
						mainLogger.info("tempResponseXml-->" + tempResponseXml);
						// check if calling server do not returns any Response
						// Xml
						if ((tempResponseXml != null)
								&& (tempResponseXml.length() != 0)) {

							// Only exact matches count as errors; a reply that merely contains one
							// of these texts is wrapped as a normal response with MainCode 0.
							if ((tempResponseXml.equals(WS_EXEC_ERROR_MSG))
									|| (tempResponseXml
											.equals(WS_CONN_ERROR_MSG))
									|| (tempResponseXml
											.equals(SS_EXEC_ERROR_MSG))
									|| (tempResponseXml
											.equals(SS_CONN_ERROR_MSG))
									|| (tempResponseXml
											.equals(CC_WS_EXEC_ERROR_MSG))) {
								responseXml = xmlHeader + "\n<message>\n<MainCode>"
										+ -1 + "</MainCode>\n<Exception>"
										+ tempResponseXml + "</Exception>\n"
										+ "</message>";
							} else {
								// perform processing in responseXml with string
								// replace and prepare it for returning to
								// calling file
								tempResponseXml = tempResponseXml.replace(
										xmlHeader, "");
								tempResponseXml = tempResponseXml.replace(
										xmlHeader1, "");
								tempResponseXml = tempResponseXml.replace(
										xmlHeader2, "");
								// create format of responseXml for user
								// comprehensability
								responseXml = xmlHeader + "\n<message>\n<MainCode>"
										+ 0 + "</MainCode>\n" + tempResponseXml
										+ "\n" + "</message>";
							}

						} else {
							// An empty reply is reported with MainCode -1 and a fixed message.
							responseXml = xmlHeader + "\n<message>\n<MainCode>"
									+ -1 + "</MainCode>\n<Exception>No Response Received from Web-Service."
									+ "</Exception>\n</message>";
								
						}
						tempResponseXml = null;
					} catch (Exception e) {
						mainLogger.error(
								"Exception Raised while executing Web-service call-->",
								e);
						responseXml = xmlHeader + "\n<message>\n<MainCode>" + -1
						+ "</MainCode>\n<Exception>"
						+ "Error while executing Web-service call." + "</Exception>\n</message>";
					}
				}
				// Rest Web Service call initiated
				else if (callType.equalsIgnoreCase("WSRestAPI")) {
					// get the wsdlInputXml(i.e. the request to be sent to
					// Web-Service)
					String wsdlInputXml = requestXml.substring(requestXml
							.indexOf(ngXmlStartRoot)
							+ ngXmlStartRoot.length(), requestXml
							.indexOf(ngXmlEndRoot));
					// The WSRestAPI relay appends appId and appKey as the seventh and eighth ~
					// fields after the six WebService fields.
					mainLogger.info("wsdlInputXml-->" + wsdlInputXml);
					try {
						// get the time on clock before sending Web-Service
						// request
						reqSendTime = new Date().getTime();
						mainLogger
								.info("Sending Rest Web Service Request at time-->"
										+ reqSendTime);

						// create a variable for getting response coming from
						// Web-Service
						String tempResponseXml = CC_WS_EXEC_ERROR_MSG;

						try (Socket client = new Socket("127.0.0.1", 6067)) {

							client.setSoTimeout(3600000);
							mainLogger.info("Connected to "
									+ client.getRemoteSocketAddress());
							DataOutputStream out = new DataOutputStream(client
									.getOutputStream());
							// A null appId or appKey is sent as the text null, which keeps the
							// number of fields at eight.
							String dataToBeSent = callType + "~" + wsdlInputXml
									+ "~" + target + "~" + wiName + "~"
									+ methodName + "~" + processName + "~"
									+ appId + "~" + appKey;
							mainLogger.info("Data will be sent in the form of bytes.");
							byte[] dataByteArr = dataToBeSent.getBytes("UTF-8");
							out.writeInt(dataByteArr.length);
							out.write(dataByteArr);

							DataInputStream in = new DataInputStream(client
									.getInputStream());
							int dataLength = in.readInt();
							byte[] data = new byte[dataLength];
							in.readFully(data);
							tempResponseXml = new String(data, "UTF-8");
							in.close();
							mainLogger.info("tempResponseXml from Socket Server-->"
									+ tempResponseXml);
						} catch (UnknownHostException e) {
							mainLogger
									.error(
											"UnknownHostException Raised while connecting to SocketServer-->",
											e);
							tempResponseXml = SS_CONN_ERROR_MSG;
						} catch (IOException e) {
							mainLogger
									.error(
											"IOException Raised while connecting to SocketServer-->",
											e);
							tempResponseXml = SS_CONN_ERROR_MSG;
						} catch (Exception e) {
							mainLogger
									.error(
											"Exception Raised while connecting to SocketServer-->",
											e);
							tempResponseXml = SS_EXEC_ERROR_MSG;
						}

						// get time on clock on receiving Web-Service response
						respGetTime = new Date().getTime();
						mainLogger
								.info("Response for Web Service Request received at time-->"
										+ respGetTime);
						callExecTime = (respGetTime - reqSendTime) + " ms";
						mainLogger
								.info("Response received for Web Service Request in-->"
										+ callExecTime);
						mainLogger.info("tempResponseXml-->" + tempResponseXml);
						// check if calling server do not returns any Response
						// Xml
						if ((tempResponseXml != null)
								&& (tempResponseXml.length() != 0)) {

							if ((tempResponseXml.equals(WS_EXEC_ERROR_MSG))
									|| (tempResponseXml
											.equals(WS_CONN_ERROR_MSG))
									|| (tempResponseXml
											.equals(SS_EXEC_ERROR_MSG))
									|| (tempResponseXml
											.equals(SS_CONN_ERROR_MSG))
									|| (tempResponseXml
											.equals(CC_WS_EXEC_ERROR_MSG))) {
								responseXml = xmlHeader + "\n<message>\n<MainCode>"
										+ -1 + "</MainCode>\n<Exception>"
										+ tempResponseXml + "</Exception>\n"
										+ "</message>";
							} else {
								// perform processing in responseXml with string
								// replace and prepare it for returning to
								// calling file
								tempResponseXml = tempResponseXml.replace(
										xmlHeader, "");
								tempResponseXml = tempResponseXml.replace(
										xmlHeader1, "");
								tempResponseXml = tempResponseXml.replace(
										xmlHeader2, "");
								// create format of responseXml for user
								// comprehensability
								responseXml = xmlHeader + "\n<message>\n<MainCode>"
										+ 0 + "</MainCode>\n" + tempResponseXml
										+ "\n" + "</message>";
							}

						} else {
							responseXml = xmlHeader + "\n<message>\n<MainCode>"
									+ -1 + "</MainCode>\n<Exception>No Response Received from Web-Service."
									+ "</Exception>\n</message>";
								
						}
						tempResponseXml = null;
					} catch (Exception e) {
						mainLogger.error(
								"Exception Raised while executing Web-service call-->",
								e);
						responseXml = xmlHeader + "\n<message>\n<MainCode>" + -1
						+ "</MainCode>\n<Exception>"
						+ "Error while executing Web-service call." + "</Exception>\n</message>";
					}
				}
				// New Web Service Call initiated
				else if (callType.equalsIgnoreCase("NewWebService")) {
					// ignoreCertificates runs on every NewWebService call and replaces the
					// JVM-wide default HTTPS socket factory; a failure is only logged, and the
					// call continues with whatever factory was already set.
					mainLogger.info("Attempting to ignore Certificates");
					try {
						mainLogger
								.info("Inside try block for calling ignoreCertificates()");
						ignoreCertificates();
						mainLogger
								.info("Inside try block After calling and executing ignoreCertificates()");
					} catch (Exception e) {
						mainLogger
								.error(
										"Inside catch block of ignoreCertificates()  with exception-->",
										e);
					}
					// in new WS target tag will remain, hence endpointurl will
					// be derived from config file
					endPointUrl = getConfigValue(WSDL_URL_SECTION, target);
					// The endPointUrl from the request was overwritten just above by the WSDL_URL
					// entry keyed by target, so the database log records the configured URL. If no
					// entry exists, the URL is null and getConnection throws, which the catch
					// below handles.
					mainLogger.info("wsdlUrl-->" + endPointUrl);

					// get the wsdlInputXml(i.e. the request to be sent to
					// New_Web-Service)
					String wsdlInputXml = requestXml.substring(requestXml
							.indexOf(ngXmlStartRoot)
							+ ngXmlStartRoot.length(), requestXml
							.indexOf(ngXmlEndRoot));
					mainLogger.info("wsdlInputXml-->" + wsdlInputXml);
					// These are declared outside the try so that the finally block can release
					// them whichever step fails.
					OutputStreamWriter writer = null;
					InputStreamReader reader = null;
					HttpsURLConnection con = null;
					try {
						// get the time on clock before sending New Web-Service
						// request
						reqSendTime = new Date().getTime();
						mainLogger
								.info("Sending Web Service Request at time-->"
										+ reqSendTime);

						String timeoutStr = getConfigValue(
								REQUEST_TIME_OUT_SECTION, "NewWebService");
						// A missing or non-numeric timeout falls back to 20,000 ms, i.e. 20 s;
						// parseInt(null) throws NumberFormatException, so a missing key takes this
						// path too. A configured 0 means no timeout at all.
						int timeout = 0;
						try {
							timeout = Integer.parseInt(timeoutStr);
						} catch (Exception e) {
							mainLogger
									.error(
											"Exception while converting timeoutStr into int-->",
											e);
							timeout = 20000;
						}
						mainLogger.info("timeoutStr-->" + timeoutStr);

						con = getConnection(endPointUrl);

						// All settings must be made before the first stream is requested, because
						// that request opens the connection; setDoOutput(true) is what allows
						// getOutputStream.
						con.setDoInput(true);
						con.setDoOutput(true);
						con.setConnectTimeout(timeout);
						con.setReadTimeout(timeout);
						con.setUseCaches(false);
						con.setDefaultUseCaches(false);
						con.setRequestMethod("POST");
						con.setRequestProperty("Content-Type",
								"application/soap+xml; charset=utf-8");
						con.setRequestProperty("Accept", "*/*");

						// The payload is written as UTF-8 to match the charset in Content-Type;
						// closing the writer completes the request body before the response is
						// read.
						writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
						writer.write(wsdlInputXml);
						writer.flush();
						writer.close();
						// getInputStream throws IOException for HTTP statuses of 400 and above, so
						// an error body never reaches responseXml and the catch returns -1
						// instead.
						reader = new InputStreamReader(con.getInputStream(), "UTF-8");

						// The response is read in chunks of 2048 characters until end of stream,
						// and only the num characters actually read in each pass are appended.
						StringBuilder buf = new StringBuilder();
						char[] cbuf = new char[2048];
						int num;
						while (-1 != (num = reader.read(cbuf))) {
							buf.append(cbuf, 0, num);
						}

						String tempResponseXml = buf.toString();
						// get time on clock on receiving New Web-Service
						// response
						respGetTime = new Date().getTime();
						mainLogger
								.info("Response for New Web Service Request received at time-->"
										+ respGetTime);
						callExecTime = (respGetTime - reqSendTime) + " ms";
						mainLogger
								.info("Response received for New Web Service Request in-->"
										+ callExecTime);
						mainLogger.info("tempResponseXml-->" + tempResponseXml);
						// check if calling server do not returns any Response
						// Xml
						if ((tempResponseXml != null)
								&& (tempResponseXml.length() != 0)) {
							// perform processing in responseXml with string
							// replace and prepare it for returning to calling
							// file
							tempResponseXml = tempResponseXml.replace(
									xmlHeader, "");
							// Any non-empty body, including a SOAP fault sent with a success
							// status, is wrapped with MainCode 0; only the declarations are
							// stripped.
							tempResponseXml = tempResponseXml.replace(
									xmlHeader1, "");
							tempResponseXml = tempResponseXml.replace(
									xmlHeader2, "");
							// create format of responseXml for user
							// comprehensability
							responseXml = xmlHeader + "\n<message>\n<MainCode>"
									+ 0 + "</MainCode>\n" + tempResponseXml
									+ "\n" + "</message>";

						} else {
							// An empty HTTP body is reported with MainCode -1.
							responseXml = xmlHeader + "\n<message>\n<MainCode>"
									+ -1 + "</MainCode>\n<Exception>No New Web-Service Response Received."
									+ "</Exception>\n</message>";
								
						}
						tempResponseXml = null;
					} catch (Exception e) {
						mainLogger
								.error(
										"Exception Raised while executing New Web-service call-->",
										e);
						responseXml = xmlHeader + "\n<message>\n<MainCode>" + -1
						+ "</MainCode>\n<Exception>"
						+ "Error while executing New Web-service call." + "</Exception>\n</message>";
					} finally {
						// Cleanup errors are logged and leave responseXml as it was built.
						try {
							if (con != null) {
								con.disconnect();
								mainLogger.info("Closed con");
							}
							if (writer != null) {
								writer.flush();
								writer.close();
								mainLogger.info("Closed  writer");
							}
							if (reader != null) {
								reader.close();
								mainLogger.info("Closed reader");
							}
						} catch (IOException ioe) {
							mainLogger.info(
									"Error occurred in closing connection to New WS End Point URL >>> ",
									ioe);
						}
					}
				}

				// AM Alert call initiated
				else if (callType.equalsIgnoreCase("AMAlert")) {
					// The whole original request is passed on, because getAlertInfo parses its own
					// tags.
					responseXml = getAlertInfo(requestXml);
				} else {
					// Any callType outside the five handled values gets this -1 response without
					// contacting a back end.
					responseXml = xmlHeader + "\n<message>\n<MainCode>" + -1
							+ "</MainCode>\n<Exception>Invalid value for callType tag."
							+ "</Exception>\n</message>";
				}
			}

		} catch (Exception e) {
			// Catches failures in tag parsing, the RunningMode check and payload extraction, and
			// replaces them with one generic -1 response.
			mainLogger.error("Exception Raised while executing Call-->", e);
			responseXml = xmlHeader + "\n<message>\n<MainCode>" + -1
					+ "</MainCode>\n<Exception>Error from CallClient connector while "
					+ "call execution" + "</Exception>\n</message>";
		} finally {
			// Logs the final response on every path, including the error paths.
			mainLogger.info("Response Xml-->" + responseXml);
		}

		// Log logging section
		String enableDbLogging = getConfigValue(LOGGING_SECTION,
				"EnableDBLogging");
		// Database logging runs after every outcome, failures included, but only when
		// EnableDBLogging is YES in any letter case; a missing key disables it.
		if (enableDbLogging != null
				&& enableDbLogging.equalsIgnoreCase("YES")) {
			// get cabinet name
			String cabinet = getConfigValue(LOGGING_SECTION, "Cabinet");
			// get database type
			String dbType = getConfigValue(LOGGING_SECTION, "Database");
			// get Connection from getDBConnection() method
			Connection conn = null;
			PreparedStatement pStmnt = null;
			try {
				// If no connection is returned, the insert is skipped without a message.
				conn = NGDBConnection.getDBConnection(cabinet, dbType);
				if (conn != null) {
					// Bind positions 1 to 15 follow the column list of insertSql after SL_NO,
					// which the sequence fills; adding a column means shifting every later index.
					pStmnt = conn.prepareStatement(insertSql);
					if (pStmnt != null) {
						pStmnt.setString(1, processName);
						pStmnt.setString(2, wiName);
						pStmnt.setString(3, methodName);
						pStmnt.setString(4, callType);
						pStmnt.setString(5, endPointUrl);
						pStmnt.setString(6, soapAction);
						pStmnt.setString(7, requestXml);
						pStmnt.setString(8, responseXml);
						pStmnt.setString(9, runningMode);
						// Times are stored as decimal epoch milliseconds in text form, or 0 when
						// no back end was contacted.
						pStmnt.setString(10, String.valueOf(reqSendTime));
						pStmnt.setString(11, String.valueOf(respGetTime));
						pStmnt.setString(12, callExecTime);
						// finRequestXml is set only in the first relay branch, so other call types
						// log null here.
						pStmnt.setString(13, finRequestXml);
						pStmnt.setString(14, userName);
						pStmnt.setString(15, appName);
						int i = pStmnt.executeUpdate();
						mainLogger
								.info("Number of records inserted in log table-->"
										+ i);
					}
				}// end of if (conn != null)
			}// end of try block
			catch (Exception e) {
				// A logging failure never changes the response returned to the caller.
				mainLogger.error("Exception while inserting call"
						+ " log record-->", e);
			}// end of catch block
			finally {
				try {
					// The connection is released through NGDBConnection with the same database
					// type that was used to obtain it.
					NGDBConnection.closeDBConnection(conn, dbType);
					if (pStmnt != null) {
						pStmnt.close();
						pStmnt = null;
					}
				} catch (Exception e) {
					System.out.println(CallHandler.stackTraceToString(e));
					mainLogger.error("Exception in closeConnection()-->", e);
				}
				cabinet = null;
				dbType = null;
			}// end of finally
		}

		// assigning null to variables
		processName = null;
		wiName = null;
		methodName = null;
		callType = null;
		endPointUrl = null;
		target = null;
		soapAction = null;
		runningMode = null;
		reqSendTime = 0;
		respGetTime = 0;
		callExecTime = null;

		mainLogger.info(">> Exiting executeIntegrationCall() <<");
		// The method returns the wrapped response; a value that is null here would only arise if a
		// branch left responseXml unassigned.
		return responseXml;
	}

	/**
	 * AM alert call
	 */
	private static String getAlertInfo(String sInputXml) {

		// Builds a SOAP 1.2 envelope for the alert service from the request tags and the AM_Alert
		// config, posts it, and returns the reply wrapped like the other responses. result starts
		// as a plain failure text that every path overwrites.
		String argUrl = EMPTY_STRING;
		String appCode = EMPTY_STRING;
		String requestXml = EMPTY_STRING;
		String result = "Integration execution failed. Please check the logs.";
		// This sets a JVM-wide system property, which every other thread and later connection in
		// the process can see.
		System.setProperty("java.net.useSystemProxies", "false");
		OutputStreamWriter writer = null;
		InputStreamReader reader = null;
		HttpsURLConnection con = null;
		Map<String, String> map = null;

		try {
			// A missing URL reaches getConnection as null and fails there; a missing AppCode is
			// caught below before any request is sent.
			argUrl = getConfigValue(AM_ALERT_SECTION, "URL");
			appCode = getConfigValue(AM_ALERT_SECTION, "AppCode");

			// getXMLData throws IllegalArgumentException for input it cannot parse, and the
			// generic catch then returns the parser message. If there is no Method tag, sMethod is
			// null and its first equalsIgnoreCase call throws into the same catch.
			map = getXMLData(sInputXml);
			String sMethod = map.get("Method");

			// The order of checks matters: a missing or empty AccountNo is reported before a
			// missing AppCode, and either one returns without any network call.
			if (map.get("AccountNo") == null || map.get("AccountNo").equalsIgnoreCase(EMPTY_STRING)) {
				mainLogger.info("Exception : Account Number value is missing");
				result = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<message>\n<MainCode>" + -1 + "</MainCode>\n<Exception>"
						+ "Account Number value is missing" + "</Exception>\n" + "</message>";
				return result;
			} else if (appCode == null || appCode.equalsIgnoreCase(EMPTY_STRING)) {
				mainLogger.info("Exception : App Code value is missing");
				result = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<message>\n<MainCode>" + -1 + "</MainCode>\n<Exception>"
						+ "App Code value is missing" + "</Exception>\n" + "</message>";
				return result;
			} else {
				String altDet = "";
				// altDet lists the cpc elements in a fixed order. Add inserts Created_By after
				// Cr_Limit, and Modify inserts RecID after MobileNo; absent tags become empty
				// elements.
				if (sMethod.equalsIgnoreCase("Add") || sMethod.equalsIgnoreCase("Modify")) {

					altDet = "<cpc:AccountNo>" + map.get("AccountNo") + "</cpc:AccountNo>"
							+ "<cpc:AppCode>" + appCode + "</cpc:AppCode>" + "<cpc:Cr_Flg>"
							+ (map.get("CrFlag") == null ? EMPTY_STRING : map.get("CrFlag")) + "</cpc:Cr_Flg>"
							+ "<cpc:Cr_Limit>"
							+ (map.get("CrLimit") == null ? EMPTY_STRING : map.get("CrLimit")) + "</cpc:Cr_Limit>";
					if (sMethod.equalsIgnoreCase("Add"))
						altDet = altDet
								+ "<cpc:Created_By>"
								+ (map.get("CreateBy") == null ? EMPTY_STRING : map.get("CreateBy"))
								+ "</cpc:Created_By>";
					altDet = altDet
							+ "<cpc:Dr_Flg>"
							+ (map.get("DrFlag") == null ? EMPTY_STRING : map.get("DrFlag"))
							+ "</cpc:Dr_Flg>"
							+ "<cpc:Dr_Limit>"
							+ (map.get("DrLimit") == null ? EMPTY_STRING : map.get("DrLimit"))
							+ "</cpc:Dr_Limit>"
							+ "<cpc:Email>"
							+ (map.get("Email") == null ? EMPTY_STRING : map.get("Email"))
							+ "</cpc:Email>"
							+ "<cpc:Email_Alert_Flg>"
							+ (map.get("EmailFlag") == null ? EMPTY_STRING : map.get("EmailFlag"))
							+ "</cpc:Email_Alert_Flg>"
							+ "<cpc:Last_Update_By>"
							+ (map.get("LastUpdBy") == null ? EMPTY_STRING : map.get("LastUpdBy"))
							+ "</cpc:Last_Update_By>"
							+ "<cpc:Mask_AcctNo>"
							+ (map.get("MaskAcct") == null ? EMPTY_STRING : map.get("MaskAcct"))
							+ "</cpc:Mask_AcctNo>"
							+ "<cpc:Mnth_Bal_Flg>"
							+ (map.get("MonBalFlag") == null ? EMPTY_STRING : map.get("MonBalFlag"))
							+ "</cpc:Mnth_Bal_Flg>" + "<cpc:MobileNo>"
							+ (map.get("MobileNo") == null ? EMPTY_STRING : map.get("MobileNo")) + "</cpc:MobileNo>";
					if (sMethod.equalsIgnoreCase("Modify"))
						altDet = altDet
								+ "<cpc:RecID>"
								+ (map.get("RecordId") == null ? EMPTY_STRING : map.get("RecordId"))
								+ "</cpc:RecID>";
					altDet = altDet
							+ "<cpc:Show_Balance>"
							+ (map.get("BalFlag") == null ? EMPTY_STRING : map.get("BalFlag"))
							+ "</cpc:Show_Balance>"
							+ "<cpc:Sms_Alert_Flg>"
							+ (map.get("SmsFlag") == null ? EMPTY_STRING : map.get("SmsFlag"))
							+ "</cpc:Sms_Alert_Flg>"
							+ "<cpc:Status_Flg>"
							+ (map.get("StsFlag") == null ? EMPTY_STRING : map.get("StsFlag"))
							+ "</cpc:Status_Flg>"
							+ "<cpc:Trade_Flg>"
							+ (map.get("TradeFlag") == null ? EMPTY_STRING : map.get("TradeFlag"))
							+ "</cpc:Trade_Flg>"
							+ "<cpc:Wk_Bal_Flg>"
							+ (map.get("WeekFlag") == null ? EMPTY_STRING : map.get("WeekFlag"))
							+ "</cpc:Wk_Bal_Flg>";
				} else if (sMethod.equalsIgnoreCase("Delete")) {

					// For example, Delete with only AccountNo 123 gives the AccountNo and AppCode
					// elements followed by empty Last_Update_By, RecID and Status_Flg elements.
					altDet = "<cpc:AccountNo>" + map.get("AccountNo") + "</cpc:AccountNo>" + "<cpc:AppCode>"
							+ appCode + "</cpc:AppCode>" + "<cpc:Last_Update_By>"
							+ (map.get("LastUpdBy") == null ? EMPTY_STRING : map.get("LastUpdBy"))
							+ "</cpc:Last_Update_By>" + "<cpc:RecID>"
							+ (map.get("RecordId") == null ? EMPTY_STRING : map.get("RecordId")) + "</cpc:RecID>"
							+ "<cpc:Status_Flg>"
							+ (map.get("StsFlag") == null ? EMPTY_STRING : map.get("StsFlag")) + "</cpc:Status_Flg>";
				}

				if (sMethod.equalsIgnoreCase("Get")) {
					// Get reads the account number from the raw text rather than from the map. 11
					// is the length of <AccountNo>, so <AccountNo>42</AccountNo> yields 42; the
					// first occurrence is used, and any whitespace around the number is kept.
					String sAct = sInputXml.substring(sInputXml.indexOf("<AccountNo>") + 11, sInputXml.indexOf("</AccountNo>"));
					mainLogger.info("Account No: " + sAct);

					// Only the Get envelope starts with an XML declaration; argUrl is also written
					// into the WS-Addressing To header of each envelope.
					requestXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
							+ "<soap:Envelope xmlns:a=\"http://www.w3.org/2005/08/addressing\" xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ho=\"https://alerts-host.example/\" xmlns:cpc=\"http://schemas.datacontract.org/2004/07/CPCAlertProfiler\">"
							+ "<soap:Header>"
							+ "<a:Action soap:mustUnderstand=\"1\">https://alerts-host.example/IService/GetProfiledAlert</a:Action>"
							+ "<a:To>" + argUrl + "</a:To>" + "</soap:Header>" + "<soap:Body>" + "<ho:GetProfiledAlert>" + "<ho:input>"
							+ "<cpc:AccountNo>" + sAct + "</cpc:AccountNo>" + "<cpc:AppCode>" + appCode + "</cpc:AppCode>"
							+ "</ho:input>" + "</ho:GetProfiledAlert>" + "</soap:Body>" + "</soap:Envelope>";

				} else if (sMethod.equalsIgnoreCase("Add")) {

					// Add wraps altDet in a ProfileAlert body with the matching action header.
					requestXml = "<soap:Envelope xmlns:a=\"http://www.w3.org/2005/08/addressing\" xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ho=\"https://alerts-host.example/\" xmlns:cpc=\"http://schemas.datacontract.org/2004/07/CPCAlertProfiler\">"
							+ "<soap:Header>"
							+ "<a:Action soap:mustUnderstand=\"1\">https://alerts-host.example/IService/ProfileAlert</a:Action>"
							+ "<a:To>"
							+ argUrl
							+ "</a:To>"
							+ "</soap:Header>"
							+ "<soap:Body>"
							+ "<ho:ProfileAlert>" + "<ho:alert>" + altDet + "</ho:alert>" + "</ho:ProfileAlert>" + "</soap:Body>"
							+ "</soap:Envelope>";
				} else if (sMethod.equalsIgnoreCase("Modify") || sMethod.equalsIgnoreCase("Delete")) {

					// Modify and Delete share the ModifyProfiledAlert action and differ only in
					// the content of altDet.
					requestXml = "<soap:Envelope xmlns:a=\"http://www.w3.org/2005/08/addressing\" xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ho=\"https://alerts-host.example/\" xmlns:cpc=\"http://schemas.datacontract.org/2004/07/CPCAlertProfiler\">"
							+ "<soap:Header>"
							+ "<a:Action soap:mustUnderstand=\"1\">https://alerts-host.example/IService/ModifyProfiledAlert</a:Action>"
							+ "<a:To>"
							+ argUrl
							+ "</a:To>"
							+ "</soap:Header>"
							+ "<soap:Body>"
							+ "<ho:ModifyProfiledAlert>" + "<ho:alert>" + altDet + "</ho:alert>" + "</ho:ModifyProfiledAlert>"
							+ "</soap:Body>" + "</soap:Envelope>";
				}
				// An sMethod other than Get, Add, Modify or Delete leaves requestXml empty, and
				// that empty body is still posted.
				mainLogger.info("InputXml-->" + requestXml);

				con = getConnection(argUrl);

				con.setDoInput(true);
				con.setDoOutput(true);
				// These are fixed 20-second connect and read timeouts, independent of the
				// RequestTimeOut section that NewWebService reads.
				con.setConnectTimeout(20000);
				con.setReadTimeout(20000);
				con.setUseCaches(false);
				con.setDefaultUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
				con.setRequestProperty("Accept", "*/*");

				writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
				writer.write(requestXml);
				writer.flush();
				writer.close();
				reader = new InputStreamReader(con.getInputStream(), "UTF-8");

				StringBuilder buf = new StringBuilder();
				char[] cbuf = new char[2048];
				int num;
				while (-1 != (num = reader.read(cbuf))) {
					buf.append(cbuf, 0, num);
				}

				// The body is wrapped with MainCode 0 whatever SOAP result it contains; HTTP error
				// statuses throw from getInputStream and end in the IOException catch.
				result = buf.toString();
				mainLogger.info("OutputXml-->" + result);
				// perform processing in responseXml with string
				// replace and prepare it for returning to calling
				// file
				if (result != null) {
					result = result.replace(xmlHeader, "");
					result = result.replace(xmlHeader1, "");
					result = result.replace(xmlHeader2, "");
				}

				// create format of responseXml for user
				// comprehensability
				result = xmlHeader + "\n<message>\n<MainCode>" + 0 + "</MainCode>\n" + result + "\n</message>";
			}
		} catch (MalformedURLException e) {
			// MalformedURLException comes before IOException because it is a subclass of it. All
			// three catches build the same -1 shape from the exception message; a null message
			// appears as the text null.
			mainLogger.error("MalformedURLException-->", e);
			result = xmlHeader + "\n<message>\n<MainCode>" + -1 + "</MainCode>\n<Exception>" + e.getMessage()
					+ "</Exception>\n" + "</message>";
		} catch (IOException e) {
			mainLogger.error("IOException-->", e);
			result = xmlHeader + "\n<message>\n<MainCode>" + -1 + "</MainCode>\n<Exception>" + e.getMessage()
					+ "</Exception>\n" + "</message>";
		} catch (Exception e) {
			mainLogger.error("Exception-->", e);
			result = xmlHeader + "\n<message>\n<MainCode>" + -1 + "</MainCode>\n<Exception>" + e.getMessage()
					+ "</Exception>\n" + "</message>";
		} finally {
			// This block also runs after the early validation returns, when the writer, reader and
			// connection are still null and are skipped.
			map = null;
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Flattens the input into a map from tag name to the text of that tag's first child node.
	 * getElementsByTagName("*") lists all elements in document order, including the root, and each
	 * name is then resolved through getTagValues against the root. For example,
	 * <r><AccountNo>7</AccountNo><Method>Get</Method></r> gives {r=null, AccountNo=7, Method=Get};
	 * r is null because the search covers descendants only. Repeated tag names collapse to one
	 * entry holding the first occurrence's value.
	 */
	private static Map<String, String> getXMLData(String xmlInput) {
		
		mainLogger.info("Starting getXMLData method : " + new Date());
		
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xmlInput));
		Map<String, String> tagMap = new HashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentbuilder = factory.newDocumentBuilder();
			Document doc = documentbuilder.parse(is);
			Element rootElement = doc.getDocumentElement();
			NodeList list = doc.getElementsByTagName("*");
			List<String> listNode = new ArrayList<String>();
			for (int i = 0; i < list.getLength(); i++) {
				Element element = (Element) list.item(i);
				listNode.add(element.getNodeName());
			}
			Iterator<String> it = listNode.iterator();
			while (it.hasNext()) {
				String tagName = it.next();
				String tagValue = getTagValues(tagName, rootElement);

				tagMap.put(tagName, tagValue);
			}
		} catch (Exception ex) {
			mainLogger.error("Exception in getXMLData()-->", ex);
			// Any parse failure is rethrown as one unchecked type that keeps the parser message
			// and the cause.
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}
		return tagMap;
	}

	/**
	 * Searches the descendants of elt in document order and returns the node value of the first
	 * child of the first match. This is the text for <a>x</a>, null for <a/> or <a><b/></a>, and
	 * whitespace when indentation comes before a child element.
	 */
	private static String getTagValues(String tagname, Element elt) {
		String tagValue = null;
		NodeList nlList = elt.getElementsByTagName(tagname);
		if ((nlList != null) && (nlList.getLength() > 0)) {
			NodeList subList = nlList.item(0).getChildNodes();
			if ((subList != null) && (subList.getLength() > 0)) {
				tagValue = subList.item(0).getNodeValue();
			}
		}
		return tagValue;
	}

	/**
	 * openConnection only creates the connection object; no traffic occurs until a stream is
	 * requested. The cast fails with ClassCastException for any URL whose scheme is not https.
	 */
	private static HttpsURLConnection getConnection(String url)
			throws Exception {
		URL myurl = new URL(url);
		HttpsURLConnection con = (HttpsURLConnection) myurl.openConnection();
		return con;
	}

	/**
	 * readOutputFile() method reads data from output file corresponding to
	 * process name and method name from a predefined location on server and
	 * return it into a string responseXml.
	 * 
	 * @param process
	 * @param method
	 * @return responseXml.
	 */
	private static String readOutputFile(String process, String method) {
		// Returns whatever was read before a failure, so a missing file gives an empty string; a
		// null process or method appears in the path as the text null.
		StringBuffer fileData = new StringBuffer();
		try {
			StringBuffer outputXmlFile = new StringBuffer(System
					.getProperty("user.dir"));
			outputXmlFile.append(File.separator);
			outputXmlFile.append("FBNData");
			outputXmlFile.append(File.separator);
			outputXmlFile.append("FBNOutputFile");
			outputXmlFile.append(File.separator);
			outputXmlFile.append(process);
			outputXmlFile.append(File.separator);
			outputXmlFile.append(method + ".xml");
			BufferedReader reader = new BufferedReader(new FileReader(
					outputXmlFile.toString()));
			// The file is read in chunks of 1024 characters, and only the characters read in each
			// pass are appended.
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
			reader.close();
		} catch (Exception e) {
			System.out.println(CallHandler.stackTraceToString(e));
		}
		return fileData.toString();
	}

	/**
	 * Rebuilds the file line by line with the platform line separator, so line endings are
	 * normalised and each line, including the last, is followed by the separator. An empty file or
	 * any failure gives an empty string.
	 */
	public static String readFile(String file) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			StringBuilder stringBuilder = new StringBuilder();
			String ls = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append(ls);
			}
			reader.close();

			return stringBuilder.toString();
		} catch (Exception e) {
			System.out.println(CallHandler.stackTraceToString(e));
			return "";
		}
	}

	/**
	 * Renders only the stack frames, one per line; the exception class, its message and any cause
	 * are left out.
	 */
	public static String stackTraceToString(Throwable e) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : e.getStackTrace()) {
			sb.append(element.toString());
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Calls readFile on a fixed path and discards the returned text.
	 */
	public static void main(String args[]) {
		try {
			readFile("H:\\SAMPLEUSER\\test.txt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates each check to the platform's default X509 trust manager, so certificates are
	 * accepted or rejected exactly as with the JVM's default trust store. The delegate is built
	 * afresh on every call.
	 */
	static class TrustManager implements X509TrustManager {

		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkServerTrusted(chain, authType);
		}

		/**
		 * Returns an empty array when the default trust manager cannot be obtained, instead of
		 * throwing.
		 */
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				return new X509Certificate[0];
			}
		}

		/**
		 * Initialising with a null KeyStore selects the JVM's default trust store. The first
		 * X509TrustManager among the factory's managers is used, and any setup failure is raised
		 * as CertificateException so the check methods can throw it.
		 */
		private static X509TrustManager platformTrustManager()
				throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				// Written in full because the enclosing class's own TrustManager name hides the
				// javax.net.ssl interface here.
				for (javax.net.ssl.TrustManager m : tmf.getTrustManagers()) {
					if (m instanceof X509TrustManager) {
						return (X509TrustManager) m;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No X509TrustManager available");
		}
	}

	/**
	 * Installs a TLS context built on the delegating TrustManager as the default
	 * HttpsURLConnection socket factory. The change is process-wide and applies to connections
	 * created afterwards, including the alert calls in getAlertInfo.
	 */
	public static void ignoreCertificates() throws Exception {

		TrustManager tm = new TrustManager();
		TrustManager[] trustManagers = new TrustManager[] { tm };

		SSLContext sc;
		sc = SSLContext.getInstance("TLS");

		// The array holds only the delegating manager, so the context checks server certificates
		// through it.
		sc.init(null, trustManagers, new SecureRandom());

		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}
}
