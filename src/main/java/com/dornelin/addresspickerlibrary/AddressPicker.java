/*
 * Shows a horizontal row of three NumberPickers for choosing a province, a city and a district,
 * filled from three XML raw resources. Construction starts a background thread that turns each XML
 * file into JSON with org.json, maps it with Gson, and groups the names into per-province city
 * arrays and per-city district arrays. Building the pickers is then posted to the Handler, so it
 * runs on the thread that constructed the view. Provinces must load before cities, and cities
 * before districts, because each step sizes its buckets from the one before. Turning a wheel
 * reloads the wheels to its right, and getAddress joins the shown names with colons.
 */
package com.dornelin.addresspickerlibrary;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class AddressPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private NumberPicker provincesPicker;
    private NumberPicker citiesPicker;
    private NumberPicker districtsPicker;
    private String[] provinces;
    /**
     * One array per province, in province order: index i holds the cities whose classX is i + 1.
     */
    private List<String[]> cities;
    /**
     * Holds one array per city: buckets are filled by a district's getClassX() - 1 and read back
     * by a city's getId() - 1.
     */
    private List<String[]> districts;
    private Cities mCities;
    private Districts mDistricts;
    private Handler mHandler;
    private Gson mGson;
    /**
     * Index of the selected province, kept so a city change knows which city array it belongs to;
     * it starts at 0 to match the first lists shown.
     */
    private int countCity = 0;
    /**
     * Remembered so refreshData can hide the district wheel when noDist runs before the pickers
     * exist.
     */
    private boolean hideDist = false;

    public AddressPicker(Context context) {
        super(context);
        init(context);
    }

    public AddressPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * new Handler() binds to the looper of the constructing thread. Until the posted refreshData
     * runs, the picker fields are null; getAddress catches the resulting exception and returns
     * null.
     */
    private void init(final Context context) {
        if (mGson == null) {
            mGson = new Gson();
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initPickerData(context);
            }
        });
        thread.start();
    }

    private void initCities(final Context context) {
        try {
            InputStream xml = context.getResources().openRawResource(R.raw.cities);
            // XML.toJSONObject turns the element tree into a JSONObject, whose string form Gson
            // then maps onto Cities.
            JSONObject jsonObject = XML.toJSONObject(inputStreamToString(xml));
            String json = jsonObject.toString();
            try {
                mCities = mGson.fromJson(json, Cities.class);
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
            }
            // Makes one empty bucket per province, so provinces must already be loaded. classX is
            // a 1-based province number: a city with classX 3 goes into bucket 2, and each classX
            // must lie between 1 and provinces.length.
            List<List<String>> list = new ArrayList<>();
            for (int i = 0; i < provinces.length; i++) {
                list.add(new ArrayList<String>());
            }
            List<Cities.CitiesData.CityData> city = mCities.getCities().getCity();
            for (int i = 0; i < city.size(); i++) {
                Cities.CitiesData.CityData cityData = city.get(i);
                list.get(cityData.getClassX() - 1).add(cityData.getName());
            }
            cities = new ArrayList<>();
            // Copying each bucket to an array keeps the file order of cities within each province.
            for (int i = 0; i < list.size(); i++) {
                List<String> data = list.get(i);
                String[] cities_arr = new String[data.size()];
                for (int j = 0; j < data.size(); j++) {
                    cities_arr[j] = data.get(j);
                }
                cities.add(cities_arr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initDistricts(final Context context) {
        try {
            InputStream xml = context.getResources().openRawResource(R.raw.districts);
            JSONObject jsonObject = XML.toJSONObject(inputStreamToString(xml));
            String json = jsonObject.toString();
            try {
                mDistricts = mGson.fromJson(json, Districts.class);
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
            }

            List<List<String>> list = new ArrayList<>();
            // One bucket per city across all provinces: provinces with 2 and 3 cities give 5
            // buckets, and district classX values must fall in 1..5.
            int size = 0;
            for (int i = 0; i < cities.size(); i++) {
                size += cities.get(i).length;
            }
            for (int i = 0; i < size; i++) {
                list.add(new ArrayList<String>());
            }
            List<Districts.DistrictsData.DistrictData> district = mDistricts.getDistricts().getDistrict();
            for (int i = 0; i < district.size(); i++) {
                Districts.DistrictsData.DistrictData districtData = district.get(i);
                list.get(districtData.getClassX() - 1).add(districtData.getName());
            }
            districts = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                List<String> data = list.get(i);
                String[] cities_arr = new String[data.size()];
                for (int j = 0; j < data.size(); j++) {
                    cities_arr[j] = data.get(j);
                }
                districts.add(cities_arr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread, in the order the bucket sizing needs. Only the view work is
     * posted back to the Handler.
     */
    private void initPickerData(final Context context) {
        initProvinces(context);
        initCities(context);
        initDistricts(context);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshData(context);
            }
        });
    }

    private void initProvinces(final Context context) {
        try {
            InputStream xml = context.getResources().openRawResource(R.raw.provinces);
            JSONObject jsonObject = XML.toJSONObject(inputStreamToString(xml));
            String json = jsonObject.toString();
            Provinces mProvinces = null;
            try {
                mProvinces = mGson.fromJson(json, Provinces.class);
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
            }

            // The order of provinces in the file sets each province's picker index and its city
            // bucket.
            List<Provinces.ProvincesData.ProvinceData> province = mProvinces.getProvinces().getProvince();
            provinces = new String[province.size()];
            for (int i = 0; i < province.size(); i++) {
                provinces[i] = province.get(i).getName();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * readLine drops line terminators, so the lines are joined with no line breaks. The reader,
     * and with it the stream, is closed in finally even after a read error.
     */
    private String inputStreamToString(InputStream xml) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(xml));
        StringBuffer buffer = new StringBuffer();
        String str;
        try {
            while ((str = bufferedReader.readLine()) != null) {
                buffer.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * Each count is a highest index (length - 1), and a null array leaves that wheel as it is.
     */
    private void refreshAllValue(int provinces_count, int cities_count, int districts_count,
                                 String provinces_data[], String cities_data[], String districts_data[]) {
        if (provinces_data != null) {
            provincesPicker.setMaxValue(provinces_count);
            provincesPicker.setDisplayedValues(provinces_data);
        }
        if (cities_data != null) {
            // When a list grows, the longer array goes in before the range widens. When it
            // shrinks, the range narrows first. That way the range never runs past the array
            // installed at that moment.
            if (cities_count > citiesPicker.getMaxValue()) {
                citiesPicker.setDisplayedValues(cities_data);
                citiesPicker.setMaxValue(cities_count);
            } else {
                citiesPicker.setMaxValue(cities_count);
                citiesPicker.setDisplayedValues(cities_data);
            }
            // A new city list always starts at its first entry.
            citiesPicker.setValue(0);
        }
        if (districts_data != null) {
            // An empty district array arrives as a count of -1, which is clamped to 0.
            if (districts_count < 0) {
                districts_count = 0;
            }
            if (districts_count > districtsPicker.getMaxValue()) {
                districtsPicker.setDisplayedValues(districts_data);
                districtsPicker.setMaxValue(districts_count);
            } else {
                districtsPicker.setMaxValue(districts_count);
                // An empty districts_data shows a blank placeholder instead. It returns
                // early, so setValue(0) is skipped here.
                if (districts_data.length == 0) {
                    districtsPicker.setDisplayedValues(new String[]{"   "});
                    return;
                } else {
                    districtsPicker.setDisplayedValues(districts_data);
                }

            }
            districtsPicker.setValue(0);
        }
    }

    /**
     * The province wheel is passed null, so its 0 count is never used.
     */
    private void refreshCityValue(int cities_count, int districts_count, String[] cities_data, String[] districts_data) {
        refreshAllValue(0, cities_count, districts_count, null, cities_data, districts_data);
    }

    /**
     * Runs on the Handler's thread once all data is loaded. It starts on province 0's cities and
     * district bucket 0, matching the initial countCity of 0.
     */
    private void refreshData(final Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        provincesPicker = new NumberPicker(context);
        districtsPicker = new NumberPicker(context);
        citiesPicker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change only by scrolling.
        provincesPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        districtsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        citiesPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        provincesPicker.setMinValue(0);
        districtsPicker.setMinValue(0);
        citiesPicker.setMinValue(0);

        refreshAllValue(provinces.length - 1, cities.get(0).length - 1,
                districts.get(0).length - 1, provinces, cities.get(0), districts.get(0));
        setNumberPickerDividerColor(provincesPicker, context);
        setNumberPickerDividerColor(citiesPicker, context);
        setNumberPickerDividerColor(districtsPicker, context);
        provincesPicker.setOnValueChangedListener(this);
        citiesPicker.setOnValueChangedListener(this);
        districtsPicker.setOnValueChangedListener(this);
        addView(provincesPicker);
        addView(citiesPicker);
        addView(districtsPicker);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // addView gave each picker default params; this one object is then set on all three. The
        // width and margins set here therefore apply to every wheel. A 1080-pixel display gives
        // (1080 - 100) / 3 = 326 per wheel.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) provincesPicker.getLayoutParams();
        int width = wm.getDefaultDisplay().getWidth() - 100;
        params.width = width / 3;
        districtsPicker.setLayoutParams(params);
        params.leftMargin = 15;
        params.rightMargin = 15;
        citiesPicker.setLayoutParams(params);

        // Covers a noDist call that came before this posted step ran.
        if (hideDist) {
            districtsPicker.setVisibility(GONE);
        }
    }

    /**
     * Null province and city arrays leave those two wheels untouched.
     */
    private void refreshDistrctsValue(int districts_count, String[] districts_data) {
        refreshCityValue(0, districts_count, null, districts_data);
    }

    // Recolours the picker's selection divider via reflection on the private field
    private void setNumberPickerDividerColor(final NumberPicker picker, final Context context) {
        // If no field has that name, the loop ends without changing the picker.
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(picker, new ColorDrawable(0xffdddddd));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Builds "province:city", adding ":district" only while the district wheel is shown; "A", "B",
     * "C" give "A:B:C". Any exception, such as pickers not yet built, yields null.
     */
    public String getAddress() {
        try {
            String province = provincesPicker.getDisplayedValues()[provincesPicker.getValue()] + ":";
            String city = citiesPicker.getDisplayedValues()[citiesPicker.getValue()];
            String district = "";
            if (districtsPicker.isShown()) {
                district = ":" + districtsPicker.getDisplayedValues()[districtsPicker.getValue()];
            }
            return province + city + district;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // A province change stores its index and loads its cities. The district list is then
        // chosen for the first city of that province.
        if (picker == provincesPicker) {
            countCity = newVal;
            String[] cities_data = cities.get(newVal);
            int id = 0;
            // The district list is looked up by matching the city name against the selected
            // province's cities, and the last match wins. Ids are 1-based, hence -1. With no match, id stays 0.
            for (int i = 0; i < mCities.getCities().getCity().size(); i++) {
                if (cities_data[0].equals(mCities.getCities().getCity().get(i).getName())
                        && mCities.getCities().getCity().get(i).getClassX() == countCity + 1) {
                    id = mCities.getCities().getCity().get(i).getId() - 1;
                }
            }
            // With no matching city, id stays 0 and the first district bucket is shown.
            String[] districts_data = districts.get(id);
            refreshCityValue(cities_data.length - 1, districts_data.length - 1, cities_data, districts_data);
        } else if (picker == citiesPicker) {
            // Relies on countCity from the last province change to find the selected city's name
            // among that province's cities.
            String[] cities_data = cities.get(countCity);
            int id = 0;
            for (int i = 0; i < mCities.getCities().getCity().size(); i++) {
                if (cities_data[newVal].equals(mCities.getCities().getCity().get(i).getName())
                        && mCities.getCities().getCity().get(i).getClassX() == countCity + 1) {
                    id = mCities.getCities().getCity().get(i).getId() - 1;
                }
            }
            String[] districts_data = districts.get(id);
            refreshDistrctsValue(districts_data.length - 1, districts_data);
        }
    }

    /**
     * Works either before or after the pickers are built, because the flag is also read in
     * refreshData.
     */
    public void noDist() {
        hideDist = true;
        if (districtsPicker != null) {
            districtsPicker.setVisibility(GONE);
        }
    }
}
