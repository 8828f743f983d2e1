/*
 * Builds a province, city and district picker from the bundled ChinaCity.json asset and keeps the
 * chosen names and codes in step with three linked wheels. The constructor stores the picker type
 * and then calls initPickerView. That parses the asset once into name-keyed lookup maps, fills the
 * province wheel and runs updateCity, which in turn calls updateArea. Wheel movements come back
 * through onChanged, which reruns the cascade from the wheel that moved, so the six selection
 * fields follow the visible rows. getSelectedDate serialises those fields to JSON, and hidePicker
 * hands that string to the selection listener when the picker closes with OK.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.View;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.wheellink.adapter.CityArrayWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheellink.view.LinkWheelView;
import com.brinevik.mobile.ytui.widget.wheellink.view.OnWheelChangedListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址选择
 *
 */

public class YTCityPicker extends YTBaseLinkPicker implements OnWheelChangedListener {

    /**
     * Parallel arrays in JSON file order: row i of the province wheel maps to both
     * provinceNames[i] and provinceCodes[i], and updateCity relies on that alignment.
     */
    private String[] provinceNames; //省集合
    private String[] provinceCodes; //省代码集合

    /**
     * Keyed by province name rather than code, with list positions matching cityCodes so that one
     * wheel index picks both a name and a code; if two provinces shared a name, the later one's
     * list would replace the earlier.
     */
    private Map<String,List<String>> cityNames = new HashMap<>(); //市集合
    private Map<String,List<String>> cityCodes = new HashMap<>(); //市代码集合

    /**
     * Keyed by city name, so same-named cities in different provinces share one entry and the last
     * one loaded wins; these maps stay empty for PROVINCE_AND_CITY because towns are not parsed
     * then.
     */
    private Map<String,List<String>> areaNames = new HashMap<>(); //区集合
    private Map<String,List<String>> areaCodes = new HashMap<>(); //区代码集合

    /**
     * Current selection reported by getSelectedDate; each name and its code are set together from
     * the same list index.
     */
    private String provinceName; //省名称
    private String provinceCode; //省代码
    private String cityName = ""; //市名称
    private String cityCode = ""; //市代码
    private String areaName = ""; //区名称
    private String areaCode = ""; //区代码

    /**
     * Must be set before loadCityData runs, since it decides whether the town list is parsed at
     * all.
     */
    private CityPickerType pickerType;

    /**
     * 初始化城市数据
     */
    private boolean loadCityData() {
        // startTime and count only feed the timing log in the finally block; count gains one on
        // every pass of every loop.
        long startTime = System.currentTimeMillis();
        int count = 0;

        InputStreamReader inputStream = null;
        try{
            // 加载json文件
            inputStream = new InputStreamReader(mContext.getResources().getAssets().open("ChinaCity.json"));
            // 将json数据变成字符串
            StringBuilder builder = new StringBuilder();
            // Lines are joined with no separator, which is harmless for JSON because line breaks
            // there are only whitespace between tokens.
            BufferedReader bufferedReader = new BufferedReader(inputStream);
            for(String line; (line=bufferedReader.readLine())!=null;){
                builder.append(line);
            }

            // 将字符串变成json对象
            String jsonString = builder.toString();
            JSONObject cityObjs = new JSONObject(jsonString);
            // getJSONArray throws JSONException when the key is missing, and the catch turns that
            // into a false return; an empty province list also fails the load.
            JSONArray provinceArray = cityObjs.getJSONArray("PROVINCELIST");
            if(provinceArray == null || provinceArray.length() <= 0){
                return false;
            }
            List<String> provinceList = new ArrayList<>();

            //获取省集合
            provinceNames = new String[provinceArray.length()];
            provinceCodes = new String[provinceArray.length()];
            for(int i=0;i<provinceArray.length();i++){
                count ++;
                JSONObject provinceObj = (JSONObject) provinceArray.get(i);
                String provinceName = provinceObj.optString("PROV_NAME");//省名称
                String provinceCode = provinceObj.optString("PROV_ID");//省代码
                this.provinceNames[i] = provinceName;
                this.provinceCodes[i] = provinceCode;

                provinceList.add(provinceName);
            }
            //获取市集合
            Map<String,List<String>> cityNamesMap = new LinkedHashMap<>();
            Map<String,List<String>> cityCodeMap = new LinkedHashMap<>();
            for(String provinceCode:provinceCodes){
                count ++;
                // Each province code is seeded with empty lists first, so a province without
                // cities still gets an entry, and cities whose PROV_ID matches no known province
                // are skipped by the null checks below.
                cityNamesMap.put(provinceCode,new ArrayList<String>());
                cityCodeMap.put(provinceCode,new ArrayList<String>());
            }
            JSONArray cityArray = cityObjs.getJSONArray("CITYLIST");
            // A present array never has negative length, so an empty CITYLIST still loads and
            // leaves every province with an empty city list.
            if(cityArray == null || cityArray.length() < 0){
                return false;
            }
            List<String> cityNameList = new ArrayList<>();
            List<String> cityCodeList = new ArrayList<>();
            for(int i=0;i<cityArray.length();i++){
                count ++;
                JSONObject cityObj = (JSONObject) cityArray.get(i);
                String cityId = cityObj.optString("CITY_ID");//城市代码
                String cityName = cityObj.optString("CITY_NAME");//城市名称
                String provId = cityObj.optString("PROV_ID");//省份代码
                // The flat lists keep every city in file order, including ones whose PROV_ID
                // matched no province; the district regrouping further down walks these lists.
                cityNameList.add(cityName);
                cityCodeList.add(cityId);
                if(cityNamesMap.get(provId) != null){
                    cityNamesMap.get(provId).add(cityName);
                }
                if(cityCodeMap.get(provId) != null){
                    cityCodeMap.get(provId).add(cityId);
                }
            }

            //获取城区集合
            Map<String,List<String>> townNamesMap = null;
            Map<String,List<String>> townCodeMap = null;
            // Towns are parsed only when a district wheel will be shown; for PROVINCE_AND_CITY the
            // area maps remain empty.
            if(pickerType == CityPickerType.ALL || pickerType == CityPickerType.CITY_AND_AREA){
                townNamesMap = new LinkedHashMap<>();
                townCodeMap = new LinkedHashMap<>();
                for(String cityCode:cityCodeList){
                    count ++;
                    townNamesMap.put(cityCode,new ArrayList<String>());
                    townCodeMap.put(cityCode,new ArrayList<String>());
                }
                JSONArray areaArray = cityObjs.getJSONArray("TOWNLIST");
                // Towns whose CITY_ID matches no loaded city are dropped by the null checks inside
                // the loop.
                if(areaArray != null && areaArray.length() >= 0){
                    for(int i=0;i<areaArray.length();i++){
                    count ++;
                        JSONObject areaObj = (JSONObject) areaArray.get(i);
                        String cityId = areaObj.optString("CITY_ID");//城市代码
                        String areaName = areaObj.optString("TOWN_NAME");//城区名称
                        String areaCode = areaObj.optString("TOWN_ID");//城区代码

                        if(townNamesMap.get(cityId) != null){
                            townNamesMap.get(cityId).add(areaName);
                        }
                        if(townCodeMap.get(cityId) != null){
                            townCodeMap.get(cityId).add(areaCode);
                        }
                    }
                }
            }

            // 按省名称归集市名称和市代码
            if(provinceCodes != null && provinceNames != null){
                int nameIndex = 0;
                // Re-keys the code-keyed city lists by province name, because the wheels hand back
                // positions into name lists; nameIndex advances once per code, so it tracks the
                // same position in provinceNames, e.g. codes ["11","12"] with names ["A","B"]
                // store the cities of "11" under "A".
                for(String provinceCode:provinceCodes){
                    count ++;
                    if(nameIndex < provinceNames.length){
                        String provinceName = provinceNames[nameIndex];
                        if(provinceName != null){
                            // Every entry of provinceCodes was seeded in cityCodeMap above, so
                            // this lookup finds a list, possibly empty, and the else branches do
                            // not run for these codes.
                            List<String> cityCodeList1 = cityCodeMap.get(provinceCode);
                            if(cityCodeList1 != null){
                                cityCodes.put(provinceName,cityCodeList1);
                            }else{
                                cityCodeMap.put(provinceName, new ArrayList<String>());
                            }

                            List<String> cityNameList1 = cityNamesMap.get(provinceCode);
                            if(cityCodeList1 != null){
                                cityNames.put(provinceName,cityNameList1);
                            }else{
                                cityNames.put(provinceName, new ArrayList<String>());
                            }
                            nameIndex++;
                        }
                    }
                }
            }

            // 按市名称归集区名称和区代码
            if(townNamesMap != null && townCodeMap != null){
                int nameIndex = 0;
                // Same re-keying for districts: cityCodeList and cityNameList were filled
                // together, so nameIndex pairs each city code with its name, and the town lists
                // stored under that code move to the city-name key.
                for(String cityCode : cityCodeList){
                    count ++;
                    if(nameIndex >= cityNameList.size()){
                        continue;
                    }
                    String area = cityNameList.get(nameIndex);
                    if(area == null){
                        continue;
                    }
                    List<String> areaCodes = townCodeMap.get(cityCode);
                    if(areaCodes != null){
                        this.areaCodes.put(area,areaCodes);
                    }else{
                        this.areaCodes.put(area,new ArrayList<String>());
                    }
                    List<String> areaNames = townNamesMap.get(cityCode);
                    if(areaCodes != null){
                        this.areaNames.put(area,areaNames);
                    }else{
                        this.areaNames.put(area,new ArrayList<String>());
                    }
                    nameIndex++;
                }
            }
        }catch(Exception e){
            Logs.e("Exception",e.getMessage(),e);
            return false;
        }finally {
            // Runs on every path: logs the loop count and elapsed time, then closes the reader,
            // which also closes the asset stream it wraps.
            Logs.i("TAG","循环次数："+count+"+，耗时："+(System.currentTimeMillis() - startTime)+" ms");
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logs.e("Exception",e.getMessage(),e);
                }
            }
        }
        return true;
    }

    public void initDatePicker(String proviceName){
        initDatePicker(proviceName,null,null);
    }

    public void initDatePicker(String proviceName,String cityName){
        initDatePicker(proviceName,cityName,null);
    }

    /**
     * Looks up the province by exact match, then the city only within that province's list, then
     * the district only within that city's list; each level is tried only when the level above
     * matched and a name was given. Fields change only on a match, so unmatched levels keep their
     * earlier values and their index stays -1.
     */
    public void initDatePicker(String proviceName,String cityName,String areaName){
        int prIndex = -1;
        int ciIndex = -1;
        int arIndex = -1;
        if(!StringUtil.isEmpty(proviceName) && this.provinceNames != null){
            int i = 0;
            for(String name:provinceNames){
                if(proviceName.equals(name)){
                    prIndex = i;
                    this.provinceName = name;
                    if(prIndex < this.provinceCodes.length){
                        this.provinceCode = this.provinceCodes[prIndex];
                    }
                    break;
                }
                i++;
            }

            if(this.cityNames != null){
                if(!StringUtil.isEmpty(cityName)){
                    // Uses the caller's province name as the key; it equals the matched name, and
                    // if nothing matched, no list is found and the city index stays -1.
                    List<String> cityNameList = this.cityNames.get(proviceName);
                    if(cityNameList != null){
                        ciIndex = cityNameList.indexOf(cityName);
                        if(ciIndex >= 0){
                            this.cityName = cityName;
                            if(this.cityCodes != null){
                                List<String> cityCodeList = this.cityCodes.get(proviceName);
                                if(cityCodeList != null && ciIndex < cityCodeList.size()){
                                    this.cityCode = cityCodeList.get(ciIndex);
                                }
                            }

                            if(this.areaNames != null){
                                if(!StringUtil.isEmpty(areaName)){
                                    // District lists are keyed by city name alone, so a city name
                                    // shared across provinces resolves to whichever city was
                                    // loaded last.
                                    List<String> areaNameList = this.areaNames.get(cityName);
                                    if(areaNameList != null){
                                        arIndex = areaNameList.indexOf(areaName);
                                        if(arIndex >= 0){
                                            this.areaName = areaName;

                                            if(this.areaCodes != null){
                                                List<String> areaCodeList = this.areaCodes.get(cityName);
                                                if(areaCodeList != null && arIndex < areaCodeList.size()){
                                                    this.areaCode = areaCodeList.get(arIndex);
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }else{
            prIndex = -1;
            ciIndex = -1;
            arIndex = -1;
        }

        // Each wheel receives its found index, or -1 when the name was empty or not found; the
        // null checks allow calls before the wheels exist.
        if(this.wlvOne != null){
            this.wlvOne.setCurrentItem(prIndex);
        }
        if(this.wlvTwo != null){
            this.wlvTwo.setCurrentItem(ciIndex);
        }
        if(this.wlvThree != null){
            this.wlvThree.setCurrentItem(arIndex);
        }
    }

    public YTCityPicker(Context context,CityPickerType pickerType) {
        super(context);
        // pickerType is assigned before initPickerView because loadCityData reads it to decide
        // whether to load districts.
        this.pickerType = pickerType;
        initPickerView();
    }

    /**
     * 设置区
     */
    private void updateArea() {
        // The city wheel position indexes the current province's lists, so provinceName must
        // already be set by updateCity; e.g. pos 2 takes the third city name and the third code,
        // then that city's first district becomes the default.
        int pos = wlvTwo.getCurrentItem();
        String[] areas = null;
        if (cityNames.get(provinceName) != null && cityNames.get(provinceName).size() > 0) {
            cityName = cityNames.get(provinceName).get(pos);
            cityCode = cityCodes.get(provinceName).get(pos);

            List<String> areaNameList = areaNames.get(cityName);
            if (areaNameList != null && areaNameList.size() > 0) {
                areaName = areaNames.get(cityName).get(0);
                areaCode = areaCodes.get(cityName).get(0);
                areas = new String[areaNameList.size()];
                areaNameList.toArray(areas);
            } else {
                areaName = "";
                areaCode = "";
                // A single empty row keeps the district wheel non-empty when the city has no
                // districts or towns were not loaded.
                areas = new String[]{""};
            }
        }else{
            areaName = "";
            areaCode = "";
            cityName = "";
            cityCode = "";
            areas = new String[]{""};
        }

        CityArrayWheelAdapter<String> areaAdapter = new CityArrayWheelAdapter<String>(mContext, areas);
        wlvThree.setViewAdapter(areaAdapter);
        // Resetting to the first row keeps the wheel in step with areaName and areaCode, which
        // were just set from index 0.
        wlvThree.setCurrentItem(0);
    }

    /**
     * 设置城市
     */
    private void updateCity() {
        // The province wheel index reads both parallel arrays; initPickerView only reaches this
        // call after loadCityData has filled them.
        int proviceIndex = wlvOne.getCurrentItem();
        provinceName = provinceNames[proviceIndex];
        provinceCode = provinceCodes[proviceIndex];

        String[] cityNameArray = null;
        List<String> cityNameList = cityNames.get(provinceName);
        if (cityNameList != null && cityNameList.size() > 0) {
            cityNameArray = new String[cityNameList.size()];
            cityNameList.toArray(cityNameArray);
        } else {
            cityName = "";
            // Placeholder row so the city wheel still has one item; the city and area fields are
            // cleared to match it.
            cityNameArray = new String[]{""};
            cityCode = "";
            areaCode = "";
            areaName = "";
        }

        CityArrayWheelAdapter<String> cityAdapter = new CityArrayWheelAdapter<String>(mContext, cityNameArray);
        wlvTwo.setViewAdapter(cityAdapter);
        // Resets to the first city before updateArea, which reads wlvTwo's current item as its
        // city index.
        wlvTwo.setCurrentItem(0);

        updateArea();
    }

    private void initPickerView() {
        // On load failure, shows a toast and dismisses; the wheels then get no adapters or
        // listeners.
        if (!loadCityData()) {
            ToastTools.showShort(mContext, "城市数据初始化异常");
            super.dismiss();
            return;
        }

        //设置省adapter
        CityArrayWheelAdapter<String> proviceAdapter = new CityArrayWheelAdapter<String>(mContext, provinceNames);
        wlvOne.setViewAdapter(proviceAdapter);
        // This picker listens to all three wheels, so every wheel change is routed through
        // onChanged.
        wlvOne.addChangingListener(this);
        wlvTwo.addChangingListener(this);
        wlvThree.addChangingListener(this);

        //设置是否循环展示
        wlvTwo.setCyclic(false);
        wlvThree.setCyclic(false);
        wlvOne.setCyclic(false);

        // CITY_AND_AREA only hides the province wheel; cities still come from whatever province
        // its current position points at.
        switch (pickerType){
            case CITY_AND_AREA:
                wlvOne.setVisibility(View.GONE);
                wlvTwo.setVisibility(View.VISIBLE);
                wlvThree.setVisibility(View.VISIBLE);
                break;
            case PROVINCE_AND_CITY:
                wlvOne.setVisibility(View.VISIBLE);
                wlvTwo.setVisibility(View.VISIBLE);
                wlvThree.setVisibility(View.GONE);
                break;
            case ALL:
            default:
                wlvOne.setVisibility(View.VISIBLE);
                wlvTwo.setVisibility(View.VISIBLE);
                wlvThree.setVisibility(View.VISIBLE);
                break;
        }

        // updateCity already ends with updateArea, so the second call recomputes the same district
        // state.
        updateCity();
        updateArea();
    }

    @Override
    public String getSelectedDate() {
        // Keys are spelled "proviceName" and "proviceCode", and readers of this JSON depend on
        // those exact keys; with Android's JSONObject, putting a null value removes the key rather
        // than storing null.
        JSONObject json = new JSONObject();
        try {
            json.put("proviceName",this.provinceName);
            json.put("proviceCode",this.provinceCode);
            json.put("cityName",this.cityName);
            json.put("cityCode",this.cityCode);
            json.put("areaName",this.areaName);
            json.put("areaCode",this.areaCode);
        } catch (JSONException e) {
            Logs.e("TAG",e.getMessage(),e);
        }
        return json.toString();
    }

    @Override
    public void hidePicker(PickerHideState state) {
        // Dismisses first, then notifies: the selection listener gets the JSON only on OK, while
        // the state listener hears every hide state.
        super.dismiss();
        if (state == PickerHideState.OK) {
            if (this.selectedListener != null) {
                selectedListener.selected(this, getSelectedDate());
            }
        }
        if(stateListener != null){
            stateListener.onHidePicker(this,state);
        }
    }

    @Override
    public void onChanged(LinkWheelView wheel, int oldValue, int newValue) {
        // A province change reruns both lower levels, a city change reruns only the district
        // level, and a district change only updates the area fields.
        if (wheel == wlvOne) {
            updateCity();
        } else if (wheel == wlvTwo) {
            updateArea();
        } else if (wheel == wlvThree) {
            List<String> areaNameList = areaNames.get(cityName);
            List<String> areaCodeList = areaCodes.get(cityName);
            // The bounds check covers the placeholder row, e.g. newValue 0 for a city with no
            // districts finds no list and leaves areaName as "".
            if (areaNameList != null && areaCodeList != null && newValue >= 0
                    && newValue < areaNameList.size() && newValue < areaCodeList.size()) {
                areaName = areaNameList.get(newValue);
                areaCode = areaCodeList.get(newValue);
            }
        }
    }

    /**
     * Chooses which wheels are visible in initPickerView and whether loadCityData parses the town
     * list.
     */
    public enum CityPickerType {
        ALL,//省市区
        PROVINCE_AND_CITY,//省市
        CITY_AND_AREA,//市区
    }

}
