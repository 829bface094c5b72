package app.ads.splash;

import android.graphics.Rect;
import android.view.ViewGroup;

public class ViewTouchChecker extends RegionRule{

    @Override
    public boolean hitTest(ViewRatio ratio, ChildHolder holder) {
        ViewGroup p = (ViewGroup) holder.getView();
        setRootView(p);
        // Use the first child whose top edge is near the top of the view
        for(ChildHolder item:children){
            Rect rect = item.getRect();
            // Takes the first child whose top is under 100. Order follows the children list.
            if(rect.top<100){
                hitRect=rect;
                break;
            }
        }
        if(hitRect!=null){
            // The ratio width and height serve as the x and y of the point, truncated to int.
            // Rect.contains excludes the right and bottom edges.
            if(hitRect.contains((int) ratio.getWidth(), (int) ratio.getHeight())){
                return true;
            }
        }
        return false;
    }
}
