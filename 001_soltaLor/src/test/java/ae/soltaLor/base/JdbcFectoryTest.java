/*
 * Tests JdbcFectory on a fresh H2 in-memory database per test, each holding PERSON rows Ann (1,
 * 10.50) and Bob (2, 20.25). Tomcat naming is bound to the running thread once, so tests can bind
 * an H2 DataSource under a JNDI name and open a JdbcFectory on it by name.
 */
package ae.soltaLor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ae.soltaLor.data.DataWorker;
import ae.soltaLor.data.IData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.naming.ContextBindings;
import org.apache.naming.NamingContext;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of JdbcFectory on an H2 in-memory database; 002_base runs these cases on its own
 * JdbcFectory through a subclass.
 */
public class JdbcFectoryTest {

	/**
	 * Target bean for PERSON rows: the tests expect FIRST_NAME and SALARY to fill firstName and
	 * salary, while ID has no property.
	 */
	public static class Person implements IData<Person> {
		private String firstName;
		private BigDecimal salary;
		public String getFirstName() { return firstName; }
		public void setFirstName(String firstName) { this.firstName = firstName; }
		public BigDecimal getSalary() { return salary; }
		public void setSalary(BigDecimal salary) { this.salary = salary; }
	}

	/**
	 * Static because JUnit makes a new instance per test; each setUp bumps it so test1, test2 and
	 * so on name separate databases.
	 */
	private static int databases;

	protected String url;

	protected JdbcFectory fectory;

	/**
	 * Tomcat's own naming, bound to the test's thread, with an empty java:comp/env/jdbc
	 */
	@BeforeClass
	public static void bindTomcatNaming() throws NamingException {
		// With these properties each new InitialContext made without its own environment, here and
		// inside DBConnection, goes through Tomcat's factory to the context bound to the current
		// thread.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
		NamingContext java = new NamingContext(new Hashtable<>(), "test");
		// rebind does not create parent contexts, so comp/env/jdbc must exist before a name can go
		// under java:comp/env/jdbc.
		java.createSubcontext("comp").createSubcontext("env").createSubcontext("jdbc");
		ContextBindings.bindContext("test", java);
		ContextBindings.bindThread("test", null);
	}

	@Before
	public void setUp() throws Exception {
		// The first test gets jdbc:h2:mem:test1;DB_CLOSE_DELAY=-1, and the delay setting keeps the
		// database alive between connections, so a second DataSource on this URL sees the table.
		url = "jdbc:h2:mem:test" + (++databases) + ";DB_CLOSE_DELAY=-1";
		fectory = new JdbcFectory(url, "sa", "");
		fectory.executeDataWorkers(new DataWorker(
				"CREATE TABLE PERSON (ID INT PRIMARY KEY, FIRST_NAME VARCHAR(20), SALARY DECIMAL(10,2))"));
		fectory.executeDataWorkers(new DataWorker("INSERT INTO PERSON VALUES (?, ?, ?), (?, ?, ?)",
				1, "Ann", new BigDecimal("10.50"), 2, "Bob", new BigDecimal("20.25")));
	}

	private JdbcDataSource h2DataSource() {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL(url);
		dataSource.setUser("sa");
		return dataSource;
	}

	@Test
	public void opensOnDataSourceHandedIn() throws SQLException {
		assertEquals("Bob", new JdbcFectory(h2DataSource()).getStringPrimitive("SELECT FIRST_NAME FROM PERSON WHERE ID = 2"));
	}

	@Test
	public void findsDataSourceUnderTomcatEnv() throws Exception {
		// With the flag true DBConnection prefixes java:comp/env/, so jdbc/person reaches this
		// binding; rebind replaces any earlier one.
		new InitialContext().rebind("java:comp/env/jdbc/person", h2DataSource());
		assertEquals("Ann", new JdbcFectory("jdbc/person", true).getStringPrimitive("SELECT FIRST_NAME FROM PERSON WHERE ID = 1"));
	}

	@Test
	public void findsDataSourceUnderGlobalName() throws Exception {
		new InitialContext().rebind("person", h2DataSource());
		assertEquals("Ann", new JdbcFectory("person", false).getStringPrimitive("SELECT FIRST_NAME FROM PERSON WHERE ID = 1"));
		assertEquals("Ann", new JdbcFectory("person").getStringPrimitive("SELECT FIRST_NAME FROM PERSON WHERE ID = 1"));
	}

	@Test
	public void unboundNameLogsLookupAndFailsQuery() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush puts each println into the buffer at once; the finally restores stderr even if
		// an assertion fails.
		System.setErr(new PrintStream(log, true));
		try {
			JdbcFectory unbound = new JdbcFectory("jdbc/none", true);
			// The failed lookup is only logged and gives null, so the constructor must not throw;
			// the query is then expected to throw SQLException.
			assertThrows(SQLException.class, () -> unbound.getStringPrimitive("SELECT 1"));
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains(" Exception ]DBConnection.getDataSource[ :"));
	}

	@Test
	public void getEntityListFillsCamelCaseProperties() throws SQLException {
		List<? extends IData> people = fectory.getEntityList("SELECT * FROM PERSON ORDER BY ID", new Person());
		assertEquals(2, people.size());
		assertEquals("Ann", ((Person) people.get(0)).getFirstName());
		// BigDecimal.equals compares scale too, so this holds because DECIMAL(10,2) gives 20.25
		// back with two places.
		assertEquals(new BigDecimal("20.25"), ((Person) people.get(1)).getSalary());
	}

	@Test
	public void getEntityReturnsRowOrNull() throws SQLException {
		Person person = fectory.getEntity("SELECT * FROM PERSON WHERE ID = ?", new Person(), 2);
		assertEquals("Bob", person.getFirstName());
		// No row has ID 9, so null is expected rather than an exception.
		assertNull(fectory.getEntity("SELECT * FROM PERSON WHERE ID = ?", new Person(), 9));
	}

	@Test
	public void getStringPrimitiveWithAndWithoutParameters() throws SQLException {
		assertEquals("Ann", fectory.getStringPrimitive("SELECT FIRST_NAME FROM PERSON WHERE ID = 1"));
		assertEquals("Bob", fectory.getStringPrimitive("SELECT FIRST_NAME FROM PERSON WHERE ID = ?", 2));
	}

	@Test
	public void getPrimitiveSumsDecimals() throws SQLException {
		// 10.50 + 20.25 = 30.75 at scale 2, matching the expected value exactly.
		assertEquals(new BigDecimal("30.75"), fectory.getPrimitive("SELECT SUM(SALARY) FROM PERSON"));
	}

	@Test
	public void executeDataWorkersCommitsOrLeavesTableAsItWas() throws Exception {
		fectory.executeDataWorkers(new DataWorker("DELETE FROM PERSON WHERE ID = ?", 1));
		// COUNT is cast to VARCHAR so getStringPrimitive can read it; only Bob remains after
		// deleting ID 1.
		assertEquals("1", fectory.getStringPrimitive("SELECT CAST(COUNT(*) AS VARCHAR) FROM PERSON"));
		// Row 3 is new but row 2 clashes with Bob's key, so the statement fails; the count staying
		// at 1 shows row 3 was not kept.
		assertThrows(SQLException.class, () -> fectory.executeDataWorkers(
				new DataWorker("INSERT INTO PERSON VALUES (3, 'Cy', 1), (2, 'Dup', 1)")));
		assertEquals("1", fectory.getStringPrimitive("SELECT CAST(COUNT(*) AS VARCHAR) FROM PERSON"));
	}

}
