/*
 * Writes a FileBeanDB into the ObjectBox store. The eight strings go in two four-string collect
 * calls. suffix and the ints duration and fileSize then go in the completing call, whose returned
 * row id is set on the entity.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FileBeanDBCursor extends Cursor<FileBeanDB> {

    private final static FileBeanDB_.FileBeanDBIdGetter ID_GETTER = FileBeanDB_.__ID_GETTER;

    private final static int __ID_fileUri = FileBeanDB_.fileUri.id;
    private final static int __ID_name = FileBeanDB_.name.id;
    private final static int __ID_url = FileBeanDB_.url.id;
    private final static int __ID_md5 = FileBeanDB_.md5.id;
    private final static int __ID_path = FileBeanDB_.path.id;
    private final static int __ID_thumbnailPath = FileBeanDB_.thumbnailPath.id;
    private final static int __ID_thumbnailUrl = FileBeanDB_.thumbnailUrl.id;
    private final static int __ID_fileType = FileBeanDB_.fileType.id;
    private final static int __ID_suffix = FileBeanDB_.suffix.id;
    private final static int __ID_duration = FileBeanDB_.duration.id;
    private final static int __ID_fileSize = FileBeanDB_.fileSize.id;

    public FileBeanDBCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FileBeanDB_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(FileBeanDB entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(FileBeanDB entity) {
        String fileUri = entity.getFileUri();
        // A null string gets property id 0 and is left out of the row.
        int __id1 = fileUri != null ? __ID_fileUri : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String url = entity.getUrl();
        int __id3 = url != null ? __ID_url : 0;
        String md5 = entity.getMd5();
        int __id4 = md5 != null ? __ID_md5 : 0;
        // PUT_FLAG_FIRST opens the put, with 0 for the id, which only the completing call carries.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, fileUri, __id2, name, __id3, url, __id4, md5);

        String path = entity.getPath();
        int __id5 = path != null ? __ID_path : 0;
        String thumbnailPath = entity.getThumbnailPath();
        int __id6 = thumbnailPath != null ? __ID_thumbnailPath : 0;
        String thumbnailUrl = entity.getThumbnailUrl();
        int __id7 = thumbnailUrl != null ? __ID_thumbnailUrl : 0;
        String fileType = entity.getFileType();
        int __id8 = fileType != null ? __ID_fileType : 0;
        // Flags 0 make this a middle call, neither opening nor closing the put.
        collect400000(cursor, 0, 0, __id5, path, __id6, thumbnailPath, __id7, thumbnailUrl, __id8, fileType);

        String suffix = entity.getSuffix();
        int __id9 = suffix != null ? __ID_suffix : 0;
        // duration and fileSize are plain ints, so they are always written under their ids. Unused
        // long and int slots are 0, and an entity id of 0 gets a new row id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id9, suffix, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                __ID_duration, entity.getDuration(), __ID_fileSize, entity.getFileSize(), 0, 0,
                0, 0, 0, 0);
        // Kept on the entity so the next put updates the same row.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<FileBeanDB> {
        @Override
        public Cursor<FileBeanDB> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FileBeanDBCursor(tx, cursor, boxStore);
        }
    }
}
