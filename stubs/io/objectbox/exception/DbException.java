// Stands in for ObjectBox's io.objectbox.exception.DbException (see io.objectbox.BoxStore).
package io.objectbox.exception;

public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }
}
