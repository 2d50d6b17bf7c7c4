/*
 * Drives an Android progress bar, its text and a container view from operation code. Callers tick,
 * set or reset a counter, and each visible change is posted to the activity's UI thread through
 * runOnUiThread. The counter is volatile because it is written both by the calling thread and by
 * runnables on the UI thread. Each tick adds the increment, and setProgress clamps the result at
 * the maximum. An allowance of ignored ticks, or a switch that ignores all ticks, lets the
 * controller own the bar; reset and complete turn that switch off and then show or hide the
 * widgets.
 */
package za.torridor.quickfileziporunzip.generics;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressHandler
{
	volatile int	progress			= 0;
	int			progressMax;

	int			progressIncrement;

	ProgressBar	progressBar;
	TextView	progressText;
	View		progressView;

	Activity	context;

	/**
	 * When an operation starts, this many progress ticks should be ignored by
	 * the progress bar.
	 */
	int			numberOfTicksToIgnore;

	/**
	 * Turns off the progress ticking and leaves it up to the controller to call
	 * the <code>complete</code> and <code>setProgress</code> functions.
	 */
	boolean		ignoreAllTicks;

	/**
	 * @param context
	 * @param progressBar
	 * @param progressText
	 * @param progressView
	 * @param progressIncrement
	 * @param progressMax
	 *            (if default 100 is not suitable)
	 */
	private ProgressHandler(
			Activity context,
			ProgressBar progressBar,
			TextView progressText,
			View progressView,
			int progressIncrement,
			int progressMax)
	{
		super();
		this.context = context;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.progressView = progressView;
		// A zero or negative increment becomes 1, so every counted tick still moves the bar.
		this.progressIncrement = progressIncrement > 0
				? progressIncrement
				: 1;
		// Runs after context and progressBar are assigned because it posts a runnable that uses
		// both; a non-positive maximum falls back to 100.
		setProgressMax(progressMax);

		numberOfTicksToIgnore = 0;
		ignoreAllTicks = false;
	}

	public ProgressHandler(
			Activity context,
			ProgressBar progressBar,
			TextView progressText,
			View progressView,
			int progressIncrement)
	{
		this(context,
				progressBar,
				progressText,
				progressView,
				progressIncrement,
				100);
	}

	/**
	 * @param numberOfTicksToIgnore
	 *            the numberOfTicksToIgnore to set
	 */
	public void setNumberOfTicksToIgnore(
			int numberOfTicksToIgnore)
	{
		if (numberOfTicksToIgnore >= 0)
			this.numberOfTicksToIgnore = numberOfTicksToIgnore;
		else
			this.numberOfTicksToIgnore = 0;
	}

	/**
	 * @param ignoreAllTicks
	 *            the <code>ignoreAllTicks</code> to set
	 */
	public void setIgnoreAllTicks(
			boolean ignoreAllTicks)
	{
		this.ignoreAllTicks = ignoreAllTicks;
	}

	public void show()
	{
		// Visibility changes are posted to the UI thread rather than applied on the calling
		// thread.
		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				progressBar.setVisibility(View.VISIBLE);
				progressBar.invalidate();

				progressText.setVisibility(View.VISIBLE);
				progressText.invalidate();

				progressView.setVisibility(View.VISIBLE);
				progressView.invalidate();
			}
		});
	}

	public void setText(final CharSequence newProgressText)
	{
		// Skipped when no text view was given.
		if (progressText != null)
		{
			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					progressText.setText(newProgressText);
				}
			});
		}
	}

	public void hide()
	{
		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				progressBar.setVisibility(View.GONE);
				progressBar.invalidate();

				progressText.setVisibility(View.GONE);
				progressText.invalidate();

				progressView.setVisibility(View.GONE);
				progressView.invalidate();
			}
		});
	}

	public void tickOnce()
	{
		if (ignoreAllTicks)
			return;

		// Ignored ticks are used up one per call before any progress is added; with 2 to ignore,
		// the first two calls only count down and the third advances the bar.
		if (numberOfTicksToIgnore > 0)
		{
			numberOfTicksToIgnore--;
		}
		else if (progressBar == null)
		{
			return;
		}
		else if (progress >= progressMax)
		{
			return;
		}
		else
		{
			// This may overshoot, e.g. 98 + 5 = 103 with a maximum of 100; setProgress then clamps
			// the stored and displayed value to 100.
			progress += progressIncrement;
			setProgress(progress);
		}
	}

	public void tick(int numberOfTicks)
	{
		if (ignoreAllTicks)
			return;

		if (numberOfTicksToIgnore > 0)
		{
			// A batch that fits in the remaining allowance is absorbed whole; otherwise only the
			// excess counts, e.g. 5 ticks with 2 to ignore advance by 3 increments.
			if (numberOfTicks <= numberOfTicksToIgnore)
			{
				numberOfTicksToIgnore -= numberOfTicks;
				return;
			}
			else
			{
				numberOfTicks -= numberOfTicksToIgnore;
				numberOfTicksToIgnore = 0;
			}
		}

		if (progressBar == null)
		{
			return;
		}
		else if (progress >= progressMax)
		{
			return;
		}
		else
		{
			progress += progressIncrement * numberOfTicks;
			setProgress(progress);
		}
	}

	public void complete()
	{
		if (progressBar != null)
			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Set on the UI thread, so getProgress can read the old value briefly.
					progress = progressMax;
					progressBar.setProgress(progress);
				}
			});

		// Turns ticking back on, so the next operation is counted even if the controller had taken
		// over.
		setIgnoreAllTicks(false);

		hide();
	}

	public void reset()
	{
		// Zeroed at once, so ticks counted before the posted runnable runs are kept.
		progress = 0;
		if (progressBar != null)
			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					progressBar.setProgress(0);
				}
			});

		setIgnoreAllTicks(false);

		show();
	}

	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int progress)
	{
		// Clamping happens before storing, so getProgress never reports more than progressMax from
		// this path.
		if (progress > progressMax)
			progress = progressMax;

		this.progress = progress;

		// A final copy, so the anonymous runnable can capture it.
		final int realProgress = progress;

		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				progressBar.setProgress(realProgress);
			}
		});
	}

	public void reset(int progressIncrement)
	{
		reset(progressIncrement, 100);
	}

	/**
	 * @param progressIncrement
	 * @param progressMax
	 *            (currently not applied)
	 */
	public void reset(int progressIncrement, int progressMax)
	{
		// Zeroes and shows the bar first, then sets the increment.
		reset();
		setProgressIncrement(progressIncrement);
	}

	public void setProgressIncrement(int progressIncrement)
	{
		this.progressIncrement = progressIncrement > 0
				? progressIncrement
				: 1;
	}

	public void setProgressMax(int progressMax)
	{
		// A non-positive maximum is replaced by recursing once with 100, so the stored maximum is
		// always positive.
		if (progressMax > 0)
		{
			this.progressMax = progressMax;

			// The field changes at once, while the bar's own maximum is updated later on the UI
			// thread.
			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					progressBar.setMax(progressMax);
				}
			});
		}
		else
			setProgressMax(100);
	}
}
