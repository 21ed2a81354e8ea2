/*
 * Wraps SQL text and its string arguments so the DAO's observeQuery can run a query built at run
 * time.
 */
package query;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * A raw query over newsitem for the DAO's observeQuery: the SQL and its "?" values, bound as
 * strings in order (none when args is null).
 */
public class NewsQuery implements SupportSQLiteQuery {

    private final String sql;
    private final String[] args;

    public NewsQuery(String sql) {
        this(sql, null);
    }

    public NewsQuery(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        // Looping to getArgCount rather than args.length means a null args array binds nothing.
        for (int i = 0; i < getArgCount(); i++) {
            // SQLite bind indexes start at 1, so args[0] fills the first "?" and args[1] the
            // second.
            statement.bindString(i + 1, args[i]);
        }
    }

    @Override
    public int getArgCount() {
        return args == null ? 0 : args.length;
    }
}
