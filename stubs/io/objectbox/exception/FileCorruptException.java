// Stands in for ObjectBox's io.objectbox.exception.FileCorruptException (see io.objectbox.BoxStore).
package io.objectbox.exception;

public class FileCorruptException extends DbException {
    public FileCorruptException(String message) {
        super(message);
    }
}
