/*
 * Holds what the user picks for a post: mood, action, location, children and media resources.
 * Display getters return placeholder labels for empty picks, while getUpload, getChildIdString and
 * the resource queries give the real values for building the upload. removeResource needs
 * selectResource to have run first.
 */
package net.fenrezo.app.growup.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.model.DynamicDTO;
import net.fenrezo.app.growup.model.ResourceDTO;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public class GrowUpPublishHelper {

    private BehaviorModel.InterestsBean mMood;
    private BehaviorModel.InterestsBean mAction;
    private String mPosition;
    private String mChild;
    private List<String> mChildId = new ArrayList<>();

    private List<M_Resource> mResources;

    private boolean isImg;


    public boolean isPositionEmpty() {
        return TextUtils.isEmpty(mPosition);
    }

    public boolean isMoodEmpty() {
        // A picked bean with a blank name counts as empty, the same rule isActionEmpty uses.
        return mMood == null || TextUtils.isEmpty(mMood.getActionName());
    }


    public boolean isActionEmpty() {
        return mAction == null || TextUtils.isEmpty(mAction.getActionName());
    }

    public boolean isChildEmpty() {
        return TextUtils.isEmpty(mChild);
    }

    public BehaviorModel.InterestsBean getMood() {
        return mMood;
    }

    public BehaviorModel.InterestsBean getAction() {
        return mAction;
    }

    /**
     * Returns the placeholder label while no named action is picked, so it suits display but not
     * upload.
     */
    public String getActionName() {
        if (isActionEmpty()) {
            return "行为";
        } else {
            return mAction.getActionName();
        }
    }

    public String getMoodName() {
        if (isMoodEmpty()) {
            return "心情";
        } else {
            return mMood.getActionName();
        }
    }

    public String getPosition() {
        return TextUtils.isEmpty(mPosition) ? "位置" : mPosition;
    }

    /**
     * Unlike getPosition, returns the stored value as is, null or empty included, without the
     * placeholder.
     */
    public String getRealPosition() {
        return mPosition;
    }

    public String getChild() {
        return TextUtils.isEmpty(mChild) ? "孩子" : mChild;
    }


    /**
     * Rebuilds both the display label and the id list from scratch: children A with id 1 and B
     * with id 2 give the label "A、B" and ids 1 and 2, while an empty list leaves the label empty
     * and the ids cleared.
     */
    public void selectChildren(List<M_Child> data) {
        mChildId.clear();
        if (CommonUtil.isEmpty(data)) {
            mChild = "";
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            M_Child child = data.get(i);
            if (i != 0) {
                sb.append("、");
            }
            sb.append(child.getStudentName());
            mChildId.add(child.getStudentId());
        }

        mChild = sb.toString();
    }

    public void selectLocation(String position) {
        mPosition = position;
    }

    public List<M_Resource> getResources() {
        return mResources;
    }

    /**
     * Filtering runs synchronously on the calling thread because no scheduler is set, so the
     * result is filled before return; every stored resource needs a non-null file type.
     */
    public List<M_Resource> getResourcesByType(final String type) {
        final List<M_Resource> result = new ArrayList<>();

        if (CommonUtil.isEmpty(mResources)) {
            return result;
        }

        Observable.from(mResources)
                .filter(new Func1<M_Resource, Boolean>() {
                    @Override
                    public Boolean call(M_Resource m_resource) {
                        return m_resource.getFileType().equals(type);
                    }
                })
                .toList()
                .subscribe(new Action1<List<M_Resource>>() {
                    @Override
                    public void call(List<M_Resource> m_resources) {
                        result.addAll(m_resources);
                    }
                });

        return result;
    }

    public boolean isImg() {
        return isImg;
    }

    public String getChildIdString() {
        // With no children picked, falls back to the logged-in child's id; otherwise joins the ids
        // with commas, for example "1,2".
        if (CommonUtil.isEmpty(mChildId)) {
            return LoginManager.getInstance().getChildrenStudentId();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mChildId.size(); i++) {
            String s = mChildId.get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(s);
        }

        return sb.toString();
    }

    public List<String> getChildIds() {
        // Returns the internal list itself, so a later selectChildren empties and refills what
        // callers hold.
        return mChildId;
    }

    /**
     * Builds from the resources passed in, not the stored ones; unset action, mood or location
     * become empty strings, and a picked bean sends its id even if its name is blank.
     */
    public DynamicDTO getUpload(String text, List<M_Resource> resources) {
        DynamicDTO upload = new DynamicDTO();
        upload.setAction(mAction == null ? "" : mAction.getId());
        upload.setMood(mMood == null ? "" : mMood.getId());
        upload.setLocation(mPosition == null ? "" : mPosition);
        upload.setContent(text);
        List<ResourceDTO> list = new ArrayList<>();
        if (!CommonUtil.isEmpty(resources)) {
            for (M_Resource resource : resources) {
                ResourceDTO resourceDTO = new ResourceDTO(resource);
                list.add(resourceDTO);
            }
        }
        upload.setResources(list);
        return upload;
    }

    public void selectResource(List<M_Resource> resources, boolean isImg) {
        this.isImg = isImg;
        // Copies the given list so later removals leave the caller's list untouched; the argument
        // must not be null.
        mResources = new ArrayList<>(resources);
    }

    public boolean isEnablePublish() {
        // Publishing is allowed only with at least one resource, whatever else is picked.
        return !CommonUtil.isEmpty(mResources);
    }

    public void removeResource(M_Resource resource) {
        // Needs selectResource first, since mResources is null until then.
        mResources.remove(resource);
    }

    public void selectMood(BehaviorModel.InterestsBean interestsBean) {
        mMood = interestsBean;
    }

    public void selectAction(BehaviorModel.InterestsBean interestsBean) {
        mAction = interestsBean;
    }

    public ArrayList<String> getSelectResource() {
        ArrayList<String> result = new ArrayList<>();
        if (CommonUtil.isEmpty(mResources)) {
            return result;
        }

        for (M_Resource resource : mResources) {
            result.add(resource.getPath());
        }

        return result;

    }
}
