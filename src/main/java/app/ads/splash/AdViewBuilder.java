/*
 * Builds the on-screen view for a native ad inside one full-screen FrameLayout that is reused.
 * createAdView inflates the item layout, loads the image, lets NativeAdData.bindView wire the
 * click views, and puts the bound view in the container in place of any earlier content. For
 * material types 7 and 8 it also places the ad's simple view in the video slot; for any other type
 * that slot is hidden. Every call returns the same container instance.
 */
package app.ads.splash;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lenovo.sdk.R;
import com.lenovo.sdk.il.LXImageView;

import java.util.ArrayList;
import java.util.List;

import soulpermission.ad.NativeAdData;

/**
 * 广告视图构建器
 */
public class AdViewBuilder {

    /**
     * Created once in the constructor and returned by every createAdView call, so a second ad
     * replaces the first in the same view.
     */
    public ViewGroup container;

    public AdViewBuilder(Context context) {
        container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View createAdView(Context context, NativeAdData data){
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lx_nav_container_p, null);
        LXImageView mPicImage = view.findViewById(R.id.qc_e_p);
        ViewGroup videoContainer = view.findViewById(R.id.qc_e_vd_c);
        // The image, the whole item and the video slot are all handed to bindView as clickable
        // areas.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(mPicImage);
        clickableViews.add(view);
        clickableViews.add(videoContainer);
        mPicImage.setImageUrl(data.getImgUrl());

        // Zero-size layout params anchored bottom-right, passed to bindView for the view it adds.
        FrameLayout.LayoutParams adImageParams = new FrameLayout.LayoutParams(0, 0);
        adImageParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        View adView = data.bindView(view, clickableViews, adImageParams);
        // Android rejects adding a view that already has a parent, so the bound view is detached
        // from its old parent first; an existing parent is emptied completely, not just of this
        // view.
        if(adView.getParent() != container){
            container.removeAllViews();
            if(adView.getParent() != null) ((ViewGroup)adView.getParent()).removeAllViews();
            container.addView(adView);
        }

        // Only material types 7 and 8 get a simple view in the video slot.
        if(data.getMaterialType() == 7 || data.getMaterialType() == 8){
            View simpleView = data.createSimpleView(context);
            // Same detach-then-add rule as for the main view, applied to the video slot.
            if(simpleView.getParent() != videoContainer){
                videoContainer.removeAllViews();
                if(simpleView.getParent() != null) ((ViewGroup)simpleView.getParent()).removeAllViews();
                videoContainer.addView(simpleView);
            }
            if(videoContainer.getVisibility() == View.GONE) videoContainer.setVisibility(View.VISIBLE);
        }else{
            videoContainer.setVisibility(View.GONE);// 非视频素材隐藏视频容器
        }
        container.setVisibility(View.VISIBLE);
        return container;
    }
}
