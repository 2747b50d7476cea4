// Stand-in for blanco.commons.sql.format.BlancoSqlFormatterException from the blancoSqlFormatter
// library, which no registry serves: the error Utilities.formatSql throws when a statement cannot
// be formatted (SqlTextPanel in dockables/docksql catches it and shows the raw text).
package blanco.commons.sql.format;

import java.io.IOException;

public class BlancoSqlFormatterException extends IOException {

    public BlancoSqlFormatterException(String message, Throwable cause) {
        super(message, cause);
    }
}
