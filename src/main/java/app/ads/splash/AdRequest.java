/*
 * Sends a signed ad request for one placement id. start builds a URL through AdSigner and posts
 * the signer's parameters with AdHttpClient, and a failed post re-enters fetch through retry. The
 * started flag lets start run at most once per object, and retryCount caps the total number of
 * posts.
 */
package app.ads.splash;

import android.content.Context;
import android.text.TextUtils;

public class AdRequest {
    public String posId = "";
    public boolean started = false;
    public int retryCount = 0;

    public AdRequest(String posId) {
        System.currentTimeMillis();
        this.posId = posId;
    }

    public static void retry(AdRequest request, Context context, String url, AdSigner signer) {
        request.fetch(context, url, signer);
    }

    public void start(Context context) {
        if (started) {
            return;
        } else if (context == null) {
            return;
        }
        started = true;
        AdLog.d("事件 \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500>12");
        final AdSigner signer = new AdSigner(posId);
        String url = signer.sign(context);
        // With an empty signed URL nothing is sent, but started is already true, so later start
        // calls also do nothing.
        if (!TextUtils.isEmpty(url)) {
            fetch(context, url, signer);
        }
    }

    // Posts the request; a failed attempt triggers one more try.
    public final void fetch(final Context context, final String url, final AdSigner signer) {
        // The count rises after each post is issued. Calls at counts 0 and 1 go through, and a
        // call at 2 returns, so at most two posts are made.
        if (retryCount > 1) {
            return;
        }
        new AdHttpClient().post(context, url, signer.buildParams(context).toString(), new AdHttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
            }

            @Override
            public void onFailure(Throwable error, int stateCode, String body) {
                super.onFailure(error, stateCode, body);
                // retry calls fetch again with the same url and signer, and the cap above ends the
                // chain.
                retry(AdRequest.this, context, url, signer);
            }
        });
        retryCount += 1;
    }
}
