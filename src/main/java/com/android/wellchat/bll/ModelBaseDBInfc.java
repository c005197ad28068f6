package com.android.wellchat.bll;

import java.util.List;

/**
 * Storage contract for items of type T. None of the write methods reports success to the caller.
 */
public interface ModelBaseDBInfc<T> {

    /**
     * add an item to db.
     * @param t the item
     */
    public void save(T t);

    /**
     * delete an item from db.
     * @param t the item
     */
    public void delete(T t);

    /**
     * update an item.
     * @param t the item
     */
    public void update(T t);

    /**
     * get all.
     */
    public List<T> queryAll();
}
