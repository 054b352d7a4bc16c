/*
 * Lets the user find a place by name and turn it into a BeanPlace with degrees, minutes and a GMT
 * offset. A search button runs the platform Geocoder on a worker thread for up to five matches,
 * which are listed in a dialog. Picking a match copies its address, coordinates and country code
 * into fields. A second worker thread then fetches the raw offset from the GeoNames timezone
 * service, falling back to a country-code table. Each worker reports through a Handler made on the
 * UI thread, which dismisses the shared progress dialog cpd; on success the place is built, stored
 * in ConstGlobalVariables.tempPlace and revealed with a flip animation, and the confirm button
 * hands it to the global singleton and finishes with RESULT_OK.
 */
package com.zalratec.astrosagehora.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.customcontrols.CustomProgressDialog;
import com.zalratec.astrosagehora.customcontrols.CustomProgressDialog2;
import com.zalratec.astrosagehora.utils.CGlobalSingleTon;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("HandlerLeak")
public class SearchCityGoogle extends AppBaseActivity implements Runnable {
  protected EditText searchText;
  /**
   * Geocoder matches from the latest search. Entry i is the match shown as addArray[i], so the
   * dialog's click index also selects the address here.
   */
  protected List<Address> addresses;
  protected String[] addArray;
  private CheckBox _defaultCity;
  protected String _city;

  ViewGroup _viewGroup;
  protected String _timezonevalue;
  /**
   * Written by the timezone worker thread and read back in run(). It is set on any failed lookup
   * and cleared when each lookup starts.
   */
  boolean isTimeOut = false;
  /**
   * Created fresh before each worker thread starts, and dismissed by whichever handler receives
   * that thread's message.
   */
  CustomProgressDialog cpd;
  private LinearLayout _layoutAdv; // it contain ad view
  /**
   * Zero counts as no coordinates in run(), so a place with a latitude or longitude of exactly 0
   * skips the online lookup.
   */
  private double lat = 0.0;
  private double lon = 0.0;
  /**
   * Never null after initSelectedCity, which replaces a missing code with an empty string.
   */
  private String countryCode = null;
  protected String _cityAddress = "";
  private LinearLayout _llPlaceDetails;
  /**
   * The Container view that will be swapped
   */
  private ViewGroup mContainer;
  
  /**
   * Built while the activity is constructed on the UI thread, so handleMessage runs there even
   * though run() sends from a worker. Status 1 only dismisses the dialog and leaves the screen as
   * it was.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      cpd.dismiss();
      int status = msg.what;
      // status = 0 means the time zone was fetched successfully.
      if (status == 0) {
        setGMapCityValues();
      }
    }

  };
  
  
  

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.laysearchgoogle);
    CUtils.setLanguageResource(getApplicationContext());
    _viewGroup = (ViewGroup) this.getWindow().getDecorView();
    CUtils.changeAllViewsFonts(_viewGroup);
    searchText = (EditText) findViewById(R.id.edtSearchText);
    _defaultCity = (CheckBox) findViewById(R.id.cbSetDefaultCity);
    _llPlaceDetails=(LinearLayout)findViewById(R.id.llPlaceDetails);
    mContainer=(ViewGroup)findViewById(R.id.container);
    // Runs after changeAllViewsFonts has set a font on every view in the window, so the search box
    // and the four result fields end up in the English typeface.
    setEnglishFont();
    showAdvertisement();
  }

  private void showAdvertisement() {
    // Initialize the ad.
    _layoutAdv = (LinearLayout) findViewById(R.id.advLayout);
    // SMART_BANNER sizes the ad to the screen width; the view is added to the advLayout container
    // before the request loads.
    AdView adView = new AdView(this, AdSize.SMART_BANNER, ConstGlobalVariables.MY_AD_ID);
    _layoutAdv.addView(adView);
    AdRequest request = new AdRequest();
    adView.loadAd(request);
  }
  
  
  private void setEnglishFont(){
	  searchText.setTypeface(ConstGlobalVariables.English_Typeface);
	  TextView txvCityValue=(TextView)findViewById(R.id.txvCityValue);
	  txvCityValue.setTypeface(ConstGlobalVariables.English_Typeface);
	  TextView txvLatValue=(TextView)findViewById(R.id.txvLatValue);
	  txvLatValue.setTypeface(ConstGlobalVariables.English_Typeface);
	  TextView txvLongValue=(TextView)findViewById(R.id.txvLongValue);
	  txvLongValue.setTypeface(ConstGlobalVariables.English_Typeface);
	  TextView txvTimeZoneValue=(TextView)findViewById(R.id.txvTimeZoneValue);
	  txvTimeZoneValue.setTypeface(ConstGlobalVariables.English_Typeface);
	  
  }
  
  private void showPlaceDetailsAfterSearch() {
    TextView txvCityValue=(TextView)findViewById(R.id.txvCityValue);
    txvCityValue.setText(ConstGlobalVariables.tempPlace.getName());
    
    TextView txvLatValue=(TextView)findViewById(R.id.txvLatValue);
    // Degrees and minutes are joined with a dot, so 28 degrees 36 minutes north shows as "28.36
    // N". Minutes are not padded, so 5 minutes shows as "28.5 N".
    txvLatValue.setText(String.valueOf(ConstGlobalVariables.tempPlace
        .getLatDeg())
        + "." + ConstGlobalVariables.tempPlace.getLatMin() + " "
        + ConstGlobalVariables.tempPlace.getLatDir());
    
    TextView txvLongValue=(TextView)findViewById(R.id.txvLongValue);
    txvLongValue.setText(String.valueOf(ConstGlobalVariables.tempPlace
        .getLongDeg())
        + "." + ConstGlobalVariables.tempPlace.getLongMin() + " "
        + ConstGlobalVariables.tempPlace.getLongDir());
    
    TextView txvTimeZoneValue=(TextView)findViewById(R.id.txvTimeZoneValue);
    txvTimeZoneValue.setText(ConstGlobalVariables.tempPlace.getTimezoneName());
    // The start and end angles are equal; this half's listener then shows the details panel and
    // runs the 180-to-360 half.
    applyRotation(0, 0, 0);
   
  }

  // on Clicking Cancel Button
  public void goToExit(View v) {
    finish();
  }

  // after selecting city go to home screen with new city details
  public void setPlace(View v) {
    // Nothing happens while tempPlace is null; in this class it is filled only by
    // setGMapCityValues.
    if (ConstGlobalVariables.tempPlace != null) {

      // store the selected place globally
      Intent intent = new Intent();
      CGlobalSingleTon.getCGlobalObject().setPlace(ConstGlobalVariables.tempPlace);
      // The returned intent carries no extras. The caller gets the place through CGlobalSingleTon,
      // which is set first.
      setResult(RESULT_OK, intent);
      if (_defaultCity.isChecked()) {
        CUtils.savePlacePreferenceValues(this);
      }
      finish();
    }
  }

  public void searchCityGMap(View v) {
    // Whitespace-only input counts as empty and marks the field with an error instead of starting
    // a search.
    if (searchText.getText().toString().trim().length() > 0) {
      // A new CSearchCity is made per search, so its found flag starts false each time.
      new CSearchCity().searchGoogleCity();
    } else {
      searchText.setError("");
    }
  }

  /**
   * Runs on the UI thread when a dialog item is tapped. The index is the same position in
   * addresses and in addArray.
   */
  private void initSelectedCity(int index) {
    String _add = "";
    // The address lines run from 0 up to and including getMaxAddressLineIndex(), joined with
    // commas. For example, "A", "B" becomes "A,B,", and then the last comma is cut.
    for (int j = 0; j <= addresses.get(index).getMaxAddressLineIndex(); j++) {
      _add = _add + addresses.get(index).getAddressLine(j) + ",";
    }
    _cityAddress = _add.substring(0, _add.length() - 1);
    lat = addresses.get(index).getLatitude();
    lon = addresses.get(index).getLongitude();
    countryCode = addresses.get(index).getCountryCode();
    // A result may carry no country code; an empty one skips the country table.
    if (countryCode == null) {
      countryCode = "";
    }

    // now we have to search time zone
    showProgressDialogToGoogleSearch();
  }

  /**
   * The dialog is shown before the thread starts, so cpd is already set when the handler dismisses
   * it.
   */
  private void showProgressDialogToGoogleSearch() {
    showProgressDialog();
    Thread thread = new Thread(this);
    thread.start();
  }

  private void showProgressDialog() {
    cpd = CustomProgressDialog2.createDialog(this, "", "");
    cpd.setCancelable(false);
    cpd.setCanceledOnTouchOutside(false);
    cpd.show();
  }

  private boolean getTimeZoneValuesOnline() {
    boolean _success = true;
    // Reset here so that a failure from an earlier lookup does not carry over into this one.
    isTimeOut = false;
    try {
      _timezonevalue = executeTimezoneHttpGet(lat, lon);
      // The standard offset, without daylight saving: the place's DST is sent as 0.
      String startValue = "<rawOffset>";
      String endValue = "</rawOffset>";
      // For a reply containing <rawOffset>5.5</rawOffset> this leaves "5.5". If the closing tag is
      // missing, indexOf gives -1 and substring throws, so the lookup counts as failed.
      _timezonevalue = _timezonevalue.substring(
          _timezonevalue.indexOf(startValue) + startValue.length(),
          _timezonevalue.indexOf(endValue));
    } catch (Exception e) {
      // The flag holds until the next lookup starts.
      isTimeOut = true;
      _success = false;
    }
    return _success;

  }

  /**
   * Blocks the calling thread, so it is only called from the worker in run(). Returns the whole
   * body as one string with line breaks dropped; a non-200 status or any I/O error is thrown to
   * the caller.
   */
  public String executeTimezoneHttpGet(double lat, double lng) throws Exception {
    String _url = "http://api.geonames.org/timezone?lat=" + String.valueOf(lat) + "&lng="
        + String.valueOf(lng) + "&username=YOUR_GEONAMES_USERNAME";
    BufferedReader in = null;
    HttpParams httpParams = new BasicHttpParams();
    // setting a timeout for connection and data read.
    HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
    HttpConnectionParams.setSoTimeout(httpParams, 15000);
    HttpClient httpClient = new DefaultHttpClient(httpParams);
    HttpUriRequest request = new HttpGet(new URI(_url));
    try {
      HttpResponse response = httpClient.execute(request);
      if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) { // Status not OK
        isTimeOut = true;
        throw new Exception("Data fetch Error"); // not fetched
      }
      in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
      StringBuffer sb = new StringBuffer("");
      String line = "";
      while ((line = in.readLine()) != null) {
        sb.append(line);
      }
      in.close();
      String page = sb.toString();
      return page;
    }
    // Finished with request and read data or exception
    finally {
      // Closes the reader on the error path too; after a normal read it has already been closed
      // once.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void run() {
    // If either coordinate is exactly 0, the online lookup is skipped and only the country table
    // is used.
    if (lat != 0 && lon != 0) {
      boolean _status = getTimeZoneValuesOnline();
      // && binds tighter than ||, so any failed online lookup lands here and tries the country
      // table, whatever countryCode holds. A successful lookup leaves isTimeOut false, so a
      // success always reaches the final else.
      if (!_status || isTimeOut && countryCode.length() != 0) {
        // A null result from the table is reported as status 1.
        _timezonevalue = CUtils.getTimeZoneByCountryCode(countryCode);
        if (_timezonevalue != null) {
          handler.sendEmptyMessage(0);
        } else {
          handler.sendEmptyMessage(1);
        }

      } else if (!_status && isTimeOut) {
        handler.sendEmptyMessage(1);
      } else {
        handler.sendEmptyMessage(0);
      }
    } else if (countryCode.length() != 0) {
      _timezonevalue = CUtils.getTimeZoneByCountryCode(countryCode);
      if (_timezonevalue != null) {
        handler.sendEmptyMessage(0);
      } else {
        handler.sendEmptyMessage(1);
      }
    } else {
      // With neither coordinates nor a country code, failure is reported.
      handler.sendEmptyMessage(1);
    }

  }

  /**
   * Runs on the UI thread from the handler. It splits each coordinate into whole degrees,
   * truncated minutes and a hemisphere letter. For lat = -33.87, degrees are (int) 33.87 = 33,
   * minutes are (int)((-33 - -33.87) * 60) = (int) 52.2 = 52, and the letter is S.
   */
  private void setGMapCityValues() {
    BeanPlace _objPlace = new BeanPlace();
    try {

      String _latDeg;
      if (lat < 0) {
        _latDeg = String.valueOf((int) (lat * -1));
      } else {
        _latDeg = String.valueOf((int) lat);
      }
      int tempCalMin;
      // The sign of this difference depends on the hemisphere, so the next step takes its absolute
      // value. For 28.61 it is (int)(-36.6) = -36, giving 36.
      tempCalMin = (int) (((int) lat - lat) * 60);
      if (tempCalMin < 0)
        tempCalMin = -1 * tempCalMin;
      String _latMin = String.valueOf(tempCalMin);
      String _latDir;
      if (lat < 0) {
        _latDir = "S";
      } else {
        _latDir = "N";
      }

      String _lonDeg;
      if (lon < 0) {
        // The cast applies before the multiplication, so -74.006 becomes -74 and then 74.
        _lonDeg = String.valueOf((int) lon * -1);
      } else {
        _lonDeg = String.valueOf((int) lon);
      }
      tempCalMin = (int) (((int) lon - lon) * 60);
      if (tempCalMin < 0)
        tempCalMin = -1 * tempCalMin;
      String _lonMin = String.valueOf(tempCalMin);
      String _lonDir;
      if (lon < 0) {
        _lonDir = "W";
      } else {
        _lonDir = "E";
      }

      String timezoneName;
      
      // The text between the rawOffset tags already carries its own minus sign when negative. Only
      // positive values get an explicit "+". For example, "5.5" becomes "GMT+5.5" and "-5.0"
      // becomes "GMT-5.0".
      if (_timezonevalue.indexOf("-") > -1) {
        timezoneName = "GMT" + _timezonevalue;
      } else {
        timezoneName = "GMT+" + _timezonevalue;
      }
      _objPlace.setName(_cityAddress);
      _objPlace.setLongDeg(_lonDeg);
      _objPlace.setLongMin(_lonMin);
      _objPlace.setLongDir(_lonDir);
      _objPlace.setLatDeg(_latDeg);
      _objPlace.setLatMin(_latMin);
      _objPlace.setLatDir(_latDir);
      _objPlace.setTimezoneName(timezoneName);
      // The name keeps the offset text as fetched, while the stored value is trimmed.
      _objPlace.setTimezoneValue(_timezonevalue.trim());
      // Set only after every field is filled. An exception before this line leaves the previous
      // tempPlace in place, and nothing on screen changes.
      ConstGlobalVariables.tempPlace = _objPlace;
      
      showPlaceDetailsAfterSearch();
    } catch (Exception e) {
    }
  }

  /**
   * Geocoder search run off the UI thread. searchGoogleCity shows the progress dialog and starts
   * run(), whose result comes back to this class's own handler.
   */
  @SuppressLint("HandlerLeak")
  class CSearchCity implements Runnable {
    /**
     * Becomes true once any match is turned into a list entry; the handler opens the result list
     * only when it is true.
     */
    boolean _isCityFound = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
      public void handleMessage(Message msg) {
        cpd.dismiss();
        if (msg.what == 0) {
          if (_isCityFound) {
            showOnlineSearchResult();
          }
        } else {
          // Status 1 covers blank input, no matches and any exception during geocoding.
          Toast.makeText(SearchCityGoogle.this,
        		  SearchCityGoogle.this.getResources().getString(R.string.city_not_found), Toast.LENGTH_LONG).show();
        }
      }
    };

    public void searchGoogleCity() {
      showProgressDialog();
      Thread thread = new Thread(this);
      thread.start();
    }

    @Override
    public void run() {
      if (searchCityGoogleOnline()) {
        handler.sendEmptyMessage(0);
      } else {
        handler.sendEmptyMessage(1);
      }
    }

    private boolean searchCityGoogleOnline() {
      boolean _isGotCity = false;
      // Reads the EditText from the worker thread; the text was already checked as non-blank in
      // searchCityGMap.
      String _strSearchText = searchText.getText().toString();
      addArray = null;
      if (_strSearchText.trim().length() > 0) {
        if (addresses != null) {
          addresses.clear();
        }
        addArray = null;
        try {
          Context context = getBaseContext();
          Locale locale = Locale.ENGLISH;
          // Switches the process default locale to English and updates the base context's
          // resources before geocoding. These settings stay in place after the search.
          Locale.setDefault(locale);
          Configuration config = new Configuration();
          config.locale = locale;
          context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

          Geocoder geocoder = new Geocoder(getBaseContext());
          // At most five matches are requested.
          addresses = geocoder.getFromLocationName(_strSearchText, 5);
          if (addresses.size() > 0) {
            

            int i = 0;
            String add = "";
            addArray = null;
            addArray = new String[addresses.size()];
            for (i = 0; i < addresses.size(); i++) {
              add = "";
              // Uses the same comma joining as initSelectedCity, so a dialog entry reads like the
              // address stored later.
              for (int j = 0; j <= addresses.get(i).getMaxAddressLineIndex(); j++) {
                add = add + addresses.get(i).getAddressLine(j) + ",";
              }
              add = add.substring(0, add.length() - 1);
              addArray[i] = add;
              _isCityFound = true;
            }
            if (i > 0 && addArray.length > 0) {
              _isGotCity = true;
            }

          } else {
            _isGotCity = false;
          }
        } catch (Exception e) {

        }
      }
      // Also false when geocoding throws, since the exception is swallowed.
      return _isGotCity;
    }

  }

  /**
   * Only called when _isCityFound is true, which needs at least one entry, so addArray[0] exists.
   */
  private void showOnlineSearchResult() {
    Log.d("City ", addArray[0]);
    Context context = new ContextThemeWrapper(this, R.style.AppTheme);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setTitle("Search Result").setIcon(null)
        .setItems(addArray, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int indx) {
        	  // The tapped index also points into addresses, since both were filled in the same
        	  // order.
        	  SearchCityGoogle.this.initSelectedCity(indx);
          }
        }).create();

    Dialog dialog = builder.create();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.show();
  }
  
  /**
   * Setup a new 3D rotation on the container view.
   *
   * @param position passed on to the second half of the animation
   * @param start the start angle at which the rotation must begin
   * @param end the end angle of the rotation
   */
  private void applyRotation(int position, float start, float end) {
          // Find the center of the container
          final float centerX = mContainer.getWidth() / 2.0f;
          final float centerY = mContainer.getHeight() / 2.0f;

          // Create a new 3D rotation with the supplied parameter
          // The animation listener is used to trigger the next animation
          final Rotate3dAnimation rotation =
                          new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
          // Lasts 500 ms with setFillAfter, so the view keeps its end state until SwapViews starts
          // the second half.
          rotation.setDuration(500);
          rotation.setFillAfter(true);
          rotation.setInterpolator(new AccelerateInterpolator());
          // The position is handed on to SwapViews through this listener.
          rotation.setAnimationListener(new DisplayNextView(position));

          mContainer.startAnimation(rotation);
  }
  
  
  /**
   * This class listens for the end of the first half of the animation.
   * It then posts a new action that shows the place details and starts
   * the second half of the animation.
   */
  private final class DisplayNextView implements Animation.AnimationListener {
          private final int mPosition;

          private DisplayNextView(int position) {
                  mPosition = position;
          }

          public void onAnimationStart(Animation animation) {
          }

          public void onAnimationEnd(Animation animation) {
                  // Posting defers the swap to the UI thread's queue instead of running it inside
                  // the end callback.
                  mContainer.post(new SwapViews(mPosition));
          }

          public void onAnimationRepeat(Animation animation) {
          }
  }

  

  /**
   * This class is responsible for showing the place details and starting
   * the second half of the animation.
   */
  private final class SwapViews implements Runnable {
          private final int mPosition;

          public SwapViews(int position) {
                  mPosition = position;
          }

          public void run() {
                  final float centerX = mContainer.getWidth() / 2.0f;
                  final float centerY = mContainer.getHeight() / 2.0f;

                  // The details panel is made visible before the 180-to-360 half starts, so it
                  // takes part in that half of the rotation.
                  _llPlaceDetails.setVisibility(View.VISIBLE);

                  Rotate3dAnimation rotation = new Rotate3dAnimation(180, 360, centerX, centerY, 310.0f, false);

                  rotation.setDuration(500);
                  rotation.setFillAfter(true);
                  rotation.setInterpolator(new DecelerateInterpolator());

                  mContainer.startAnimation(rotation);
          }
  
  }
}
