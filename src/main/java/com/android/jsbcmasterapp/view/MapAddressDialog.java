/*
 * Bottom sheet showing a map at the user's position and a paged list of nearby places, optionally
 * filtered by a typed keyword. At creation it sets up the map, wires the view listeners, builds
 * the list adapter and registers a location callback on ScottLocationUtils, which fills latitude
 * and longitude and calls getAddress. getAddress asks LocationAddressUtil for the page in pager.
 * The answer comes back through addressListener and mHandler to upDate, which replaces or extends
 * the shared list depending on isMore. Taps on a row or on the no-address label are reported to
 * the caller's listeners.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.LocationAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.LocationUtils;
import com.android.jsbcmasterapp.utils.ScottLocationUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.utils.search.LocationAddressUtil;
import com.android.jsbcmasterapp.utils.search.Pois;
import com.android.jsbcmasterapp.utils.search.ResultAdress;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ren.solid.skinloader.base.SkinBaseDialog;

public class MapAddressDialog extends SkinBaseDialog {

    private Context context;
    private XRecyclerView location_recyclerview;
    private LocationAdapter locationAdapter;
    /**
     * Centre of every search; both stay 0.0 until the location callback or the fallback in
     * location() sets them, and each getAddress call reads them.
     */
    public double latitude;
    public double longitude;

    /**
     * An empty keyword, or the words 全部 or all, makes getAddress search without a keyword
     * argument.
     */
    public String keyword = "";
    public EditText et_search;
    public int index = 0;
    /**
     * 1-based page asked for next: refresh and a new search reset it to 1, load-more raises it,
     * and a failed load-more lowers it back.
     */
    public int pager = 1;
    public int pagerSize = 25;
    /**
     * True while the pending request is a load-more page; upDate then appends instead of clearing,
     * and a null result rolls pager back.
     */
    public boolean isMore;


    private ResultAdress resultAdress;
    /**
     * Accumulates every page of the current search; upDate hands the whole list to the adapter
     * each time.
     */
    public ArrayList<Pois> list = new ArrayList<>();
    /**
     * The search listener may run off the main thread, so results and failures reach the list
     * through this handler; 13106 is the only message it handles.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // address search result arrived
                case 13106: {
                    resultAdress = (ResultAdress) message.obj;
                    // Example: page 2 is loaded and load-more raises pager to 3; if that request
                    // fails, pager returns to 2, so the next load-more asks for page 3 again.
                    if (resultAdress == null && isMore) {
                        pager--;
                    }
                    // upDate runs on failure too, so the refresh or load-more indicator is stopped
                    // either way.
                    upDate();
                }
                break;
            }
        }
    };
    LocationAddressUtil.OnResultAddressListener addressListener = new LocationAddressUtil.OnResultAddressListener() {
        @Override
        public void onGetSuccess(ResultAdress result) {
            // The result rides in the message's obj and is cast back in handleMessage.
            mHandler.obtainMessage(13106, result).sendToTarget();
        }

        @Override
        public void onGetError(String error) {
            // An empty message carries a null obj, which the handler treats as a failed page.
            mHandler.sendEmptyMessage(13106);
        }
    };

    public TextView tv_no_show_adress;

    public ScottLocationUtils scottLocationUtils;
    public OnClickItemListener onClickItemListener;
    public OnClickNoShowAdressListener onClickNoShowAdressListener;
    public RelativeLayout rl_search_image;
    public ImageView iv_close, iv_delete;
    public TextView tv_cancel;

    public MapAddressDialog(@NonNull Context context) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        this.context = context;
    }

    private LayoutInflater mLayoutInflater;
    private AMap aMap;
    private MapView mapView;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        setContentView(Res.getLayoutID("comm_popup_posting_location"));
        window.setGravity(Gravity.BOTTOM);
        // Height is scaled from the stored app height, multiplying before the integer division to
        // keep precision; a height of 1334 gives 1213, and 2000 gives 2000 * 1213 / 1334 = 1818.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, MyApplication.height * (609 + 604) / 1334); // 设置窗口大小

        location_recyclerview = findViewById(Res.getWidgetID("location_recyclerview"));
        iv_close = findViewById(Res.getWidgetID("iv_close"));

        rl_search_image = findViewById(Res.getWidgetID("rl_search_image"));
        iv_delete = findViewById(Res.getWidgetID("iv_delete"));
        tv_cancel = findViewById(Res.getWidgetID("tv_cancel"));
        et_search = findViewById(Res.getWidgetID("et_search"));
        tv_no_show_adress = findViewById(Res.getWidgetID("tv_no_show_adress"));
        ViewTool.setListviewStyleVertical(context, location_recyclerview);


        mapView = findViewById(Res.getWidgetID("map_view"));
        // The MapView receives onCreate with the saved state before getMap is called; dismiss
        // later pairs it with onDestroy.
        mapView.onCreate(savedInstanceState);
        // 初始化地图控制器对象
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.setMyLocationEnabled(true);

        // Zoom 18 is set once here; nothing else in this class moves the camera.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

        setupLocationStyle();
        initViews();
        initListener();
        LocationAddressUtil.initMapKey("YOUR_AMAP_KEY");

        initScottLocation();

        initData();
    }

    private void initViews() {

    }

    /**
     * The accuracy circle's border and fill both use alpha 0, so the circle is invisible and the
     * width of 5 draws nothing visible; only the location marker shows.
     */
    private void setupLocationStyle(){
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * The helper is created only if the field is null, and its callback destroys and clears it at
     * the end, so only the first location result is used.
     */
    private void initScottLocation(){
        if (scottLocationUtils == null) {
            // The cast requires the constructor's context to be an Activity; any other Context
            // throws ClassCastException here.
            scottLocationUtils = new ScottLocationUtils((Activity) context);
            scottLocationUtils.onLocationListener = new ScottLocationUtils.OnLocationListener() {
                @Override
                public void onLocation(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {

                            JSONObject jsonObject = new JSONObject(result);
                            // If the JSON has no address key, getString throws and control jumps
                            // straight to the catch, so neither a search nor the helper cleanup
                            // below runs for that callback.
                            String address = jsonObject.getString("address");

                            latitude = JsonUtils.validDoubleIsNull(jsonObject, "latitude");
                            longitude = JsonUtils.validDoubleIsNull(jsonObject, "longitude");
                            if (!TextUtils.isEmpty(address)) {
                                // On the failure text or an empty address, the stored position
                                // from location() is used instead; otherwise the coordinates just
                                // parsed feed the search directly.
                                if (address.equals("定位失败")) {
                                    ToastUtils.showShort(context,address);
                                    location();
                                } else {
                                    getAddress();
                                }
                            } else {
                                location();
                            }
                        }
                        // Clearing the field also makes dismiss skip a second onDestroy on this
                        // helper.
                        if (scottLocationUtils != null) {
                            scottLocationUtils.onDestroy();
                            scottLocationUtils = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * Falls back to the position stored by LocationUtils, read as a latitude,longitude string; for
     * 32.05,118.78 latitude becomes 32.05 and longitude 118.78. With fewer than two parts the
     * previous coordinates are kept, and the search runs either way.
     */
    private void location() {

        LocationUtils locationUtils = LocationUtils.getInstance();
        String location = locationUtils.getLocations(context);
        String[] arr = location.split(",");
        if (arr != null && arr.length > 1) {
            latitude = Double.parseDouble(arr[0]);
            longitude = Double.parseDouble(arr[1]);
        }
        getAddress();

    }

    private void initData() {
        // The anonymous subclass turns a row's setLocation call into the caller's onclick
        // callback; nothing happens when no listener is set.
        locationAdapter = new LocationAdapter(context) {
            @Override
            public void setLocation(String name) {
                if (onClickItemListener != null) {
                    onClickItemListener.onclick(name);
                }
            }
        };
        location_recyclerview.setAdapter(locationAdapter);
    }

    @Override
    public void dismiss() {
        // Tears down the map view and any still-live location helper before the window closes.
        if (null != mapView) {
            mapView.onDestroy();
        }
        if (scottLocationUtils != null) {
            scottLocationUtils.onDestroy();
        }
        super.dismiss();
    }

    private void initListener() {
        tv_no_show_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickNoShowAdressListener != null) {
                    onClickNoShowAdressListener.noShowAddress();
                }
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the field; keyword and the list stay as they are until a new search
                // is submitted.
                et_search.setText("");
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the keyboard, brings the search overlay back and clears the text,
                // but leaves keyword and the results unchanged.
                hideKeyBoard();
                rl_search_image.setVisibility(View.VISIBLE);
                et_search.setText("");
            }
        });
        rl_search_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the overlay exposes et_search and opens the keyboard for it.
                rl_search_image.setVisibility(View.GONE);
                Utils.showSoftKeyBoard(context,et_search);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A new query starts again at page 1 and replaces the list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    String key = et_search.getText().toString();
                    // A blank query only shows a hint; keyword, pager and the list stay unchanged.
                    if (!"".equals(key.trim())) {
                        isMore = false;
                        pager = 1;

                        keyword = key;
                        getAddress();
                    } else {
                        ToastUtils.showShort(context, Res.getString("search_keyword_empty"), Gravity.CENTER);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Pull-to-refresh reloads page 1 of the current keyword; load-more asks for the next page
        // and sets isMore so upDate appends.
        location_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isMore = false;
                pager = 1;
                getAddress();
            }

            @Override
            public void onLoadMore() {
                isMore = true;
                pager++;
                getAddress();
            }
        });
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through et_search's window token only when the input method
        // manager reports it is active.
        if (imm.isActive()) {

            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }

    }

    private void upDate() {


        // A refresh or new search (isMore false) empties the list even when the request failed; a
        // load-more keeps the earlier pages.
        if (!isMore) {
            list.clear();
            location_recyclerview.refreshComplete();
        } else {
            location_recyclerview.loadMoreComplete();
        }

        // setData is called only when the result has a pois list, so a failed page never reaches
        // the adapter.
        if (resultAdress != null && resultAdress.pois != null) {
            list.addAll(resultAdress.pois);
            locationAdapter.setData(list);
        }
    }

    /**
     * Both branches pass the same centre, page and page size; only a real keyword is added as an
     * extra argument.
     */
    public void getAddress() {
        if (TextUtils.isEmpty(keyword) || keyword.equals("全部")  || keyword.equals("all")) {
            LocationAddressUtil.getAdressesForCoordinateKeyWords(longitude, latitude, pager, pagerSize,
                    addressListener);
        } else {
            LocationAddressUtil.getAdressesForCoordinateKeyWords(longitude, latitude, pager, pagerSize,
                    addressListener, keyword);
        }

    }

    public void setOnClickItem(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void onclick(String address);
    }

    public void setOnClickNoShowAdress(OnClickNoShowAdressListener onClickNoShowAdressListener) {
        this.onClickNoShowAdressListener = onClickNoShowAdressListener;
    }

    public interface OnClickNoShowAdressListener {
        void noShowAddress();
    }
}
