/*
 * Shared base for raw-SQL table adapters. It keeps the context and the table name, and its
 * constructor hands control to the subclass to prepare the table.
 */
package com.obtelor.android.project.readKids.db;

import android.content.Context;

/**
 * Base of the per-account tables kept with raw SQL in the shared database of GreenDaoHelper. The
 * constructor runs createTable, where each subclass names its table for the signed-in account and
 * creates it when missing, so every instance is ready for queries once built.
 */
public abstract class BeemDBAdapter {

	/** Name of this adapter's table; createTable sets it for the signed-in account. */
	protected String DATABASE_TABLE_NAME;

	protected Context mContext;

	public BeemDBAdapter(Context ctx, String tbName) {
		mContext = ctx;
		DATABASE_TABLE_NAME = tbName;
		// This call runs before the subclass's own field initializers and constructor body, so
		// createTable can rely only on mContext and the name assigned above.
		createTable();
	}

	/**
	 * Sets DATABASE_TABLE_NAME and creates the table if it does not exist yet.
	 */
	protected abstract void createTable();

	/**
	 * Ends this adapter's use and drops its context. The database itself belongs to
	 * GreenDaoHelper and stays open for the other adapters and DAOs.
	 */
	public void close() {
		mContext = null;
	}
}
