/*
 * Empty generic marker interface; JdbcFectory maps query rows into classes implementing it.
 */
package ae.soltaLor.data;

public interface IData<T> {

	
}
