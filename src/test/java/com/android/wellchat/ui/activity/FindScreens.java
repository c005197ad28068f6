/*
 * Helpers the screen tests share to find views by text or by class, tap list rows, and read what a
 * web view loaded. Every search is a depth-first, pre-order walk of a view tree that returns the
 * first match or null. tapRow combines them: it waits until withText finds the text, climbs from
 * the matching view to the list's row, then clicks that row through the AdapterView. shownPage
 * finds the screen's WebView and fetches its last loaded URL through get.
 */
package com.android.wellchat.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wellchat.AppSession;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the find, news, study and settings tests look at and click on the app's screens. */
final class FindScreens
{
	/**
	 * Only static helpers; never instantiated.
	 */
	private FindScreens()
	{
	}

	/** The rows the list's own adapter holds, without header and footer views. */
	static int rows(ListView list)
	{
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter; with one header over 3 rows
		// getAdapter().getCount() would give 4, while this returns 3.
		if (adapter instanceof HeaderViewListAdapter)
		{
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A list that has no adapter yet counts as 0 rows.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Waits for the list to show rows, then taps the row that shows text, as a user would. */
	static void tapRow(AdapterView<?> list, String text) throws Exception
	{
		// The row must exist before it can be tapped, so this waits instead of failing on a list
		// that is still loading.
		AppSession.idleUntil(() -> withText(list, text) != null);
		View row = withText(list, text);
		// The text usually sits in a nested view; getPositionForView and performItemClick need the
		// list's direct child, so the walk climbs until the parent is the list itself.
		while (row.getParent() != list)
		{
			row = (View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The first view under parent (itself included) that shows text, or null. */
	static View withText(View parent, String text)
	{
		// Matches the whole text exactly, not a part of it; the parent itself is checked before
		// its children.
		if (parent instanceof TextView && text.equals(((TextView) parent).getText().toString()))
		{
			return parent;
		}
		if (parent instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) parent;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View found = withText(group.getChildAt(i), text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of the class under parent, or null. */
	static <T extends View> T first(View parent, Class<T> type)
	{
		// isInstance also matches subclasses, so asking for ViewPager can return a subclass of it.
		if (type.isInstance(parent))
		{
			return type.cast(parent);
		}
		if (parent instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) parent;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				T found = first(group.getChildAt(i), type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** The page the screen's web view was told to load, as the server serves it. */
	static String shownPage(Activity screen) throws Exception
	{
		// Takes the first WebView in the window; the page is fetched again rather than read from
		// the view, so it reflects what the server sends.
		return get(shadowOf(first(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}

	static String get(String url) throws Exception
	{
		try (InputStream in = new URL(url).openStream())
		{
			// The whole body is decoded as UTF-8, whatever charset the server declares.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
	static Object field(Object owner, String name) throws Exception
	{
		// getDeclaredField searches only the runtime class, so a field declared in a superclass
		// throws NoSuchFieldException.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
