/*
 * Presents a form for creating or editing a line record: company name, start city, heavy and light
 * prices, services, transit time, departures per day, departure times, up to five delivery areas
 * and up to ten contacts. initViews configures the inputs. When the launching intent carries mode
 * 2, it fills the form from the intent's extras; otherwise it adds one empty contact row and
 * requests a location to preset the start city. Picked values live in view tags: the start city
 * Address, the service string, the departure time list, one RegionSelection per delivery row, and
 * row counters on the two add buttons. Sub-screens update these tags through onActivityResult.
 * Saving validates in a fixed order, turns the tags into string extras for AddAddressActivity, and
 * passes its OK result back to this screen's caller.
 */
package com.dalbeza.aifahuo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.custom.picker.NumberPickerDialog;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.District;
import com.dalbeza.aifahuo.model.RegionSelection;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.DecimalTextWatcher;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.util.callback.LocationCallbackAdapter;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.helper.FormatUtil;
import com.dalbeza.aifahuo.helper.LocationHelper;
import com.dalbeza.aifahuo.helper.RegionRepository;
import com.dalbeza.aifahuo.helper.TimeSelectorPopup;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class EditLineActivity extends BaseActivity implements View.OnClickListener
        , NumberPickerDialog.OnNumberSetListener ,ActivityHost{

    @BindView(R.id.company)
    TextItem company;

    @BindView(R.id.startCity)
    TextItem startCity;

    @BindView(R.id.heavy)
    EditText heavy;     //重货

    @BindView(R.id.light)
    EditText light;     //泡货

    @BindView(R.id.service)
    TextItem service;

    @BindView(R.id.duration)
    TextItem duration;  //在途时间

    @BindView(R.id.frequency)
    TextItem frequency; //发车频率

    @BindView(R.id.departure)
    View departure;     //发车时间

    @BindView(R.id.din)
    TextView departureText;

    @BindView(R.id.add_delivery)
    TextItem addDelivery;   //添加直送区域

    @BindView(R.id.add_contact)
    TextItem addContact;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created in initViews before loadEditMode, which restores its selection; its callback writes
     * the chosen list to the departure tag.
     */
    private TimeSelectorPopup departureTimePicker;
    /**
     * Only created outside edit mode.
     */
    private LocationHelper startCityLoader;
    /**
     * Created on first use and reused afterwards; see showFrequencyDialog.
     */
    private NumberPickerDialog frequencyDialog;
    /**
     * 2 means edit mode, read from the intent extra; any other value, including the default 1, is
     * treated as creation.
     */
    private int mode;
    /**
     * 0 means no frequency chosen yet; departure times cannot be picked, and validation fails
     * until it is at least 1.
     */
    private int tranHoursPerDay = 0;    //发车频率 一天几班
    /**
     * Written when a delivery row is clicked and read when the request-303 result replaces that
     * row; it is 0 until then, which matches no delivery id.
     */
    private int selectedDeliveryViewId; //记录选中的添加直送地址

    /**
     * ViewStub ids for the ten contact rows, filled in order; addContact's tag holds the index of
     * the last inflated row, or -1 for none.
     */
    private final int[] contactViewIds = {
            R.id.contact_1, R.id.contact_2,
            R.id.contact_3, R.id.contact_4,
            R.id.contact_5, R.id.contact_6,
            R.id.contact_7, R.id.contact_8,
            R.id.contact_9, R.id.contact_10
    };

    /**
     * ViewStub ids for the five delivery rows, filled in order; addDelivery's tag holds the index
     * of the last inflated row, or -1 for none.
     */
    private final int[] deliveryViewIds = {
            R.id.d1, R.id.d2, R.id.d3,
            R.id.d4, R.id.d5
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, and binding must finish before initViews touches
        // the bound fields.
        setContentView(R.layout.edit_line);
        ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {
        // The picker returns the chosen times as a list, which becomes the departure tag read by
        // buildTranTimeParam and validateForm and is shown joined with '/'.
        departureTimePicker = new TimeSelectorPopup(this, new TimeSelectorPopup.TimeSelectListener() {
            @Override
            public void onTimesSelected(ArrayList<String> selected) {
                departure.setTag(selected);
                departureText.setText(joinTranTimes(selected));
            }
        });

        company.setEditTextMaxLength(20);
        company.getSecondEdit().setMaxLines(1);

        heavy.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces any filters already on the field, so the 9-character limit is the
        // only filter on this input.
        heavy.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        heavy.addTextChangedListener(new DecimalTextWatcher(this));

        light.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        light.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        light.addTextChangedListener(new DecimalTextWatcher(this));

        // Transit time accepts digits only, at most 4 of them.
        duration.setEditTextInputType(InputType.TYPE_CLASS_NUMBER);
        duration.getSecondEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        // Placeholder text; onNumberSet overwrites it once a count is chosen.
        frequency.setTextEnd(FormatUtil.buildColoredText(new String[]{"请选择发车频率", " 班 / 天"}, 0
                , ContextCompat.getColor(getContext(), R.color.divider)));
        // -1 marks no inflated row for both counters; these tags must be set before loadEditMode
        // or addContactRow read them with an int cast, which would fail on a null tag.
        addDelivery.setTag(-1);
        addContact.setTag(-1);

        company.findViewById(R.id.icon_at_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                company.getSecondEdit().setText(null);  //删除文本内容
            }
        });

        //非编辑模式：添加一个空联系人并定位发车城市
        if (!loadEditMode()) {
            // The first row is accepted because no earlier row exists to validate.
            addContactRow(null, null);
            // If resolution fails, the start city stays untagged and validateForm asks the user to
            // pick one.
            startCityLoader = new LocationHelper(this,locationCallback);
            startCityLoader.requestLocation();
        }
    }


    //加载编辑模式
    private boolean loadEditMode() {
        mode = getIntent().getIntExtra("mode", 1);
        if (mode == 2) {    //编辑模式
            toolbar.setTitle("编辑专线");
            Intent intent = getIntent();
            //获取传过来的数据

            company.setSecondEditText(intent.getStringExtra("orgName"));

            //地址信息
            Address startAddr = new Address(intent.getStringExtra("startProvince")
                    , intent.getStringExtra("startCity")
                    , intent.getStringExtra("startCounty")
            );

            startCity.setTag(startAddr);    //保存进tag里
            // Only province and city are shown; the county stays in the tag and is sent at save.
            startCity.setTextEnd(String.format(Locale.CHINA, "%s / %s", startAddr.getProvince()
                    , startAddr.getCity()));    //显示

            //价格
            light.setText(intent.getStringExtra("lightPrice"));
            heavy.setText(intent.getStringExtra("heavyPrice"));

            //在途时间  发车频率
            duration.setSecondEditText(String.valueOf(intent.getIntExtra("tranLimited", 0)));
            // Routed through onNumberSet so tranHoursPerDay and its label are set together, as
            // after a dialog pick.
            onNumberSet(intent.getIntExtra("tranHours", 0));

            //提供服务
            String services = formatServiceSpaces(intent.getStringExtra("service"));
            // The extra is ';'-separated; the tag keeps the single-space form that is sent to
            // ServiceCheckActivity and that buildServiceParam converts back.
            service.setTag(services);
            service.setSecondText(widenServiceSpaces(services));

            //发车时间
            ArrayList<String> restored = parseTranTimes(intent.getStringExtra("tranTime"));
            // The picker, the departure tag and its text are seeded from the same list so
            // they agree.
            departureTimePicker.restoreSelection(restored);
            departure.setTag(restored);
            departureText.setText(joinTranTimes(restored));

            //直送区域加载

            RegionRepository regionRepository = RegionRepository.getInstance();
            String provinceCode;
            String cityCode;
            ArrayList<String> countyCode;
            ArrayList<String> countyName;
            // Each stored area is resolved back to codes: the province name gives its code, the
            // city name within that province gives the city code, and the city's districts are
            // filtered by the stored county names, so counties follow the district list's order
            // and names not found there are dropped.
            for (RegionSelection selection : parseDeliveryAreas(intent.getStringExtra("delivery"))) {
                provinceCode = regionRepository.getProvinceCode(getContext(), selection.getProvince());
                cityCode = regionRepository.getAreaCode(getContext(), provinceCode, selection.getCity());
                countyCode = new ArrayList<>();
                countyName = new ArrayList<>();
                ArrayList<District> districts = regionRepository.getAreas(cityCode, getContext());
                for (District district : districts) {
                    if (selection.getCounties().contains(district.getAdnm())) {
                        countyName.add(district.getAdnm());
                        countyCode.add(district.getAdcd());
                    }
                }
                // Added with replace false, so a second group for the same province and city
                // merges into the existing row instead of taking another slot.
                addDeliveryArea(provinceCode, selection.getProvince(), cityCode, selection.getCity()
                        , countyCode, countyName, false);
            }

            //联系人 每项为 "姓名 手机号"
            for (String s : intent.getStringArrayExtra("contact")) {
                // The text is split on single spaces and only the first two tokens are used.
                String[] nameAndPhone = s.split(" ");   //用空格隔开
                // addContactRow validates the current last row before adding, so a restored
                // contact that fails validation shows a toast and stops later rows from being
                // added.
                addContactRow(nameAndPhone[0], nameAndPhone[1]);
            }
            return true;
        } else {
            return false;
        }
    }

    //在tag里边添加空格
    private String formatServiceSpaces(String origin) {
        // Turns ';' separators into single spaces, e.g. "a;b;c" becomes "a b c", with no separator
        // after the last part.
        StringBuilder sb = new StringBuilder();
        String[] parts = origin.split(";");
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i]);
            if (i < parts.length - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }


    /**
     * Handles the toolbar buttons, the bound form rows, and the delivery rows d1 to d5, which get
     * this listener in addDeliveryArea when inflated; request codes 200 and 300 to 303 tie each
     * launch to its branch in onActivityResult.
     */
    @Override
    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text,
            R.id.startCity, R.id.frequency, R.id.add_delivery,
            R.id.service, R.id.departure, R.id.add_contact})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                onBackPressed();
                break;
            case R.id.toolbar_right_text:   //保存
                // Nothing is sent unless every check passes; otherwise validateForm has already
                // shown the reason.
                if (validateForm()) {
                    //提交表单：
                    intent = new Intent(getContext(), AddAddressActivity.class);
                    intent.putExtra("orgName"
                            , company.getSecondEditText());

                    //起始地
                    Address address = (Address) startCity.getTag();
                    intent.putExtra("startProvince"
                            , address.getProvince());
                    intent.putExtra("startCity"
                            , address.getCity());
                    intent.putExtra("startCounty"
                            , address.getCounty());

                    //直送区域
                    intent.putExtra("delivery", buildDeliveryParam());

                    //价格
                    intent.putExtra("heavyPrice"
                            , heavy.getText().toString());
                    intent.putExtra("lightPrice"
                            , light.getText().toString());

                    //服务
                    intent.putExtra("tranService", buildServiceParam());

                    //在途  发车时间
                    intent.putExtra("tranLimited"
                            , duration.getSecondEditText());

                    // Sent as a string although it is held as an int.
                    intent.putExtra("tranHours", String.valueOf(tranHoursPerDay));
                    intent.putExtra("tranTime", buildTranTimeParam());

                    //联系人
                    //发送contact, phone两个字段
                    intent.putExtra("contact", collectContactField(R.id.contact));
                    intent.putExtra("phone", collectContactField(R.id.phone));

                    // In edit mode the incoming line id and area extras are passed through
                    // unchanged.
                    if (mode == 2) {    //编辑模式下
                        intent.putExtra("lineId"
                                , getIntent().getStringExtra("lineId"));   //专线信息id
                        intent.putExtra("drop"
                                , getIntent().getStringExtra("drop"));     //直送区域名称信息
                        intent.putExtra("receiving"
                                , getIntent().getStringExtra("receiving"));    //提货区域信息
                    }
                    intent.putExtra("mode", mode);  //回传mode
                    // Goes through the ActivityHost method, which calls startActivityForResult;
                    // code 200 is handled in onActivityResult.
                    startForResult(intent, 200);
                }
                break;
            case R.id.startCity:    //发车城市
                intent = new Intent(getContext(), AddressSelectorActivity.class);
                // The current start city, or null if none is set yet, seeds the selector.
                AddressSelectorActivity.putSummaryExtras(intent
                        , (Address) startCity.getTag());
                startActivityForResult(intent, 300);
                break;
            case R.id.frequency:    //发车频率
                showFrequencyDialog();
                break;
            case R.id.add_delivery: //添加直送区域
                intent = new Intent(getContext(), AddressSelectorActivity.class);
                intent.putExtra("multiSelect", true);
                startActivityForResult(intent, 301);
                break;
            case R.id.service:
                intent = new Intent(getContext(), ServiceCheckActivity.class);
                intent.putExtra("forWhat", 2);
                intent.putExtra("service", (String) service.getTag());
                startActivityForResult(intent, 302);
                break;
            case R.id.departure:
                // Departure times depend on the count per day, so the picker opens with that
                // count.
                if (tranHoursPerDay > 0) {
                    departureTimePicker.show(tranHoursPerDay);
                } else {
                    showToast("请先选择发车频率");
                }
                break;
            case R.id.add_contact:
                addContactRow(null, null);
                break;
            case R.id.d1:
            case R.id.d2:
            case R.id.d3:
            case R.id.d4:
            case R.id.d5:
                // Remembered so the request-303 result knows which row to overwrite.
                selectedDeliveryViewId = v.getId();
                intent = new Intent(getContext(), AddressSelectorActivity.class);
                intent.putExtra("multiSelect", true);
                // The row's current selection seeds the selector.
                AddressSelectorActivity.putAddressExtras(intent
                        , (RegionSelection) v.getTag());
                startActivityForResult(intent, 303);
                break;
        }
    }

    //把Tag中以空格分隔的服务转为以分号分隔
    private String buildServiceParam() {
        // Returns null when no service was ever chosen; otherwise "a b" becomes "a;b".
        String raw = (String) service.getTag();
        if (raw == null) {
            return null;
        } else {
            String[] parts = raw.split(" ");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                sb.append(parts[i]);
                if (i != parts.length - 1) {
                    sb.append(";");
                }
            }
            return sb.toString();
        }
    }

    /**
     * Joins one field from every inflated contact row, from index 0 up to addContact's tag, with
     * ';'; resId picks the name or the phone item inside each row. With two rows holding n1 and n2
     * the result is "n1;n2"; with tag -1 the loop does not run and the result is empty.
     */
    private String collectContactField(int resId) {
        int topVisibleViewIndex = (int) addContact.getTag();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= topVisibleViewIndex; i++) {
            // Rows are found by their stub id because addContactRow gives each inflated row that
            // id.
            sb.append(
                    ((TextItem) findViewById(contactViewIds[i])
                            .findViewById(resId)).getSecondEditText()
            );
            if (i != topVisibleViewIndex) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * The output is the form parseDeliveryAreas reads: areas joined by ',', each holding
     * ';'-separated "province city county" triples.
     */
    private String buildDeliveryParam() {
        //省1 市1 区县1;省1 市1 区县2,省2 市2 区县3
        int topViewIndex = (int) addDelivery.getTag();
        StringBuilder sb = new StringBuilder();
        //循环直送列表中所有显示的ui框
        for (int i = 0; i <= topViewIndex; i++) {           //获取直送区域的区域名称
            //得到每一个view
            RegionSelection selection = (RegionSelection) findViewById(deliveryViewIds[i]).getTag();
            //获取区域
            for (int j = 0; j < selection.getCounties().size(); j++) {
                // Each county is written as a full triple, so province and city repeat once per
                // county; a row with an empty county list writes nothing between its commas.
                sb.append(selection.getProvince())
                        .append(" ")
                        .append(selection.getCity())
                        .append(" ");
                sb.append(selection.getCounties().get(j));
                if (j != selection.getCounties().size() - 1) {
                    sb.append(";");
                }
            }
            //添加分隔符
            if (i != topViewIndex) {
                sb.append(",");
            }
        }
        Logger.debug(sb.toString());
        return sb.toString();
    }

    private String buildTranTimeParam() {
        // Set by the picker or by loadEditMode, and non-null here because validateForm checked it;
        // times are joined with ';', the separator parseTranTimes splits on.
        ArrayList<String> times = (ArrayList<String>) departure.getTag();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times.size(); i++) {
            sb.append(times.get(i));
            if (i != times.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    //表单验证不过 -》 showToast 提示用户
    private boolean validateForm() {
        // Checks run in the order below and stop at the first failure, so only one problem is
        // reported per save attempt.
        boolean valid = true;
        String input;
        //       确认企业名称(必填)
        if (company.getSecondEditText().length() < 2) {
            valid = false;
            showToast("企业名称应为2到20个字符");
            //       确认发车城市(必填)
        } else if (startCity.getTag() == null) {
            valid = false;
            showToast("请选择发车城市");
            //       是否有1个以上直送区域
        } else if ((int) addDelivery.getTag() == -1) {
            valid = false;
            showToast("请添加直送区域");
            //       确认重货价格
        } else if ((input = heavy.getText().toString().trim()).length() == 0) {
            valid = false;
            showToast("请输入重货价格");
            //       确认价格合理
        } else if (!isValidPrice(input)) {
            valid = false;
            showToast("重货价格设置不合理");
            //       确认泡货价格
        } else if ((input = light.getText().toString().trim()).length() == 0) {
            valid = false;
            showToast("请输入泡货价格");
            //       确认价格合理
        }else if (!isValidPrice(input)){
            valid = false;
            showToast("泡货价格设置不合理");
            //       确认至少1项服务
        } else if (((TextView) service.findViewById(R.id.text_second))
                .getText().length() == 0) {
            valid = false;
            showToast("请选择所提供的服务");
            //       确认在途时间
        } else if ((input = duration.getSecondEditText()).length() == 0) {
            valid = false;
            showToast("请填写在途时间");
            //       验证在途时间
        } else if (input.equals("0")) {
            valid = false;
            showToast("在途时间应大于0");
            //       确认发车频率
        } else if (tranHoursPerDay < 1) {
            valid = false;
            showToast("请选择发车频率");
            //       确认发车时间
        } else if (departure.getTag() == null) {
            valid = false;
            showToast("请选择发车时间");
            //       是否有至少一个联系人
        } else if ((int) addContact.getTag() == -1) {
            valid = false;
            showToast("至少添加一个联系人");
            //       对最近一个联系人信息进行确认
        } else if (!validateContactRow()) {
            valid = false;
        }

        return valid;
    }

    @Override
    public void onBackPressed() {
        // Leaving always asks for confirmation; only the right button finishes, and the left
        // button has no listener.
        new AppDialog.Builder(getContext())
                .setTitle("退出后编辑的专线信息将会丢失\n是否退出?")
                .setRightButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setLeftButton("取消", null)
                .show();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
    }


    //添加直送后 返回 提交数据后回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK leave the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    // Creation mode, or a result without a mode extra, also opens
                    // EditLineHintActivity before this screen closes.
                    if (data.getIntExtra("mode", 1) == 1) {
                        startActivity(new Intent(getContext(), EditLineHintActivity.class));
                    }
                    // The save screen's result data is forwarded to whoever started this activity.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                case 300:   //发车城市
                    // The selected address replaces the start city tag and label, with only
                    // province and city shown.
                    Address selected = Address.fromIntent(data);
                    startCity.setTag(selected);
                    startCity.setTextEnd(String.format(Locale.CHINA, "%s / %s", selected.getProvince(), selected.getCity()));
                    break;
                case 301:   //添加直送区域
                    // A new area merges into an existing row with the same province and city
                    // codes; otherwise it fills the next free row.
                    addDeliveryArea(
                            data.getStringExtra("provinceCode")
                            , data.getStringExtra("province")
                            , data.getStringExtra("cityCode")
                            , data.getStringExtra("city")
                            , data.getStringArrayListExtra("countyCode")
                            , data.getStringArrayListExtra("county")
                            , false);
                    break;
                case 302:   //服务
                    String serviceString = data.getStringExtra("service");
                    // The returned string is stored as is and shown with wider spacing;
                    // buildServiceParam later splits it on single spaces.
                    service.setTag(serviceString);
                    service.setSecondText(widenServiceSpaces(serviceString));
                    break;
                case 303:   //重新选择已有的直送区域
                    // Overwrites the row recorded in selectedDeliveryViewId instead of merging.
                    addDeliveryArea(
                            data.getStringExtra("provinceCode")
                            , data.getStringExtra("province")
                            , data.getStringExtra("cityCode")
                            , data.getStringExtra("city")
                            , data.getStringArrayListExtra("countyCode")
                            , data.getStringArrayListExtra("county")
                            , true
                    );
                    break;
            }
        }
    }


    private String widenServiceSpaces(String origin) {
        // For display only: each single space becomes four, e.g. "a b" shows as "a    b", while
        // the tag keeps the single-space form.
        StringBuilder sb = new StringBuilder();
        String[] parts = origin.split(" ");
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i]);
            if (i != parts.length - 1) {
                sb.append("    ");
            }
        }
        return sb.toString();
    }




    private ArrayList<RegionSelection> parseDeliveryAreas(String s) {   //解析直送区域
        ArrayList<RegionSelection> res = new ArrayList<>();
        // Reverses buildDeliveryParam: "P C a;P C b,Q D c" yields two selections, P/C with
        // counties a and b, and Q/D with county c.
        String[] parts = s.split(",");
        RegionSelection selection;
        for (String part : parts) {
            selection = new RegionSelection();
            res.add(selection);
            String[] subparts = part.split(";");
            for (String subpart : subparts) {
                String[] words = subpart.split(" ");
                // Province and city are set again for every triple, so the last triple in a group
                // decides them; each triple needs at least three space-separated words.
                selection.setProvince(words[0]);
                selection.setCity(words[1]);
                selection.addCounty(words[2]);
            }
        }
        return res;
    }

    private String joinTranTimes(ArrayList<String> times) {
        String result = "";
        // null or an empty list shows as an empty label; otherwise [t1, t2] shows as "t1/t2".
        if (!(times == null || times.size() == 0)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < times.size(); i++) {
                sb.append(times.get(i));
                if (i != times.size() - 1) {
                    sb.append("/");
                }
            }
            result = sb.toString();
        }
        return result;
    }

    private ArrayList<String> parseTranTimes(String s) {
        // Splits on ';', the separator buildTranTimeParam writes.
        String[] raw = s.split(";");
        ArrayList<String> ret = new ArrayList<>();
        for (String s1 : raw) {
            ret.add(s1);
        }
        return ret;
    }


    //初始时 start_city 默认值
    LocationCallbackAdapter locationCallback = new LocationCallbackAdapter() {
        // This field is created with the activity instance, so it exists before initViews hands it
        // to LocationHelper; a resolved address presets the start city, and a failure leaves it
        // unset for the user to pick.
        @Override
        public void onAddressResolved(Address address) {
            startCity.setTag(address);
            startCity.setTextEnd(String.format(Locale.CHINA, "%s / %s", address.getProvince()
                    , address.getCity()));
        }

        @Override
        public void onLocationFailed() {
        }
    };


    private void showFrequencyDialog() {
        // The dialog is created once and reused with this activity as its listener, so every pick
        // reaches onNumberSet.
        if (frequencyDialog == null) {
            frequencyDialog = new NumberPickerDialog(getContext());
            frequencyDialog.setOnNumberSetListener(this);
        }
        frequencyDialog.show();
    }

    private void addContactRow(String name, String phone) {
        // Shows the next contact stub only if the current last row validates; e.g. with tag -1 it
        // inflates contact_1 and sets the tag to 0.
        if (validateContactRow()) {
            int topIndex = (int) addContact.getTag();
            int next = topIndex + 1;
            // At most ten rows, indices 0 to 9.
            if (next < 10) {
                ViewStub stub = (ViewStub) findViewById(contactViewIds[next]);
                View inflated = stub.inflate();
                // The inflated row takes the stub's id so later lookups through contactViewIds
                // find the row.
                inflated.setId(contactViewIds[next]);
                addContact.setTag(next);
                // Both values must be present to prefill; a row added by the button stays empty.
                if (phone != null && name != null) {
                    ((TextItem) inflated.findViewById(R.id.contact))
                            .setSecondEditText(name);
                    ((TextItem) inflated.findViewById(R.id.phone))
                            .setSecondEditText(phone);
                }
                // Once the tenth row exists the add button is hidden, so the button can add no
                // more rows.
                if (next == 9) {
                    addContact.setVisibility(View.GONE);
                }
            }
        }
    }

    private int findDeliveryViewId(String provinceCode, String cityCode) {
        // Returns the id of the first inflated delivery row whose selection has the given province
        // and city codes, or 0 when none matches; 0 is not in deliveryViewIds, which is how
        // callers detect no match. With tag -1 the loop is skipped and 0 is returned.
        int topIndex = (int) addDelivery.getTag();
        int ret = 0;
        topIndex = Math.min(topIndex, deliveryViewIds.length);
        for (int i = 0; i <= topIndex; i++) {
            if (((RegionSelection) findViewById(deliveryViewIds[i])
                    .getTag()).matchesProvinceCity(provinceCode, cityCode)) {
                ret = deliveryViewIds[i];
                break;
            }
        }
        return ret;
    }

    //最后一个参数: 覆盖当前选中的直送区域 还是新增/合并
    private void addDeliveryArea(String provinceCode, String province, String cityCode, String city, ArrayList<String> countyCode, ArrayList<String> countyName, boolean replace) {
        TextItem textItem;
        // The replacement covers the whole row and is not compared with other rows for the same
        // city.
        if (replace) {  //选择重新选地址

            if (isDeliveryViewId(selectedDeliveryViewId)) {
                textItem = (TextItem) findViewById(selectedDeliveryViewId);
                RegionSelection selection = new RegionSelection(provinceCode, province, cityCode, city,
                        countyCode, countyName);
                textItem.setTag(selection);
                textItem.setTextStart(selection.getDisplayName());
            } else {
                // Reached when no row was clicked first, since selectedDeliveryViewId starts at 0.
                showToast("状态出错");
            }
        } else {        //选择添加的地址逻辑
            int deliveryViewId = findDeliveryViewId(provinceCode, cityCode);
            if (isDeliveryViewId(deliveryViewId)) { //合并
                textItem = (TextItem) findViewById(deliveryViewId);
                RegionSelection selection = (RegionSelection) textItem.getTag();
                // New counties join the row's existing selection instead of using another slot.
                selection.addCounties(countyCode, countyName);
                textItem.setTextStart(selection.getDisplayName());
                showToast("结果已合并");
            } else {    //为新的城市添加区域
                int idx = (int) addDelivery.getTag();
                int next = idx + 1;
                // Five rows at most, indices 0 to 4; a new city beyond that adds nothing and shows
                // no message.
                if (next < 5) {
                    ViewStub stub = (ViewStub) findViewById(deliveryViewIds[next]);
                    textItem = (TextItem) stub.inflate();
                    // Delivery rows are not among the bound click ids, so the listener is set here
                    // and their clicks reach onClick's d1 to d5 cases.
                    textItem.setOnClickListener(this);  //在每一个新添加的视图中的点击事件
                    RegionSelection wrapper = new RegionSelection(provinceCode, province, cityCode, city
                            , countyCode, countyName);
                    textItem.setTag(wrapper);
                    // The inflated row takes its stub's id, which findDeliveryViewId,
                    // buildDeliveryParam and the onClick cases rely on.
                    textItem.setId(deliveryViewIds[next]);
                    textItem.setOnClickListener(this);
                    textItem.setTextStart(wrapper.getDisplayName());
                    ((TextView) textItem.findViewById(R.id.text_start))
                            .setLineSpacing(DensityUtil.dp2px(getContext(), 4.0F), 1);

                    // The counter moves only after the row is set up, since validateForm and
                    // buildDeliveryParam read rows 0 through this index.
                    addDelivery.setTag(next);
                    if (next == 4) {
                        addDelivery.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private boolean isDeliveryViewId(int id) {
        // Scans the five ids in order; 0 or any other id gives false.
        boolean ret = false;
        for (int aId : deliveryViewIds) {
            if (id == aId) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void onNumberSet(int number) { //发车频率回调
        // Called both by the frequency dialog and by loadEditMode.
        tranHoursPerDay = number;
        frequency.setTextEnd(String.format(Locale.CHINA, "%d  班 / 天", tranHoursPerDay));
    }

    private boolean validateContactRow() {//验证联系人
        boolean valid = true;
        // -1 means no contact row exists yet, which counts as valid so the first row can be added.
        int topIndex = (int) addContact.getTag();
        if (topIndex != -1) {
            View topContactView = findViewById(contactViewIds[topIndex]);
            TextItem nameItem = topContactView.findViewById(R.id.contact);
            TextItem phoneItem = topContactView.findViewById(R.id.phone);
            // Names need at least two characters, and every character must lie in U+4E00 to
            // U+9FFF, the main CJK Unified Ideographs block, so spaces, letters and digits fail.
            if (nameItem.getSecondEdit().length() <= 1) {
                valid = false;
                showToast("联系人姓名过短");
            } else if (!Pattern.compile("^[\\u4E00-\\u9FFF]+$")
                    .matcher(nameItem.getSecondEditText()).matches()) {
                valid = false;
                showToast("姓名只能输入汉字");
            } else if (!FormatUtil.isPhoneNumber(phoneItem.getSecondEditText())) {
                valid = false;
                showToast("手机号码有误");
            }
        }
        return valid;
    }

    //验证价格合理
    private boolean isValidPrice(String price){
        // A value that parses to zero is rejected with its own toast; callers have already made
        // sure the text is not empty.
        if (Double.parseDouble(price) == 0){
            showToast("价格设置不合理");
            return false;
        }
        return true;
    }

}
