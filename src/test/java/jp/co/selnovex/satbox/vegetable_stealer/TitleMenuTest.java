package jp.co.selnovex.satbox.vegetable_stealer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleMenuTest extends GameTestCase {
	@Test
	public void upperButtonOpensStageSelect() throws Exception {
		startAtTitle();
		host.perform("tap 220 256");
		waitFor("stage select", () -> scene().contains("StageSelectScene"));
		assertTrue(scene().contains("StageSelectScene"));
	}
}
