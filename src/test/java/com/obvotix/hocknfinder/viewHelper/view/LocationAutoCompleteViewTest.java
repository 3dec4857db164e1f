package com.obvotix.hocknfinder.viewHelper.view;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.AutoCompleteTextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationAutoCompleteViewTest {

    @Test
    public void typedTextGivesANameOnlyLocation() {
        LocationAutoCompleteView view = new LocationAutoCompleteView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

        ((AutoCompleteTextView) view.findViewById(R.id.autocompleteText)).setText("Linz");

        Location location = view.getLocation();
        assertEquals("Linz", location.getName());
        assertEquals(0, location.getLatitude(), 0);
        assertEquals(0, location.getLongitude(), 0);
    }
}
