/*
 * Checks how ProgressHandler uses up ignored ticks before counting, with each counted tick adding
 * the constructor's last argument, 2, to both the handler and its bar.
 */
package za.torridor.quickfileziporunzip.generics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.torridor.quickfileziporunzip.activities.ErrorScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class ProgressHandlerTest {

	@Test
	public void ignoredTicksAreUsedUpBeforeProgressIsCountedAndIgnoreAllStopsEveryTick() {
		Activity activity = Robolectric.buildActivity(ErrorScreenActivity.class).setup().get();
		ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		ProgressHandler handler = new ProgressHandler(activity, bar, new TextView(activity), new View(activity), 2);

		handler.setNumberOfTicksToIgnore(2);
		handler.tick(5);
		// Two of the five ticks are ignored, so three count: 3 × 2 = 6.
		assertProgress(6, handler, bar);

		handler.setNumberOfTicksToIgnore(3);
		handler.tick(2);
		handler.tickOnce();
		// tick(2) and tickOnce use up all three ignored ticks, so progress stays 6 and the next
		// tick adds 2.
		assertProgress(6, handler, bar);
		handler.tick(1);
		assertProgress(8, handler, bar);

		handler.setIgnoreAllTicks(true);
		handler.tick(10);
		handler.tickOnce();
		assertProgress(8, handler, bar);

		handler.reset();
		handler.tick(1);
		// After reset, one tick counts again, so progress restarts from 0 and the ignore-all flag
		// no longer applies: 1 × 2 = 2.
		assertProgress(2, handler, bar);
	}

	private static void assertProgress(int expected, ProgressHandler handler, ProgressBar bar) {
		assertEquals(expected, handler.getProgress());
		assertEquals(expected, bar.getProgress());
	}
}
