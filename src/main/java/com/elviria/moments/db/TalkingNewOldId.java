/*
 * Entity holding a pair of ids, newestid and oldestid, with a nullable Long id;
 * TalkingNewOldIdDaoImpl.save leaves exactly one such row.
 */
package com.elviria.moments.db;

public class TalkingNewOldId {
    private Long id;
    /**
     * Primitive long, so it reads 0 until set, unlike id, which stays null.
     */
    private long newestid;

    private long oldestid;

    public TalkingNewOldId() {
    }

    public TalkingNewOldId(Long id) {
        this.id = id;
    }

    public TalkingNewOldId(Long id, long newestid, long oldestid) {
        this.id = id;
        this.newestid = newestid;
        this.oldestid = oldestid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getNewestid() {
        return newestid;
    }

    public void setNewestid(long newestid) {
        this.newestid = newestid;
    }

    public long getOldestid() {
        return oldestid;
    }

    public void setOldestid(long oldestid) {
        this.oldestid = oldestid;
    }
}
