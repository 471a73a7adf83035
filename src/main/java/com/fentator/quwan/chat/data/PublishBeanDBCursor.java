/*
 * Writes PublishBeanDB entities into the ObjectBox store through a native cursor handle. put reads
 * each field from the entity and sends the eight String fields in two batches of four. A final
 * batch carries the other four fields and returns the object's id, which put then writes back into
 * the entity. Property ids are read once from PublishBeanDB_ and kept in static fields.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PublishBeanDBCursor extends Cursor<PublishBeanDB> {

    private final static PublishBeanDB_.PublishBeanDBIdGetter ID_GETTER = PublishBeanDB_.__ID_GETTER;

    /**
     * These are cached property ids, so put does not look them up on every call.
     */
    private final static int __ID_type = PublishBeanDB_.type.id;
    private final static int __ID_lat = PublishBeanDB_.lat.id;
    private final static int __ID_lon = PublishBeanDB_.lon.id;
    private final static int __ID_city = PublishBeanDB_.city.id;
    private final static int __ID_content = PublishBeanDB_.content.id;
    private final static int __ID_userId = PublishBeanDB_.userId.id;
    private final static int __ID_payDiamond = PublishBeanDB_.payDiamond.id;
    private final static int __ID_timestamp = PublishBeanDB_.timestamp.id;
    private final static int __ID_showCity = PublishBeanDB_.showCity.id;
    private final static int __ID_realPersonPass = PublishBeanDB_.realPersonPass.id;
    private final static int __ID_fileUrl = PublishBeanDB_.fileUrl.id;
    private final static int __ID_cover = PublishBeanDB_.cover.id;

    public PublishBeanDBCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PublishBeanDB_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PublishBeanDB entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(PublishBeanDB entity) {
        String city = entity.getCity();
        // A null String gets id 0, and the collect call skips that slot. For example, a null city
        // writes nothing for city, while a non-null content in the same batch is still stored.
        int __id2 = city != null ? __ID_city : 0;
        String content = entity.getContent();
        int __id3 = content != null ? __ID_content : 0;
        String userId = entity.getUserId();
        int __id4 = userId != null ? __ID_userId : 0;
        String payDiamond = entity.getPayDiamond();
        int __id5 = payDiamond != null ? __ID_payDiamond : 0;

        // The first batch must carry PUT_FLAG_FIRST and the final one PUT_FLAG_COMPLETE, with the
        // batches in between passing 0. Changing that order would break the put.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, city, __id3, content, __id4, userId, __id5, payDiamond);

        String showCity = entity.getShowCity();
        int __id10 = showCity != null ? __ID_showCity : 0;
        String realPersonPass = entity.getRealPersonPass();
        int __id11 = realPersonPass != null ? __ID_realPersonPass : 0;
        String fileUrl = entity.getFileUrl();
        int __id12 = fileUrl != null ? __ID_fileUrl : 0;
        String cover = entity.getCover();
        int __id13 = cover != null ? __ID_cover : 0;

        collect400000(cursor, 0, 0, __id10, showCity, __id11, realPersonPass, __id12, fileUrl, __id13, cover);

        // Passes the entity's current id: an id of 0 makes the store assign a new one, and any
        // other id overwrites that object. Only this closing call returns the id.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_timestamp, entity.getTimestamp(),
                __ID_type, entity.getType(),
                __ID_lat, entity.getLat(),
                __ID_lon, entity.getLon());
        // Writes the resulting id back, so a later put of the same object updates it rather than
        // inserting a copy.
        entity.setId(id);

        return id;
    }

    /**
     * Lets the store build this cursor from a transaction and a native cursor handle.
     */
    static final class Factory implements CursorFactory<PublishBeanDB> {
        @Override
        public Cursor<PublishBeanDB> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PublishBeanDBCursor(tx, cursor, boxStore);
        }
    }
}
