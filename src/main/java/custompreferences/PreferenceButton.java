/*
 * Preference whose value is a string, shown in the value text view of the layout set up by the
 * base class.
 */
package custompreferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import preference.BasePreference;

import com.pelrilix.obnonor.R;

public class PreferenceButton extends BasePreference
{
	private TextView textView;
	
	public PreferenceButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		textView = (TextView) findViewById(R.id.value);
	}
	
	@Override
	public void setValue(Object value)
	{
		setValue((String) value);
	}
	
	/**
	 * A null value is stored, but the text view keeps showing the previous text.
	 */
	public void setValue(String value)
	{
		this.value = value;
		if (value != null)
			textView.setText(value); 
	}
}
