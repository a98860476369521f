package ae.soltaLor.base;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Gives the DataSource of a JdbcFectory: looked up by JNDI name, or a pool on a JDBC URL. A failed
 * lookup is logged to stderr and gives null.
 */
public class DBConnection {

	/**
	 * Looks the name up as given in a new InitialContext
	 */
	public DataSource getDataSource(String jndi) {
		try {
			// The cast sits inside the try, so an object bound under the name that is not a
			// DataSource also ends in the catch and gives null.
			return (DataSource) new InitialContext().lookup(jndi);
		} catch (Exception e) {
			System.err.println(" Exception ]DBConnection.getDataSource[ :" + e.getMessage());
			// Callers get null instead of an exception, and only the stderr line records the
			// cause.
			return null;
		}
	}

	/**
	 * Looks the name up under the web application's java:comp/env
	 */
	public DataSource getDataSourceTomcat(String jndi) {
		return getDataSource("java:comp/env/" + jndi);
	}

	/**
	 * Looks the global name up as given; inside the server its default InitialContext answers
	 */
	public DataSource getDataSourceWeblogic(String jndi) {
		return getDataSource(jndi);
	}

	/**
	 * Picks the Tomcat lookup when isTomcat is true, otherwise the Weblogic lookup.
	 */
	public DataSource getDataSource(String jndi, boolean isTomcat) {
		return isTomcat ? getDataSourceTomcat(jndi) : getDataSourceWeblogic(jndi);
	}

	/**
	 * A connection pool on the JDBC URL, user and password
	 */
	public DataSource getDataSource(String url, String userid, String password) {
		// Nothing connects here; the pool opens its first connection only when one is asked for.
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setUrl(url);
		dataSource.setUsername(userid);
		dataSource.setPassword(password);
		return dataSource;
	}

}
