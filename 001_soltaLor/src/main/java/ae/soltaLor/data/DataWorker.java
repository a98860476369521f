package ae.soltaLor.data;

/**
 * One statement and its parameters, run by JdbcFectory.executeDataWorkers in a transaction.
 */
public class DataWorker {

	private String statement;

	private Object[] statementParams;

	public DataWorker(String statement, Object... statementParams) {
		this.statement = statement;
		// With no parameters this is an empty array; an array passed in is kept as given, not
		// copied.
		this.statementParams = statementParams;
	}

	public String getStatement() {
		return statement;
	}

	public Object[] getStatementParams() {
		return statementParams;
	}

}
