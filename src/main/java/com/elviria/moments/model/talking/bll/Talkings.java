/*
 * Gson-mapped container holding a page of talks in list.
 */
package com.elviria.moments.model.talking.bll;

import java.util.List;

/**
 * 用户说说
 */
public class Talkings{
	public List<Talking> list;

	public Talkings() {
		super();
	}
	
}
