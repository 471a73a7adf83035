/*
 * Describes FileBeanDB to ObjectBox: its names, entity id 6, twelve properties with position and
 * model id, the id property, the id getter and the cursor factory. The interface methods return
 * all of these as constants. FileBeanDBCursor reads its property ids from these fields.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FileBeanDB_ implements EntityInfo<FileBeanDB> {

    public static final String __ENTITY_NAME = "FileBeanDB";

    public static final int __ENTITY_ID = 6;

    public static final Class<FileBeanDB> __ENTITY_CLASS = FileBeanDB.class;

    public static final String __DB_NAME = "FileBeanDB";

    /**
     * Lets the store create a FileBeanDBCursor for each transaction.
     */
    public static final CursorFactory<FileBeanDB> __CURSOR_FACTORY = new FileBeanDBCursor.Factory();

    static final FileBeanDBIdGetter __ID_GETTER = new FileBeanDBIdGetter();

    /**
     * Must come before the properties, which pass __INSTANCE while static fields are set in text
     * order.
     */
    public static final FileBeanDB_ __INSTANCE = new FileBeanDB_();

    /**
     * Positions run 0 to 11 in field order. The true flag and the last string mark id as the id
     * property and give its stored name.
     */
    public static final Property<FileBeanDB> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Model ids don't follow position: fileUri at 1 has id 8, and path at 5 has id 12.
     */
    public static final Property<FileBeanDB> fileUri = new Property<>(__INSTANCE, 1, 8, String.class, "fileUri");
    public static final Property<FileBeanDB> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public static final Property<FileBeanDB> url = new Property<>(__INSTANCE, 3, 4, String.class, "url");
    public static final Property<FileBeanDB> md5 = new Property<>(__INSTANCE, 4, 5, String.class, "md5");
    public static final Property<FileBeanDB> path = new Property<>(__INSTANCE, 5, 12, String.class, "path");
    public static final Property<FileBeanDB> thumbnailPath = new Property<>(__INSTANCE, 6, 10, String.class, "thumbnailPath");
    public static final Property<FileBeanDB> thumbnailUrl = new Property<>(__INSTANCE, 7, 11, String.class, "thumbnailUrl");
    public static final Property<FileBeanDB> fileType = new Property<>(__INSTANCE, 8, 6, String.class, "fileType");
    public static final Property<FileBeanDB> suffix = new Property<>(__INSTANCE, 9, 13, String.class, "suffix");
    /**
     * int, not Integer, so duration and fileSize are never null and are always stored.
     */
    public static final Property<FileBeanDB> duration = new Property<>(__INSTANCE, 10, 14, int.class, "duration");
    public static final Property<FileBeanDB> fileSize = new Property<>(__INSTANCE, 11, 7, int.class, "fileSize");

    /**
     * Listed in position order, from id at 0 through fileSize at 11.
     */
    @SuppressWarnings("unchecked")
    public static final Property<FileBeanDB>[] __ALL_PROPERTIES = new Property[]{
            id,
            fileUri,
            name,
            url,
            md5,
            path,
            thumbnailPath,
            thumbnailUrl,
            fileType,
            suffix,
            duration,
            fileSize
    };

    public static final Property<FileBeanDB> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<FileBeanDB> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<FileBeanDB>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FileBeanDB> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FileBeanDB> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FileBeanDB> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Gives the store the id that FileBeanDBCursor.put sets; it is 0 until the object is first
     * stored.
     */
    static final class FileBeanDBIdGetter implements IdGetter<FileBeanDB> {
        @Override
        public long getId(FileBeanDB object) {
            return object.getId();
        }
    }
}
