/*
 * Parses board JSON with Gson into BoardData and maps it with trendsDataToModel: title stays
 * title, description becomes content, and deleteflag and listorder are read as numbers and written
 * back as strings.
 */
package com.obtelor.android.project.readKids.db.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.obtelor.android.project.readKids.data.bean.BoardData;

import org.junit.Test;

public class NewWebAppModelTest {

	private static NewWebAppModel fromServer(String json) {
		return NewWebAppModel.trendsDataToModel(new Gson().fromJson(json, BoardData.class));
	}

	@Test
	public void boardFlagsAreCopiedAsNumbers() {
		NewWebAppModel model = fromServer("{\"title\":\"Library\",\"description\":\"opening hours\","
				+ "\"deleteflag\":\"1\",\"listorder\":\"07\"}");

		assertEquals("Library", model.getTitle());
		assertEquals("opening hours", model.getContent());
		assertEquals("1", model.getDeleteflag());
		// "07" is parsed as the number 7, so the leading zero is lost.
		assertEquals("7", model.getListorder());
	}

	@Test
	public void aBadListOrderFallsBackToZeroAndKeepsTheDeleteFlag() {
		NewWebAppModel model = fromServer("{\"deleteflag\":\"1\",\"listorder\":\"top\"}");

		assertEquals("1", model.getDeleteflag());
		// The listorder "top" is not a number and becomes "0", while the valid deleteflag is still
		// copied.
		assertEquals("0", model.getListorder());
	}
}
