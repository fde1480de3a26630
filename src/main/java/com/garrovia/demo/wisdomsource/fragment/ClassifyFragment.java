/*
 * Shows a two-column product grid that can be narrowed by mineral category, price order and sales
 * order, with pull-to-refresh and paged load-more. On creation it checks the network, fetches the
 * category list, builds the three drop-down tab adapters from that list and only then requests the
 * first product page. Both requests finish in OkHttp callbacks off the main thread. The callbacks
 * store results in fields and post numbered messages to one Handler, which updates the grid and
 * shows toasts. Filter choices, refresh and load-more all change the shared filter and page fields
 * and then call callNetData, which builds the request URL from those fields.
 */
package com.garrovia.demo.wisdomsource.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.Madapter;
import com.garrovia.demo.wisdomsource.adapter.ProductListAdapter;
import com.garrovia.demo.wisdomsource.adapter.SearchAdapter;
import com.garrovia.demo.wisdomsource.app.Dic;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.CatListBean;
import com.garrovia.demo.wisdomsource.bean.ProductBean;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.MessageActivity;
import com.garrovia.demo.wisdomsource.ui.SearchActivity;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.ScreenUtils;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.garrovia.demo.wisdomsource.view.DropDownMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */

public class ClassifyFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * Set from getActivity() in onCreateView before initView runs; the product adapter, the
     * intents and the toasts all use it.
     */
    private Context mContext;
    private View view;
    /**
     * These six views are assigned by ClassifyFragment_ViewBinding, so they stay package-visible
     * and are usable only after ButterKnife.bind has run.
     */
    XRecyclerView recyclerView;
    LinearLayout ll_head_search;
    ImageView iv_message;
    ImageView iv_sanjiao;//矿物类型三角
    ImageView iv_sanjiao_county;//销量三角
    ImageView iv_sanjiao_price;//价格三角
    private ProductListAdapter productListAdapter;
    private List<CatListBean> catListBeanList = new ArrayList<>();
    /**
     * Replaced as a whole by each first-page response and appended to by each load-more page; the
     * adapter is built on this exact list object.
     */
    private List<ProductBean> productBeanList;//列表数据集合
    /**
     * The three filter values go into every product query; all start at "0", and onRefresh resets
     * them to "0", while the drop-down callback sets them to the chosen code.
     */
    private String mineralCatId = "0";
    private String priceId = "0";//0:默认；1：从低到高；2：从高到低
    private String sortSaleNumId = "0";//0:默认；1：从高到低；2：从低到高
    /**
     * The page number, starting at 1, sent with each product request; onLoadMore advances it
     * before sending, and a failure or an empty page moves it again.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Never reassigned here, so every request carries an empty keyword parameter.
     */
    private String keyword = "";
    /**
     * Written by a network callback just before it posts message 12, whose handler shows this text
     * in a toast.
     */
    private String failMsg;
    private List<ProductBean> moreProductList = new ArrayList<>();
    /**
     * True from onLoadMore until its response is handled; it tells the product callback to append
     * the page instead of replacing the list.
     */
    private boolean isLoadMore = false;
    private DropDownMenu dropDownMenu;
    private SearchAdapter categoryAdapter;
    private SearchAdapter priceAdapter;
    private SearchAdapter saleNumAdapter;
    private TextView sex_text;
    private TextView nation_text;
    private TextView country_text;
    private LinearLayout sex;
    private LinearLayout nation;
    private LinearLayout country;
    private LinearLayout layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_classify, container, false);
        // Binding has to come before initView, which sets listeners on the bound views and gives
        // the recycler its layout manager.
        ButterKnife.bind(this, view);
        mContext = getActivity();
        initView();
        return view;
    }

    /**
     * 初始化
     */
    private void initView() {
        // Any exception during setup is printed and the remaining setup steps are skipped.
        try {
            View fillStatusBarView = view.findViewById(R.id.fillStatusBarView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fillStatusBarView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Sizes the placeholder view at the top to the system status bar height, which
            // getStatusBarHeight reads.
            params.height = getStatusBarHeight();
            fillStatusBarView.setLayoutParams(params);
            ll_head_search.setOnClickListener(this);
            iv_message.setOnClickListener(this);
            // Two columns, scrolling vertically; SpacesItemDecoration(8) gives each cell 8 pixels
            // of space on every side.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
            SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(8);
            recyclerView.addItemDecoration(spacesItemDecoration);
            // The pull gestures on the list call this fragment's onRefresh and onLoadMore.
            recyclerView.setLoadingListener(this);
            sex = view.findViewById(R.id.sex);
            nation = view.findViewById(R.id.nation);
            country = view.findViewById(R.id.country);
            sex_text = view.findViewById(R.id.sex_text);
            nation_text = view.findViewById(R.id.nation_text);
            country_text = view.findViewById(R.id.country_text);
            layout = (LinearLayout) getActivity().getLayoutInflater()
                    .inflate(R.layout.pup_selectlist, null, false);
            sex.setOnClickListener(this);
            nation.setOnClickListener(this);
            country.setOnClickListener(this);
            // The callback gets the chosen item's code and the key string that onClick passed to
            // showSelectList, and the key picks which of the three filters to set.
            dropDownMenu = DropDownMenu.getInstance(getActivity(),
                    new DropDownMenu.OnListCkickListence() {
                        @Override
                        public void search(String code, String key) {
                            System.out.println("======" + code + "=========" + key);
                            // Each key belongs to one tab in onClick: "cyry.xbdm" is the category
                            // tab, "cyry.mzdm" the price tab and "cyry.gjdm" the sales tab. Any
                            // other key sets no filter but still reloads.
                            if (key.equals("cyry.xbdm")) {
                                mineralCatId = code;
                            } else if (key.equals("cyry.mzdm")) {
                                priceId = code;
                            } else if (key.equals("cyry.gjdm")) {
                                sortSaleNumId = code;
                            }
                            // A filter change always restarts at page 1. Because isLoadMore is not
                            // set, the returned page replaces the grid.
                            page = 1;
                            callNetData();
                        }

                        @Override
                        public void changeSelectPanel(Madapter adapter, View parent) {

                        }
                    });
            dropDownMenu.setShowShadow(true);
            dropDownMenu.setShowName("name");
            dropDownMenu.setSelectName("code");
            dropDownMenu.setIndexColor(R.color.pop_bg);
            // With no network (-1), the category fetch is skipped and message 3 shows an alert.
            // The tab adapters are then not built and no product request is made.
            int netType = Constant.getAPNType(getActivity());
            if (netType != -1) {
                initProductTypeData();
            } else {
                handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 赋值
     */
    private void setTabList() {
        // Runs on the main thread after message 11, once catListBeanList holds the fetched
        // categories. Each category becomes a Dic of its id and its name.
        categoryAdapter = new SearchAdapter(getActivity());
        List<Dic> categories = new ArrayList<>();
        for (int i = 0; i < catListBeanList.size(); i++) {
            categories.add(new Dic(catListBeanList.get(i).getCatId(), catListBeanList.get(i).getCatName()));
        }
        dropDownMenu.setItemNum(catListBeanList.size());
        categoryAdapter.setItems(categories);
        priceAdapter = new SearchAdapter(getActivity());
        List<Dic> priceOrders = new ArrayList<>();
        // These codes are the values stored in priceId. The sales list below puts "2" before "1"
        // because sortSaleNumId uses "2" for low to high.
        priceOrders.add(new Dic("0", "默认"));
        priceOrders.add(new Dic("1", "从低到高"));
        priceOrders.add(new Dic("2", "从高到低"));
        dropDownMenu.setItemNum(3);
        priceAdapter.setItems(priceOrders);
        saleNumAdapter = new SearchAdapter(getActivity());
        List<Dic> saleNumOrders = new ArrayList<>();
        saleNumOrders.add(new Dic("0", "默认"));
        saleNumOrders.add(new Dic("2", "从低到高"));
        saleNumOrders.add(new Dic("1", "从高到低"));
        dropDownMenu.setItemNum(3);
        saleNumAdapter.setItems(saleNumOrders);
        // Every tab click hands these two views to DropDownMenu.showSelectList, so all three tabs
        // share them.
        listItem = getActivity().getLayoutInflater().inflate(R.layout.item_listview, null, false);
        listView = getActivity().getLayoutInflater().inflate(R.layout.pup_selectlist, null, false);
    }

    /**
     * 赋值
     */
    private void setProductData() {
        try {
            // A null adapter, on the first load or after a first-page response cleared it, gets a
            // new one built on the current productBeanList. Otherwise the page was appended in
            // place and only needs a redraw.
            if (productListAdapter == null) {
                productListAdapter = new ProductListAdapter(productBeanList, mContext);
                recyclerView.setAdapter(productListAdapter);
            } else {
                productListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View listItem;
    private View listView;
    private boolean isCategoryOpen;
    private boolean isPriceOpen;
    private boolean isSaleNumOpen = false;

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.iv_message:
                // The stored "first_login" flag decides what happens: true opens the message
                // screen, and false shows the login prompt.
                boolean is_login = SharedPreferencesHelper.getInstance().getBoolean("first_login");
                if (is_login) {
                    startActivity(new Intent(mContext, MessageActivity.class));
                } else {
                    showIsOpenPopwin();
                }
                break;
            case R.id.sex:
                // Each tab passes its adapter, the shared list views, its layout and label, the
                // key that search() later uses to pick a filter, and its arrow image.
                dropDownMenu.showSelectList(ScreenUtils.getScreenWidth(getActivity()),
                        ScreenUtils.getScreenHeight(getActivity()),
                        categoryAdapter, listView, listItem, sex, sex_text, "cyry.xbdm", false, iv_sanjiao, sex_text);
                break;
            case R.id.nation:
                dropDownMenu.showSelectList(ScreenUtils.getScreenWidth(getActivity()),
                        ScreenUtils.getScreenHeight(getActivity()),
                        priceAdapter, listView, listItem, nation, nation_text, "cyry.mzdm", true, iv_sanjiao_price, nation_text);
                break;
            case R.id.country:
                dropDownMenu.showSelectList(ScreenUtils.getScreenWidth(getActivity()),
                        ScreenUtils.getScreenHeight(getActivity()),
                        saleNumAdapter, listView, listItem, country, country_text, "cyry.gjdm", true, iv_sanjiao_county, country_text);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears all three filters and their tab labels, then requests page 1 with
        // the defaults.
        page = 1;
        setTabDefaultData();
        callNetData();
        recyclerView.refreshComplete();
    }

    private void setTabDefaultData() {
        mineralCatId = "0";
        priceId = "0";
        sortSaleNumId = "0";
        sex_text.setText("材料");
        nation_text.setText("价格");
        country_text.setText("销量");
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is made, and the handler moves it back on
        // failure. For example, after page 2 this asks for page 3; if message 10 follows, page
        // returns to 2.
        isLoadMore = true;
        page++;
        callNetData();
        recyclerView.loadMoreComplete();
    }

    private void callNetData() {
        // Shared entry for every product reload. With no network (-1) only message 3 is posted and
        // no request is made.
        int netType = Constant.getAPNType(getActivity());
        if (netType != -1) {
            initProductData();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Adds the same pixel gap on all four sides of every item, so neighbouring cells end up twice
     * the gap apart. With 8, that is 16 pixels between columns and between rows.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;

        }
    }

    /**
     * Created while the fragment is constructed, so its messages are handled on the main thread.
     * The OkHttp callbacks run on background threads and only post these codes, never touching
     * views. Codes: 3 no network, 10 request failed, 11 categories loaded, 12 server message in
     * failMsg, 15 nothing more to load, 21 product list ready (its obj, when set, is a page to
     * append). Nothing is done once the fragment has left its activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getActivity() == null) {
                return false;
            }
            // A load-more that brought no page gives its page back, so the next one asks for it again.
            if (isLoadMore && (msg.what == 3 || msg.what == 10 || msg.what == 12)) {
                isLoadMore = false;
                page--;
            }
            if (msg.what == 10) {
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
                // The tab adapters are built first so the drop-downs have content, then the first
                // product page is requested with the current filters.
                setTabList();
                callNetData();
            }
            if (msg.what == 12) {
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 15) {
                Toast.makeText(mContext, "已没有数据可加载", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 21) {
                if (msg.obj != null) {
                    // An appended page goes into the list the adapter already holds, so
                    // setProductData only needs to call notifyDataSetChanged.
                    productBeanList.addAll((List<ProductBean>) msg.obj);
                }
                setProductData();
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(getActivity(), "网络连接失败，请检查网络！");
            }
            return false;
        }
    });


    private void initProductTypeData() {
        // The thread only starts the call. Because of enqueue, the request runs on OkHttp's own
        // threads, and the callbacks run there too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds a new client for each call, with 30-second connect and read timeouts.
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
                OkHttpClient okHttpClient = builder.build();
                Request request = new Request.Builder().url(UrlPath.GET_PRODUCT_TYPE).get().build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("分类type返回信息" + jsonObject);
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                // Status "1" with "data" replaces catListBeanList and posts 11.
                                // Status "-1" with "msg" posts 12. Any other status posts nothing,
                                // and a parse error posts 10.
                                if (status.equals("1") && jsonObject.has("data")) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    JSONArray jsonArray = dataObject.getJSONArray("catList");
                                    // The list is written here on an OkHttp thread and is read in
                                    // setTabList only after message 11 reaches the main thread.
                                    catListBeanList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CatListBean>>() {
                                    }.getType());
                                    handler.sendEmptyMessage(11);
                                }
                                if ((status.equals("-1")) && jsonObject.has("msg")) {
                                    failMsg = jsonObject.getString("msg");
                                    handler.sendEmptyMessage(12);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(10);
                        }
                    }
                });
            }
        }).start();
    }

    private void initProductData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
                OkHttpClient okHttpClient = builder.build();
                // The query comes from the filter and page fields as they are when this thread
                // runs. On a first load with the defaults it carries mineralCatId=0, sortPrice=0,
                // sortSaleNum=0, page=1, pageSize=20 and an empty keyword.
                Request request = new Request.Builder()
                        .url(UrlPath.GET_PRODUCT_List + "?mineralCatId=" + mineralCatId + "&sortPrice=" + priceId + "&sortSaleNum=" + sortSaleNumId + "&page=" + page + "&pageSize=" + pageSize + "&keyword=" + keyword)
                        .get().build();
                System.out.println("上传之前的参数" + UrlPath.GET_PRODUCT_List + "?mineralCatId=" + mineralCatId + "&sortPrice=" + priceId + "&sortSaleNum=" + sortSaleNumId + "&page=" + page + "&pageSize=" + pageSize + "&keyword=" + keyword);
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("分类产品list返回信息" + jsonObject);
                            if (jsonObject.has("status")) {
                                // Only two cases are acted on: status "1" with "data", and status
                                // "-1" with "msg". Any other status sends no message and leaves
                                // the screen unchanged; a body that fails to parse sends 10.
                                String status = jsonObject.getString("status");
                                if (status.equals("1") && jsonObject.has("data")) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    // A missing "currentPage" throws JSONException, which posts
                                    // 10.
                                    int currentPage = dataObject.getInt("currentPage");
                                    if (dataObject.has("rows")) {
                                        JSONArray jsonArray = dataObject.getJSONArray("rows");
                                        if (isLoadMore) {
                                            isLoadMore = false;
                                            // Gson turns an empty "rows" array into an empty list,
                                            // which means there is nothing more to load. The page is
                                            // appended on the main thread, where the grid reads the list.
                                            moreProductList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ProductBean>>() {
                                            }.getType());
                                            if (moreProductList != null && !moreProductList.isEmpty()) {
                                                handler.obtainMessage(21, moreProductList).sendToTarget();
                                            } else {
                                                // An empty page sets the page counter to the
                                                // server's currentPage value, and message 15 then
                                                // toasts that nothing more is available.
                                                page = currentPage;
                                                handler.sendEmptyMessage(15);
                                            }
                                        } else {
                                            // A first-page or filter response replaces the whole
                                            // list. Clearing the adapter makes setProductData
                                            // build a new adapter on the new list object, because
                                            // the old adapter still holds the previous list.
                                            productBeanList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ProductBean>>() {
                                            }.getType());
                                            productListAdapter = null;
                                            handler.sendEmptyMessage(21);
                                        }
                                    } else {
                                        // Without "rows", page takes the server's currentPage, no
                                        // message is posted and the grid is left as it was.
                                        page = currentPage;
                                    }
                                }
                                if (status.equals("-1") && jsonObject.has("msg")) {
                                    failMsg = jsonObject.getString("msg");
                                    handler.sendEmptyMessage(12);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(10);
                        }
                    }
                });
            }
        }).start();
    }

    private void showIsOpenPopwin() {
        // Shows a focusable full-screen popup that asks whether to log in. Cancel dismisses it,
        // and confirm starts LoginActivity.
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_save, null, false);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
        TextView textView_content = popView.findViewById(R.id.tv_content);
        textView_content.setText("是否需要登录");
        TextView dropExitview = popView.findViewById(R.id.tv_drop_exit);
        TextView saveView = popView.findViewById(R.id.tv_save);
        dropExitview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sureIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(sureIntent);

            }
        });
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name. getIdentifier returns 0 when
     * that dimension is absent, and in that case -1 is returned.
     */
    public int getStatusBarHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
