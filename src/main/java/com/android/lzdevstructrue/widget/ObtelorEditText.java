/*
 * Provides an EditText that records whether the last context-menu text action was copy, paste or
 * something else. It reports that kind to every registered listener before the action itself runs,
 * and getmShortCutType returns the last recorded kind.
 */
package com.android.lzdevstructrue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ObtelorEditText extends EditText
{
	public interface ObtelorEditTextListener
	{
		public abstract void getType(ShortCutType type);
	}

	public enum ShortCutType
	{
		NONE, COPY, PASTE, 
	}

	private ShortCutType mShortCutType = ShortCutType.NONE;

	private List<ObtelorEditTextListener> listeners = new ArrayList<ObtelorEditText.ObtelorEditTextListener>();

	public ObtelorEditText(Context context)
	{
		super(context);
	}

	public ObtelorEditText(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	public ObtelorEditText(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
	}

	public void registListener(ObtelorEditTextListener listener)
	{
		// Duplicates are not filtered, so registering the same listener twice makes it called
		// twice per action.
		listeners.add(listener);
	}

	public void unregistListener(ObtelorEditTextListener listener)
	{
		// Removes only the first occurrence of a listener registered more than once.
		if(listeners.contains(listener))
		{
			listeners.remove(listener);
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id)
	{
		if(id == android.R.id.copy)
		{
			mShortCutType = ShortCutType.COPY;
		}
		else if(id == android.R.id.paste)
		{
			mShortCutType = ShortCutType.PASTE;
		}
		else
		{
			mShortCutType = ShortCutType.NONE;
		}

		// Listeners run before super performs the action, so during a PASTE callback the text
		// still holds its old content.
		for(ObtelorEditTextListener l : listeners)
		{
			l.getType(mShortCutType);
		}

		return super.onTextContextMenuItem(id);
	}

	public ShortCutType getmShortCutType()
	{
		return mShortCutType;
	}

}
