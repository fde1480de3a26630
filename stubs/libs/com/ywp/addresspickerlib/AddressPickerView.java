// Stand-in for AddressPickerLib (com.github.ywp0919:AddressPickerLib), which no registry here serves.
// Only the members the app calls are here: the user picks a province, a city and a district from
// the view's own area data (address.json beside this file) and confirms with "确定".
package com.ywp.addresspickerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String city, String area, String code);
    }

    private OnAddressPickerSureListener listener;
    private JSONArray provinces = new JSONArray();
    /** The picked province, city and district, in that order. */
    private final List<JSONObject> picked = new ArrayList<>();
    private JSONArray shown;
    private final TextView tvPath;
    private final ArrayAdapter<String> adapter;

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        try {
            InputStream in = getClass().getResourceAsStream("address.json");
            provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvPath = new TextView(context);
        tvPath.setTextColor(0xFF000000);
        tvPath.setPadding(16, 16, 16, 16);
        // Tapping the path starts over from the provinces.
        tvPath.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                picked.clear();
                show(provinces);
            }
        });
        addView(tvPath, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(shown.optJSONObject(position));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        Button btnSure = new Button(context);
        btnSure.setText("确定");
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
        addView(btnSure, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        show(provinces);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    /** A district replaces the district picked before; a province or city moves on to its children. */
    private void pick(JSONObject area) {
        if (picked.size() == 3) {
            picked.remove(2);
        }
        picked.add(area);
        JSONArray children = area.optJSONArray("children");
        if (children != null) {
            show(children);
        } else {
            showPath();
        }
    }

    private void show(JSONArray areas) {
        shown = areas;
        adapter.clear();
        for (int i = 0; i < areas.length(); i++) {
            adapter.add(areas.optJSONObject(i).optString("name"));
        }
        showPath();
    }

    private void showPath() {
        String[] hints = {"请选择省份", "请选择城市", "请选择区县"};
        StringBuilder path = new StringBuilder();
        for (JSONObject area : picked) {
            path.append(area.optString("name")).append(" ");
        }
        tvPath.setText(picked.size() < 3 ? path + hints[picked.size()] : path.toString().trim());
    }

    private void sure() {
        if (picked.size() < 3) {
            Toast.makeText(getContext(), "请选择完整的省市区", Toast.LENGTH_SHORT).show();
            return;
        }
        String province = picked.get(0).optString("name");
        String city = picked.get(1).optString("name");
        String area = picked.get(2).optString("name");
        if (listener != null) {
            listener.onSureClick(province + city + area, city, area, picked.get(2).optString("code"));
        }
    }
}
