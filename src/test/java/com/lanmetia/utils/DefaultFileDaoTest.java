package com.lanmetia.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DefaultFileDaoTest {

	/** Chinese text whose characters fall across the 1024-byte chunks it is read in reads back whole. */
	@Test
	public void textReadsBackWholeAcrossChunks() {
		DefaultFileDao dao = new DefaultFileDao(RuntimeEnvironment.getApplication());
		// In UTF-8, 1023 one-byte 'a's leave one byte of the first chunk, so the first Chinese
		// character's three bytes straddle the boundary.
		char[] pad = new char[1023];
		Arrays.fill(pad, 'a');
		String text = new String(pad) + "环青海湖国际公路自行车赛";
		dao.writeString(StoreType.App, "text.txt", text);
		assertEquals(text, dao.readString(StoreType.App, "text.txt"));
	}
}
