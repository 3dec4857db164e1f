/*
 * A composite view wraps an AutoCompleteTextView, optionally inside a TextInputLayout, with a
 * button that fills in the device's current address. A Places autocomplete adapter supplies
 * suggestions, biased toward the last known position when there is one. The location field is
 * rebuilt from the text on every edit, then given city and coordinates by a picked suggestion or
 * by reverse geocoding. The button goes through PermissionHelper, whose callbacks lead to
 * setCurrentLocation and a background GeocodeTask that writes its result back into the field. The
 * GoogleApiClient connects during construction and disconnects when the view is detached.
 */
package com.obvotix.hocknfinder.viewHelper.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.location.Address
import android.location.Geocoder
import android.os.AsyncTask
import android.support.design.widget.TextInputLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.LinearLayout

import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.obvotix.hocknfinder.BaseActivity
import com.obvotix.hocknfinder.HokifyApplication
import com.obvotix.hocknfinder.R
import com.obvotix.hocknfinder.pojo.Location
import com.obvotix.hocknfinder.util.LocationUtils
import com.obvotix.hocknfinder.util.PermissionHelper
import com.obvotix.hocknfinder.util.PermissionHelper.PermissionCallback
import com.obvotix.hocknfinder.util.PlaceAutocompleteAdapter
import com.obvotix.hocknfinder.util.PlaceAutocompleteAdapter.PlaceAutocomplete

import java.io.IOException

open class LocationAutoCompleteView(context: Context, attrs: AttributeSet?, defStyle: Int) : LinearLayout(context, attrs, defStyle), TextWatcher,
        PermissionCallback {
    private val attributes: TypedArray?
    private val adapter: PlaceAutocompleteAdapter
    private val useInputLayout: Boolean
    private val apiClient: GoogleApiClient
    private val hint: String?
    private var location: Location? = null
    private var itemClickListener: AddressSelectedListener? = null
    private val showLocationButton: Boolean
    /**
     * Kept so that setOnTextChangedListener can remove the earlier watcher. This view stays
     * registered as its own watcher regardless.
     */
    private var textChangedListener: TextWatcher? = null

    val onItemClickListener: AddressSelectedListener?
        get() = itemClickListener

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    interface AddressSelectedListener {
        fun onAddressSelected(address: Address)
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(getResourceId(), this)
        attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.LocationAutoCompleteView, 0, 0)
        // hint stays null when the attribute is unset.
        hint = attributes?.getString(R.styleable.LocationAutoCompleteView_android_hint)
        // useInputLayout defaults to true when the attribute is unset.
        this.useInputLayout = attributes?.getBoolean(R.styleable.LocationAutoCompleteView_useInputLayout, true) ?: true
        this.showLocationButton = attributes?.getBoolean(R.styleable.LocationAutoCompleteView_useLocationButton, false) ?: true
        // All attribute values are read before this line, because the TypedArray must not be used
        // after recycle.
        attributes?.recycle()
        (findViewById<View>(R.id.use_current_location) as ImageButton).visibility = if (showLocationButton) View.VISIBLE else View.GONE
        (findViewById<View>(R.id.use_current_location) as ImageButton).setOnClickListener {
            // The app's current activity hosts the permission request. PermissionHelper then
            // reports back through this view's PermissionCallback methods.
            val dispatchActivity = (context.applicationContext as HokifyApplication).currentActivity
            PermissionHelper.requestPermission(dispatchActivity, Manifest.permission.ACCESS_FINE_LOCATION, this@LocationAutoCompleteView)
        }
        // Only one of the two views receives the hint, depending on useInputLayout.
        if (useInputLayout) {
            val inputlayout = findViewById<View>(R.id.autocompleteLayout) as TextInputLayout
            inputlayout.hint = hint
        } else {
            val view = findViewById<View>(R.id.autocompleteText) as AutoCompleteTextView
            view.hint = hint
        }

        // The client connects at once and stays connected until onDetachedFromWindow.
        apiClient = GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .build()
        apiClient.connect()
        val mLocationUtil = LocationUtils.getLocationUtils(context)
        val mUserCurrentLoc = mLocationUtil.lastLocation
        val filterBuilder = AutocompleteFilter.Builder()
        filterBuilder.setTypeFilter(AutocompleteFilter.TYPE_FILTER_GEOCODE)
        val autocompleteFilter = filterBuilder.build()
        // Suggestions are biased to these bounds: the LocationUtils constant by default, or
        // boundsAround the last known position when one exists.
        var bounds: LatLngBounds = LocationUtils.BOUNDS_AUSTRIA_GERMANY
        if (mUserCurrentLoc != null) {
            val mBounds = PlaceAutocompleteAdapter.boundsAround(LatLng(mUserCurrentLoc.latitude, mUserCurrentLoc.longitude))
            bounds = mBounds
        }
        adapter = PlaceAutocompleteAdapter(context, apiClient,
                bounds, autocompleteFilter)
        (findViewById<View>(R.id.autocompleteText) as AutoCompleteTextView).setAdapter(adapter)
        // Returning false leaves the touch unconsumed, so the text view still handles it normally.
        findViewById<View>(R.id.autocompleteText)!!.setOnTouchListener { v, event -> false }
        (findViewById<View>(R.id.autocompleteText) as AutoCompleteTextView).setOnItemClickListener { parent, view, position, id ->
            val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
            val item = parent.adapter.getItem(position) as PlaceAutocomplete
            val addressFromPlaces = item.address
            // A pick without an address is logged with the typed text and the position. The
            // listener is then not called.
            if (addressFromPlaces == null) {
                Crashlytics.logException(Exception("No completion for address" + getText() + " at position " + position))
            }
            addressFromPlaces?.let {
                // The picked text has just replaced location; it takes the address's city and
                // coordinates.
                location?.city = it.locality
                location?.latitude = it.latitude
                location?.longitude = it.longitude
                onItemClickListener?.onAddressSelected(it)
            }
        }
        (findViewById<View>(R.id.autocompleteText) as AutoCompleteTextView).addTextChangedListener(this)
    }

    fun setOnItemClickListener(clickListener: AddressSelectedListener) {
        itemClickListener = clickListener
    }

    /**
     * Replaces the watcher instead of adding another one, because the earlier watcher is removed
     * first.
     */
    fun setOnTextChangedListener(watcher: TextWatcher?) {
        if (textChangedListener != null) {
            (findViewById<View>(R.id.autocompleteText) as AutoCompleteTextView).removeTextChangedListener(textChangedListener)
        }
        textChangedListener = watcher
        (findViewById<View>(R.id.autocompleteText) as AutoCompleteTextView).addTextChangedListener(watcher)
    }

    /**
     * Setting the text fires onTextChanged, which builds a Location. The next lines build it again
     * with the same name and close any suggestion list the new text opened.
     */
    fun setText(name: CharSequence) {
        (findViewById<View>(R.id.autocompleteText) as AutoCompleteTextView).setText(name)
        location = Location()
        location?.name = name.toString()
        (findViewById<View>(R.id.autocompleteText) as AutoCompleteTextView).dismissDropDown()
    }

    fun getText(): CharSequence {
        return (findViewById<View>(R.id.autocompleteText) as AutoCompleteTextView).text
    }

    /**
     * The result may carry only a name, with no city or coordinates, until a pick or a geocode
     * result fills them in.
     */
    fun getLocation(): Location? {
        return location
    }

    /**
     * Empty, because only onTextChanged is needed from TextWatcher.
     */
    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Every edit drops city and coordinates, so location holds only the typed name until a picked
     * address or a geocode result sets them.
     */
    override fun onTextChanged(addressText: CharSequence, start: Int, before: Int, count: Int) {
        location = Location()
        location?.name = addressText.toString()
    }

    /**
     * Called from init before any subclass state is set, so overrides should return a constant.
     */
    open fun getResourceId(): Int = R.layout.view_location_auto_complete


    /**
     * With autoselect true this acts only when the field is empty, and with false it always
     * proceeds. Without a Geocoder or the fine-location permission it does nothing. With no last
     * location it shows an error instead of starting a lookup.
     */
    fun setCurrentLocation(autoselect:Boolean) {

        //Checks if Geocoder service is available on the device.
        if ((!autoselect || getText().isEmpty()) && Geocoder.isPresent() &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            //Creates a location services helper, checks for the last location update
            val mLocationUtil = LocationUtils.getLocationUtils(context)
            val userLocation = mLocationUtil.lastLocation
            if (null != userLocation) {// Create a new GeocoderTask
                GeocodeTask(autoselect).execute(userLocation)
            } else {
                showError(R.string.error_get_location)
            }
        }
    }

    private fun showError(errorId: Int) {
        // Uses the view's own context when it is a BaseActivity, and otherwise the app's current
        // activity. If neither is a BaseActivity, no error is shown.
        val activity = context as? BaseActivity
                ?: (context.applicationContext as? HokifyApplication)?.currentActivity as? BaseActivity
        activity?.let {
            BaseActivity.showError(it, errorId)
        }
    }

    /**
     * An AsyncTask that reverse geocodes a location into an address
     */
    private inner class GeocodeTask
    /**
     * fromCurrentLocation carries setCurrentLocation's autoselect flag into onPostExecute.
     */
    internal constructor(private val fromCurrentLocation:Boolean) : AsyncTask<android.location.Location, Void, android.location.Address?>() {

        override fun doInBackground(vararg params: android.location.Location): android.location.Address? {
            return geocode(*params)
        }

        override fun onPostExecute(address: android.location.Address?) {
            if (address != null) {
                // The text is checked again here, so that anything typed while the lookup ran is
                // not overwritten.
                if (!fromCurrentLocation || getText().isNullOrEmpty()) {
                    var addressText = ""
                    // Address lines are joined with ", ". For example, lines "A" and "B" give "A,
                    // B", and a maxAddressLineIndex of -1 leaves the text empty.
                    if (address.maxAddressLineIndex >= 0) {
                        for (i in 0..address.maxAddressLineIndex) {
                            addressText += address.getAddressLine(i)
                            if (i != address.maxAddressLineIndex)
                                addressText = "$addressText, "
                        }
                    }
                    // setText comes first because it and onTextChanged rebuild location with only
                    // a name. The Location built after it adds coordinates and city, and it would
                    // be wiped if the order were reversed.
                    setText(addressText)
                    location = Location()
                    location?.longitude = address.longitude
                    location?.latitude = address.latitude
                    location?.name = addressText
                    location?.city = address.locality
                }
            }
        }

        /**
         * Get a Geocoder instance, look up the address of the first location
         * and return it
         *
         * @return the first address found, or null if none can be found
         */
        private fun geocode(vararg locations: android.location.Location): android.location.Address? {
            // Create a Geocoder object
            val geocoder = Geocoder(context)

            try {

                // Get a set of addresses for a given latitude and longitude
                val address = geocoder.getFromLocation(locations[0].latitude, locations[0].longitude, 1)
                if (address != null && address.size > 0)
                    // Runs on the background thread. It hands the adapter a line built from the
                    // postal code, admin area and country name.
                    adapter.setAddressText(address[0].postalCode + " " + address[0].adminArea + ", " + address[0].countryName)

                return if (address != null && address.size > 0) {
                     address[0]
                } else {
                    null
                }

            } catch (e: IOException) {

                // An IOException from the geocoder gives null, so onPostExecute leaves the field
                // as it is.
                return null

            }
        }
    }

    // 957 is the location permission request code
    fun onPermissionResult(requestCode: Int, grantResults: IntArray) {
        // Other request codes are ignored. On a grant, autoselect is false, so the field is filled
        // even if it already holds text.
        if (requestCode == 957) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setCurrentLocation(false)
            }
        }
    }

    /**
     * Both denial paths show the same message.
     */
    override fun onPermissionDenied() {
        showError(R.string.error_allow_location)
    }

    override fun requestPermission() {
        // Requests with code 957, which onPermissionResult checks. The current activity must be
        // non-null here.
        ActivityCompat.requestPermissions((context.applicationContext as HokifyApplication).currentActivity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 957)
    }

    override fun requestPermissionAgain() {
        // Identical to requestPermission: a repeated request uses the same activity and code.
        ActivityCompat.requestPermissions((context.applicationContext as HokifyApplication).currentActivity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 957)
    }

    override fun onPermissionDeniedPermanently() {
        showError(R.string.error_allow_location)
    }

    override fun onPermissionGranted() {
        // Fills the field unconditionally, because autoselect is false.
        setCurrentLocation(false)
    }

    override fun onDetachedFromWindow() {
        // The Places client opened in init is disconnected before the view leaves the window.
        apiClient.disconnect()
        super.onDetachedFromWindow()
    }
}
