// Stand-in for blanco.commons.sql.format.BlancoSqlFormatter from the blancoSqlFormatter library,
// which no registry serves: it hands the formatting on to the served library
// com.github.vertical-blank:sql-formatter (Oracle PL/SQL dialect) and reports its failures as
// BlancoSqlFormatterException. Used by Utilities.formatSql.
package blanco.commons.sql.format;

import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.github.vertical_blank.sqlformatter.languages.Dialect;

public class BlancoSqlFormatter {

    private final SqlFormatter.Formatter formatter = SqlFormatter.of(Dialect.PlSql);

    public String format(String sql) throws BlancoSqlFormatterException {
        try {
            return formatter.format(sql);
        } catch (RuntimeException ex) {
            throw new BlancoSqlFormatterException("Cannot format SQL: " + ex.getMessage(), ex);
        }
    }
}
