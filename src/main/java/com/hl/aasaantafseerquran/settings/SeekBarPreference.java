/*
 * A dialog preference that lets the user choose an integer between a minimum and a maximum with a
 * seek bar, showing Arabic and Urdu sample titles at that size in sp. The constructor reads the
 * limits, default and titles from XML attributes. onCreateDialogView loads the stored value and
 * builds the dialog, onProgressChanged keeps currentValue and the previews in step while the bar
 * is dragged, and onDialogClosed stores currentValue only when the positive button is pressed. The
 * summary shows the stored number.
 */
package com.hl.aasaantafseerquran.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hl.aasaantafseerquran.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    //maximum value for seek bar
    private int maxValue;
    //minimum value for seek bar
    private int minValue;
    //actual value for arabic title
    private String arabicTitle;
    //actual value for urdu title
    private String urduTitle;
    //seek bar widget
    private SeekBar seekBar;
    //Textview for showing current value
    private TextView currentValueView;
    //arabic title
    private TextView arabicTitleView;
    //urdu title
    private TextView urduTitleView;
    //default value
    private int defaultValue;
    //current value of seekbar
    private int currentValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue = getIntegerAttribute(attrs, "http://schemas.android.com/apk/lib/com.example.settings", "minValue", 0);
        maxValue = getIntegerAttribute(attrs, "http://schemas.android.com/apk/lib/com.example.settings", "maxValue", 100);
        // The default is read from the android namespace and falls back to 50 when no resource
        // reference is given.
        defaultValue = getIntegerAttribute(attrs, "http://schemas.android.com/apk/res/android", "defaultValue", 50);
        arabicTitle = getStringAttribute(attrs, "http://schemas.android.com/apk/lib/com.example.settings", "arabicTitle", "");
        urduTitle = getStringAttribute(attrs, "http://schemas.android.com/apk/lib/com.example.settings", "urduTitle", "");

    }

    public int getIntegerAttribute(AttributeSet attrs, String namespace, String name, int defaultValue) {
        String value = attrs.getAttributeValue(namespace, name);
        // Only resource references such as "@integer/x" are resolved. A literal such as "10", or
        // an attribute that is absent, gives the passed default instead.
        if (value != null && value.startsWith("@")) {
            int id = attrs.getAttributeResourceValue(namespace, name, 0);
            return getContext().getResources().getInteger(id);
        }
        return defaultValue;
    }

    public String getStringAttribute(AttributeSet attrs, String namespace, String name, String defaultValue) {
        String value = attrs.getAttributeValue(namespace, name);
        if (value != null && value.startsWith("@")) {
            int id = attrs.getAttributeResourceValue(namespace, name, 0);
            return getContext().getResources().getString(id);
        }
        return defaultValue;
    }

    /**
     * Shows the stored value, not the value being dragged. For example, with nothing stored and
     * the default at 50, the summary is "50".
     */
    @Override
    public CharSequence getSummary() {
        //read integer from shared preference
        return "" + getPersistedInt(defaultValue);
    }

    @Override
    protected View onCreateDialogView() {
        //read integer from shared preference
        currentValue = getPersistedInt(defaultValue);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.seekbar_slider, null);
        ((TextView) rootView.findViewById(R.id.seekbar_min_value)).setText(Integer.toString(minValue));
        ((TextView) rootView.findViewById(R.id.seekbar_max_value)).setText(Integer.toString(maxValue));
        seekBar = rootView.findViewById(R.id.seek_bar);
        // The seek bar always starts at 0, so the range is shifted by minValue. With min 10 and
        // max 40 the bar's max is 30, and a value of 25 becomes progress 15.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);

        arabicTitleView = rootView.findViewById(R.id.arabicTitle);
        arabicTitleView.setText(arabicTitle);
        // The value is used directly as the Arabic size in sp, and the Urdu title gets value/1.5;
        // for example 30 gives 20sp.
        arabicTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,currentValue);

        urduTitleView = rootView.findViewById(R.id.urduTitle);
        urduTitleView.setText(urduTitle);
        urduTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Math.abs(currentValue/1.5f));
        currentValueView = rootView.findViewById(R.id.seekbar_current_value);
        currentValueView.setText(Integer.toString(currentValue));
        return rootView;
    }

    //if ok is pressed
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Cancelling keeps the stored value. The dragged value left in currentValue is replaced
        // when the dialog next opens, because onCreateDialogView reloads it.
        if (!positiveResult)
            return;

        if (shouldPersist())
            persistInt(currentValue);

        // Refreshes the preference's displayed summary with the newly stored value.
        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Reverses the offset: progress 15 with min 10 gives 25.
        currentValue = progress + minValue;
        currentValueView.setText(Integer.toString(currentValue));
        arabicTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,currentValue);
        urduTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Math.abs(currentValue/1.5f));
    }

    /**
     * Both touch callbacks are no-ops that the listener interface requires.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
