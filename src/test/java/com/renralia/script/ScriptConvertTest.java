/*
 * Checks the script converter and the page routing that uses its output. Scripts are read from
 * fixture files or written inline, and ScriptConvertGameData.convert fills
 * ApiScriptGameData.gameScenarioTbl and view_names. The tests then inspect pages, blocks, speakers
 * and choice fields. A failed conversion must leave the existing table object in place.
 * ViewGame.nextPageNo is checked against the choice recorded in ApiGameData.select_selected.
 */
package com.renralia.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The script format's rules: pages, blocks, speakers, choices and where a choice leads. */
@RunWith(RobolectricTestRunner.class)
public class ScriptConvertTest {

	private static String script(String id) throws Exception {
		// The path is relative to the working directory, and the file is decoded as UTF-8.
		return new String(Files.readAllBytes(new File("stubs/server-data/script/" + id + ".dat").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void pagesBlocksSpeakersAndChoices() throws Exception {
		// Set before convert because the expected text and speaker name below contain this name.
		ApiGameData.last_name = "Rivers";
		ScriptConvertGameData.convert(script("99001"));
		Map<String, ScriptGameText> tbl = ApiScriptGameData.gameScenarioTbl;
		// The key set is compared as an ordered list, so the table keeps pages in script order.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), Arrays.asList(tbl.keySet().toArray()));
		ScriptGameText p1 = tbl.get("1");
		assertEquals(3, p1.texts.size());
		ScriptScenarioText b0 = p1.texts.get(0);
		assertEquals(ScriptScenarioText.MODE_TEXT, b0.text_mode);
		assertEquals("bgm01.mp3", b0.bgm);
		assertEquals("Ah, there you are! You must be Rivers.", b0.texts[1]);
		// headers holds indexes into the shared view_names array, one per speaker slot.
		assertEquals("", ApiScriptGameData.view_names[b0.headers[0]]);
		assertEquals("Mika", ApiScriptGameData.view_names[b0.headers[1]]);
		ScriptScenarioText b1 = p1.texts.get(1);
		assertEquals("se_01.ogg", b1.se);
		assertNull(b1.bgm);
		assertEquals("Rivers", ApiScriptGameData.view_names[b1.headers[0]]);
		// the choice: a block of its own, four options, each leading to a page
		ScriptScenarioText choice = p1.texts.get(2);
		assertEquals(ScriptScenarioText.MODE_SELECT, choice.text_mode);
		assertEquals("2", p1.select_begin_id);
		assertEquals("The hill above the town", choice.texts[3]);
		assertArrayEquals(new String[] {"2", "3", "4", "5"}, p1.select_next_no);
		// Options here name pages, so each select_id is empty; in the next script it is the other
		// way round.
		assertArrayEquals(new String[] {"", "", "", ""}, p1.select_id);
		assertEquals("6", tbl.get("3").next_no);
		// The last page has no next page, so next_no is empty.
		assertEquals("", tbl.get("6").next_no);

		// options that go on at a block of the same page; text after a choice is a new block
		ScriptConvertGameData.convert(script("10101"));
		ScriptGameText c1 = ApiScriptGameData.gameScenarioTbl.get("1");
		assertEquals(5, c1.texts.size());
		assertEquals("2", c1.select_begin_id);
		assertArrayEquals(new String[] {"3", "4"}, c1.select_id);
		assertArrayEquals(new String[] {"", ""}, c1.select_next_no);
		assertEquals(ScriptScenarioText.MODE_TEXT, c1.texts.get(3).text_mode);
		assertEquals("The classroom was still half empty when you sat down.", c1.texts.get(4).texts[0]);
	}

	@Test
	public void brokenScriptsAreRefusedAndLeaveTheTablesAlone() throws Exception {
		// A valid script goes in first so that before holds a known table.
		ScriptConvertGameData.convert("page 1\nHello.\n");
		Map<String, ScriptGameText> before = ApiScriptGameData.gameScenarioTbl;
		for (String bad : new String[] {"title=x\n", "page 2\nHello.\n", "page 1\n", "page 1\n---\n",
				"page 1\nchoice\n- a\nchoice\n- b\n", "page 1\ngoto x\nA\n"}) {
			try {
				ScriptConvertGameData.convert(bad);
				fail(bad);
			} catch (Exception expected) {
			}
			// assertSame checks identity: a refused script must not swap in a new map, even an
			// equal one.
			assertSame(bad, before, ApiScriptGameData.gameScenarioTbl);
		}
	}

	@Test
	public void thePageAfterAChoiceFollowsTheRecordedOption() throws Exception {
		ScriptConvertGameData.convert("page 1 scenario_no=7\nA\nchoice\n- a > 3\n- b\n- c > 2\n"
				+ "page 2\ngoto 4\nB\npage 3\nC\npage 4\nD\n");
		Map<String, ScriptGameText> tbl = ApiScriptGameData.gameScenarioTbl;
		// select_selected[0] holds the scenario_no of the page whose choice was recorded, and [1]
		// the 1-based option.
		Arrays.fill(ApiGameData.select_selected, 0);
		// nothing chosen yet: the next page
		assertEquals(2, ViewGame.nextPageNo(tbl.get("1"), 1));
		// an option naming a page leads there; one naming none goes on to the next page
		ApiGameData.select_selected[0] = 7;
		ApiGameData.select_selected[1] = 1;
		// Option 1 is "a > 3", so page 3; option 2 names no page and option 3 names page 2, so
		// both give 2.
		assertEquals(3, ViewGame.nextPageNo(tbl.get("1"), 1));
		ApiGameData.select_selected[1] = 2;
		assertEquals(2, ViewGame.nextPageNo(tbl.get("1"), 1));
		ApiGameData.select_selected[1] = 3;
		assertEquals(2, ViewGame.nextPageNo(tbl.get("1"), 1));
		// a record of another page's choice is not this one's
		ApiGameData.select_selected[0] = 8;
		// 8 is not page 1's scenario_no (7), so the record is ignored.
		assertEquals(2, ViewGame.nextPageNo(tbl.get("1"), 1));
		// goto
		assertEquals(4, ViewGame.nextPageNo(tbl.get("2"), 2));
		// Page 3 has no goto, so it goes on to the next page, 4.
		assertEquals(4, ViewGame.nextPageNo(tbl.get("3"), 3));
	}
}
