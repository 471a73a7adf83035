// Stands in for ObjectBox's io.objectbox.internal.IdGetter (see io.objectbox.BoxStore).
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
