/*
 * Does the workflow platform's part: for each request XML file named on the command line it
 * prints CallHandler.executeIntegrationCall's reply.
 */
package standin;

import com.garlevel.callClient.CallHandler;

public class Example {

	public static void main(String[] args) {
		for (String file : args) {
			System.out.println(CallHandler.executeIntegrationCall(CallHandler.readFile(file)));
		}
	}
}
