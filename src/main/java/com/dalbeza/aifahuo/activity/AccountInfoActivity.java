/*
 * Shows another user's profile page. It reads a uid and a role from the launching intent, then
 * sends a profile request (10040) and a rating request (10060 or 10061, chosen by role).
 * onRequestResult fills the name, join date, avatar, trade count and score as each response
 * arrives. Role 1 restyles the header before any request goes out, and the lower part of the page
 * is a fragment picked by role. The avatar is fetched through Glide into a BitmapTarget whose
 * listener posts the resulting drawable back onto the avatar view.
 */
package com.dalbeza.aifahuo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.fragment.ConsignorFragment;
import com.dalbeza.aifahuo.fragment.LineDetailFragment;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.UserProfile;
import com.dalbeza.aifahuo.model.UserScore;
import com.dalbeza.aifahuo.request.ResponseListener;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.BitmapTarget;
import com.dalbeza.aifahuo.helper.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AccountInfoActivity extends BaseActivity {

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.head)
    View head;
    @BindView(R.id.tradeCount)
    TextView tradeCount;
    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.description)
    TextView description;

    private UserRequest presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_other);
        ButterKnife.bind(this);

        // Both extras default to -1, so a missing value is caught by the check below; the activity
        // then stays open with only the toast, sends no request and adds no fragment.
        int uid = getIntent().getIntExtra("uid", -1);
        int role = getIntent().getIntExtra("role", -1); // 1 货主， 2 承运商
        if (uid == -1 || role == -1) {
            showToast("数据有误");
            return;
        }

        // The header is restyled before the requests are sent, so a fast response cannot be
        // overwritten by the default styling.
        applyConsignorStyle(role);
        presenter = new UserRequest(this);
        HashMap<String, String> args = new HashMap<>(1);
        args.put("uid", String.valueOf(uid));
        presenter.request(10040, args);

        // 获取评价信息
        args = new HashMap<>(1);
        args.put("uid", String.valueOf(uid));
        // Role 2 uses 10060 and any other role, including 1, uses 10061; onRequestResult handles
        // both codes in one branch.
        if (role == 2) {
            presenter.request(10060, args);
        }
        else {
            presenter.request(10061, args);
        }

        // Role 2 shows the line detail with -1 as its first argument; any other role shows the
        // consignor list. A recreated activity has it restored, so it is added only once.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = role == 2 ? LineDetailFragment.newInstance(-1, uid) : ConsignorFragment.newInstance(uid);
            transaction.add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // Dispatches on the func code carried back by the response, which matches the codes passed
        // to presenter.request in onCreate; any other code is ignored.
        switch (response.getFunc()) {
            case 10040: {
                // The cast depends on request 10040 always returning a UserProfile.
                final UserProfile user = (UserProfile) response.getObj();
                name.setText(user.getLoginName());

                if (user.getAvatarThumbnail() != null) {
                    loadAvatar(user.getAvatarThumbnail());
                }

                // Parsing and then formatting with the same pattern keeps only the year-month-day
                // part; parse(String) need not consume the whole text, so a trailing time of day
                // is dropped. On a ParseException the time view keeps its layout text.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date d = format.parse(user.getCreated());
                    time.setText("加入日期 " + format.format(d));
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            }

            case 10060:
            case 10061: {
                // Both rating codes return a UserScore, so they share this branch.
                UserScore userScore = (UserScore) response.getObj();
                // Locale.CHINA fixes how the numbers are formatted, and %.1f rounds the score to
                // one decimal place, so 4.46 is shown as 4.5.
                tradeCount.setText(String.format(Locale.CHINA, "交易 %d 次", userScore.getNumber()));
                score.setText(String.format(Locale.CHINA, "评价 %.1f 分", userScore.getScore()));
                break;
            }
        }
    }

    private void applyConsignorStyle(int role) {
        // Only role 1 changes the header; role 2 keeps the layout's default text, avatar and
        // background.
        if (role == 1) {
            description.setText("TA的货源");
            avatar.setImageResource(R.drawable.ic_avatar_consignor);
            AppUtils.setBackgroundCompat(head, ContextCompat.getDrawable(getContext(), R.drawable.consignor_bg));
        }
    }

    private void loadAvatar(String path) {
        if (path != null) {
            // The relative avatar path is appended to the server base URL. The pixel size of 66
            // dp, the listener and the resources are all handed to BitmapTarget.
            Glide.with(this).load(ApiConfig.getServerUrl() + path).asBitmap().into(new BitmapTarget(DensityUtil.dp2px(getContext(), 66.0F), new ResponseListener() {
                @Override
                public void onResponse(final ApiResponse response) {
                    // Status 20013 is treated as a failed load: a toast is shown and the current
                    // avatar image is left in place.
                    if (response.getStat() == 20013) {
                        AccountInfoActivity.this.showToast("加载头像失败");
                        return;
                    }
                    // The drawable is set inside avatar.post, so the change runs on the view's UI
                    // thread whatever thread calls the listener.
                    avatar.post(new Runnable() {
                        @Override
                        public void run() {
                            avatar.setImageDrawable((Drawable) response.getObj());
                        }
                    });
                }
            }, this.getResources()));
        }
    }
}
