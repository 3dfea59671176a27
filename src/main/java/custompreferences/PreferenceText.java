/*
 * Text preference that opens an input dialog when tapped. The dialog's field is prefilled with the
 * current value and limited by the input type and the optional maximum length. OK stores the text
 * and notifies each listener, while Cancel only closes the dialog. setValue shows the value, or an
 * empty-value string, or a placeholder for password input types.
 */
package custompreferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import preference.OnValueChangedListener;

import com.pelrilix.obnonor.R;

import java.util.ArrayList;

public class PreferenceText extends ActivatablePreference
{
	private TextView textView;
	private EditText editText;
	private int inputType = InputType.TYPE_CLASS_TEXT;
	/**
	 * Zero or less means no length limit.
	 */
	private int maxLength = 0;

	public PreferenceText(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		value = "";
		textView = (TextView) findViewById(R.id.value);
	}

	@Override
	protected void onActivate() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog gets the header as its title only when the hint is not empty.
		if (!hint.equals(""))
		{
			builder.setTitle(getHeader());
		}

		// A new field is built on each tap, so settings changed since the last dialog take effect.
		editText = new EditText(context);
		editText.setText((CharSequence) value);
		editText.setHint(hint);
		editText.setInputType(inputType);

		if (maxLength > 0)
		{
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(maxLength);
			// Replaces any filters the field already had with this one length filter.
			editText.setFilters(fArray);
		}

		builder.setView(editText);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Reads the field kept in the member editText, which this tap has just replaced.
				setValue(editText.getText().toString());

				for (OnValueChangedListener listener : (ArrayList<OnValueChangedListener>) listeners)
				{
					listener.onValueChanged(PreferenceText.this);
				}		 
			}
		});

		// Cancel leaves the value unchanged and notifies no listener.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	public void setValue(Object value)
	{
		setValue((String) value);
	}
	
	public void setValue(String value)
	{
		this.value = value;

		// Class and variation are compared whole, as variations share bits: only the text, web and
		// number password variations show the placeholder instead of the value.
		int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
		// Flag bits such as TYPE_TEXT_FLAG_NO_SUGGESTIONS are masked out first, so TYPE_CLASS_TEXT
		// | TYPE_TEXT_VARIATION_PASSWORD with that flag still matches and shows the placeholder.
		if (variation != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
			&& variation != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
			&& variation != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD))
		{

			// Both null and the empty string show the empty-value string.
			if (value == null || value.equals(""))
			{
				textView.setText(context.getString(R.string.empty_value));
			}
			else
			{
				textView.setText(value);
			}
		}
		else
		{
			textView.setText(R.string.password_placeholder);
		}
	}

	public int getInputType() 
	{
		return inputType;
	}

	public int getMaxLength() 
	{
		return maxLength;
	}

	public void setInputType(int inputType) 
	{
		this.inputType = inputType;
		// Redisplays the current value, so changing to or from a password type switches between
		// the placeholder and the text at once.
		setValue((String) value);
	}

	public void setMaxLength(int maxLength) 
	{
		// Takes effect the next time the dialog opens, because the filter is applied in
		// onActivate.
		this.maxLength = maxLength;
	}
}
