package ae.soltaLor.base;

import ae.soltaLor.data.DataWorker;
import ae.soltaLor.data.IData;
import ae.soltaLor.data.UsefulRowProcessor;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;

/**
 * Wraps one DataSource and runs each query through a new DbUtils QueryRunner, mapping rows to
 * IData beans or single values; any failure is logged to standard error and rethrown as
 * SQLException.
 */
public class JdbcFectory {

	private DataSource dataSource;

	public JdbcFectory(String jndi) {
		this.dataSource = new DBConnection().getDataSource(jndi);
	}

	public JdbcFectory(String jndi, boolean isTomcat) {
		this.dataSource = new DBConnection().getDataSource(jndi, isTomcat);
	}

	public JdbcFectory(String url, String userid, String password) {
		this.dataSource = new DBConnection().getDataSource(url, userid, password);
	}

	public JdbcFectory(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * @return the dataSource
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Builds one new instance of dataBean's runtime class per row, so dataBean serves only as a
	 * type sample; no rows gives an empty list.
	 */
	public <T> List<? extends IData> getEntityList(String statement, IData<T> dataBean,
			Object... statementParams) throws SQLException {
		try {
			QueryRunner runner = new QueryRunner(getDataSource());
			ResultSetHandler<List<? extends IData>> handle = new BeanListHandler(dataBean.getClass(),
					new BasicRowProcessor(new UsefulRowProcessor()));
			return runner.query(statement, handle, statementParams);
		} catch (Exception e) {
			System.err.println(" Exception ]JDBCFactory.getEntityList[ :" + e.getMessage());
			// The new exception keeps only the message text, not the original cause or SQL state.
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Maps only the first row and returns null when the query yields no rows.
	 */
	@SuppressWarnings("unchecked")
	public <T extends IData> T getEntity(String statement, IData dataBean, Object... statementParams)
			throws SQLException {
		try {
			QueryRunner runner = new QueryRunner(getDataSource());
			ResultSetHandler<T> handle = new BeanHandler(dataBean.getClass(),
					new BasicRowProcessor(new UsefulRowProcessor()));
			return runner.query(statement, handle, statementParams);
		} catch (Exception e) {
			System.err.println(" Exception ]JDBCFactory.getEntity[ :" + e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}

	public String getStringPrimitive(String statement) throws SQLException {
		// Passes null as the parameter array, so the statement is meant to have no placeholders.
		return getStringPrimitive(statement, null);
	}

	public String getStringPrimitive(String statement, Object... args) throws SQLException {
		try {
			QueryRunner runner = new QueryRunner(getDataSource());
			// ScalarHandler returns the first column of the first row unconverted, or null for no
			// rows; a non-String value fails the cast inside the try and surfaces as SQLException.
			ResultSetHandler<String> handle = new ScalarHandler();
			return runner.query(statement, handle, args);
		} catch (Exception e) {
			System.err.println(" Exception ]JDBCFactory.getStringPrimitive[ :" + e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}

	public BigDecimal getPrimitive(String statement) throws SQLException {
		return getPrimitive(statement, null);
	}

	public BigDecimal getPrimitive(String statement, Object... args) throws SQLException {
		try {
			QueryRunner runner = new QueryRunner(getDataSource());
			// The column must arrive as BigDecimal, as NUMERIC or DECIMAL columns do; an INTEGER
			// column arrives as Integer and fails the cast.
			ResultSetHandler<BigDecimal> handle = new ScalarHandler();
			return runner.query(statement, handle, args);
		} catch (Exception e) {
			System.err.println(" Exception ]JDBCFactory.getPrimitive[ :" + e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Runs the worker's single statement as its own transaction on one connection.
	 */
	public void executeDataWorkers(final DataWorker dataWorker) throws Exception {
		DataSource dataSource = getDataSource();
		Connection connection = dataSource.getConnection();
		// With autocommit off the update takes effect only at the commit and can be rolled back on
		// failure.
		connection.setAutoCommit(false);
		try {
			QueryRunner runner = new QueryRunner(dataSource);
			// Supplying the connection makes DbUtils use it rather than the data source, and
			// leaves closing it to this method.
			runner.update(connection, dataWorker.getStatement(), dataWorker.getStatementParams());
			connection.commit();
		} catch (Exception e) {
			System.err.println(" Exception ]JDBCFactory.executeDataWorkers[ :" + e.getMessage());
			try {
				// The inner finally closes the connection even if rollback throws.
				connection.rollback();
			} finally {
				connection.close();
			}
			throw new SQLException(e.getMessage());
		} finally {
			connection.close();
		}
	}

}
