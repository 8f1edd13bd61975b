/*
 * Lets the user pick a province, then a city, then one or more counties from a four-column grid,
 * and returns the choice to the caller as result extras. Each tap goes through onItemSelected,
 * which records the choice for that level and asks navigateTo for the next level. loadRegions then
 * refreshes the summary text and indicators and hands the repository list to AddressAdapter,
 * stopping once the level passes addressDepth. provinceItem, cityItem and selectedItems are shared
 * state read by the adapter's check marks, the summary line and the confirm button. In
 * multi-select mode the deepest list gains an entry with code "-1" that selects everything, and it
 * is stripped before the result is returned.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.District;
import com.dalbeza.aifahuo.model.RegionSelection;
import com.dalbeza.aifahuo.custom.CheckableText;
import com.dalbeza.aifahuo.custom.IndicatorText;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.helper.RegionRepository;
import com.dalbeza.aifahuo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AddressSelectorActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.province)
    IndicatorText provinceIndicator;
    @BindView(R.id.city)
    IndicatorText cityIndicator;
    @BindView(R.id.county)
    IndicatorText countyIndicator;
    @BindView(R.id.selected)
    TextItem selected;

    /**
     * These must be constants because onItemSelected uses them as switch labels; level + 1 is how
     * a tap moves on to the next list.
     */
    private final int provinceLevel = 1;
    private final int cityLevel = 2;
    private final int countyLevel = 3;

    private RegionRepository regionRepository;
    /**
     * 当前选中的省市
     */
    private District provinceItem;
    private District cityItem;

    /**
     * Chosen deepest-level districts. A single-select tap replaces the contents with one entry,
     * while multi-select taps toggle entries and may add the "-1" entry.
     */
    private LinkedList<District> selectedItems;

    /**
     * Comes from the address_depth extra, defaulting to 3 and capped at 3. A level above it is
     * never loaded.
     */
    private int addressDepth;//地址选择列表层级

    /**
     * saveHistory writes one info line here per selected entry when the user confirms.
     */
    private Logger historyStore = Logger.create("address");
    //是否可以多选地址标识
    private boolean multiSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_selector);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // Four columns; the padding and the decoration below both assume this same span count.
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 4));
        addressDepth = getIntent().getIntExtra("address_depth", 3);
        if (addressDepth > 3) {
            addressDepth = 3;
        }
        multiSelect = getIntent().getBooleanExtra("multiSelect", false);
        recyclerView.setAdapter(new AddressAdapter());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example with widthPixels 1080: spacing = 3240 / 100 = 32, itemWidth = 216, padding =
        // 1080 - 864 - 96 = 120, so each side gets 60 px.
        int spacing = 3 * metrics.widthPixels / 100;
        int itemWidth = metrics.widthPixels / 5;
        int padding = metrics.widthPixels - itemWidth * 4 - spacing * 3;
        recyclerView.setPadding(padding / 2, 0, padding / 2, spacing);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing, 4));
        selectedItems = new LinkedList<>();
        regionRepository = RegionRepository.getInstance();
        // A full previous selection in the intent opens straight on the deepest list of that
        // choice. Otherwise browsing starts from the province list.
        if (!restoreFromIntent()) {
            loadRegions(provinceLevel, null, false);
        }
    }

    /**
     * 通过intent传递过来的信息恢复之前的选择
     *
     * @return true if restored
     */
    private boolean restoreFromIntent() {
        boolean restored;
        String provinceCode = getIntent().getStringExtra("provinceCode");
        String province = getIntent().getStringExtra("province");
        String cityCode = getIntent().getStringExtra("cityCode");
        String city = getIntent().getStringExtra("city");
        ArrayList<String> countyCode = getIntent().getStringArrayListExtra("countyCode");
        ArrayList<String> county = getIntent().getStringArrayListExtra("county");
        // The summary is shown whenever the names are present, even without codes. As a result,
        // putSummaryExtras fills the text but still leads to the province list.
        if (null != province && null != city && null != county && county.size() > 0)
            selected.setTextStart(province + " " + city + " " + county.get(0));
        // All six extras must be present. county is indexed alongside countyCode, so it needs at
        // least as many entries.
        if (provinceCode != null && province != null && cityCode != null && city != null && countyCode != null && county != null) {
            restored = true;
            provinceItem = new District();
            provinceItem.setAdcd(provinceCode);
            provinceItem.setAdnm(province);
            cityItem = new District();
            cityItem.setAdcd(cityCode);
            cityItem.setAdnm(city);
            for (int idx = 0; idx < countyCode.size(); idx++) {
                District selectedCounty = new District();
                selectedItems.add(selectedCounty);
                selectedCounty.setAdcd(countyCode.get(idx));
                selectedCounty.setAdnm(county.get(idx));
            }
            // At depth 2 the deepest list is the province's cities.
            if (addressDepth < countyLevel) {
                navigateTo(cityLevel, provinceCode);
            } else {
                navigateTo(countyLevel, cityCode);
            }
        } else {
            restored = false;
        }
        return restored;
    }

    /**
     * Fills the six extras that restoreFromIntent needs to reopen on a previous choice. Does
     * nothing if either argument is null.
     */
    public static void putAddressExtras(Intent intent, RegionSelection selection) {
        if (null != selection && null != intent) {
            intent.putExtra("provinceCode", selection.getProvinceCode());
            intent.putExtra("province", selection.getProvince());
            intent.putExtra("cityCode", selection.getCityCode());
            intent.putExtra("city", selection.getCity());
            intent.putExtra("countyCode", selection.getCountyCode());
            intent.putExtra("county", selection.getCounties());

        }
    }

    /**
     * Supplies names only, so the screen shows the summary but starts at the province list. The
     * single county is wrapped in a one-item list to match the list extra that restoreFromIntent
     * reads.
     */
    public static void putSummaryExtras(Intent intent, Address address) {
        if (null != address && null != intent) {
            intent.putExtra("province", address.getProvince());
            intent.putExtra("city", address.getCity());
            ArrayList<String> counties = new ArrayList<>(1);
            counties.add(address.getCounty());
            intent.putExtra("county", counties);
        }
    }


    /**
     * Unlike the first province load, every navigation refreshes the summary text before loading.
     */
    private void navigateTo(int level, String id) {
        loadRegions(level, id, true);
    }

    /**
     * Runs for every level. After a county tap the next level is 4, which loadRegions rejects
     * after refreshing the summary, so the last tap only updates the text. The same happens at
     * depth 2 after a city tap, since level 3 exceeds addressDepth.
     */
    public void onItemSelected(District district, int level) {
        switch (level) {
            case provinceLevel:
                provinceItem = district;
                break;
            case cityLevel:
                cityItem = district;
                break;
            case countyLevel:
                // In multi-select the view holder has already toggled the entry before this call,
                // so this case leaves selectedItems alone and only goes on to navigation.
                if (!multiSelect) {//如果是单选就清空选择队列
                    selectedItems.clear();
                    selectedItems.add(district);
                }
                break;
        }
        navigateTo(level + 1, district.getAdcd());
    }

    /**
     * The all entry uses this to select every item of the current list, the "-1" entry included.
     */
    public void setSelectedItems(ArrayList<District> item) {
        selectedItems.clear();
        selectedItems.addAll(item);
    }

    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text, R.id.province, R.id.city})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                // At depth 2 no county is needed, so the empty-selection check is skipped.
                // Province is tested before city, so the toast names the first level still
                // missing.
                if (provinceItem == null || cityItem == null || (addressDepth == 2 ? false : selectedItems.size() == 0)) {
                    if (provinceItem == null) {
                        showToast("请选择省份");
                    } else if (cityItem == null) {
                        showToast("请选择城市");
                    } else {
                        showToast("请选择区县");
                    }
                    return;
                }
                // History is written before removeAllOption runs, so a multi-select that used the
                // all entry logs the "-1" entry too.
                saveHistory();
                Intent intent = new Intent();

                // Keys come in groups of three, code, short name and full name, for province, city
                // and county in turn.
                String address[] = new String[]{"provinceCode", "provinceS", "province", "cityCode", "cityS", "city", "countyCode", "countyS", "county"};
                intent.putExtra(address[0], provinceItem.getAdcd());
                intent.putExtra(address[1], provinceItem.getAdnmShort());
                intent.putExtra(address[2], provinceItem.getAdnm());
                intent.putExtra(address[3], cityItem.getAdcd());
                intent.putExtra(address[4], cityItem.getAdnmShort());
                intent.putExtra(address[5], cityItem.getAdnm());
                // Multi-select returns the county extras as string lists. Single-select returns
                // plain strings, or no county extras at all when nothing was picked, which can
                // happen at depth 2.
                if (multiSelect) {//多选
                    ArrayList<String> countyCodes = new ArrayList<>();
                    ArrayList<String> counties = new ArrayList<>();
                    ArrayList<String> shortCounties = new ArrayList<>();
                    //去掉“全部”选项
                    removeAllOption(selectedItems);
                    for (int idx = 0; idx < selectedItems.size(); idx++) {
                        countyCodes.add(selectedItems.get(idx).getAdcd());
                        counties.add(selectedItems.get(idx).getAdnm());
                        shortCounties.add(selectedItems.get(idx).getAdnmShort());
                    }
                    intent.putExtra(address[6], countyCodes);
                    intent.putExtra(address[7], shortCounties);
                    intent.putExtra(address[8], counties);
                } else {//单选
                    if (selectedItems.size() > 0) {
                        intent.putExtra(address[6], selectedItems.get(0).getAdcd());
                        intent.putExtra(address[7], selectedItems.get(0).getAdnmShort());
                        intent.putExtra(address[8], selectedItems.get(0).getAdnm());
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.province:
                // Going back to provinces discards every deeper choice, so no city or county from
                // the earlier province survives.
                provinceItem = null;
                cityItem = null;
                selectedItems.clear();
                navigateTo(provinceLevel, null);
                break;
            case R.id.city:
                cityItem = null;
                selectedItems.clear();
                // With no province chosen yet, the tap only clears state and the grid keeps
                // showing what it showed before.
                if (provinceItem != null)
                    navigateTo(cityLevel, provinceItem.getAdcd());
                break;
        }
    }

    /**
     * 加载和指定层级加载地点列表
     *
     * @param level          1省、2市、3县
     * @param id             当前地点id
     * @param refreshAddress 是否刷新全地址展示
     */
    private void loadRegions(int level, String id, boolean refreshAddress) {
        // The summary refreshes even when the level turns out to be out of range, and this is how
        // the final tap updates the text.
        if (refreshAddress)
            showSelectedAddress();

        if (level > addressDepth)
            return;

        if (level < 1)
            return;
        updateIndicators(level);

        // The repository list goes to the adapter as is, and setItems may add or remove the "-1"
        // entry in that same list.
        ArrayList<District> subs = regionRepository.getAreas(id, getContext());
        ((AddressAdapter) recyclerView.getAdapter()).setItems(subs, level);
    }

    /**
     * update indicator UI
     *
     * @param level current level of regions
     */
    private void updateIndicators(int level) {
        provinceIndicator.setChecked(level == provinceLevel);
        cityIndicator.setChecked(level == cityLevel);
        countyIndicator.setChecked(level == countyLevel);
    }

    /**
     * The county name is added only in single-select with exactly one entry; in multi-select the
     * text stops at the city. Example: province A, city B and county C give "A B C", while
     * province A with no city gives "A ".
     */
    private void showSelectedAddress() {
        String address = "";
        if (provinceItem != null) {
            address = provinceItem.getAdnm() + " ";
            if (cityItem != null) {
                address += cityItem.getAdnm() + " ";
                if (!multiSelect && selectedItems.size() == 1)
                    address += selectedItems.get(0).getAdnm();
            }
        }
        selected.setTextStart(address);
    }

    /**
     * Works in place through the iterator, which lets it remove during the walk without a
     * ConcurrentModificationException. A list with no "-1" entry is left unchanged.
     */
    public void removeAllOption(List<District> districts) {
        Iterator<District> districtIt = districts.iterator();
        while (districtIt.hasNext()) {
            District district = districtIt.next();
            if ("-1".equals(district.getAdcd())) {
                districtIt.remove();
            }
        }
    }

    private void saveHistory() {
        for (int i = 0; i < selectedItems.size(); i++)
            historyStore.info(selectedItems.get(i).toString());
    }

    /**
     * Shows one level's districts. level records which list is on screen, so a tap knows whether
     * to navigate or to toggle a selection.
     */
    private class AddressAdapter extends RecyclerView.Adapter {

        private ArrayList<District> items;

        private int level;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            bindItem((AddressViewHolder) h, position);
        }

        public AddressViewHolder createItemView(ViewGroup parent, int viewType) {
            return new AddressViewHolder(getLayoutInflater().inflate(R.layout.address_item, parent, false));
        }

        /**
         * 绑定列表项数据
         *
         * @param holder   AddressViewHolder
         * @param position position in adapter
         */
        public void bindItem(AddressViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            // Zero until setItems is first called.
            return items != null ? items.size() : 0;
        }

        /**
         * At the deepest level in multi-select, a "-1" entry is appended once at the end, which is
         * where the holder looks for it; single-select removes any such entry. Example:
         * multi-select, depth 3, 10 counties gives 11 items, with the all entry at position 10.
         */
        public void setItems(ArrayList<District> newItems, int level) {
            items = newItems;
            this.level = level;
            if (multiSelect) {
                if (level == addressDepth) {
                    if (!containsAllOption(newItems)) {
                        District all = new District();
                        newItems.add(all);
                        all.setAdcd("-1");
                        all.setAdnm("全部");
                        all.setAdnmShort("全部");
                    }
                }
            } else {
                removeAllOption(newItems);
            }
            notifyDataSetChanged();
        }

        /**
         * 判读当前列表是否包含“全部”此选项
         *
         * @param region
         * @return
         */
        private boolean containsAllOption(ArrayList<District> region) {
            for (District temp :
                    region) {
                if ("-1".equals(temp.getAdcd()))
                    return true;
            }
            return false;
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private District item;
            private int position;

            public AddressViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * 绑定视图数据点（省市县区的列表数据）
             *
             * @param item
             * @param position
             */
            public void bind(District item, int position) {
                this.item = item;
                this.position = position;
                CheckableText checkableText = (CheckableText) itemView;
                checkableText.setText(item.getAdnmShort());
                // contains relies on District.equals, the same comparison that the remove calls in
                // onClick use.
                checkableText.setChecked(selectedItems.contains(item));
            }

            @Override
            public void onClick(View v) {
                if (level == addressDepth) {//最后一级
                    if (!multiSelect) {//单选时直接处理
                        onItemSelected(item, level);
                    } else {//多选处理
                        // The all entry is recognised by position, last in the list, as setItems
                        // places it. Tapping it when it is selected clears everything; otherwise
                        // every item becomes selected, the entry itself included.
                        if (position == getItemCount() - 1) {//最后一个“全选”项的处理
                            if (selectedItems.contains(item)) {
                                selectedItems.clear();
                            } else {
                                setSelectedItems(items);
                            }
                        } else {//其他县区的处理
                            if (!selectedItems.contains(item)) {
                                selectedItems.add(item);
                            } else {
                                // Unchecking a county also drops the "-1" entry, so the all entry
                                // stops showing as checked. new District("-1") matches only
                                // through District.equals.
                                selectedItems.remove(new District("-1"));
                                selectedItems.remove(item);
                            }
                            // level + 1 lies beyond the deepest list, so this call only refreshes
                            // the summary.
                            onItemSelected(item, level);
                        }
                    }
                    // Every row is redrawn because a single tap, such as the all entry, can change
                    // the check state of many rows.
                    notifyDataSetChanged();
                } else {
                    onItemSelected(item, level);
                }
            }

        }
    }

    /**
     * Adds the gaps between grid cells. It works with the side padding set in initViews, which
     * centres the four columns.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;

        public SpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Every item gets a top gap. The gaps between columns are shared out over the columns'
            // left and right insets, so every column keeps the same width.
            int column = position % spanCount;
            // Example with spacing 32 and 4 columns: the left/right insets are 0/24, 8/16, 16/8
            // and 24/0. Each column loses 24 px, and each gap between neighbours adds up to 32.
            outRect.set(column * spacing / spanCount, spacing, spacing - (column + 1) * spacing / spanCount, 0);
        }
    }
}
