/*
 * Static helpers used around ad display: they hide, show and unhook the soft keyboard, measure how
 * much of a view later siblings cover, read assets, format dates, check and launch installed
 * packages, and open a URL in the web activity. The methods share no state and do not call one
 * another except inside the coverage measurement, and most swallow or print exceptions and fall
 * back to 0, false, an empty string or doing nothing.
 */
package app.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.sdk.mc.LXHWebActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.ads.core.download.DownloadUtils;

public class AppUtils2 {
    /**
     * Clears the input method manager's hidden view fields by reflection when they still point at
     * a view of the given context, so that context is no longer held by them. Fields are checked
     * in order; a missing field throws and is skipped, but the first field holding a view from
     * another context ends the loop, leaving later fields untouched.
     */
    public static void clearLeakedInputView(Context context) {
        if(context == null)
            return;

        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);//獲取輸入法管理器
        if(inputMethodManager == null)
            return;

        //要清理的泄漏對象
        String fields[] = new String[] {"mCurRootView", "mServedView", "mNextServedView"};
        for(String field:fields) {
            try {
                //遍歷查詢對象
                Field declaredField = inputMethodManager.getClass().getDeclaredField(field);
                if (!declaredField.isAccessible())
                    declaredField.setAccessible(true);

                Object obj_get = declaredField.get(inputMethodManager);//獲取找到對象
                if (obj_get != null && obj_get instanceof View) {//并且字段依然含有特殊引用
                    View obj_view = (View) obj_get;
                    //對應傳進來要關閉的那個View
                    if (obj_view.getContext() == context) {
                        //將對象的引用賦值為null
                        declaredField.set(inputMethodManager, null);
                    } else//不是
                        break;//直接退出
                }
            } catch (Throwable t) {
            }
        }
    }




    /**
     * Hides the keyboard for the window the view belongs to, only while the input method manager
     * reports itself active; any error is ignored.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if(context == null || view == null)
            return;
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch(Exception ignored){}
    }
    /**
     * Needs an Activity with a focused view: a failed cast or a null focus throws, and the
     * exception is swallowed so nothing is hidden.
     */
    public static void hideKeyboardFromActivity(Context context) {
        try {
            final InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
                imm.hideSoftInputFromWindow(((Activity) context)
                        .getCurrentFocus().getWindowToken(), 0);
        }catch(Exception ignored){}
    }

    /**
     * Matches by identity; when the child is absent the loop runs out and the child count is
     * returned, one past the last index.
     */
    public static int indexOfChild(View child, ViewGroup parent){
        int i = 0;
        for(; i<parent.getChildCount(); i++ ){
            if(parent.getChildAt(i) == child)
                break;
        }
        return i;
    }

    /**
     * Area of the overlap: the smaller rectangle's area when either contains the other, otherwise
     * width times height of the clipped box. Example: (0,0,100,100) and (50,50,150,150) give
     * (100-50)*(100-50) = 2500. getVisiblePercent only calls it after Rect.intersects reports an
     * overlap.
     */
    public static int getIntersectArea(Rect viewRect, Rect pRect){
        int areaC = 0;

        if(pRect.contains(viewRect)){
            areaC = (viewRect.bottom - viewRect.top)*(viewRect.right - viewRect.left);
        }else if((viewRect.contains(pRect))){
            areaC = (pRect.bottom - pRect.top)*(pRect.right - pRect.left);
        }else{
            int left = Math.max(viewRect.left, pRect.left);
            int right = Math.min(viewRect.right, pRect.right);
            int top = Math.max(viewRect.top, pRect.top);
            int bottom = Math.min(viewRect.bottom, pRect.bottom);
            areaC = (bottom -  top)*(right - left);
        }
        return areaC;
    }



    /**
     * 獲取控件被其後的兄弟控件遮擋的最大百分比，控件或父控件不可見時返回101
     */
    public static int getVisiblePercent(View cview) {

        // Walks up the parent chain; at each level every sibling drawn after the current view is
        // compared with the view's global visible rect, keeping the largest overlap as a
        // percentage of the measured area w*h.
        int w = cview.getMeasuredWidth();
        int h = cview.getMeasuredHeight();

        if (cview.getVisibility() != View.VISIBLE || w <= 0 || h <= 0) {
            return 101;
        }

        Rect vRect = new Rect();
        cview.getGlobalVisibleRect(vRect);

        View pView = cview;
        // Example: a 200x100 view has viewArea 20000; a later sibling covering 100x50 of it gives
        // 5000*100/20000 = 25, with integer division truncating.
        int viewArea = w*h;
        int areaC = 0;
        int i = 0;
        while(pView.getParent() != null && pView.getParent() instanceof ViewGroup){
            ViewGroup parent = (ViewGroup) pView.getParent();
            int pw = parent.getMeasuredWidth();
            int ph = parent.getMeasuredHeight();
            if(parent.getVisibility() != View.VISIBLE || pw <= 0 || ph <= 0){
                return 101;
            }

            // Only children after pView are checked, as they are drawn over it; if pView is not
            // found, indexP is the child count and nothing is checked.
            int indexP = indexOfChild(pView, parent);
            for(i = indexP + 1; i < parent.getChildCount(); i++){
                View childV = parent.getChildAt(i);
                Rect cRect = new Rect();
                childV.getGlobalVisibleRect(cRect);
                if((Rect.intersects(vRect, cRect))){
                    int iArea = getIntersectArea(vRect, cRect)*100;
                    int area = iArea/viewArea;
                    if(area > areaC)
                        areaC = area;
                }
            }
            // Climbs one level; the loop ends at a parent that is null or not a ViewGroup.
            pView = (View)pView.getParent();
        }
        return areaC;
    }
    /**
     * Returns the asset's lines joined with no line breaks, decoded with the platform default
     * charset; on failure it returns what was read so far, empty if the open failed.
     */
    public static String readAssetText(Context context, String file) {
        StringBuilder builder = new StringBuilder();
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            is = am.open(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        String text = builder.toString();
        return text;

    }

    /**
     * 時間格式化為yyyy年MM月dd日 類型字符串
     */
    public static String formatDate(long date) {
        // A new formatter per call, so no instance is shared between threads; it uses the default
        // locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        return formatter.format(new Date(date));
    }


    /**
     * 獲取有效的文件
     */
    public static String getValidFilePath(Context context, String url) {
        // Returns the path only if DownloadUtils knows one for the URL and that file exists;
        // otherwise an empty string, never null.
        String path = DownloadUtils.getFilePath(context, url);
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            File file = new File(path);
            if (!file.exists())
                return "";
            else
                return path;
        }
    }

    public static void showSoftKeyboard(Context context, View view) {



        if (context == null || view == null)
            return;
        // SHOW_FORCED asks the keyboard to stay open until it is hidden explicitly.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The show request is made whenever the input method manager is there.
        if (imm != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

    }


    /**
     * 通過包名啟動應用
     */
    public static void launchApp(Context context, String packadgename) {
        try {
            // getLaunchIntentForPackage gives null for a package with no launcher activity; the
            // resulting exception is caught and printed, so nothing starts.
            Intent local = context.getPackageManager().getLaunchIntentForPackage(packadgename);
            local.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(local);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            // True when at least one activity matches; any package manager failure counts as no
            // match.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            return !list.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * Returns 0 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packagename){
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packagename, 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static boolean isAppInstalled(Context context, String packagename) {
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept, so those
            // count as installed; any exception yields false.
            context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }catch (Exception e){
            return false;
        }
    }


    /**
     *打開H5頁面
     */
    public static void openH5Page(Context context, String url,int backTime){
        try {
            // Explicit intent to the in-app web activity; the URL travels in a JSON string extra
            // with an empty tag, beside type h5 and backTime. NEW_TASK allows a non-activity
            // context.
            Intent intent = new Intent(context, LXHWebActivity.class);
            intent.setPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            jsonObject.put("tag", "");
            intent.putExtra("json", jsonObject.toString());
            intent.putExtra("type", "h5");
            intent.putExtra("backTime", backTime);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
