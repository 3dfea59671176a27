/*
 * Base class for preferences that act when tapped: the constructor makes the view clickable,
 * registers itself as its own click listener and sends every click to the abstract onActivate. It
 * also keeps a list of value listeners that subclasses go through after a value changes, and shows
 * an indicator icon only while the preference is enabled.
 */
package custompreferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import preference.BasePreference;
import preference.OnValueChangedListener;

import com.pelrilix.obnonor.R;

import java.util.ArrayList;

/**
 * A preference that reacts to clicks on itself.
 * 
 * To create a new preference of this type, extend this class, call the superclass
 * constructor, and override onActivate.
 *
 */
public abstract class ActivatablePreference extends BasePreference implements android.view.View.OnClickListener 
{
	/**
	 * Raw list of OnValueChangedListener, created in the constructor; subclasses cast it to notify
	 * each entry in turn.
	 */
	protected ArrayList listeners;
	protected ImageView indicator;

	public void addListener(OnValueChangedListener listener)
	{
		listeners.add(listener);
	}
	
	public void clearListeners()
	{
		listeners.clear();
	}
	
	/**
	 * Replaces every registered listener with this one.
	 */
	public void setOnValueChangedListener(OnValueChangedListener listener)
	{
		clearListeners();
		addListener(listener);
	}

	public ActivatablePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Subclasses that inflate their own layout must look up the indicator again, or setEnabled
		// would change a view that is no longer shown.
		indicator = (ImageView) findViewById(R.id.indicator);
		indicator.setVisibility(View.VISIBLE);
		description = "";
		listeners = new ArrayList();
		setClickable(true);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		onActivate();
	}
	
	protected abstract void onActivate();

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		if (enabled)
		{
			indicator.setVisibility(View.VISIBLE);
		}
		else
		{
			indicator.setVisibility(View.GONE);
		}
	}
}
