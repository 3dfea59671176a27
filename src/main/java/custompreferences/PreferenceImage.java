package custompreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import preference.OnValueChangedListener;

import com.pelrilix.obnonor.R;

import java.util.ArrayList;

/**
 * A preference that shows a value as a Bitmap and selects the value by
 * starting an image pick activity from a fragment or an activity.
 * 
 * Register the fragment and request code with:
 * 
 * preferenceImage.setFragment(this);
 * preferenceImage.setRequestCode(0);
 * 
 * You can get the request code with getRequestCode(). 
 * Pass the resulting Bitmap to setRequestResult() to set the value
 * and notify the listeners.
 *
 */
public class PreferenceImage extends ActivatablePreference
{
	private Fragment fragment;
	private ImageView picture;
	private int requestCode;
	
	public PreferenceImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// This replaces the superclass views with this layout, so all views are looked up again
		// below.
		detachAllViewsFromParent();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.preference_image, this);
		
		value = null;
		// Request code 0 is used until setRequestCode is called.
		requestCode = 0;
		fragment = null;

		title = (TextView) findViewById(R.id.title);
		icon = (ImageView) findViewById(R.id.icon);
		indicator = (ImageView) findViewById(R.id.indicator);
		// picture shows the picked bitmap.
		picture = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void onActivate()
	{
		// When a fragment is set, it receives the result. Otherwise an Activity context does. With
		// neither, a click does nothing.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (fragment != null)
		{
			fragment.startActivityForResult(intent, requestCode);
		}
		else if (context instanceof Activity)
		{
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	public void setValue(Bitmap value)
	{
		this.value = value;
		// A null value is stored, but the previously shown image stays.
		if (value != null)
			picture.setImageBitmap(value); 
	}
	
	@Override
	public void setValue(Object value)
	{
		setValue((Bitmap) value);
	}

	public Fragment getFragment()
	{
		return fragment;
	}

	public int getRequestCode()
	{
		return requestCode;
	}

	public void setFragment(Fragment fragment)
	{
		this.fragment = fragment;
	}

	public void setRequestCode(int requestCode)
	{
		this.requestCode = requestCode;
	}

	/**
	 * The host calls this from its result handling, matching getRequestCode. The value is set
	 * before the listeners are notified.
	 */
	public void setRequestResult(Bitmap value)
	{
		setValue(value);

		for (OnValueChangedListener listener : (ArrayList<OnValueChangedListener>) listeners)
		{
			listener.onValueChanged(this);
		}
	}
}
