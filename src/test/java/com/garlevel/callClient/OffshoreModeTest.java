/*
 * Runs standin.Example in a child JVM whose working directory is a temporary folder. That folder
 * holds a copy of config.ini switched to RunningMode=Offshore, plus the saved BalanceInquiry.xml
 * reply. The child resolves those relative paths from its own directory, so the expected MainCode
 * 0 and balance 1500.00 must come out of Offshore handling.
 */
package com.garlevel.callClient;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Settings are read once per JVM, so the example runs in a JVM of its own, in a working directory
 * whose config.ini says RunningMode=Offshore.
 */
public class OffshoreModeTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void offshoreAnswersFromSavedReply() throws Exception {
		Path work = dir.getRoot().toPath();
		Path config = Paths.get("FBNConfig/CallClientConfig/config.ini");
		Path saved = Paths.get("FBNData/FBNOutputFile/AccountOpening/BalanceInquiry.xml");
		Files.createDirectories(work.resolve(config).getParent());
		// The source config is read relative to this JVM's directory and written under work with
		// only the mode line changed.
		Files.writeString(work.resolve(config),
				Files.readString(config).replace("RunningMode=Onshore", "RunningMode=Offshore"));
		Files.createDirectories(work.resolve(saved).getParent());
		Files.copy(saved, work.resolve(saved));

		// The classpath is the compiled classes plus every jar in target/dependency. The request
		// path is made absolute because the child runs in work, and merged stderr shows up in the
		// failure message.
		Process example = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				new File("target/classes").getAbsolutePath() + File.pathSeparator
						+ new File("target/dependency").getAbsolutePath() + "/*",
				"standin.Example", new File("stubs/requests/finacle.xml").getAbsolutePath())
				.directory(work.toFile()).redirectErrorStream(true).start();
		String out = new String(example.getInputStream().readAllBytes());
		example.waitFor();
		assertTrue(out, out.contains("<MainCode>0</MainCode>"));
		assertTrue(out, out.contains("<AvailableBalance>1500.00</AvailableBalance>"));
	}
}
