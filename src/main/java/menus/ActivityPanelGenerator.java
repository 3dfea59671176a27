/*
 * Lets a user compose a four-row puzzle panel and a hint, previews both as they are typed, and
 * submits them as a suggestion for a package in a chosen language. onCreate reads the stored
 * preferences record, fills a flag spinner from LanguageManager's languages, preselects one and
 * loads that language's packages into a second spinner; picking another language reloads them
 * through onItemSelected. Text watchers on the panel and hint fields repaint the 4x14 cell grid
 * and the hint preview on each edit, and the grid repaint records in panelValid whether the text
 * could be laid out. sendSuggestion checks that flag, the hint length and the package selection,
 * then hands a PuzzlePanel to SuggestionTask, which calls PanelService off the main thread and
 * reports the outcome with a toast.
 */
package menus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrilix.obnonor.R;

import app.data.DatabaseHelper;
import app.data.PackageDao;
import app.data.PanelService;
import app.data.PreferencesDao;
import app.data.PuzzlePack;
import app.data.PuzzlePanel;
import app.data.Session;
import app.game.LanguageManager;
import app.game.PuzzleLayout;
import app.game.WordState;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class ActivityPanelGenerator extends Activity implements AdapterView.OnItemSelectedListener {

    private static ActivityPanelGenerator instance;

    /**
     * Preferences record with id 1, read once in onCreate; only its language code is used here, to
     * choose the initial spinner entry.
     */
    private Session languageConfig;

    /**
     * Parallel lists filled in the same loop, so index i of each describes the same language and
     * matches spinner position i; FlagAdapter and loadPackages look values up by that position.
     */
    private ArrayList languageNames, languageCodes, languageFlags;

    private Spinner languageSpinner;

    /**
     * PuzzlePack objects for the selected language, in the same order as the package spinner's
     * entries, so a spinner position indexes straight into this list in sendSuggestion.
     */
    private ArrayList packageList;

    /**
     * Code of the language whose packages are loaded, sent along with the panel; it is empty only
     * until the first loadPackages call in onCreate.
     */
    private String selectedLanguageCode;

    private DatabaseHelper dbHelper;

    /**
     * Grid cells indexed [row][column], 4 rows by 14 columns; the four corner slots are looked up
     * too but never written by updatePanelPreview.
     */
    private TextView[][] panelViews;

    /**
     * Result of the latest layout attempt in updatePanelPreview; while it is false, sendSuggestion
     * refuses to submit.
     */
    private boolean panelValid = false;

    /**
     * Spinner adapter showing a flag per language; the collapsed view hides the name.
     */
    class FlagAdapter extends ArrayAdapter {

        /**
         * The items handed to the base adapter are the language codes; both view methods ignore
         * them and read name and flag from the outer lists at the same position, so the lists must
         * stay aligned with the codes.
         */
        public FlagAdapter(Context context, int layoutId, String[] languages) {
            super(context, layoutId, languages);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.layout_flag, parent, false);
            TextView textName = (TextView) view.findViewById(R.id.textViewLanguageName);
            textName.setText((String) languageNames.get(position));
            ImageView imageFlag = (ImageView) view.findViewById(R.id.imageViewLanguageFlag);
            imageFlag.setImageResource((Integer) languageFlags.get(position));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.layout_flag_slim, parent, false);
            TextView textName = (TextView) view.findViewById(R.id.textViewLanguageName);
            textName.setText((String) languageNames.get(position));
            // The collapsed spinner shows only the flag: the name is filled in but hidden.
            textName.setVisibility(View.GONE);
            ImageView imageFlag = (ImageView) view.findViewById(R.id.imageViewLanguageFlag);
            imageFlag.setImageResource((Integer) languageFlags.get(position));
            return view;
        }
    }

    /**
     * Reads the packages for the language at the given spinner position from the database, closing
     * the connection before touching any view, and gives the package spinner a new adapter holding
     * their names in the same order.
     */
    public void loadPackages(int position) {
        selectedLanguageCode = (String) languageCodes.get(position);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        packageList = PackageDao.getPackagesByLanguage(selectedLanguageCode, db);
        db.close();
        ArrayList packageNames = new ArrayList();
        for (PuzzlePack pack : (ArrayList<PuzzlePack>) packageList) packageNames.add(pack.getName());
        Spinner spinnerPackages = (Spinner) findViewById(R.id.spinnerPackages);
        ArrayAdapter<String> packageListAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                packageNames);
        packageListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerPackages.setAdapter(packageListAdapter);
    }

    /**
     * Mirrors the hint field, converted by LanguageManager.toUpperGerman, into the preview and
     * turns it red past 45 characters, the same limit sendSuggestion applies to the unconverted
     * text.
     */
    public void updateHintPreview() {
        EditText editTextCurrentHint = (EditText) findViewById(R.id.editTextCurrentHint);
        TextView textViewHint = (TextView) findViewById(R.id.textViewHint);
        textViewHint.setText(LanguageManager.toUpperGerman(editTextCurrentHint.getText().toString()));
        textViewHint.setTextColor(textViewHint.getText().length() > 45 ? Color.RED : Color.WHITE);
    }

    /**
     * Splits the panel text on single spaces, converts it with LanguageManager.toUpperGerman and
     * asks PuzzleLayout to place the words; a null result means no layout was found. With a
     * layout, each of the 52 non-corner cells shows its letter on white or stays empty on blue;
     * without one, all 52 turn red.
     */
    public void updatePanelPreview() {
        int x, y;
        String s;
        String[] panel = PuzzleLayout.layout(LanguageManager.toUpperGerman((
                (EditText) findViewById(R.id.editTextCurrentPanel)).getText().toString()).
                split(" "));
        if (panel != null) {
            // first and last rows are two cells shorter, so pad them to the full width
            panel[0] = " " + panel[0] + " ";
            panel[3] = " " + panel[3] + " ";
            panelValid = true;
            // the four corner cells are not part of the panel
            for (x = 0; x < 4; x++) for (y = 0; y < 14; y++) if (!((x == 0 || x == 3) && (y == 0 || y == 13))) {
                // After padding, every row must be at least 14 characters long or substring
                // throws. Example: a top row of 12 characters becomes 14, so column 1 shows its
                // first character and column 12 its last, while columns 0 and 13 hold the pads and
                // are skipped as corners.
                s = panel[x].substring(y, y + 1);
                // A space marks an empty cell, whether it comes from the layout or from the
                // padding.
                if (s.equals(" ")) {
                    panelViews[x][y].setText("");
                    panelViews[x][y].setBackgroundDrawable(getResources().getDrawable(R.drawable.gui_panel_blue));
                } else {
                    panelViews[x][y].setText(s);
                    panelViews[x][y].setBackgroundDrawable(getResources().getDrawable(R.drawable.gui_panel_white));
                }
            }
        } else {
            // Clearing the flag here blocks sendSuggestion until an edit produces a layout again.
            panelValid = false;
            for (x = 0; x < 4; x++) for (y = 0; y < 14; y++) if (!((x == 0 || x == 3) && (y == 0 || y == 13))) {
                panelViews[x][y].setText("");
                panelViews[x][y].setBackgroundDrawable(getResources().getDrawable(R.drawable.gui_panel_red));
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_panel_generator);
        instance = this;
        selectedLanguageCode = "";
        dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The connection is closed right after the read; later database work in loadPackages opens
        // its own.
        languageConfig = PreferencesDao.findById(1, db);
        db.close();
        ArrayList languages = LanguageManager.getInstance().getLanguages();
        languageNames = new ArrayList();
        languageCodes = new ArrayList();
        languageFlags = new ArrayList();
        for (WordState state : (ArrayList<WordState>) languages) {
            languageNames.add(state.getName());
            languageCodes.add(state.getCode());
            languageFlags.add(state.getFlag());
        }
        // FlagAdapter needs an item array of the same size as the lists, and the codes serve as
        // those items.
        String[] result = new String[languageCodes.size()];
        result = (String[]) languageCodes.toArray(result);
        languageSpinner = (Spinner) findViewById(R.id.spinnerLanguages);
        FlagAdapter flagAdapter = new FlagAdapter(this, android.R.layout.simple_spinner_item, result);
        languageSpinner.setAdapter(flagAdapter);
        // The listener is attached before setSelection, so the spinner may report the preselected
        // position and reload packages once more through onItemSelected.
        languageSpinner.setOnItemSelectedListener(this);
        String languageCode = languageConfig.getLanguageCode();
        // preselect the configured language, else English, else the first one
        int pre = -1, preEnglish = -1;
        // The loop stops at the configured code, and English counts only if it comes before that
        // match. Example: languages de, en, fr with code fr give pre 2; with an unknown code, pre
        // stays -1 and preEnglish is 1.
        for (int c = 0; c < languages.size() && pre == -1; c++) {
            if (((WordState) languages.get(c)).getCode().equals(languageCode)) pre = c;
            else if (((WordState) languages.get(c)).getCode().equals("en")) preEnglish = c;
        }
        if (pre == -1) {
            if (preEnglish != -1) pre = preEnglish;
            else pre = 0;
        }
        languageSpinner.setSelection(pre);
        // Loaded directly so packageList and selectedLanguageCode are set before any spinner
        // callback arrives.
        loadPackages(pre);
        // The grid has to be filled before the text watchers below are added, since each edit
        // calls updatePanelPreview, which writes to every non-corner cell.
        panelViews = new TextView[4][14];
        panelViews[0][0] = (TextView) findViewById(R.id.textView0_0);
        panelViews[0][1] = (TextView) findViewById(R.id.textView0_1);
        panelViews[0][2] = (TextView) findViewById(R.id.textView0_2);
        panelViews[0][3] = (TextView) findViewById(R.id.textView0_3);
        panelViews[0][4] = (TextView) findViewById(R.id.textView0_4);
        panelViews[0][5] = (TextView) findViewById(R.id.textView0_5);
        panelViews[0][6] = (TextView) findViewById(R.id.textView0_6);
        panelViews[0][7] = (TextView) findViewById(R.id.textView0_7);
        panelViews[0][8] = (TextView) findViewById(R.id.textView0_8);
        panelViews[0][9] = (TextView) findViewById(R.id.textView0_9);
        panelViews[0][10] = (TextView) findViewById(R.id.textView0_10);
        panelViews[0][11] = (TextView) findViewById(R.id.textView0_11);
        panelViews[0][12] = (TextView) findViewById(R.id.textView0_12);
        panelViews[0][13] = (TextView) findViewById(R.id.textView0_13);
        panelViews[1][0] = (TextView) findViewById(R.id.textView1_0);
        panelViews[1][1] = (TextView) findViewById(R.id.textView1_1);
        panelViews[1][2] = (TextView) findViewById(R.id.textView1_2);
        panelViews[1][3] = (TextView) findViewById(R.id.textView1_3);
        panelViews[1][4] = (TextView) findViewById(R.id.textView1_4);
        panelViews[1][5] = (TextView) findViewById(R.id.textView1_5);
        panelViews[1][6] = (TextView) findViewById(R.id.textView1_6);
        panelViews[1][7] = (TextView) findViewById(R.id.textView1_7);
        panelViews[1][8] = (TextView) findViewById(R.id.textView1_8);
        panelViews[1][9] = (TextView) findViewById(R.id.textView1_9);
        panelViews[1][10] = (TextView) findViewById(R.id.textView1_10);
        panelViews[1][11] = (TextView) findViewById(R.id.textView1_11);
        panelViews[1][12] = (TextView) findViewById(R.id.textView1_12);
        panelViews[1][13] = (TextView) findViewById(R.id.textView1_13);
        panelViews[2][0] = (TextView) findViewById(R.id.textView2_0);
        panelViews[2][1] = (TextView) findViewById(R.id.textView2_1);
        panelViews[2][2] = (TextView) findViewById(R.id.textView2_2);
        panelViews[2][3] = (TextView) findViewById(R.id.textView2_3);
        panelViews[2][4] = (TextView) findViewById(R.id.textView2_4);
        panelViews[2][5] = (TextView) findViewById(R.id.textView2_5);
        panelViews[2][6] = (TextView) findViewById(R.id.textView2_6);
        panelViews[2][7] = (TextView) findViewById(R.id.textView2_7);
        panelViews[2][8] = (TextView) findViewById(R.id.textView2_8);
        panelViews[2][9] = (TextView) findViewById(R.id.textView2_9);
        panelViews[2][10] = (TextView) findViewById(R.id.textView2_10);
        panelViews[2][11] = (TextView) findViewById(R.id.textView2_11);
        panelViews[2][12] = (TextView) findViewById(R.id.textView2_12);
        panelViews[2][13] = (TextView) findViewById(R.id.textView2_13);
        panelViews[3][0] = (TextView) findViewById(R.id.textView3_0);
        panelViews[3][1] = (TextView) findViewById(R.id.textView3_1);
        panelViews[3][2] = (TextView) findViewById(R.id.textView3_2);
        panelViews[3][3] = (TextView) findViewById(R.id.textView3_3);
        panelViews[3][4] = (TextView) findViewById(R.id.textView3_4);
        panelViews[3][5] = (TextView) findViewById(R.id.textView3_5);
        panelViews[3][6] = (TextView) findViewById(R.id.textView3_6);
        panelViews[3][7] = (TextView) findViewById(R.id.textView3_7);
        panelViews[3][8] = (TextView) findViewById(R.id.textView3_8);
        panelViews[3][9] = (TextView) findViewById(R.id.textView3_9);
        panelViews[3][10] = (TextView) findViewById(R.id.textView3_10);
        panelViews[3][11] = (TextView) findViewById(R.id.textView3_11);
        panelViews[3][12] = (TextView) findViewById(R.id.textView3_12);
        panelViews[3][13] = (TextView) findViewById(R.id.textView3_13);
        ((EditText) findViewById(R.id.editTextCurrentPanel)).addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change to the field, including the clearing done after a
                // successful submission, keeping the grid and panelValid in step with the text.
                updatePanelPreview();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editTextCurrentHint)).addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the hint preview and its colour in step with the field.
                updateHintPreview();
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Called when the flag spinner's selection changes; replaces the package list with that
     * language's packages.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        loadPackages(position);
    }

    /**
     * Nothing to do: the packages of the previous language stay loaded.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The home item closes the screen; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Submits a panel suggestion in the background while showing a progress dialog.
     */
    private class SuggestionTask extends AsyncTask {

        /**
         * Set in the background when PanelService throws, and read in onSubmitResult to show the
         * network error instead of the returned result.
         */
        private boolean error;

        private ProgressDialog progressDialog;

        /**
         * Submits only the first panel; if the call throws, the result stays false and error is
         * set.
         */
        public Boolean submitSuggestion(PuzzlePanel... panels) {
            boolean result = false;
            PuzzlePanel panel = panels[0];
            try {
                result = PanelService.addPanel(panel);
            } catch (Exception e) {
                error = true;
            }
            return result;
        }

        /**
         * Runs on the main thread after the background call: it closes the progress dialog,
         * ignoring any exception from dismiss so a toast still appears, then picks the message
         * with the network error checked first, then success, else rejection. On success the panel
         * field is cleared, which runs updatePanelPreview again.
         */
        public void onSubmitResult(Boolean result) {
            if (progressDialog.isShowing()) try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (error) {
                Toast.makeText(ActivityPanelGenerator.this, R.string.app_network_error, Toast.LENGTH_LONG).show();
            } else if (result) {
                Toast.makeText(ActivityPanelGenerator.this, R.string.activity_panel_generator_suggestion_collected, Toast.LENGTH_LONG).show();
                ((EditText) findViewById(R.id.editTextCurrentPanel)).setText("");
            } else {
                Toast.makeText(ActivityPanelGenerator.this, R.string.activity_panel_generator_suggestion_could_not_be_collected, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The cast holds only because execute receives a PuzzlePanel[] as its whole argument
         * array; passing panels one by one would build an Object[] and fail here.
         */
        public Object doInBackground(Object[] params) {
            return submitSuggestion((PuzzlePanel[]) params);
        }

        /**
         * AsyncTask skips this once the task is cancelled, so a cancelled submission shows no
         * toast.
         */
        public void onPostExecute(Object object) {
            onSubmitResult((Boolean) object);
        }

        /**
         * Shows the dialog as soon as the task is created, so the task must be built on the main
         * thread; the dialog is made cancelable, and cancelling it cancels the task with
         * interruption.
         */
        SuggestionTask() {
            progressDialog = ProgressDialog.show(
                    ActivityPanelGenerator.this,
                    "",
                    getString(R.string.app_loading),
                    true,
                    false);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    SuggestionTask.this.cancel(true);
                }
            });
            error = false;
        }
    }

    /**
     * Checks both fields separately so both error markers can show at once: retVal records a panel
     * problem, and a panel is submitted only if the hint also passes. The panel text is sent as
     * typed, not in the converted form shown in the grid.
     */
    public void sendSuggestion(View view) {
        int retVal = 0;
        EditText editTextPanel = (EditText) findViewById(R.id.editTextCurrentPanel);
        EditText editTextHint = (EditText) findViewById(R.id.editTextCurrentHint);
        // The empty check stands apart from panelValid, which reflects only the last layout
        // attempt.
        if (editTextPanel.getText().toString().equals("") || !panelValid) {
            String text = getString(R.string.activity_panel_generator_panel_error);
            ForegroundColorSpan fgcspanErr = new ForegroundColorSpan(Color.RED);
            SpannableStringBuilder ssbErr = new SpannableStringBuilder(text);
            ssbErr.setSpan(fgcspanErr, 0, text.length(), 0);
            editTextPanel.setError(ssbErr);
            retVal = 1;
        } else editTextPanel.setError(null);
        // Counts the raw hint, while the preview colours the converted text.
        if (editTextHint.getText().toString().equals("") || editTextHint.getText().toString().length() > 45) {
            String text = getString(R.string.activity_panel_generator_hint_error);
            ForegroundColorSpan fgcspanErr = new ForegroundColorSpan(Color.RED);
            SpannableStringBuilder ssbErr = new SpannableStringBuilder(text);
            ssbErr.setSpan(fgcspanErr, 0, text.length(), 0);
            editTextHint.setError(ssbErr);
        } else {
            editTextHint.setError(null);
            if (retVal == 0) {
                PuzzlePanel panel = new PuzzlePanel();
                Spinner spinnerPackages = (Spinner) findViewById(R.id.spinnerPackages);
                // A language without packages leaves the spinner empty: there is no package to
                // send the panel to.
                if (spinnerPackages.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    Toast.makeText(this, R.string.activity_panel_generator_suggestion_could_not_be_collected, Toast.LENGTH_LONG).show();
                    return;
                }
                // The spinner position indexes packageList directly because both share the order
                // set in loadPackages.
                panel.setPackageId(((PuzzlePack) packageList.get(spinnerPackages.getSelectedItemPosition())).getId());
                panel.setPanel(editTextPanel.getText().toString());
                panel.setHint(editTextHint.getText().toString());
                panel.setLanguage(selectedLanguageCode);
                // The array is passed as the whole varargs argument, which doInBackground relies
                // on for its cast.
                new SuggestionTask().execute(new PuzzlePanel[]{panel});
            }
        }
    }
}
