/*
 * Shows one level of areas in a ListView and reports a tapped area to the host. onCreateView reads
 * parentId from the arguments set by newInstance and starts getAreaList, which runs an OkHttp GET,
 * parses the data array with Gson and posts message 11 or 10 to a main-looper Handler. The network
 * callback only stores the parsed list in loadedAreaList; the handler swaps it into areaList and
 * builds the adapter on the main thread, so the shown names and areaList always match. The host
 * receives taps only if it implements OnFragmentInteractionListener.
 */
package com.garrovia.demo.wisdomsource.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.AreaInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级地区列表：parentId 为 "0" 时是省份（GET_PROVINCE），否则是该地区的下级
 * （GET_PROVINCE_AREA?parentId=）。点中一行交给宿主（AreaSelectActivity）决定下一步。
 */
public class AreaFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String ARG_PARENT_ID = "parentId";

    ListView mRefreshListView;
    ProgressBar mLoadingBar;

    /**
     * Read from the arguments in onCreateView; "0" selects the province list.
     */
    private String parentId;
    /**
     * What the ListView currently shows; item clicks index into it, so it must change only
     * together with the adapter.
     */
    private List<AreaInfo> areaList = new ArrayList<>();
    //最近一次返回的地区，在主线程里换进 areaList
    private List<AreaInfo> loadedAreaList = new ArrayList<>();
    /**
     * Set only when the host Context implements the interface; cleared in onDetach so a late tap
     * does not reach a host that is gone.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Codes: 10 request failed, 11 areas loaded. Bound to the main looper, where the answers are
     * shown.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The answer may arrive after the host has closed.
            if (!isAdded()) {
                return false;
            }
            // The bar is hidden for both outcomes before the message code is examined.
            mLoadingBar.setVisibility(View.GONE);
            // On failure the previous list and adapter stay; only a toast is shown.
            if (message.what == 10) {
                Toast.makeText(getContext(), "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 11) {
                // The list is swapped in on the main thread right before the adapter is set, so a
                // row position always indexes the list its names came from. Example: 3 provinces
                // loaded gives 3 names, and tapping row 2 sends areaList.get(2).
                areaList = loadedAreaList;
                List<String> names = new ArrayList<>();
                for (AreaInfo areaInfo : areaList) {
                    names.add(areaInfo.getAreaName());
                }
                // A new ArrayAdapter is built each time from a snapshot of the names, so later
                // edits to areaList would not show.
                mRefreshListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here since the Handler is not subclassed.
            return false;
        }
    });

    /**
     * parentId goes through the arguments rather than a constructor, so it survives the system
     * recreating the fragment.
     */
    public static AreaFragment newInstance(String parentId) {
        AreaFragment fragment = new AreaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARENT_ID, parentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that don't implement the interface are accepted silently; taps then do nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area, container, false);
        ButterKnife.bind(this, view);
        // Requires creation through newInstance; otherwise getArguments() returns null and this
        // line throws.
        parentId = getArguments().getString(ARG_PARENT_ID);
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null after onDetach, or when the host doesn't implement the interface.
                if (mListener != null) {
                    mListener.onFragmentInteraction(areaList.get(position));
                }
            }
        });
        // Loading starts every time the view is created, so coming back from the back stack
        // reloads the level.
        getAreaList();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Loads this level's areas. Status 1 with a non-empty data array posts 11; no data leaves
     * the list empty.
     */
    private void getAreaList() {
        // Shown on the main thread before the request starts; the handler hides it whichever way
        // the request ends.
        mLoadingBar.setVisibility(View.VISIBLE);
        // Example: parentId "0" requests GET_PROVINCE; parentId "13" requests GET_PROVINCE_AREA +
        // "?parentId=13".
        final String url = "0".equals(parentId) ? UrlPath.GET_PROVINCE : UrlPath.GET_PROVINCE_AREA + "?parentId=" + parentId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();
                // enqueue runs the call asynchronously and delivers the callbacks on OkHttp's
                // worker threads, neither this thread nor the main thread, which is why results go
                // through the handler.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Posted to the main looper; the handler shows a toast and keeps the
                        // current list.
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Stays null when status isn't "1", data is missing or empty, or JSON
                        // parsing fails.
                        List<AreaInfo> areas = null;
                        try {
                            // body().string() reads the whole body and can be called only once per
                            // response.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("地区列表" + jsonObject);
                            // getString also returns a numeric status 1 as "1"; a data value of
                            // JSON null becomes the text "null", which Gson turns into null,
                            // handled below.
                            if (jsonObject.has("status") && jsonObject.getString("status").equals("1")
                                    && jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                                // The TypeToken keeps the generic type List<AreaInfo>, which Java
                                // erases at runtime.
                                areas = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<AreaInfo>>() {}.getType());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any failed or empty answer becomes an empty list, so message 11 clears
                        // the rows rather than leaving the previous ones.
                        loadedAreaList = areas != null ? areas : new ArrayList<AreaInfo>();
                        // The list is stored before posting, so the handler reads the new value
                        // when 11 arrives.
                        handler.sendEmptyMessage(11);
                    }
                });
            }
        }).start();
    }

    /**
     * Implemented by the host Activity; receives the AreaInfo of the tapped row on the main
     * thread.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(AreaInfo data);
    }
}
