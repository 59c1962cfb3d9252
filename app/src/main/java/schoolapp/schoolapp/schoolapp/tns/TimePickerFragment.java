package schoolapp.schoolapp.schoolapp.tns;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    // the hour box tapped in the session dialog of LiveClassesRegister: start (edititext64) or end (edititext644)
    View hourbox;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (hourbox == null) {
            // recreated after a rotation: the session dialog that held the box is gone
            return;
        }
        EditText datepickeredittext = (EditText) hourbox;
        boolean end = hourbox.getId() == R.id.edititext644;
        datepickeredittext.setText("" + (hourOfDay > 12 ? hourOfDay - 12 : hourOfDay == 0 ? 12 : hourOfDay));
        ((EditText) hourbox.getRootView().findViewById(end ? R.id.edititext655 : R.id.edititext65)).setText(String.format(Locale.ENGLISH, "%02d", minute));
        ((Spinner) hourbox.getRootView().findViewById(end ? R.id.spinner11 : R.id.spinner10)).setSelection(hourOfDay < 12 ? 0 : 1);
    }
}
