/*
 * Holds one table column's schema settings and renders them as a SQL column-definition fragment
 * that omits the column name. The constructor sets defaults, the setters adjust them, and
 * toSqlFragment then joins getSqlType with optional not null and DEFAULT clauses.
 */
package app.schema;

public class Column {
    private String name;
    private String type;
    private boolean notNull;
    private int length;
    private String comment;
    private String defaultValue;
    private int position;

    /**
     * Defaults are type "string", nullable, length -1 (unset), an empty comment, no default value
     * and position 1.
     */
    public Column(String name) {
        this.name = name;
        type = "string";
        notNull = false;
        length = -1;
        comment = "";
        defaultValue = null;
        position = 1;
    }

    public String getComment() {
        return comment;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String toSqlFragment() {
        String line = " " + getSqlType();
        if (isNotNull()) line += " not null";
        // The default value is wrapped in single quotes exactly as given, so "0" yields DEFAULT
        // '0'.
        if (getDefaultValue() != null) line += " DEFAULT '" + getDefaultValue() + "'";
        return line;
    }

    // Maps the schema type to its SQL column type; text-like types use varchar when a length is set.
    public String getSqlType() {
        String type = this.type;
        int length = this.length;
        // For example, type "text" with length 255 gives " varchar(255)".
        if ((type.equals("text") || type.equals("multilanguage") || type.equals("string-identifier")) && length > 0) return " varchar(" + length + ")";
        // The constructor's length of -1 falls here and gives " text"; any unlisted type such as
        // "string" is passed through after a space.
        if ((type.equals("text") || type.equals("multilanguage") || type.equals("string-identifier")) && length <= 0) return " text";
        else if (type.equals("drawable-identifier")) return " varchar(128)";
        else if (type.equals("foreign-key")) return " integer";
        else return " " + type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getType() {
        return type;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setType(String type) {
        this.type = type;
    }
}
