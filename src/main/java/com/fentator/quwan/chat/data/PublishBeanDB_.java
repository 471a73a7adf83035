/*
 * Describes the PublishBeanDB entity to ObjectBox: its names, numeric entity id, class, cursor
 * factory, id getter and one Property per persisted field. All metadata lives in static fields,
 * and every getter at the bottom returns one of them. The shared __INSTANCE is built first so each
 * Property can point back to this entity info. The static block then creates the properties,
 * collects them into __ALL_PROPERTIES and marks id as the primary key.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class PublishBeanDB_ implements EntityInfo<PublishBeanDB> {

    /** The name of this entity. */
    public static final String __ENTITY_NAME = "PublishBeanDB";

    /**
     * Returned by getEntityId and used by ObjectBox to identify this entity in the data model.
     */
    public static final int __ENTITY_ID = 7;

    public static final Class<PublishBeanDB> __ENTITY_CLASS = PublishBeanDB.class;

    /** The name of this entity in the database. */
    public static final String __DB_NAME = "PublishBeanDB";

    /** The ID entity property, which defines this entity's database table primary key. */
    public static final Property<PublishBeanDB> __ID_PROPERTY;

    /** Used to create a cursor for the current entity. */
    public static final CursorFactory<PublishBeanDB> __CURSOR_FACTORY = new PublishBeanDBCursor.Factory();

    static final PublishBeanDBIdGetter __ID_GETTER = new PublishBeanDBIdGetter();
    /**
     * Reads the primary key straight from the entity's getId, so ObjectBox can get an object's id
     * without reflection.
     */
    static final class PublishBeanDBIdGetter implements IdGetter<PublishBeanDB> {
        @Override
        public long getId(PublishBeanDB object) {
            return object.getId();
        }
    }

    // Must be created before the properties below, which refer to it.
    public static final PublishBeanDB_ __INSTANCE = new PublishBeanDB_();

    /** All properties of this entity. */
    public static final Property<PublishBeanDB>[] __ALL_PROPERTIES;
    public static final Property<PublishBeanDB> id;
    public static final Property<PublishBeanDB> type;
    public static final Property<PublishBeanDB> lat;
    public static final Property<PublishBeanDB> lon;
    public static final Property<PublishBeanDB> city;
    public static final Property<PublishBeanDB> content;
    public static final Property<PublishBeanDB> userId;
    public static final Property<PublishBeanDB> timestamp;
    public static final Property<PublishBeanDB> fileUrl;
    public static final Property<PublishBeanDB> payDiamond;
    public static final Property<PublishBeanDB> showCity;
    public static final Property<PublishBeanDB> realPersonPass;
    public static final Property<PublishBeanDB> cover;

    static {
        // Arguments are: ordinal, property id, Java type, field name, the flag marking this as the
        // id property, and the database name.
        id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        type = new Property<>(__INSTANCE, 1, 2, int.class, "type");
        lat = new Property<>(__INSTANCE, 2, 3, int.class, "lat");
        lon = new Property<>(__INSTANCE, 3, 4, int.class, "lon");
        city = new Property<>(__INSTANCE, 4, 5, String.class, "city");
        content = new Property<>(__INSTANCE, 5, 6, String.class, "content");
        userId = new Property<>(__INSTANCE, 6, 7, String.class, "userId");
        // Ordinal and property id differ here. payDiamond has ordinal 7 but id 10, timestamp has 8
        // and 8, and fileUrl has 11 but id 9. The ordinal fixes the property's slot, and the id
        // names it in the model.
        payDiamond = new Property<>(__INSTANCE, 7, 10, String.class, "payDiamond");
        timestamp = new Property<>(__INSTANCE, 8, 8, long.class, "timestamp");
        showCity = new Property<>(__INSTANCE, 9, 11, String.class, "showCity");
        realPersonPass = new Property<>(__INSTANCE, 10, 12, String.class, "realPersonPass");
        fileUrl = new Property<>(__INSTANCE, 11, 9, String.class, "fileUrl");
        cover = new Property<>(__INSTANCE, 12, 13, String.class, "cover");

        // Listed in ordinal order, so slot i holds the property whose ordinal is i (for example,
        // slot 7 holds payDiamond).
        __ALL_PROPERTIES = new Property[]{
            id,
            type,
            lat,
            lon,
            city,
            content,
            userId,
            payDiamond,
            timestamp,
            showCity,
            realPersonPass,
            fileUrl,
            cover
        };

        // Assigned only after id exists in this block; getIdProperty returns it.
        __ID_PROPERTY = id;
    }

    /**
     * Each interface method returns the matching static constant, so every instance reports
     * identical metadata.
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<PublishBeanDB> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PublishBeanDB>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PublishBeanDB> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PublishBeanDB> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PublishBeanDB> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

}
