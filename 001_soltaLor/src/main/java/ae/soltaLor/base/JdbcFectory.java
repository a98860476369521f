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
 * Wraps one DataSource and runs Commons DbUtils queries on it; every failure is logged to stderr
 * and rethrown as a new SQLException carrying only the message.
 */
public class JdbcFectory {
	
	/**
	 * Variable giving the data source for this class
	 */
	private DataSource dataSource;
	
	public JdbcFectory(String jndi){
		this.dataSource=(new DBConnection()).getDataSource(jndi);
	}
	
	/**
	 * Opens a fresh connection from the pool and closes it, then drops the DataSource reference;
	 * any later query on this instance fails with a NullPointerException, which the query methods
	 * rethrow as SQLException.
	 */
	public void JdbcClose() throws SQLException{
		try{
		this.dataSource.getConnection().close();
		this.dataSource=null;
		}catch(SQLException e){
			System.err.println(" Exception ]JDBCFactory.JdbcClose[ :"
					+ e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}
	/**
	 * Picks the Tomcat lookup when isTomcat is true, otherwise the Weblogic lookup.
	 */
	public JdbcFectory(String jndi, boolean isTomcat){
		if(isTomcat)
		this.dataSource=(new DBConnection()).getDataSourceTomcat(jndi);
		else
			this.dataSource=(new DBConnection()).getDataSourceWeblogic(jndi);
	}
	public JdbcFectory(String url, String userid, String password){
		 this.dataSource=(new DBConnection()).getDataSource(url, userid, password);
	}
	public JdbcFectory(DataSource dataSource){
		this.dataSource=dataSource;
	}
	
	/**
	 * Returns the datasource for this request
	 * @return datasource
	 */
	public DataSource getDataSource(){
		return dataSource;
	}
	/**
	 * Jdbc statement excution with a list of objects as a return value 
	 * @param statement Jdbc statement to be executed
	 * @param dataBean An object of class that implements the <b>IData</b> interface
	 * @param statementParams Parameter to be required for this statement execution. Order must be proper and objects used must be in concurrence with the statement some times the statement throw an exception if these parameters are not in the right place
	 * @return List of objects returned using this execution 
	 * @throws SQLException an exception which include the error that occurred in this method execution
	 */
	@SuppressWarnings("unchecked")
	public <T> List<? extends IData> getEntityList(final String statement, final IData<T> dataBean, Object ... statementParams) throws SQLException {
		try{
		QueryRunner run = new QueryRunner(getDataSource());
		// BeanListHandler maps each row to a new instance of the bean's runtime class, so that
		// class needs a public no-arg constructor; the passed bean itself is never filled. No rows
		// gives an empty list.
		ResultSetHandler<List<? extends IData>> hand = new BeanListHandler(dataBean.getClass(), new BasicRowProcessor(new UsefulRowProcessor()));
		return run.query(statement, hand, statementParams);
		}catch(Exception e){
			System.err.println(" Exception ]JDBCFactory.getEntityList[ :"
					+ e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Jdbc statement excution with a single object as a return value
	 * @param statement Jdbc statement to be executed
	 * @param dataBean An object of class that implements the <b>IData</b> interface
	 * @param statementParams Parameter to be required for this statement execution. Order must be proper and objects used must be in concurrence with the statement some times the statement throw an exception if these parameters are not in the right place
	 * @return single object returned using this execution<br>
	 * null if no object returned
	 * @throws SQLException an exception which include the error that occurred in this method execution
	 */
	@SuppressWarnings("unchecked")
	public <T extends IData> T getEntity(final String statement, final IData dataBean, Object... statementParams)
	throws SQLException{
		try{
		QueryRunner run = new QueryRunner(getDataSource());
		// BeanHandler maps only the first row; no rows returns null and extra rows are ignored.
		ResultSetHandler<T> hand = new BeanHandler(dataBean.getClass(), new BasicRowProcessor(new UsefulRowProcessor()));
		return run.query(statement, hand, statementParams);
		}catch(Exception e){
			System.err.println(" Exception ]JDBCFactory.getEntity[ :"
					+ e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}
	
	public String getStringPrimitive(final String statement)
	throws SQLException{
		// The null is passed as the whole varargs array, meaning the statement runs with no
		// parameters.
		return getStringPrimitive(statement, null);
	}
	public String getStringPrimitive(final String statement, Object ... args)
	throws SQLException{
		try{
		QueryRunner run = new QueryRunner(getDataSource());
		// ScalarHandler returns the first column of the first row uncast; if that column is not a
		// String the caller gets a ClassCastException where the result is assigned.
		ResultSetHandler<String> hand = new ScalarHandler();
		return  run.query(statement, hand,args);
		
		}catch(Exception e){
			System.err.println(" Exception ]JDBCFactory.getStringPrimitive[ :"
					+ e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}
	public BigDecimal getPrimitive(final String statement)
	throws SQLException{
		return getPrimitive(statement, null);
	}
	public BigDecimal getPrimitive(final String statement, Object ... args)
	throws SQLException{
		try{
		QueryRunner run = new QueryRunner(getDataSource());
		// The cast is unchecked, so a column read back as a type other than BigDecimal fails at
		// the caller, not here.
		ResultSetHandler<BigDecimal> hand = new ScalarHandler();
		return  run.query(statement, hand,args);
		
		}catch(Exception e){
			System.err.println(" Exception ]JDBCFactory.getPrimitive[ :"
					+ e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * running a data worker on a working connection, it acs as automatic transaction<br>
	 * it excute rollback if the change throws an exception
	 * @param dataWorker executable data worker
	 * @throws Exception an object holding an exception occurred in executing this worker
	 */
	public void executeDataWorkers (DataWorker dataWorker) throws Exception{
	    DataSource dataSource = getDataSource();

	    // This connection is handed to run.update explicitly, so the update and the commit or
	    // rollback all run on it within one transaction.
	    Connection con = dataSource.getConnection();
	    con.setAutoCommit(false);

	    try {
	        QueryRunner run = new QueryRunner(dataSource);
	        run.update(con, dataWorker.getStatement(), dataWorker.getStatementParams());
	        con.commit();
	    } catch(Exception e) {
	    	System.err.println(" Exception ]JDBCFactory.executeDataWorkers[ :"
					+ e.getMessage());
	      // The finally around rollback closes the connection even if rollback itself throws.
	      try {
	    	  con.rollback();
	      } finally {
	        con.close();
	      }
	      throw new SQLException(e.getMessage());
	    }finally{
	    	con.close();
	    }
	  }
	
}
