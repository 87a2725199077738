/*
 * Shows one user's profile as a single row in a RecyclerView and routes taps on that row to other
 * screens. The fragment owns the state (user, isLook), and the inner holder reads it on every bind
 * and click. Calling updateUser swaps that state and rebinds the row. isLook switches between a
 * viewer layout, which fills in the detailed info fields, and an owner layout, which shows
 * authentication status and owner-only rows. The user's role then picks the colour theme. Tapping
 * the authentication row calls loadData, which starts a request guarded by the loading flag;
 * onMessage reads the result, clears the flag and opens the matching screen.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.RechargeActivity;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
import com.dornelin.spacetime.activity.my.AchievementsActivity;
import com.dornelin.spacetime.activity.my.AddCareActivity;
import com.dornelin.spacetime.activity.my.AttestationActivity;
import com.dornelin.spacetime.activity.my.AuthenticationStatusActivity;
import com.dornelin.spacetime.activity.my.BindPhoneActivity;
import com.dornelin.spacetime.activity.my.CharmFansActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.activity.my.EffectRegionActivity;
import com.dornelin.spacetime.activity.my.MyImageActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.activity.my.QrCodeActivity;
import com.dornelin.spacetime.activity.my.SetAdvertisementActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.AuthenticationStatus;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.network3.CheckAuthenticationNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The suppression covers the constructor that takes arguments. When Android recreates a fragment
 * it calls the no-argument constructor, so user stays null and isLook stays false until updateUser
 * is called.
 */
@SuppressLint("ValidFragment")
public class DetailFragment extends BaseFragment {

    /**
     * Set in initView and then dereferenced by initData and updateUser, so it must be assigned
     * before either of those runs.
     */
    private RecyclerView recyclerView;
    /**
     * The profile being shown. The holder reads it at bind time and at click time, so changing it
     * without rebinding leaves the row out of date. It is null after no-argument construction.
     */
    private User user;
    /**
     * When true, the holder hides myFans, firstLayout and the owner views and fills the info block
     * from user. When false, it shows the owner rows and the authentication status instead.
     */
    private boolean isLook;
    /**
     * Created on the first loadData call and reused for every later request.
     */
    private CheckAuthenticationNetWork presenter;
    /**
     * Stops a second authentication request from starting while one is pending. It is set in
     * loadData and cleared only in the two cases that onMessage handles.
     */
    private boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.detail_rv);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity()));
        // The single entry gives the adapter one item. The holder does not read this string; it
        // binds from the fragment's user and isLook fields.
        List<String> list = new ArrayList<>();
        list.add("00");
        recyclerView.setAdapter(new DetailAdapter(getActivity(), list));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSubClick(View v, int position) {

    }

    /**
     * Used when the fragment is recreated. It leaves user null, and the holder's click handler
     * returns early while user is null.
     */
    public DetailFragment() {
    }

    /**
     * Only stores the values; nothing is drawn until initData sets the adapter and the holder
     * binds.
     */
    @SuppressLint("ValidFragment")
    public DetailFragment(boolean isLook, User user) {
        this.isLook = isLook;
        this.user = user;
    }

    /**
     * Replaces the state the holder reads and calls notifyDataSetChanged so the single row is
     * bound again with the new values. It needs initView and initData to have run first, because
     * recyclerView and its adapter are dereferenced without checks.
     */
    public void updateUser(boolean isLook, User user) {
        this.isLook = isLook;
        this.user = user;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Every view type maps to the same item layout and the same UserInfoHolder, so the row always
     * looks the same whatever the list holds.
     */
    class DetailAdapter extends BaseAdapter {

        public DetailAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int viewType) {
            return new UserInfoHolder(itemView, context, viewType);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_user_info;
        }
    }

    /**
     * A non-static inner class, so it reads the fragment's user and isLook and calls the
     * fragment's getString and startActivity directly. initView caches the views, initListener
     * routes taps to onSubClick, and initSubData resets text, visibility and colour on each bind.
     */
    class UserInfoHolder extends BaseHolder<String> {

        private TextView editorText;
        private TextView charmFansText, privacyText, myFansText, whoLookMeText, achievementText,
                addCareText, lookPrivateText, purseText, myPrivateText,
                qrCodeText, photoLookText, photoText, roleText, authenticationStatusText,
                regionPersonText, moneyDescriptionText, authenticationText;

        private View lineV9, lineV13, lineV8, lineV3, lineV2, lineV7, lineV6, lineV0, lineV4, lineV11, lineV12,
                lineV14, lineV10, lineV5, lineV1;

        private TextView nicknameText, aloneText, sexText, educationText, ageText, professionText, heightText,
                marriageText, nationText, locationText, weightText, incomeText, constellationText,
                salaryDynamicText, beliefText, bloodText, imageText, characterText, bustText, waistText;

        private ImageView qrCodeImage;

        private LinearLayout lastLayout, firstLayout, infoLayout2, infoLayout1, infoLayout3;

        private FrameLayout regionLayout;

        /**
         * Keeps the label the layout originally gave charmFansText. The owner branch of
         * initSubData restores it after a viewer bind has replaced it with the gift label.
         */
        private CharSequence charmFansOwnText;

        public UserInfoHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
        }

        @Override
        protected void initView(int position) {
            editorText = (TextView) findView(R.id.userInfo_editor);
            charmFansText = (TextView) findView(R.id.userinfo_charm_fans);
            // Read straight after lookup and before any bind changes the text, so it holds the
            // layout's own label.
            charmFansOwnText = charmFansText.getText();
            privacyText = (TextView) findView(R.id.userInfo_privacy);
            myFansText = (TextView) findView(R.id.userInfo_my_fans);
            whoLookMeText = (TextView) findView(R.id.userInfo_who_look_me);
            achievementText = (TextView) findView(R.id.userInfo_achievement);
            moneyDescriptionText = (TextView) findView(R.id.userInfo_money_description);
            authenticationText = (TextView) findView(R.id.userInfo_authentication);
            addCareText = (TextView) findView(R.id.userInfo_add_care);
            lookPrivateText = (TextView) findView(R.id.userInfo_look_private);
            purseText = (TextView) findView(R.id.userInfo_purse);
            myPrivateText = (TextView) findView(R.id.userInfo_my_private);
            qrCodeText = (TextView) findView(R.id.userInfo_qr_code);
            photoLookText = (TextView) findView(R.id.userInfo_photo_look);
            photoText = (TextView) findView(R.id.userInfo_photo);
            roleText = (TextView) findView(R.id.userInfo_role);
            authenticationStatusText = (TextView) findView(R.id.userInfo_authentication_status);
            regionPersonText = (TextView) findView(R.id.userInfo_region_person);
            qrCodeImage = (ImageView) findView(R.id.userInfo_qr_code_code);
            lastLayout = (LinearLayout) findView(R.id.userInfo_last);
            firstLayout = (LinearLayout) findView(R.id.userInfo_first);
            lineV9 = (View) findView(R.id.userInfo_line_v9);
            lineV13 = (View) findView(R.id.userInfo_line_v13);
            lineV12 = (View) findView(R.id.userInfo_line_v12);
            lineV8 = (View) findView(R.id.userInfo_line_v8);
            lineV1 = (View) findView(R.id.userInfo_line_v1);
            lineV3 = (View) findView(R.id.userInfo_line_v3);
            lineV2 = (View) findView(R.id.userInfo_line_v2);
            lineV7 = (View) findView(R.id.userInfo_line_v7);
            lineV6 = (View) findView(R.id.userInfo_line_v6);
            lineV0 = (View) findView(R.id.userInfo_line_v0);
            lineV4 = (View) findView(R.id.userInfo_line_v4);
            lineV11 = (View) findView(R.id.userInfo_line_v11);
            lineV14 = (View) findView(R.id.userInfo_line_v14);
            lineV10 = (View) findView(R.id.userInfo_line_v10);
            lineV5 = (View) findView(R.id.userInfo_line_v5);
            infoLayout2 = (LinearLayout) findView(R.id.userInfo_2);
            infoLayout1 = (LinearLayout) findView(R.id.userInfo_1);
            infoLayout3 = (LinearLayout) findView(R.id.userInfo_3);
            nicknameText = (TextView) findView(R.id.info_nickname);
            aloneText = (TextView) findView(R.id.info_alone);
            sexText = (TextView) findView(R.id.info_sex);
            educationText = (TextView) findView(R.id.info_education);
            ageText = (TextView) findView(R.id.info_age);
            professionText = (TextView) findView(R.id.info_profession);
            heightText = (TextView) findView(R.id.info_height);
            marriageText = (TextView) findView(R.id.info_marriage);
            nationText = (TextView) findView(R.id.info_nation);
            locationText = (TextView) findView(R.id.info_location);
            weightText = (TextView) findView(R.id.info_weight);
            incomeText = (TextView) findView(R.id.info_income);
            constellationText = (TextView) findView(R.id.info_constellation);
            salaryDynamicText = (TextView) findView(R.id.info_salary_dynamic);
            beliefText = (TextView) findView(R.id.info_belief);
            bloodText = (TextView) findView(R.id.info_blood);
            imageText = (TextView) findView(R.id.info_image);
            characterText = (TextView) findView(R.id.info_character);
            bustText = (TextView) findView(R.id.info_bust);
            waistText = (TextView) findView(R.id.info_waist);
            regionLayout = (FrameLayout) findView(R.id.userInfo_region);
        }

        @Override
        protected void initListener() {
            // Each tap ends up in onSubClick. The authentication row is not wired here;
            // initSubData attaches its listener on every bind.
            editorText.setOnClickListener(this);
            charmFansText.setOnClickListener(this);
            privacyText.setOnClickListener(this);
            myFansText.setOnClickListener(this);
            whoLookMeText.setOnClickListener(this);
            achievementText.setOnClickListener(this);
            moneyDescriptionText.setOnClickListener(this);
            regionLayout.setOnClickListener(this);
            addCareText.setOnClickListener(this);
            lookPrivateText.setOnClickListener(this);
            purseText.setOnClickListener(this);
            myPrivateText.setOnClickListener(this);
            qrCodeText.setOnClickListener(this);
            photoLookText.setOnClickListener(this);
            photoText.setOnClickListener(this);
        }

        @Override
        protected void onSubClick(View v, int position) {
            // With no context, or with user still null after no-argument construction, every tap
            // is ignored.
            if (mContext == null || user == null) {
                return;
            }
            // position carries the id of the clicked view
            switch (position) {
                case R.id.userInfo_region:
                    IntentUtils.startActivity(mContext, EffectRegionActivity.class);
                    break;
                // Starts the server check through loadData; the outcome is handled later in
                // onMessage.
                case R.id.userInfo_authentication_rl:
                    loadData();
                    break;
                case R.id.userInfo_editor:
                    //编辑个人信息
                    if (isLook) {
                        Intent myImage = new Intent(mContext, MyImageActivity.class);
                        myImage.putExtra("TAG", isLook);
                        myImage.putExtra("userId", user.getUserId());
                        myImage.putExtra("isLook", isLook);
                        DetailFragment.this.startActivity(myImage);
                    } else {
                        openDetail(isLook);
                    }
                    break;
                case R.id.userinfo_charm_fans:
                    // A viewer opens this user's fans list. The owner opens the advertisement
                    // editor with the user id and profile text. A profile equal to the fixed
                    // placeholder string is passed as an empty string instead.
                    if (isLook) {
                        IntentUtils.startActivityWithString(getActivity(), CharmFansActivity.class, user.getUserId());
                    }else {
                        String advertisement = user.getProfile().equals("TA这个人比较懒，什么都没写！") ? "" : user.getProfile();
                        String[] sArray = {user.getUserId(), advertisement};
                        IntentUtils.startActivityWithStringArray(mContext, SetAdvertisementActivity.class, sArray);
                    }
                    break;
                // This case and the who-look-me case both open PrivacyLogicActivity with TAG 3 and
                // the user id; only careType differs, "0" here and "1" there.
                case R.id.userInfo_privacy://私密
                    Intent intent = new Intent(mContext, PrivacyLogicActivity.class);
                    intent.putExtra("TAG", 3);
                    intent.putExtra("id", user.getUserId());
                    intent.putExtra("careType", "0");
                    DetailFragment.this.startActivity(intent);
                    break;
                case R.id.userInfo_who_look_me:
                    Intent caredByIntent = new Intent(mContext, PrivacyLogicActivity.class);
                    caredByIntent.putExtra("TAG", 3);
                    caredByIntent.putExtra("id", user.getUserId());
                    caredByIntent.putExtra("careType", "1");
                    DetailFragment.this.startActivity(caredByIntent);
                    break;
                case R.id.userInfo_look_private:
                    // Look-private and my-private both open PrivacyLogicActivity through the same
                    // helper; only the int extra differs, 0 here and 2 there.
                    IntentUtils.startActivityWithIntExtra(mContext, PrivacyLogicActivity.class, 0);
                    break;
                case R.id.userInfo_achievement:
                    IntentUtils.startActivityWithString(mContext, AchievementsActivity.class, user.getUserId());
                    break;
                case R.id.userInfo_my_private://我的私密
                    IntentUtils.startActivityWithIntExtra(mContext, PrivacyLogicActivity.class, 2);
                    break;
                case R.id.userInfo_my_fans:
                    IntentUtils.startActivityWithString(getActivity(), CharmFansActivity.class, user.getUserId());
                    break;
                case R.id.userInfo_add_care:
                    IntentUtils.startActivity(mContext, AddCareActivity.class);
                    break;
                // This row opens QrCodeActivity with the user's id, head image url, nickname and
                // user name.
                case R.id.userInfo_photo:
                    Intent qrCodeIntent = new Intent(mContext, QrCodeActivity.class);
                    qrCodeIntent.putExtra("id", user.getUserId());
                    qrCodeIntent.putExtra("image", user.getHeadUrl());
                    qrCodeIntent.putExtra("name", user.getNickName());
                    qrCodeIntent.putExtra("userName", user.getUserName());
                    DetailFragment.this.startActivity(qrCodeIntent);
                    break;
                // This row opens PrivacyLogicActivity with TAG 4 and the user id.
                case R.id.userInfo_qr_code:
                    Intent collectionIntent = new Intent(mContext, PrivacyLogicActivity.class);
                    collectionIntent.putExtra("TAG", 4);
                    collectionIntent.putExtra("id", user.getUserId());
                    DetailFragment.this.startActivity(collectionIntent);
                    break;
                case R.id.userInfo_photo_look:
                    Intent imageIntent = new Intent(mContext, MyImageActivity.class);
                    imageIntent.putExtra("TAG", isLook);
                    imageIntent.putExtra("userId", user.getUserId());
                    imageIntent.putExtra("isLook", isLook);
                    DetailFragment.this.startActivity(imageIntent);
                    break;
                case R.id.userInfo_purse:
                    IntentUtils.startActivity(mContext, RechargeActivity.class);
                    break;
                // Starts the activity through mContext rather than through the fragment, unlike
                // the intents above. It passes TAG "2", isTieYi true and the user id.
                case R.id.userInfo_money_description:
                    Intent tuhaoIntent = new Intent(mContext, TuhaoActivity.class);
                    tuhaoIntent.putExtra("TAG", "2");
                    tuhaoIntent.putExtra("isTieYi", true);
                    tuhaoIntent.putExtra("userId", user.getUserId());
                    mContext.startActivity(tuhaoIntent);
                    break;
                default:
                    break;
            }
        }

        /**
         * Region, authentication text and the lineV5 divider always change visibility together.
         * They are hidden in viewer mode and for owners whose role is 1 or 2.
         */
        private void hideOwnerViews() {
            regionLayout.setVisibility(View.GONE);
            authenticationText.setVisibility(View.GONE);
            lineV5.setVisibility(View.GONE);
        }

        private void showOwnerViews() {
            regionLayout.setVisibility(View.VISIBLE);
            authenticationText.setVisibility(View.VISIBLE);
            lineV5.setVisibility(View.VISIBLE);
        }

        @Override
        public void initSubData(int position, int childPosition) {
            // The area text is updated only when both user and area exist; otherwise the row keeps
            // its previous text.
            if (user != null && user.getArea() != null) {
                regionPersonText.setText(user.getArea().getAreaName());
            }
            authenticationText.setText(getString(R.string.contact));
            // Viewer branch: switches labels to their target forms, hides the owner blocks and
            // fills the info fields from user.
            if (isLook) {
                myFansText.setVisibility(View.GONE);
                privacyText.setText(getString(R.string.private_informa));
                whoLookMeText.setText(getString(R.string.who_looked_me));
                editorText.setText(getString(R.string.target_message));
                qrCodeText.setText(getString(R.string.share_to_me));
                photoLookText.setText(getString(R.string.target_photo));
                photoText.setText(getString(R.string.target_two_code));
                // These two views are looked up through mView on each bind instead of being cached
                // in initView.
                mView.findViewById(R.id.userInfo_ll_other).setVisibility(View.GONE);
                mView.findViewById(R.id.userInfo_line_v1).setVisibility(View.GONE);
                roleText.setVisibility(View.GONE);
                achievementText.setText(R.string.target_achievement_system);
                firstLayout.setVisibility(View.GONE);
                lastLayout.setVisibility(View.VISIBLE);
                nicknameText.setText(user.getNickName());
                // A sex value of 0 shows the man string; any other value shows the woman string.
                sexText.setText(getString(user.getSex() == 0 ? R.string.man : R.string.woman));
                ageText.setText("" + user.getAge());
                educationText.setText(getEducationName(user.getEducationalBackground()));
                professionText.setText(user.getProfession());
                marriageText.setText(getMarriageName(user.getMarriage()));
                roleText.setText(getRoleName(user.getRole()));
                // The height gets a "cm" suffix, so a height of 175 shows as "175cm".
                heightText.setText(user.getHeight() + "cm");
                if (!isEmpty(user.getHomePlace())) {
                    // Only the first two colon-separated parts are kept: "A:B:C" shows as "A:B",
                    // and "A" shows as "A". An empty value leaves the text unchanged.
                    String[] hm = user.getHomePlace().split(":");
                    nationText.setText(hm[0] + (hm.length > 1 ? ":" + hm[1] : ""));
                }
                if (!isEmpty(user.getLivingPlace())) {
                    String[] lv = user.getLivingPlace().split(":");
                    locationText.setText(lv[0] + (lv.length > 1 ? ":" + lv[1] : ""));
                }
                aloneText.setText(user.getAloneSign());
                // This second assignment replaces the target_message label set earlier in this
                // branch, so the editor row ends up showing target_photo.
                editorText.setText(getString(R.string.target_photo));
                charmFansText.setText(R.string.target_gift);
                hideOwnerViews();
            } else {
                myFansText.setVisibility(View.VISIBLE);
                privacyText.setText(getString(R.string.own_informa));
                whoLookMeText.setText(getString(R.string.who_can_looked_me));
                addCareText.setText(getString(R.string.add_interest));
                editorText.setText(getString(R.string.edit_informa));
                qrCodeText.setText(getString(R.string.my_two_code));
                photoLookText.setText(getString(R.string.look_own_photo));
                photoText.setText(getString(R.string.my_own_photo));
                firstLayout.setVisibility(View.VISIBLE);
                mView.findViewById(R.id.userInfo_ll_other).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.userInfo_line_v1).setVisibility(View.VISIBLE);
                roleText.setVisibility(View.VISIBLE);
                charmFansText.setVisibility(View.VISIBLE);
                // Restores the label captured in initView, undoing the gift label a previous
                // viewer bind may have set.
                charmFansText.setText(charmFansOwnText);
                achievementText.setVisibility(View.VISIBLE);
                achievementText.setText(R.string.my_achievement_system);
                lineV12.setVisibility(View.VISIBLE);
                // Only the first authentication entry is read. A status other than the four listed
                // cases leaves the text from the previous bind in place.
                if (user != null && user.getAuthenticationList() != null && user.getAuthenticationList().size() > 0) {
                    String approvalStatus = user.getAuthenticationList().get(0).getApprovalStatus();
                    switch (approvalStatus) {
                        case "NONE":
                            authenticationStatusText.setText("未提交认证");
                            break;
                        case "SUCCESS":
                            authenticationStatusText.setText("已通过认证");
                            break;
                        case "FAILED":
                            authenticationStatusText.setText("认证失败");
                            break;
                        case "CHECKING":
                            authenticationStatusText.setText("认证审核中");
                            break;
                    }
                } else {
                    // A missing or empty list shows the same label as the "NONE" status.
                    authenticationStatusText.setText("未提交认证");
                }
                lastLayout.setVisibility(View.GONE);
                if (user != null) {
                    // Roles 1 and 2 hide the region and authentication views; every other role
                    // shows them. With user null, their visibility is left unchanged.
                    if (user.getRole() == 1 || user.getRole() == 2) {
                        hideOwnerViews();
                    } else {
                        showOwnerViews();
                    }
                }
            }
            // The QR code encodes the encrypted string from buildEncryptedParams. Any exception is
            // caught and printed, including the NullPointerException a null user would cause, so
            // the bind continues and the image keeps its previous bitmap.
            try {
                Bitmap qr = com.dornelin.qrcodelibrary.QrCodeUtils.createQrCode(buildEncryptedParams(user.getUserId()));
                qrCodeImage.setImageBitmap(qr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any nonzero role gets a transparent background, white text and purple dividers. Role
            // 0 gets white sections on a grey root, black_33 text and white dividers.
            if (user != null) {
                Resources res = mContext.getResources();
                if (user.getRole() != 0) {
                    int bgColor = res.getColor(android.R.color.transparent);
                    int fontColor = res.getColor((android.R.color.white));
                    mView.setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_rl_0).setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_ll_info).setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_line_v12).setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_ll_other).setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_ll_base).setBackgroundColor(bgColor);
                    // For nonzero roles the authentication row gets its listener and is then
                    // hidden, so it cannot be tapped under this theme.
                    mView.findViewById(R.id.userInfo_authentication_rl).setOnClickListener(this);
                    mView.findViewById(R.id.userInfo_authentication_rl).setVisibility(View.GONE);
                    editorText.setTextColor(fontColor);
                    charmFansText.setTextColor(fontColor);
                    privacyText.setTextColor(fontColor);
                    myFansText.setTextColor(fontColor);
                    whoLookMeText.setTextColor(fontColor);
                    achievementText.setTextColor(fontColor);
                    authenticationText.setTextColor(fontColor);
                    moneyDescriptionText.setTextColor(fontColor);
                    addCareText.setTextColor(fontColor);
                    lookPrivateText.setTextColor(fontColor);
                    purseText.setTextColor(fontColor);
                    myPrivateText.setTextColor(fontColor);
                    qrCodeText.setTextColor(fontColor);
                    photoLookText.setTextColor(fontColor);
                    photoText.setTextColor(fontColor);
                    roleText.setTextColor(fontColor);
                    authenticationStatusText.setTextColor(fontColor);
                    regionPersonText.setTextColor(fontColor);
                    nicknameText.setTextColor(fontColor);
                    sexText.setTextColor(fontColor);
                    ageText.setTextColor(fontColor);
                    educationText.setTextColor(fontColor);
                    professionText.setTextColor(fontColor);
                    marriageText.setTextColor(fontColor);
                    roleText.setTextColor(fontColor);
                    heightText.setTextColor(fontColor);
                    nationText.setTextColor(fontColor);
                    locationText.setTextColor(fontColor);
                    aloneText.setTextColor(fontColor);
                    weightText.setTextColor(fontColor);
                    constellationText.setTextColor(fontColor);
                    beliefText.setTextColor(fontColor);
                    salaryDynamicText.setTextColor(fontColor);
                    bloodText.setTextColor(fontColor);
                    characterText.setTextColor(fontColor);
                    imageText.setTextColor(fontColor);
                    bustText.setTextColor(fontColor);
                    waistText.setTextColor(fontColor);
                    incomeText.setTextColor(fontColor);
                    infoLayout2.setBackgroundColor(bgColor);
                    infoLayout1.setBackgroundColor(bgColor);
                    infoLayout3.setBackgroundColor(bgColor);
                    // A colour resource id is passed here. setBackgroundResource accepts it even
                    // though the parameter is named drawable.
                    setRowBackground(R.color.stroke_fillet_purple);
                } else {
                    int bgColor = res.getColor(android.R.color.white);
                    int fontColor = res.getColor((R.color.black_33));
                    mView.setBackgroundColor(res.getColor(R.color.grey_ef));
                    mView.findViewById(R.id.userInfo_rl_0).setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_ll_info).setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_line_v12).setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_ll_other).setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_ll_base).setBackgroundColor(bgColor);
                    mView.findViewById(R.id.userInfo_authentication_rl).setOnClickListener(this);
                    editorText.setTextColor(fontColor);
                    charmFansText.setTextColor(fontColor);
                    privacyText.setTextColor(fontColor);
                    myFansText.setTextColor(fontColor);
                    whoLookMeText.setTextColor(fontColor);
                    achievementText.setTextColor(fontColor);
                    authenticationText.setTextColor(fontColor);
                    moneyDescriptionText.setTextColor(fontColor);
                    addCareText.setTextColor(fontColor);
                    lookPrivateText.setTextColor(fontColor);
                    purseText.setTextColor(fontColor);
                    myPrivateText.setTextColor(fontColor);
                    qrCodeText.setTextColor(fontColor);
                    photoLookText.setTextColor(fontColor);
                    photoText.setTextColor(fontColor);
                    roleText.setTextColor(fontColor);
                    regionPersonText.setTextColor(fontColor);
                    authenticationStatusText.setTextColor(fontColor);
                    nicknameText.setTextColor(fontColor);
                    sexText.setTextColor(fontColor);
                    ageText.setTextColor(fontColor);
                    educationText.setTextColor(fontColor);
                    professionText.setTextColor(fontColor);
                    marriageText.setTextColor(fontColor);
                    roleText.setTextColor(fontColor);
                    heightText.setTextColor(fontColor);
                    nationText.setTextColor(fontColor);
                    locationText.setTextColor(fontColor);
                    aloneText.setTextColor(fontColor);
                    infoLayout2.setBackgroundColor(bgColor);
                    infoLayout1.setBackgroundColor(bgColor);
                    infoLayout3.setBackgroundColor(bgColor);
                    setRowBackground(R.color.rect_white);
                }
            }
        }

        /**
         * Applies one background resource to all fifteen divider views at once, so both themes
         * recolour every divider.
         */
        private void setRowBackground(int drawable) {
            lineV9.setBackgroundResource(drawable);
            lineV13.setBackgroundResource(drawable);
            lineV12.setBackgroundResource(drawable);
            lineV8.setBackgroundResource(drawable);
            lineV1.setBackgroundResource(drawable);
            lineV3.setBackgroundResource(drawable);
            lineV2.setBackgroundResource(drawable);
            lineV7.setBackgroundResource(drawable);
            lineV6.setBackgroundResource(drawable);
            lineV0.setBackgroundResource(drawable);
            lineV4.setBackgroundResource(drawable);
            lineV11.setBackgroundResource(drawable);
            lineV14.setBackgroundResource(drawable);
            lineV10.setBackgroundResource(drawable);
            lineV5.setBackgroundResource(drawable);
        }
    }

    /**
     * Indexes the string array directly. A negative index, or one at or beyond the array length,
     * throws ArrayIndexOutOfBoundsException. getMarriageName and getEducationName below follow the
     * same rule.
     */
    private String getRoleName(int index) {
        return getResources().getStringArray(R.array.character)[index];
    }

    private String getMarriageName(int index) {
        return getResources().getStringArray(R.array.marry_status)[index];
    }

    private String getEducationName(int index) {
        return getResources().getStringArray(R.array.education_back)[index];
    }

    //认证
    private void loadData() {
        // Returns early while a request is pending, so repeated taps start only one request.
        if (loading) {
            return;
        }
        loading = true;
        // The progress dialog shown here is hidden at the top of onMessage, whatever message type
        // arrives.
        showProgress(getString(R.string.checking_request));
        if (presenter == null) {
            // The network object is handed this fragment. onMessage is where this fragment handles
            // the result types it expects.
            presenter = new CheckAuthenticationNetWork(this);
        }
        presenter.post();
    }

    @Override
    public void onMessage(Message msg, int type, Object o) {
        // Hidden before the switch, so message types with no case still close the dialog; they do
        // not reset loading.
        hideProgress();
        switch (type) {
            // This type carries an AuthenticationStatus. If the telephone is empty, the bind-phone
            // screen opens. Otherwise a "NONE" status opens the attestation screen, and any other
            // status opens the status screen with that status and its creation time.
            case 99665:
                loading = false;
                AuthenticationStatus authentication = (AuthenticationStatus) o;
                if (isEmptyText(authentication.getTelephone())) {
                    IntentUtils.startActivity(getActivity(), BindPhoneActivity.class);
                } else {
                    if (authentication.getAuthStatus().equals("NONE")) {
                        IntentUtils.startActivity(getActivity(), AttestationActivity.class);
                    } else {
                        Intent intent = new Intent(getActivity(), AuthenticationStatusActivity.class);
                        intent.putExtra("TAG", authentication.getAuthStatus());
                        intent.putExtra("time", authentication.getCreateTime());
                        startActivity(intent);
                    }
                }
                break;
            // 1 marks a failed request
            case 1:
                loading = false;
                // The message text is o in string form, so a null o shows as "null".
                showError(o + "");
                break;
        }
    }

    /**
     * Relies on user being non-null; its only caller, onSubClick, has already returned when user
     * is null.
     */
    private void openDetail(boolean isLook) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("id", user.getUserId());
        intent.putExtra("isLook", isLook);
        getActivity().startActivity(intent);
    }

    /**
     * Packs tag, code and otherMsg into a JSON object and encrypts its text. For example, userId
     * "42" produces an object with tag "chat_User", code "42" and an empty otherMsg.
     */
    private String buildEncryptedParams(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("tag", "chat_User");
        map.put("code", userId);
        map.put("otherMsg", "");
        // 将Map转换为JSON字符串
        JSONObject jsonObject = new JSONObject(map);
        String content = jsonObject.toString();
        // 使用AES加密
        AES aes = AES.getInstance();
        // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
        return aes.encrypt(content.getBytes());
    }


}
