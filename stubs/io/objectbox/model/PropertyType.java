// Stands in for ObjectBox's io.objectbox.model.PropertyType (see io.objectbox.BoxStore).
package io.objectbox.model;

public final class PropertyType {
    public static final short Bool = 1;
    public static final short Int = 5;
    public static final short Long = 6;
    public static final short Double = 8;
    public static final short String = 9;

    private PropertyType() {
    }
}
