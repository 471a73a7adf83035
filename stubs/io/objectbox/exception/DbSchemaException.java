// Stands in for ObjectBox's io.objectbox.exception.DbSchemaException (see io.objectbox.BoxStore).
package io.objectbox.exception;

public class DbSchemaException extends DbException {
    public DbSchemaException(String message) {
        super(message);
    }
}
