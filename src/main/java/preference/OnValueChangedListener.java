/*
 * Receives only the changed view, not its old or new value.
 */
package preference;

import android.view.View;

/**
 * Told by a preference after its value has been changed by the user.
 */
public interface OnValueChangedListener {
	public void onValueChanged(View view);
}
