/*
 * Shows the name, role and avatar of a contact that arrives either whole in the intent or as a
 * bare user id. With only an id, initParams starts a background lookup in the contact store. A
 * failed lookup or no match yields a placeholder user named "未知". updateUI is called from
 * initViews and again from the lookup callbacks, and draws nothing while the user is still null.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class NotFriendActivity extends XLBaseActivity {

    public static final String PARAM_USER = "PARAM_USER";
    public static final String PARAM_USER_ID = "PARAM_USER_ID";

    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mImageView;
    private TextView mTvName;
    private TextView mTvRole;

    private ContactBaseUser contactBaseUser;

    /**
     * Passes the full serialized user, so no lookup is needed.
     */
    public static void show(Activity activity, ContactBaseUser contactBaseUser) {
        Intent intent = new Intent(activity, NotFriendActivity.class);
        intent.putExtra(PARAM_USER, contactBaseUser);
        activity.startActivity(intent);
    }

    /**
     * Passes only the id, which makes initParams look the user up in the background.
     */
    public static void show(Activity activity, String usedId) {
        Intent intent = new Intent(activity, NotFriendActivity.class);
        intent.putExtra(PARAM_USER_ID, usedId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_not_friend);
    }

    @Override
    protected void initParams() {
        contactBaseUser = (ContactBaseUser) getIntent().getSerializableExtra(PARAM_USER);
        // The lookup runs only when no user object came with the intent.
        if (contactBaseUser == null){
            final String userId = getIntent().getStringExtra(PARAM_USER_ID);
            new XLTask<ContactBaseUser>(){
                @Override
                protected ContactBaseUser doInBackground() {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(userId);
                    List<ContactUser> usersByIdsSync =  ContactManger.getInstance().getUsersByIdsSync(list);
                    // Only the first match is used; an empty result returns null and leads to the
                    // placeholder in onSuccess.
                    if (usersByIdsSync.size() > 0){
                        return usersByIdsSync.get(0);
                    }
                    return null;
                }

                @Override
                protected void onSuccess(ContactBaseUser contactUser) {
                    if (contactUser != null){
                        contactBaseUser = contactUser;
                    }else {
                        // The placeholder has an empty id and a fixed name, so updateUI always has
                        // a non-null user after the lookup finishes.
                        contactBaseUser = new ContactBaseUser("");
                        contactBaseUser.setUserName("未知");
                    }
                    updateUI();
                }

                @Override
                protected void onError(Throwable e) {
                    // An exception during the lookup also falls back to the same placeholder
                    // rather than leaving the screen blank.
                    contactBaseUser = new ContactBaseUser("");
                    contactBaseUser.setUserName("未知");
                    updateUI();
                }
            }.execute();
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.action_bar_not_friend);
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);

        mImageView = (ImageView) bindView(R.id.iv_friend_head);
        mTvName = (TextView) bindView(R.id.tv_friend_name);
        mTvRole = (TextView) bindView(R.id.tv_friend_role);

        updateUI();
    }

    private void updateUI() {
        // While the lookup is still running the user is null and nothing is drawn; onSuccess or
        // onError calls this again once it ends.
        if(contactBaseUser != null) {
            mTvName.setText(contactBaseUser.getUserName());
            mTvRole.setText(contactBaseUser.getRoleName());
            ImageManager.bindImage(this, mImageView, contactBaseUser.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

}
