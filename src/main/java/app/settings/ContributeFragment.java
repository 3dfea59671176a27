/*
 * Shows the contribute screen and opens ActivityPanelGenerator from either of two views in its
 * layout. onCreateView inflates the layout and keeps its root, then onViewCreated finds the image
 * and the button in that root and gives each a listener that starts the same activity.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrilix.obnonor.R;

import menus.ActivityPanelGenerator;

public class ContributeFragment extends SherlockFragment {

	private View _rootView;
	private Context _context;

	/**
	 * The system calls this empty constructor when it recreates the fragment, so onCreate sets
	 * _context again instead of relying on the other constructor.
	 */
	public ContributeFragment() {
	}

	public ContributeFragment(Context context) {
		_context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity, also when the system rebuilds this fragment after a rotation.
		_context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		_rootView = inflater.inflate(R.layout.fragment_contribute, container,
				false);

		return _rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ImageView buttonSuggestPanels = (ImageView) _rootView
				.findViewById(R.id.imageViewSuggestPannels);

		buttonSuggestPanels.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The intent uses _context, the host activity set in onCreate.
				Intent intent = new Intent(_context, ActivityPanelGenerator.class);
				startActivity(intent);
			}
		});

		// A second entry point with the same target as the image above, so tapping either one
		// opens the panel generator.
		Button button_suggest_panels = (Button) _rootView
				.findViewById(R.id.buttonSuggestPannels);

		button_suggest_panels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, ActivityPanelGenerator.class);
				startActivity(intent);
			}
		});
	}
}
