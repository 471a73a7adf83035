// Stands in for ObjectBox's io.objectbox.Transaction (see BoxStore); a put runs under the box's lock.
package io.objectbox;

public class Transaction {
    Transaction() {
    }
}
