/*
 * Checks that closing a JdbcFectory built on an H2 URL drops its DataSource, after which a query
 * is expected to throw SQLException.
 */
package ae.soltaLor.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.sql.SQLException;

import org.junit.Test;

public class JdbcCloseTest {

	@Test
	public void queriesFailAfterClose() throws SQLException {
		JdbcFectory fectory = new JdbcFectory("jdbc:h2:mem:close", "sa", "");
		fectory.JdbcClose();
		assertNull(fectory.getDataSource());
		assertThrows(SQLException.class, () -> fectory.getStringPrimitive("SELECT 'open'"));
	}

}
