/*
 * Base SqlOperation that takes every answer from the abstract getParameter, building the
 * transaction flag, the no-result flag and a SqlStatement from its "sql" and "arguments" entries.
 */
package app.core2;

import java.util.List;

import sqlcommand.SqlStatement;
import sqlops.SqlOperation;

public abstract class SqfliteMethodCall implements SqlOperation {

    @Override
    public Boolean getInTransaction() {
        Object param = getParameter("inTransaction");
        // Any non-Boolean value, including a missing one, gives null rather than false.
        if (param instanceof Boolean) {
            return (Boolean) param;
        }
        return null;
    }

    @Override
    public boolean isNoResult() {
        // Only Boolean TRUE counts, so a missing or non-Boolean value gives false.
        return Boolean.TRUE.equals(getParameter("noResult"));
    }

    @Override
    public abstract Object getParameter(String key);

    public SqlStatement toSqlQuery() {
        return new SqlStatement((String) getParameter("sql"), (List) getParameter("arguments"));
    }
}
