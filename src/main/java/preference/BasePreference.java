/*
 * Inflates the shared preference layout into itself and keeps its title and icon views. It reads
 * android:hint from the XML attributes, preferring a string resource over literal text. value is
 * kept and returned exactly as given, while header text and enabled state go to the title view.
 */
package preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrilix.obnonor.R;

/**
 * A settings row: a header (title), an optional icon and a value. Subclasses decide how the value
 * is shown in setValue. The hint comes from android:hint in the layout and is "" without one.
 */
public abstract class BasePreference extends LinearLayout
{
	protected Object value;
	protected Context context;
	protected String hint = "";
	protected String description;
	protected TextView title;
	protected ImageView icon;

	public BasePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated views here, so the findViewById calls below
		// find them.
		inflater.inflate(R.layout.layout_preference, this);

		title = (TextView) findViewById(R.id.title);
		icon = (ImageView) findViewById(R.id.icon);

		if (attrs != null)
		{
			// A reference such as @string/name yields a nonzero id, which is resolved through the
			// context; plain text yields 0 and is read raw.
			int hintId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
			String hintText = hintId != 0 ? context.getString(hintId) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
			if (hintText != null)
				hint = hintText;
		}
	}

	public Object getValue()
	{
		return value;
	}

	public abstract void setValue(Object value);

	public void setHeader(String header)
	{
		title.setText(header);
	}

	public String getHeader()
	{
		return title.getText().toString();
	}

	/**
	 * A disabled row shows its header greyed out and no longer takes clicks.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		title.setEnabled(enabled);
	}
}
