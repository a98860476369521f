package ae.soltaLor.base;

import static org.junit.Assert.assertEquals;

import ae.soltaLor.data.DataWorker;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.Test;

/**
 * Runs the cases of 001_soltaLor's JdbcFectoryTest on this part's own JdbcFectory, which stands
 * first on this module's class path.
 */
public class BaseJdbcFectoryTest extends JdbcFectoryTest {

	@Test
	public void executeDataWorkersCommitsOnPoolWithoutAutoCommit() throws Exception {
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setUrl(url);
		dataSource.setUsername("sa");
		// Pool connections start with auto-commit off, so the count reaches 3 (two rows from setUp
		// plus one) only if executeDataWorkers commits itself.
		dataSource.setDefaultAutoCommit(false);
		JdbcFectory pooled = new JdbcFectory(dataSource);
		pooled.executeDataWorkers(new DataWorker("INSERT INTO PERSON VALUES (3, 'Cy', 1)"));
		assertEquals("3", pooled.getStringPrimitive("SELECT CAST(COUNT(*) AS VARCHAR) FROM PERSON"));
	}

}
