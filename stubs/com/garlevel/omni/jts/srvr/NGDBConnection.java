/*
 * Stand-in for the workflow platform's NGDBConnection, which gives the connector a connection to
 * the cabinet's database. Here the cabinet is a database on this machine's MariaDB, opened with
 * sql_mode=ORACLE so that CallHandler's Oracle-style INSERT runs unchanged. Host, port, user and
 * password are the system properties ngdb.host, ngdb.port, ngdb.user and ngdb.password; their
 * defaults are what .ci/run creates. The database type is not used: it is always MariaDB here.
 */
package com.garlevel.omni.jts.srvr;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class NGDBConnection {

	public static Connection getDBConnection(String cabinet, String dbType) throws SQLException {
		String url = "jdbc:mariadb://" + System.getProperty("ngdb.host", "127.0.0.1") + ":"
				+ System.getProperty("ngdb.port", "3306") + "/" + cabinet;
		Connection conn = DriverManager.getConnection(url, System.getProperty("ngdb.user", "callclient"),
				System.getProperty("ngdb.password", "callclient"));
		try (Statement st = conn.createStatement()) {
			st.execute("SET sql_mode = 'ORACLE'");
		}
		return conn;
	}

	public static void closeDBConnection(Connection conn, String dbType) throws SQLException {
		if (conn != null)
			conn.close();
	}
}
