package ae.soltaLor.data;

import org.apache.commons.dbutils.GenerousBeanProcessor;

/**
 * Bean naming rule for the query methods: a column label matches a bean property ignoring case
 * and underscores, so a column FIRST_NAME fills firstName.
 */
public class UsefulRowProcessor extends GenerousBeanProcessor {

}
