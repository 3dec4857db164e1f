// Stand-in for IntlPhoneInput of the net.rimoto:intl-phone-input library, which is not served here.
// Only the members the app calls: a country-code spinner and a number field; the number is given
// in E.164 form and is valid when it has 8 to 15 digits after the "+".
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Locale;

public class IntlPhoneInput extends LinearLayout {

    /**
     * Tells whether the number is valid, on every change of the number or the country.
     */
    public interface IntlPhoneInputListener {
        void done(View view, boolean isValid);
    }

    /** ISO code and calling code of each country offered; the first is the fallback. */
    private static final String[][] COUNTRIES = {
            {"AT", "43"}, {"DE", "49"}, {"CH", "41"}, {"IT", "39"}, {"FR", "33"}, {"GB", "44"},
            {"US", "1"}, {"ES", "34"}, {"NL", "31"}, {"BE", "32"}, {"PL", "48"}, {"CZ", "420"},
            {"SK", "421"}, {"HU", "36"}, {"SI", "386"}, {"HR", "385"}, {"RS", "381"},
            {"RO", "40"}, {"BG", "359"}, {"TR", "90"}};

    private final Spinner countrySpinner;
    private final EditText numberField;
    private IntlPhoneInputListener listener;

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        String[] labels = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            labels[i] = COUNTRIES[i][0] + " +" + COUNTRIES[i][1];
        }
        countrySpinner = new Spinner(context);
        countrySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, labels));
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notifyValidity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(countrySpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        numberField = new EditText(context);
        numberField.setInputType(InputType.TYPE_CLASS_PHONE);
        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyValidity();
            }
        });
        addView(numberField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Picks the country of the SIM card, else that of the default locale.
     */
    public void setDefault() {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getSimCountryIso();
        setEmptyDefault(iso == null || iso.isEmpty() ? Locale.getDefault().getCountry() : iso);
    }

    /**
     * Picks the country with this ISO code; an unknown or empty one picks the fallback.
     */
    public void setEmptyDefault(String iso) {
        int index = 0;
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equalsIgnoreCase(iso)) {
                index = i;
            }
        }
        countrySpinner.setSelection(index);
        notifyValidity();
    }

    /**
     * The number in E.164 form ("+" and digits), or null while no digits are typed. A number typed
     * with a leading "+" keeps its own country code; otherwise leading zeros give way to the
     * selected country's code.
     */
    public String getNumber() {
        String text = numberField.getText().toString().trim();
        String digits = text.replaceAll("[^0-9]", "");
        if (text.startsWith("+")) {
            return digits.isEmpty() ? null : "+" + digits;
        }
        digits = digits.replaceFirst("^0+", "");
        if (digits.isEmpty()) {
            return null;
        }
        return "+" + COUNTRIES[countrySpinner.getSelectedItemPosition()][1] + digits;
    }

    public boolean isValid() {
        String number = getNumber();
        // Only the length is checked: a non-zero digit and 7 to 14 more, so "+4312" fails and
        // "+431234567" passes. The library instead checks each country's numbering rules.
        return number != null && number.matches("\\+[1-9][0-9]{7,14}");
    }

    public void setOnValidityChange(IntlPhoneInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        countrySpinner.setEnabled(enabled);
        numberField.setEnabled(enabled);
    }

    private void notifyValidity() {
        if (listener != null) {
            listener.done(this, isValid());
        }
    }
}
