/*
 * Checkbox preference: it swaps the base layout for its own and adds a checkbox to the widget
 * frame. A tap on the row reaches onActivate, which flips the box, stores the new state as the
 * value and notifies each listener.
 */
package custompreferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import preference.OnValueChangedListener;

import com.pelrilix.obnonor.R;

import java.util.ArrayList;

public class PreferenceCheckBox extends ActivatablePreference
{
	private CheckBox checkBox;

	public PreferenceCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The base views are detached, so title, icon and indicator must be looked up again in the
		// new layout below.
		detachAllViewsFromParent();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.preference_checkbox, this);

		value = false;
		title = (TextView) findViewById(R.id.title);
		icon = (ImageView) findViewById(R.id.icon);
		indicator = (ImageView) findViewById(R.id.indicator);

		checkBox = new CheckBox(context);
		// With the box not clickable, taps go to the row, so every change passes through
		// onActivate and notifies the listeners.
		checkBox.setClickable(false);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.widget_frame);
		linearLayout.addView(checkBox);
	}

	@Override
	protected void onActivate() 
	{
		// The value is read back from the box after toggling, so value and box always agree.
		checkBox.toggle();
		setValue(checkBox.isChecked());
		
		for (OnValueChangedListener listener : (ArrayList<OnValueChangedListener>) listeners)
		{
			listener.onValueChanged(this);
		}	
	}

	public void setValue(Boolean value)
	{
		checkBox.setChecked(value);
		this.value = value;
	}
	
	@Override
	public void setValue(Object value)
	{
		setValue((Boolean) value);
	}	
}
