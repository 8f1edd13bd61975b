/*
 * Shows a certification state, or collects and submits certification material: a business licence
 * image, front and back identity card images, and a contact phone. On create it asks for the
 * current state with request 10120, unless it was started for re-authentication; then it goes
 * straight to the editable state 0. Submitting validates the form and uploads the three images one
 * at a time with request 10240. Each upload result stores the returned ids in authParams and
 * starts the next upload. When no images remain, it sends authParams plus the phone as request
 * 10121. pendingImages, uploading and the progress dialog are shared by the click handler, the
 * callbacks and the progress hooks, and a failed upload or submit resets all of them.
 */
package com.dalbeza.aifahuo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.custom.UploadImageView;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.CertificationInfo;
import com.dalbeza.aifahuo.model.ImageVariants;
import com.dalbeza.aifahuo.request.BaseRequestHandler;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.helper.ImagePicker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Pattern;

public class CopAuthActivity extends BaseActivity implements View.OnClickListener, ActivityHost {

    /**
     * When this intent extra is true, the status request is skipped and the form opens in state 0.
     * onClick sets it when a rejected user re-authenticates.
     */
    private final String reAuthKey = "re_authenticate";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.license)
    UploadImageView license;  //营业执照

    @BindView(R.id.identity_front)
    UploadImageView identity_front;  //法人身份证正面

    @BindView(R.id.identity_back)
    UploadImageView identity_back;  //法人身份证反面

    @BindView(R.id.phone)
    TextItem phone;  //手机号

    @BindView(R.id.auth_result)
    ImageView authResult;  //认证状态

    private ImagePicker imagePicker;

    private BaseRequestHandler presenter;

    /**
     * Upload usage tags, indexed by upload order: 0 for the licence, 1 for the identity front, 2
     * for the back.
     */
    private String[] imageUsages = {"org-auth-business","org-auth-card","org-auth-card-back"};

    /**
     * Stays -1 until showAuthStatus runs. Only 0 and 3 give the right text an action.
     */
    private int authState = -1;

    private ProgressDialog uploadDialog;

    /**
     * Local paths still to upload. Its size also tells onRequestResult which image has just
     * finished and tells showProgress which step to print.
     */
    private Stack<String> pendingImages;

    /**
     * Blocks a second submit while a chain runs. Only resetUploadState clears it.
     */
    private boolean uploading;
    private HashMap<String, String> imageParams;

    /**
     * Holds the six image ids plus mobile, which is why it is sized for 7 entries.
     */
    private HashMap<String, String> authParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cop_auth);
        ButterKnife.bind(this);
        presenter = new UserRequest(this);
        imagePicker = new ImagePicker(this);
        license.setListener(imagePicker);
        identity_back.setListener(imagePicker);
        identity_front.setListener(imagePicker);
        pendingImages = new Stack<String>();
        imageParams = new HashMap<String, String>(2);
        authParams = new HashMap<String, String>(7);
        if (!getIntent().getBooleanExtra(reAuthKey, false)) {
            presenter.request(10120,null);
        } else {
            CertificationInfo info = new CertificationInfo();
            info.setAuthStatus(0);
            showAuthStatus(info);
        }
    }

    @Override
    @OnClick({R.id.toolbar_left_image, R.id.call_us})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            // Reached only through the listeners that loadAuthImages attaches. Shows the full-size
            // URL stored in the view's tag in a full-screen popup.
            case R.id.license:
            case R.id.identity_front:
            case R.id.identity_back:
                initImagePopup();
                ImageView imageView = (ImageView) imagePopup.getContentView();
                String image = (String) v.getTag(R.id.ad_image_link);
                Glide.with(this).load(image).into(imageView);
                imagePopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                break;
            // Reached through the listener that showAuthStatus attaches in states 0 and 3.
            case R.id.toolbar_right_text:
                switch (authState) {
                    case 0:
                        TCAgent.onEvent(getContext(),"CLICK_REPPLY_COMMIT");
                        if (validateForm() && !uploading) {
                            phone.disableView(R.id.edit_second);
                            uploading = true;
                            pendingImages.clear();
                            // Pushing back, then front, then licence leaves the licence on top, so
                            // the chain uploads licence, front, back.
                            pendingImages.push(identity_back.getImagePath());
                            pendingImages.push(identity_front.getImagePath());
                            pendingImages.push(license.getImagePath());
                            presenter.request(10240, buildImageParams());
                        }
                        break;
                    case 3:
                        // Rejected (state 3): restarts this screen with the re-authentication
                        // extra and closes the current one, so the new instance opens in state 0.
                        intent = new Intent(getContext(), CopAuthActivity.class);
                        intent.putExtra(reAuthKey, true);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            case R.id.call_us:
                TCAgent.onEvent(getContext(),"CLICK_REPPLY_CONTACT");
                AppUtils.callCustomerService(getContext());
                break;
        }
    }

    private PopupWindow imagePopup;

    /**
     * Builds the popup once and reuses it: a full-screen black window holding one ImageView.
     * Tapping the image dismisses the popup, and dismissing clears the drawable.
     */
    private void initImagePopup() {
        if (imagePopup == null) {
            imagePopup = new PopupWindow();
            imagePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            imagePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            imagePopup.setFocusable(true);
            imagePopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            imagePopup.setTouchable(true);
            imagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((ImageView) imagePopup.getContentView()).setImageDrawable(null);
                }
            });
            ImageView imageView = new ImageView(getContext());
            imagePopup.setContentView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imagePopup.dismiss();
                }
            });
        }
    }

    /**
     * Checks the licence, then both identity sides, then the phone. It toasts the first failure
     * and returns true only if all pass.
     */
    private boolean validateForm() {
        if (license.getImagePath() == null) {
            showToast("营业执照不能为空");
        } else if (identity_front.getImagePath() == null || identity_back.getImagePath() == null) {
            showToast("法人身份证正反面都必须上传");
        } else {
            boolean valid = false;
            // Mobile form: 1, then 3, 4, 5, 7 or 8 (a literal | also matches, since it sits inside
            // the class), then 9 digits, for example 13912345678.
            String pattern =  "^1[3|4|5|7|8]\\d{9}$";
            Pattern p = Pattern.compile(pattern);
            if (p.matcher(phone.getSecondEditText()).matches()) {
                valid = true;
            }
            if(!valid) {
                // Fallback pattern. It accepts a landline: an optional parenthesised 0 plus 2 or 3
                // digits, an optional dash, then 7 or 8 digits, for example 010-12345678. It also
                // accepts any 11 digits starting with 1.
                pattern = "^((\\(?0\\d{2,3}\\)?-?\\d{7,8})|(1\\d{10}))$";
                p = Pattern.compile(pattern);
                if (p.matcher(phone.getSecondEditText()).matches()) {
                    valid = true;
                }
            }
            if (valid){
                return true;
            } else {
                showToast("请输入正确的手机号或者座机号码");
            }
        }
        return false;
    }

    @Override
    public void onRequestResult(ApiResponse result) {
        switch (result.getFunc()) {
            case 10120:
                CertificationInfo info = (CertificationInfo) result.getObj();
                showAuthStatus(info);
                break;
            case 10121:
                showToast("认证信息成功提交,预计会在1-2个工作日内完成审核");
                finish();
                break;
            case 10240:
                ImageVariants variants = (ImageVariants) result.getObj();
                // The image just uploaded is identified by how many paths remain after its pop,
                // read before the next pop. 2 means licence, 1 means front, 0 means back.
                switch (pendingImages.size()) {
                    case 0:
                        authParams.put("legalPersonIdcardBackImgId", variants.getCompressedImgId());
                        authParams.put("legalPersonIdcardBackImgSid", variants.getThumbnailImgId());
                        break;
                    case 1:
                        authParams.put("legalPersonIdcardImgId", variants.getCompressedImgId());
                        authParams.put("legalPersonIdcardImgSid", variants.getThumbnailImgId());
                        break;
                    case 2:
                        authParams.put("businessLicenceImgId", variants.getCompressedImgId());
                        authParams.put("businessLicenceImgSid", variants.getThumbnailImgId());
                        break;
                }
                HashMap<String, String> imageParams = null;
                // The next pop continues the chain. A null means all three are done, so the phone
                // is added and everything is submitted.
                if ((imageParams = buildImageParams()) != null) {
                    presenter.request(10240, imageParams);
                } else {
                    authParams.put("mobile", phone.getSecondEditText());
                    presenter.request(10121, authParams);
                }
                break;
        }
    }

    /**
     * Null info changes nothing. State 0 makes the form editable with a submit button. States 1 to
     * 3 show the stored images and phone with a result badge, and state 3 also offers
     * re-authentication.
     */
    private void showAuthStatus(CertificationInfo info) {
        if (info != null) {
            authState = info.getAuthStatus();
            switch (info.getAuthStatus()) {
                case 0: // 待认证
                    toolbar.setRightTextButton("提交");
                    // The right text gets a handler only here and in state 3, so it does nothing
                    // in states 1 and 2.
                    toolbar.findViewById(R.id.toolbar_right_text).setOnClickListener(this);
                    phone.setSecondHint("请输入联系电话");
                    phone.setEditTextInputType(7);
                    license.showProgress();
                    identity_back.showProgress();
                    identity_front.showProgress();
                    break;
                case 1: // 待审核
                    loadAuthImages(info);
                    authResult.setVisibility(View.VISIBLE);
                    authResult.setImageResource(R.drawable.ic_renzheng_ing);
                    phone.setTextEnd(info.getMobile());
                    break;
                case 2: // 审核成功
                    loadAuthImages(info);
                    authResult.setVisibility(View.VISIBLE);
                    authResult.setImageResource(R.drawable.ic_chenggong);
                    phone.setTextEnd(info.getMobile());
                    break;
                case 3: // 被驳回
                    loadAuthImages(info);
                    authResult.setVisibility(View.VISIBLE);
                    authResult.setImageResource(R.drawable.ic_shibai);
                    phone.setTextEnd(info.getMobile());
                    toolbar.setRightTextButton("重新认证");
                    toolbar.findViewById(R.id.toolbar_right_text).setOnClickListener(this);
                    break;
            }
        }
    }

    /**
     * For each control, the URL from the getter ending in S fills the visible image, and the other
     * URL becomes the tag that onClick shows. Both are prefixed with the server URL. The inner
     * image is made unclickable, so taps go to the control's own listener.
     */
    private void loadAuthImages(CertificationInfo info) {
        Glide.with(this).load(ApiConfig.getServerUrl() + info.getBusinessLicenceImgS()).into(license.getImage());
        license.setTag(R.id.ad_image_link, ApiConfig.getServerUrl() + info.getBusinessLicenceImg());
        license.getImage().setClickable(false);
        license.setOnClickListener(this);

        Glide.with(this).load(ApiConfig.getServerUrl() + info.getLegalPersonIdcardImgS()).into(identity_front.getImage());
        identity_front.getImage().setClickable(false);
        identity_front.setOnClickListener(this);
        identity_front.setTag(R.id.ad_image_link, ApiConfig.getServerUrl() + info.getLegalPersonIdcardImg());

        Glide.with(this).load(ApiConfig.getServerUrl() + info.getLegalPersonIdcardBackImgS()).into(identity_back.getImage());
        identity_back.getImage().setClickable(false);
        identity_back.setTag(R.id.ad_image_link, ApiConfig.getServerUrl() + info.getLegalPersonIdcardBackImg());
        identity_back.setOnClickListener(this);
    }

    private void initProgressDialog() {
        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(getContext());
            uploadDialog.setIndeterminate(true);
        }
    }

    @Override
    public void onError(ApiResponse result) {
        // Only upload and submit failures reset the chain. A failed 10120 request is ignored here.
        if (result.getFunc() == 10240 || result.getFunc() == 10121) {
            resetUploadState();
        }
    }

    @Override
    public void onRequestFailed(ApiResponse result) {
        if (result.getFunc() == 10240 || result.getFunc() == 10121) {
            resetUploadState();
        }
    }

    @Override
    public void showProgress(int func) {
        if (func == 10240) {
            initProgressDialog();
            // The step is 3 minus the paths left. After the first pop leaves 2 it reads (1/3), and
            // after the last pop it reads (3/3).
            uploadDialog.setMessage(String.format(Locale.CHINA, "(%d/3) 正在上传图片...", 3 - pendingImages.size()));
            uploadDialog.show();
        } else {
            super.showProgress(func);
        }
    }

    @Override
    public void dismissProgress(int func) {
        if (func == 10240) {
            // The dialog stays up between uploads and is dismissed only once the stack is empty.
            if (pendingImages.size() == 0 && uploadDialog != null) {
                uploadDialog.dismiss();
            }
        } else {
            super.dismissProgress(func);
        }
    }

    /**
     * Any failed upload, or a failed submit after them, drops the whole chain. The next submit
     * pushes all three images again.
     */
    private void resetUploadState() {
        uploading = false;
        phone.enableView(R.id.edit_second);
        pendingImages.clear();
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }

    /**
     * 构建图片上传请求参数
     *
     * @return 示例{
     *          "imagePath" = "/path/to/pic/xxx.jpg"
     *          "imageUsage" = "org-auth-card-back"
     *         }
     */
    private HashMap<String, String> buildImageParams() {
        // Returns null when no images remain, which onRequestResult uses as the signal to submit.
        if (pendingImages.size() == 0) {
            return null;
        } else {
            // The same map object is returned each time, so its contents must be used before the
            // next call.
            imageParams.clear();
            imageParams.put("imagePath", pendingImages.pop());
            // The index is 3 - 1 - remaining. The licence leaves 2, giving index 0
            // (org-auth-business). The front gives 1, and the back gives 2.
            imageParams.put("imageUsage", imageUsages[imageUsages.length - 1 - pendingImages.size()]);
            return imageParams;
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's request code doubles as the id of the UploadImageView that started the
        // pick. A null path changes no control.
        String path = imagePicker.handleResult(requestCode, resultCode, data);
        if (path != null) {
            // 将选取的图片显示在发起选取的上传控件中
            ((UploadImageView) findViewById(imagePicker.getRequestCode())).setImagePath(path);
        }
    }
}
