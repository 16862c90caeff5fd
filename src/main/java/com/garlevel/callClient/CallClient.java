/*
 * Posts a caller-supplied string as an HTTPS form-urlencoded POST body and returns the server's
 * reply as one string. sendHttpRequest takes its endpoint from the caller, while callWS always
 * posts to one fixed endpoint. Both get a TLSv1.2 socket factory from getFactorySimple and read
 * the normal stream for codes below 400 or the error stream otherwise, joining lines with no
 * separators. Neither throws request failures: sendHttpRequest returns the exception's stack trace
 * in place of a reply, and callWS returns an empty string.
 */
package com.garlevel.callClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

public class CallClient {

    public static Logger mainLogger = Logger.getLogger("MainLogger");

	public static final String CALLING_FILE = "CallClient.java";
	/**
	 * Resolved once at class load from the JVM working directory, so a working directory of /app
	 * gives /app/FBNLogs and /app/FBNLogs/CallClientLogs.
	 */
	public static final String logDirectory = System.getProperty("user.dir") + File.separator + "FBNLogs";
	public static final String callClientLogDirectory = logDirectory + File.separator + "CallClientLogs";

	public static String sendHttpRequest(String endPointUrl, String xmlFileFormatedMessage, String wiName,
                                         String methodName) throws Exception {

        mainLogger.info(new StringBuilder(">> Inside sendHttpRequest() for Workitem : ").append(wiName)
        .append(" AND FI Call : ").append(methodName).toString());
		
		// System properties are JVM-wide, so this setting and the protocol one below reach every
		// connection in the process and are set again on each call.
		System.setProperty("javax.net.debug","true");
	       
        HttpsURLConnection httpUrlConn=null;
        BufferedReader bufferedReader = null;
        OutputStream outputStream = null;
        String httpResponse = "";
		
		try{	
		
			URL url = new URL(endPointUrl);
			
			
			mainLogger.info("URL instance created.");
			
				SSLSocketFactory sslSocketFactory = getFactorySimple();
				
				System.setProperty("https.protocols", "TLSv1.2");
				
				httpUrlConn = (HttpsURLConnection) url.openConnection();
				

			    mainLogger.info("HTTP connection opened.");
				
				// The factory must be set before getOutputStream below opens the connection, or
				// the handshake uses the default factory.
				httpUrlConn.setSSLSocketFactory(sslSocketFactory);
			
			httpUrlConn.setDoOutput(true);
			httpUrlConn.setDoInput(true);
			httpUrlConn.setAllowUserInteraction(true);
			httpUrlConn.setRequestMethod("POST");
			httpUrlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
			mainLogger.info("HTTP connection properties set.");
		
			outputStream = httpUrlConn.getOutputStream();
			
			// getBytes uses the platform default charset, so non-ASCII payloads encode differently
			// across hosts.
			outputStream.write((xmlFileFormatedMessage).getBytes());
			
			mainLogger.info("Attached XML payload to the request message");

			// getResponseCode completes the exchange, sending the written body and reading the
			// status before either stream is read.
			int returnCode = httpUrlConn.getResponseCode();
			
			mainLogger.info("executed HTTP request with response code-->"+returnCode);			
			
			InputStream connectionIn = null;
			
			// A code below 400 reads the normal stream, an error code the error stream.
			if (returnCode < 400) {				
				connectionIn = httpUrlConn.getInputStream();
			} 
			else {
				// getErrorStream can return null when the server sent no error body; the reader
				// constructor then throws, and the catch below turns that into a stack-trace
				// response.
				connectionIn = httpUrlConn.getErrorStream();
			}
			
			mainLogger.info("Print resulting data stream");
			bufferedReader = new BufferedReader(new InputStreamReader(connectionIn));

			String inputLine;
			StringBuffer stringBuffer = new StringBuffer();
			// readLine strips line terminators, so a reply of "<a>" then "<b>" on two lines comes
			// back as "<a><b>".
			while ((inputLine = bufferedReader.readLine()) != null) {
				stringBuffer = stringBuffer.append(inputLine);
			}
			httpResponse = stringBuffer.toString();

		}
		catch (Exception ep){ 
		
			mainLogger.info("Error while processing request.Setting Exception description in Response Message-->" +ep);				
													
			// The response becomes only the stack frames, one per line, with no exception message,
			// so callers receive it as if it were a server reply.
			httpResponse=stackTraceToString(ep);			
			ep=null;
		}
		finally{
			// All closes share one try, so an IOException from one close skips the closes after
			// it.
			try{
				if(httpUrlConn!=null){
					httpUrlConn.disconnect();
					mainLogger.info("Closed httpUrlConn");
				}
				if(outputStream!=null){
					outputStream.flush();
					outputStream.close();
					mainLogger.info("Closed  outputstream");
				}
				if(bufferedReader!=null){
					bufferedReader.close();		
					mainLogger.info("Closed  bufferedReader");
				}
			}catch(IOException ioe){
				mainLogger.info("Error occurred in closing connection to Custom FI >>> " + ioe);
			}
		}		

        mainLogger.info(new StringBuilder(">> Exiting sendHttpRequest() for Workitem : ").append(wiName)
        .append(" AND FI Call : ").append(methodName).append(" <<").toString());
		
		return httpResponse;
	}

	/**
	 * init with null managers takes the JVM's default key and trust managers. A failure is only
	 * printed to standard output, and the return line then throws, which each caller's catch
	 * absorbs.
	 */
	private static SSLSocketFactory getFactorySimple()
	{
		 SSLContext context = null;
		 
		 try
		 {
			 context = SSLContext.getInstance("TLSv1.2");
			 context.init(null, null, new SecureRandom());
		}
		 catch (Exception ex)
		 {
			 System.out.println("Exception"+ex.toString());
		 }
		 
		 return context.getSocketFactory();
		 
	}

	/**
	 * Unlike sendHttpRequest, this sets Content-Length and closes the output stream before asking
	 * for the response code.
	 */
	public  String callWS(String inputxml,String SOAPAction) throws IOException
    {
    try
    {
    
      mainLogger.info("\n ----------------Inside callWS-------------");
      String wsUrl = "";
      String responseString = "";
      String outputString = "";

      wsUrl="https://devapp.example:9445/customFI/getReqDet?";
      //Create URL instance to create the connection.
      URL url = new URL(wsUrl);
		
	  SSLSocketFactory sslSocketFactory = getFactorySimple();
		
      HttpsURLConnection httpconn = (HttpsURLConnection) url.openConnection();
      //Convert the request xml to bytes.
      ByteArrayOutputStream bout = new ByteArrayOutputStream();

      byte[] buffer = inputxml.getBytes();
      bout.write(buffer);
      // Content-Length comes from the byte count, not the character count, so multibyte characters
      // are measured correctly.
      byte[] byteArray = bout.toByteArray();

      httpconn.setSSLSocketFactory(sslSocketFactory);
      
      //Set the request headers.
      httpconn.setRequestProperty
      ( "Content-Length", String.valueOf( byteArray.length ) );
      httpconn.setAllowUserInteraction(true);

      httpconn.setRequestProperty
      ("Content-Type", "application/x-www-form-urlencoded");

      httpconn.setRequestMethod( "POST" );

      httpconn.setDoOutput(true);
      httpconn.setDoInput(true);
      OutputStream out = httpconn.getOutputStream();

      //Write xml request message to the connection object
      out.write( byteArray );
      out.close();

      InputStreamReader isr=null;
      InputStream connectionIn = null;
    //Read input/error stream based on the response code.
      mainLogger.info("\nhttpconn.getResponseCode()---" +httpconn.getResponseCode());
      if(httpconn.getResponseCode()<400){
          isr = new
          InputStreamReader(httpconn.getInputStream() );
      }
      else{
          isr = new InputStreamReader(httpconn.getErrorStream());
      }

      BufferedReader in = new BufferedReader ( isr );

      //Read the response.
      while ((responseString = in.readLine()) != null) {
        // Lines are joined with no separator, the same way as in sendHttpRequest.
        outputString = outputString + responseString;
      }
      in.close();
      // The newline after each '>' only formats the log entry; the returned string is unchanged.
      mainLogger.info("\n ----------------OUTPUT XML-------------\n"+outputString.replaceAll(">",">\n"));
      return outputString;
    }
    catch(Exception e)
    {
    System.out.println("Exception......"+e.toString());
    mainLogger.info("\n-----------------Exception---------------\n"+e.toString());
    // Any failure, including an unreachable host, yields an empty string rather than an exception.
    return("");
    }
    }

	/**
	 * Only the frames are written; the exception's message and cause chain are left out.
	 */
	public static String stackTraceToString(Throwable e) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : e.getStackTrace()) {
			sb.append(element.toString());
			sb.append("\n");
		}
		return sb.toString();
	}
	
	public static void main (String args[]) throws IOException{
			// Only constructs an instance; no request is sent.
			new CallClient();
	}
	
}
